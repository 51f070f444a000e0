package com.cydelin.resources;

/**
 * Ids of the library's own id resources, handed on from com.cydelin.R.
 */
public final class id {
    public static final int txtTitleDlg = com.cydelin.R.id.txtTitleDlg;
    public static final int imgIconDlg = com.cydelin.R.id.imgIconDlg;
}
