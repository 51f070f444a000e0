package com.cydelin.resources;

/**
 * Ids of the library's own drawable resources, handed on from com.cydelin.R.
 */
public final class drawable {
    public static final int iconsave = com.cydelin.R.drawable.iconsave;
    public static final int iconseet = com.cydelin.R.drawable.iconseet;
}
