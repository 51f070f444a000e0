package com.cydelin.resources;

/**
 * Ids of the library's own style resources, handed on from com.cydelin.R.
 */
public final class style {
    public static final int CustomtransparentDialog = com.cydelin.R.style.CustomtransparentDialog;
}
