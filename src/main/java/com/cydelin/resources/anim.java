package com.cydelin.resources;

/**
 * Ids of the library's own anim resources, handed on from com.cydelin.R.
 */
public final class anim {
    public static final int fadein_lib = com.cydelin.R.anim.fadein_lib;
    public static final int fadeout_lib = com.cydelin.R.anim.fadeout_lib;
}
