package com.cydelin.resources;

/**
 * Ids of the library's own string resources, handed on from com.cydelin.R.
 */
public final class string {
    public static final int error_space = com.cydelin.R.string.error_space;
    public static final int error_went_wrong = com.cydelin.R.string.error_went_wrong;
    public static final int msg_save_image = com.cydelin.R.string.msg_save_image;
    public static final int msg_not_saved = com.cydelin.R.string.msg_not_saved;
    public static final int msg_not_shared = com.cydelin.R.string.msg_not_shared;
    public static final int msg_set_wallpaper = com.cydelin.R.string.msg_set_wallpaper;
    public static final int msg_not_setwallpaper = com.cydelin.R.string.msg_not_setwallpaper;
}
