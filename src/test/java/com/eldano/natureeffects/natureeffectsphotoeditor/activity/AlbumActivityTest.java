/*
 * Checks the album screen's two exits through the cropper. cropFirstPicture taps the first grid
 * cell, checks the crop request, builds the cropper from that intent and feeds its result back to
 * the album. In the first test the album then starts a new EditActivity with the crop. In the
 * second, an editor had gone to pick another picture, so the album only stores the crop in
 * EditActivity.savedImageUri for that editor to load on return. The static MainActivity.loaded and
 * EditActivity.savedImageUri carry that choice, so setUp clears both.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * An album's pictures; the tapped one goes through the cropper to a new editor, or, when the
 * editor asked for another picture, back to that editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {
    /**
     * The newest picture in the Trips album, from MainActivityTest.addAlbums. It is the one a tap
     * on cell 0 is expected to send to the cropper.
     */
    private File newestTrip;

    /** The colour in the middle of the editor's picture. */
    private static int shownColor(EditActivity editor) {
        // Draws the drawable at its intrinsic size into a fresh bitmap and reads the centre pixel.
        // For a 60×60 picture, that is (30, 30).
        Drawable drawable = ((ImageView) editor.findViewById(R.id.galleryimage)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Before
    public void setUp() throws Exception {
        MainActivity.loaded = false;
        EditActivity.savedImageUri = null;
        newestTrip = MainActivityTest.addAlbums();
    }

    /** Taps the album's first picture and returns the cropper's answer to the album. */
    private Intent cropFirstPicture(AlbumActivity album) throws Exception {
        // Tasks are waited for first so the grid has loaded the album's two pictures.
        MainActivityTest.waitForTasks();
        GridView grid = album.findViewById(R.id.galleryGridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        // Cleared so that a later getNextStartedActivity returns what the album does after the
        // crop, not the crop request.
        shadowOf(album).clearNextStartedActivities();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(newestTrip), crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));

        // Only create() runs. The cropper's result code and intent are read as they are, and
        // receiveResult hands them to the album as if the cropper had finished.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(album).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
        assertTrue(album.isFinishing());
        return result;
    }

    private static AlbumActivity openTrips() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("name", "Trips");
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    @Test
    public void albumShowsItsPicturesAndSendsTheCropToANewEditor() throws Exception {
        AlbumActivity album = openTrips();
        MainActivityTest.waitForTasks();
        View screen = album.getWindow().getDecorView();
        // Measuring and laying out the window at 1080×1920 makes the grid create its cells. A
        // second wait lets the cell's image load finish before its centre pixel is read.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        MainActivityTest.waitForTasks();
        View cell = ((GridView) album.findViewById(R.id.galleryGridView)).getChildAt(0);
        assertEquals(Color.BLUE, EditActivityTest.pixel(cell, cell.getWidth() / 2, cell.getHeight() / 2));
        Intent result = cropFirstPicture(album);

        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(result.getData().toString(), editor.getStringExtra("FINAL_URI"));
        // tocrop 0 here, unlike the camera's 1, which makes the editor start the cropper itself.
        assertEquals(0, editor.getIntExtra("tocrop", -1));
    }

    @Test
    public void editorsAddButtonBringsTheCroppedPictureBackToIt() throws Exception {
        File first = MainActivityTest.picture(RuntimeEnvironment.getApplication().getCacheDir(), "first.png", 60, 60, Color.RED);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(first).toString());
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, start).setup();
        EditActivity editor = controller.get();
        MainActivityTest.waitForTasks();
        // The editor starts on a red picture, so the later change to blue proves the returned crop
        // was loaded.
        assertEquals(Color.RED, shownColor(editor));
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.loaded);
        // The editor is paused and stopped but not destroyed, so it can be restarted later like an
        // activity left on the back stack.
        controller.pause().stop();

        AlbumActivity album = openTrips();
        Intent result = cropFirstPicture(album);
        assertEquals(result.getData(), EditActivity.savedImageUri);
        // Because MainActivity.loaded was set, the album stores the crop's uri in savedImageUri
        // and starts no activity.
        assertNull(shadowOf(album).getNextStartedActivity());

        // Restarting the editor loads savedImageUri, shows the blue crop and resets
        // MainActivity.loaded to false.
        controller.restart().resume();
        MainActivityTest.waitForTasks();
        assertEquals(Color.BLUE, shownColor(editor));
        assertFalse(MainActivity.loaded);
    }
}
