// Stands in for Android-Image-Cropper's crop screen (not served). With no one to move the crop
// window, it keeps the largest centred part of the picture with the asked aspect ratio (square
// when none is asked), writes it to a new "cropped" file in the cache folder and returns that
// file's uri with RESULT_OK.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        long x = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        long y = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        Bitmap picture = BitmapFactory.decodeFile(source.getPath());
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cropWidth = (int) Math.min(width, height * x / y);
        int cropHeight = (int) Math.min(height, width * y / x);
        Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
