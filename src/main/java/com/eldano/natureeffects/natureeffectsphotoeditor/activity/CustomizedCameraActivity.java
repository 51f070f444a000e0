package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Takes one photo through the device's camera into a new file in the app's "Camera" folder, then
 * opens EditActivity with tocrop 1 on it. A cancelled capture just closes this screen.
 */
public class CustomizedCameraActivity extends AppCompatActivity {
    private static final int CAPTURE_REQUEST = 1;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getExternalFilesDir("Camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(capture, CAPTURE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST && resultCode == RESULT_OK) {
            Intent edit = new Intent(this, EditActivity.class);
            edit.putExtra("tocrop", 1);
            edit.putExtra("EXTRA_URI", Uri.fromFile(photoFile).toString());
            startActivity(edit);
        }
        finish();
    }
}
