package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

/**
 * Shared by ImageSetter (through FinalActivity) and My Creations.
 */
public class AppConstants {
    // Folder on external storage that holds the saved pictures
    public static final String FOLDER_NAME = "MyCreations";
    public static final String SHARE_TEXT = "Made with Nature Effects Photo Editor";
}
