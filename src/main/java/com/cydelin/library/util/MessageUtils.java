package com.cydelin.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from a string resource or from text.
 */
public class MessageUtils {

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
