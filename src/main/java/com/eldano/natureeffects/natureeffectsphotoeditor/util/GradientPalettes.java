/*
 * Supplies the fixed colour values offered for text: one list of fifteen opaque ARGB swatches and
 * fourteen arrays of gradient stops. Every call builds a new list or array, so a caller can change
 * what it gets without affecting later calls.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.util;

import java.util.Arrays;
import java.util.List;

/**
 * Text colours: the solid swatches and the fourteen gradients (two or more colours each, named by
 * the colours they run through).
 */
public class GradientPalettes {

    /**
     * Order matters: the swatch row is checked by position against this list. For example, tapping
     * the fourth swatch must give the sticker getColors().get(3). Arrays.asList returns a
     * fixed-size list, so callers cannot add or remove entries.
     */
    public static List<Integer> getColors() {
        return Arrays.asList(0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
                0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E);
    }

    /**
     * This is the only gradient with more than two stops: seven, kept in this order.
     */
    public static int[] getRainbowGradient() {
        return new int[]{0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF4B0082,
                0xFF8B00FF};
    }

    public static int[] getYellowOrangeGradient() {
        // Both stops reuse swatch values from getColors, at indexes 11 and 12.
        return new int[]{0xFFFFEB3B, 0xFFFF9800};
    }

    public static int[] getRedBlueGradient() {
        return new int[]{0xFFF44336, 0xFF2196F3};
    }

    public static int[] getOrangePinkGradient() {
        return new int[]{0xFFFF9800, 0xFFE91E63};
    }

    public static int[] getTealGreyGradient() {
        return new int[]{0xFF009688, 0xFF9E9E9E};
    }

    public static int[] getCyanBlueGradient() {
        return new int[]{0xFF00BCD4, 0xFF2196F3};
    }

    public static int[] getYellowGreenGradient() {
        return new int[]{0xFFFFEB3B, 0xFF4CAF50};
    }

    /**
     * 0xFF03A9F4 here, and 0xFFFF5722 and 0xFF607D8B in the next two methods, are not among the
     * swatches.
     */
    public static int[] getLtBlueGreenGradient() {
        return new int[]{0xFF03A9F4, 0xFF4CAF50};
    }

    public static int[] getDpOrangeBlueGreyGradient() {
        return new int[]{0xFFFF5722, 0xFF607D8B};
    }

    public static int[] getDpOrangePurpleGradient() {
        return new int[]{0xFFFF5722, 0xFF9C27B0};
    }

    public static int[] getTealPinkGradient() {
        return new int[]{0xFF009688, 0xFFE91E63};
    }

    public static int[] getPurpleOrangeGradient() {
        return new int[]{0xFF9C27B0, 0xFFFF9800};
    }

    public static int[] getTealLightBlueGradient() {
        return new int[]{0xFF009688, 0xFF03A9F4};
    }

    public static int[] getCyanLightGreenGradient() {
        return new int[]{0xFF00BCD4, 0xFF8BC34A};
    }
}
