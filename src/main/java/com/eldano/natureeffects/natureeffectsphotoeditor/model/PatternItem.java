package com.eldano.natureeffects.natureeffectsphotoeditor.model;

/**
 * One text pattern: the drawable tiled across the text.
 */
public class PatternItem {

    private int resId;

    public PatternItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
