/*
 * Takes a bitmap and, on a background AsyncTask, saves it to external storage, shares it through a
 * send intent, or sets it as the device wallpaper, according to a type string from "1" to "7".
 * setImage stores the bitmap and type in fields, then starts an ImageSetTask. That task copies the
 * bitmap when it is constructed, shows a blocking progress dialog, runs the matching private
 * method off the UI thread, and passes a two-item string array back to showResult on the UI
 * thread. Each worker method reports its outcome as the string "true" or "false" rather than a
 * boolean. On success, saving and setting the wallpaper show a short fading icon dialog, and
 * failures show a message through MessageUtils.
 */
package com.cydelin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.library.util.MessageUtils;
import com.cydelin.R.anim;
import com.cydelin.R.drawable;
import com.cydelin.R.id;
import com.cydelin.R.layout;
import com.cydelin.R.string;
import com.cydelin.R.style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Holds the activity used for dialogs, storage and intents, plus the folder name and share text
 * fixed at construction. One instance can start several tasks, and each task reads the bitmap
 * field at the moment it is created.
 */
public class ImageSetter {
    /**
     * Last bitmap passed to setImage. ImageSetTask copies it in its field initializer, so it must
     * be assigned before a task is constructed.
     */
    private Bitmap bitmap;
    private Activity activity;
    private String imageSetType = "";
    /**
     * Folder under the external storage root where saveImage writes; it also becomes the base name
     * of the shared cache file.
     */
    private String folderName = "";
    private String shareText = "";

    //Add Dialog Icon
    private View dialogView;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Base name for the share file. With a folder name of "Wallpapers", every share writes to
     * Wallpapers.png in the external cache dir and replaces the previous one.
     */
    private String fileName = "";

    /**
     * @param activity   // Pass your activity
     * @param folderName // SD card folder name for save your image
     * @param shareText  // Share message text
     */
    public ImageSetter(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
        this.shareText = shareText;
        fileName = this.folderName;
    }

    /**
     * Writes the bitmap as a PNG named from the current time into the folder, then registers it
     * with the media store so galleries list it. Returns "true" only when all of these steps
     * finish without throwing. Returns "false" for a null bitmap, a folder that can't be made, or
     * any exception. Runs on the task's worker thread.
     */
    private String saveImage(Bitmap saveBitmap) {
        File dir;
        try {
            if (saveBitmap != null) {
                if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory()
                            + "/" + folderName);
                } else {
                    dir = new File(Environment.getExternalStorageDirectory()
                            + "/" + folderName);
                }

                // An existing folder counts as ready; otherwise saving goes ahead only if mkdirs
                // reports that it created the folder.
                boolean doSave = true;
                if (!dir.exists()) {
                    doSave = dir.mkdirs();
                }

                if (doSave) {

                    Calendar calendar = Calendar.getInstance();
                    // A clock reading of 123456789 ms gives Image_123456789.png, so names differ
                    // only as the millisecond clock advances.
                    String photoname = "Image_" + calendar.getTimeInMillis()
                            + ".png";
                    File myImageFile = new File(dir.getAbsolutePath()
                            + File.separator + photoname);

                    myImageFile.createNewFile();

                    // The PNG is encoded fully into memory before the file stream opens, so an
                    // encoding failure or out-of-memory happens first. The quality value of 100 is
                    // ignored for lossless PNG.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    // try-with-resources closes the stream even if the write throws; the exception
                    // then reaches the outer catch and yields "false".
                    try (FileOutputStream fos = new FileOutputStream(myImageFile)) {
                        fos.write(bitmapdata);
                    }

                    ContentValues values = new ContentValues();

                    values.put(
                            MediaStore.MediaColumns.DATE_TAKEN,
                            System.currentTimeMillis());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    // DATA carries the absolute file path, so the media store entry points at the
                    // file just written.
                    values.put(MediaStore.MediaColumns.DATA, myImageFile.getAbsolutePath());

                    activity.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    return "true";
                }
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is not an Exception, so it needs its own catch. It posts the space
            // error message and falls through to the final "false".
            e.printStackTrace();
            showMessage(string.error_space);
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Posts the message to the UI thread, because saveImage, its one caller, runs on the task's
     * worker thread.
     */
    private void showMessage(final int stringtxt) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageUtils.showMessage(activity, stringtxt);
            }
        });
    }

    /**
     * Shows a title-less transparent dialog with the given text and icon that fades in, then fades
     * out, then closes itself about 10 ms later. Tapping outside closes it early.
     */
    private void showIconDialog(String msg, int icon) {
        final Dialog dialog = new Dialog(activity, style.CustomtransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(layout.dlg_imageset_msg, null, false);

        TextView txtTitleDlg = dialogView.findViewById(id.txtTitleDlg);
        ImageView imgIconDlg = dialogView.findViewById(id.imgIconDlg);
        txtTitleDlg.setText(msg);
        imgIconDlg.setBackgroundResource(icon);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();

        // Both animations are loaded again on each call and kept in fields that the listeners
        // below read.
        fadeInAnimation = AnimationUtils.loadAnimation(activity, anim.fadein_lib);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, anim.fadeout_lib);

        dialogView.startAnimation(fadeInAnimation);

        // The listener is attached right after the animation starts, but its end callback arrives
        // on a later UI frame, so the chain still runs.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the fade-in ends, the fade-out starts on the same view, and the fade-out's
                // own end triggers the dismissal.
                dialogView.startAnimation(fadeOutAnimation);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already be gone after a tap outside, so it is
                                // dismissed only while it still shows.
                                if(dialog.isShowing())
                                {
                                    dialog.dismiss();
                                }

                            }
                        }, 10);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Writes the bitmap to <fileName>.png in the app's external cache dir and opens a send chooser
     * with the image and the share text. "true" means the chooser was started, not that anything
     * was sent. A null bitmap or any exception gives "false".
     */
    private String shareImage(Bitmap saveBitmap) {
        try {
            if (saveBitmap != null) {
                File file = new File(activity.getExternalCacheDir(), fileName
                        + ".png");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_TEXT, shareText);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));

                activity.startActivity(Intent.createChooser(share, "Share photo"));
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Same steps as shareImage, except that setPackage limits the send intent to a single app
     * package.
     */
    private String shareToWhatsapp(Bitmap saveBitmap) {
        try {
            if (saveBitmap != null) {
                File file = new File(activity.getExternalCacheDir(), fileName
                        + ".png");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.whatsapp");

                share.putExtra(Intent.EXTRA_TEXT, shareText);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));

                activity.startActivity(Intent.createChooser(share, "Share photo"));
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Same as shareToWhatsapp, with a different target package.
     */
    private String shareToFacebook(Bitmap saveBitmap) {
        try {
            if (saveBitmap != null) {
                File file = new File(activity.getExternalCacheDir(), fileName
                        + ".png");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.facebook.katana");

                share.putExtra(Intent.EXTRA_TEXT, shareText);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));

                activity.startActivity(Intent.createChooser(share, "Share photo"));
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Same as shareToWhatsapp, with a different target package.
     */
    private String shareToInstagram(Bitmap saveBitmap) {
        try {
            if (saveBitmap != null) {
                File file = new File(activity.getExternalCacheDir(), fileName
                        + ".png");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_TEXT, shareText);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));

                activity.startActivity(Intent.createChooser(share, "Share photo"));
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Same as shareToWhatsapp, with a different target package and a log line before the intent is
     * built.
     */
    private String shareToMessenger(Bitmap saveBitmap) {
        try {
            if (saveBitmap != null) {
                File file = new File(activity.getExternalCacheDir(), fileName
                        + ".png");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                }

                Log.e("ShareImage", "messenger");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.facebook.orca");
                share.putExtra(Intent.EXTRA_TEXT, shareText);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));

                activity.startActivity(Intent.createChooser(share, "Share photo"));
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "false";
    }

    /**
     * Replaces the system wallpaper with the bitmap through WallpaperManager. An IOException gives
     * "false", as does a null bitmap.
     */
    private String setWallpaper(Bitmap saveBitmap) {
        if (saveBitmap != null) {
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                wallpaperManager.setBitmap(saveBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                return "false";
            }
            return "true";
        }
        return "false";
    }

    /**
     * 1. Save Image
     * 2. Share Image
     * 3. Set As Wallpaper
     * 4. Share to Facebook
     * 5. Share to Messenger
     * 6. Share to Instagram
     * 7. Share to WhatsApp
     */
    public void setImage(Bitmap saveBitmap, String setType) {
        // Any exception while starting the task shows the generic error message instead of
        // propagating to the caller.
        try {
            // Both fields are set before the task is built, because ImageSetTask reads bitmap in
            // its field initializer.
            bitmap = saveBitmap;
            imageSetType = setType;
            if (bitmap != null) {
                // Either branch builds a new task, since an AsyncTask instance can execute only
                // once; for "3" both branches pass the same type.
                if (imageSetType.equalsIgnoreCase("3")) {
                    ImageSetTask imageSetTask = new ImageSetTask();
                    imageSetTask.execute("3");
                } else {
                    ImageSetTask imageSetTask = new ImageSetTask();
                    imageSetTask.execute(imageSetType);
                }
            } else {
                // A null bitmap starts no task and shows a fixed text message.
                MessageUtils.showMessage(activity, "ImageSet else imageSetTask ");
            }
        } catch (Exception e) {
            MessageUtils.showMessage(activity, string.error_went_wrong);
        }


    }

    /**
     * Runs one action. onPreExecute shows a non-cancelable progress dialog on the UI thread,
     * doInBackground runs runImageSet on a worker thread, and onPostExecute hands the resulting
     * array to showResult back on the UI thread.
     */
    class ImageSetTask extends AsyncTask<String, Void, String[]> {
        // Each task keeps its own dialog and the bitmap it was started with, so a second setImage
        // before this one ends neither leaves this dialog open nor swaps its bitmap.
        private ProgressDialog progressDialog;
        private Bitmap bitmap = ImageSetter.this.bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String[] doInBackground(String... params) {
            return runImageSet(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            showResult(result);
        }

        /**
         * Returns {type, outcome}. For setImage(bmp, "1") after a good save this is {"1", "true"}.
         * An unknown type such as "9" matches no case and leaves the outcome null.
         */
        protected String[] runImageSet(String... params) {
            String[] aData = new String[2];
            try {

                // A null type makes the switch throw; the catch then records "false" and leaves
                // the type slot null.
                String imageType = params[0];
                aData[0] = imageType;

                switch (imageType) {
                    case "1":
                        aData[1] = saveImage(bitmap);
                        break;
                    case "2":
                        aData[1] = shareImage(bitmap);
                        break;
                    case "3":
                        aData[1] = setWallpaper(bitmap);
                        break;
                    case "4":
                        aData[1] = shareToFacebook(bitmap);
                        break;
                    case "5":
                        aData[1] = shareToMessenger(bitmap);
                        break;
                    case "6":
                        aData[1] = shareToInstagram(bitmap);
                        break;
                    case "7":
                        aData[1] = shareToWhatsapp(bitmap);
                        break;

                }
            } catch (Exception e) {
                Log.d("ImageSetAsyncTask", "" + e);
                aData[1] = "false";
            }
            return aData;
        }

        /**
         * Chooses feedback by type. Save and wallpaper show the icon dialog on "true" and a
         * message otherwise. The share types show a message only on "false", since on success the
         * chooser is already on screen.
         */
        protected void showResult(String[] aData) {
            try {
                String result = aData[0];

                // For {null, "false"}, switching on null throws and the catch shows the generic
                // error. {"9", null} matches no case and shows no feedback.
                switch (result) {
                    case "1":
                        if (aData[1].equalsIgnoreCase("true")) {
                            showIconDialog(activity.getResources().getString(string.msg_save_image), drawable.iconsave);
                        } else {
                            MessageUtils.showMessage(activity, string.msg_not_saved);
                        }
                        break;

                    case "2":
                        if (aData[1].equalsIgnoreCase("false")) {
                            MessageUtils.showMessage(activity, string.msg_not_shared);
                        }
                        break;
                    case "3":
                        if (aData[1].equalsIgnoreCase("true")) {
                            showIconDialog(activity.getResources().getString(string.msg_set_wallpaper), drawable.iconseet);
                        } else {
                            MessageUtils.showMessage(activity, string.msg_not_setwallpaper);
                        }
                        break;

                    case "4":
                        if (aData[1].equalsIgnoreCase("false")) {
                            MessageUtils.showMessage(activity, string.msg_not_shared);
                        }
                        break;
                    case "5":
                        if (aData[1].equalsIgnoreCase("false")) {
                            MessageUtils.showMessage(activity, string.msg_not_shared);
                        }
                        break;
                    case "6":
                        if (aData[1].equalsIgnoreCase("false")) {
                            MessageUtils.showMessage(activity, string.msg_not_shared);
                        }
                        break;
                    case "7":
                        if (aData[1].equalsIgnoreCase("false")) {
                            MessageUtils.showMessage(activity, string.msg_not_shared);
                        }
                        break;
                }
            } catch (Exception e) {
                MessageUtils.showMessage(activity, string.error_went_wrong);
            }
            // Placed after the try so the progress dialog closes whatever the result, including
            // after an exception above.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }
}
