package com.cydelin;

import android.content.DialogInterface;

/**
 * Runs the set-as-wallpaper task again when the dialog button is clicked,
 * then cancels the dialog.
 */
class ImageSetRetryListener implements DialogInterface.OnClickListener {

    ImageSetter imageSetter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Needs imageSetter assigned beforehand. Reruns the wallpaper action (code "3").
        imageSetter.new ImageSetTask().execute("3");
        dialog.cancel();
    }

}
