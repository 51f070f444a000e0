package com.cydelin.resources;

/**
 * Ids of the library's own layout resources, handed on from com.cydelin.R.
 */
public final class layout {
    public static final int dlg_imageset_msg = com.cydelin.R.layout.dlg_imageset_msg;
}
