package com.eldano.natureeffects.natureeffectsphotoeditor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.eldano.natureeffects.natureeffectsphotoeditor.model.PatternItem;

import java.util.ArrayList;

/**
 * Shared bitmap state and decoding for the editor and the text screen.
 */
public class BitmapLoader {
    /**
     * File names of the fonts in assets/style.
     */
    public static String[] fontNames = {"DejaVuSans.ttf", "DejaVuSerif-Italic.ttf", "NotoMono-Regular.ttf"};
    public static ArrayList<PatternItem> patterns = new ArrayList<>();
    /**
     * Bitmaps decoded for the editor; EditActivity.onDestroy releases them.
     */
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();
    public static Bitmap finalBitmap;

    /**
     * Draws the edit frame (picture, texture, frame) and then the sticker layer over it at its
     * place relative to the frame.
     */
    public static Bitmap captureBitmap(FrameLayout editFrame, RelativeLayout stickerLayer) {
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editFrame.draw(canvas);
        canvas.translate(stickerLayer.getLeft() - editFrame.getLeft(),
                stickerLayer.getTop() - editFrame.getTop());
        stickerLayer.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decodes the file at the uri's path, sampled down towards the screen width, and keeps the
     * bitmap in bitmapList.
     */
    public static Bitmap decodeUri(Uri uri) {
        int size = Resources.getSystem().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        options.inSampleSize = sampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        if (bitmap != null) {
            bitmapList.add(bitmap);
        }
        return bitmap;
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
