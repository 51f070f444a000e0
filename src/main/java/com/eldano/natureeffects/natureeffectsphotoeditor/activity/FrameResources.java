/*
 * Static resource tables: the developer id used for the store's more-apps page, and eight arrays
 * of sticker drawables, one per SmileyActivity category. The fields are public and not final, so
 * any screen reads them directly.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

/**
 * Fixed resources: the developer page id of the store's more-apps page, and the sticker drawables
 * of the eight SmileyActivity categories.
 */
public class FrameResources {

    /**
     * A store search-style id where words are joined with "+" in place of spaces.
     */
    public static String developerId = "Example+Developer";

    /**
     * Boxed Integer arrays of three drawables each; the number in each field name matches the
     * sticker resource prefix, e.g. smileyCategory1 holds the sticker1_ drawables.
     */
    public static Integer[] smileyCategory1 = {R.drawable.sticker1_1, R.drawable.sticker1_2,
            R.drawable.sticker1_3};

    public static Integer[] smileyCategory2 = {R.drawable.sticker2_1, R.drawable.sticker2_2,
            R.drawable.sticker2_3};

    public static Integer[] smileyCategory3 = {R.drawable.sticker3_1, R.drawable.sticker3_2,
            R.drawable.sticker3_3};

    public static Integer[] smileyCategory4 = {R.drawable.sticker4_1, R.drawable.sticker4_2,
            R.drawable.sticker4_3};

    public static Integer[] smileyCategory5 = {R.drawable.sticker5_1, R.drawable.sticker5_2,
            R.drawable.sticker5_3};

    public static Integer[] smileyCategory6 = {R.drawable.sticker6_1, R.drawable.sticker6_2,
            R.drawable.sticker6_3};

    public static Integer[] smileyCategory7 = {R.drawable.sticker7_1, R.drawable.sticker7_2,
            R.drawable.sticker7_3};

    public static Integer[] smileyCategory8 = {R.drawable.sticker8_1, R.drawable.sticker8_2,
            R.drawable.sticker8_3};
}
