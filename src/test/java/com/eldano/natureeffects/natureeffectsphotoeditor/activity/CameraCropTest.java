/*
 * Follows a camera capture from CustomizedCameraActivity through the cropper into EditActivity,
 * and checks the editor's Back dialog. cropIntoEditor starts the editor with tocrop 1 and the
 * capture's uri. It checks that the editor shows the 90×60 capture while asking for a crop, then
 * builds the cropper and returns its result. It also keeps the cropped file so the deletion checks
 * can find it. The capture lives in the app's external Camera folder, so setUp mounts storage
 * first.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The camera's capture is cropped into the editor; going home from the editor's Back dialog
 * deletes the capture and the crop, and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest {
    /**
     * capture is written in setUp. cropped is set only after cropIntoEditor has run.
     */
    private File cameraFolder;
    private File capture;
    private File cropped;

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before getExternalFilesDir is called, so the Camera folder is
        // on mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraFolder = RuntimeEnvironment.getApplication().getExternalFilesDir("Camera");
        // A 90×60 picture. Its width tells the uncropped picture (90 wide) apart from the 60×60
        // crop in the checks below.
        capture = MainActivityTest.picture(cameraFolder, "IMG_1.jpg", 90, 60, Color.BLUE);
    }

    /** EditActivity with tocrop 1 on the capture, after the cropper's answer came back. */
    private EditActivity cropIntoEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("tocrop", 1).putExtra("EXTRA_URI", Uri.fromFile(capture).toString());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        MainActivityTest.waitForTasks();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(Uri.fromFile(capture), crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        // Before the crop comes back, the editor already shows the full capture, 90 px wide.
        assertEquals(90, shown(editor).getIntrinsicWidth());

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        Intent result = shadowOf(cropper).getResultIntent();
        cropped = new File(result.getData().getPath());
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
        MainActivityTest.waitForTasks();
        // Cleared so that later checks see only what the Back dialog starts.
        shadowOf(editor).clearNextStartedActivities();
        return editor;
    }

    private static Drawable shown(EditActivity editor) {
        return ((ImageView) editor.findViewById(R.id.galleryimage)).getDrawable();
    }

    @Test
    public void cameraCapturesIntoItsFolderAndOpensTheEditorToCrop() {
        CustomizedCameraActivity camera = Robolectric.buildActivity(CustomizedCameraActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write its capture into the app's Camera folder, in a file the
        // activity names.
        assertEquals(cameraFolder, new File(output.getPath()).getParentFile());

        // The result data is null. The editor still gets the output uri chosen before the capture
        // as EXTRA_URI, and the camera screen finishes.
        shadowOf(camera).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("tocrop", 0));
        assertEquals(output.toString(), editor.getStringExtra("EXTRA_URI"));
        assertTrue(camera.isFinishing());

    }

    @Test
    public void editorShowsTheCroppedPicture() throws Exception {
        Drawable shown = shown(cropIntoEditor());
        // The crop is 60×60, a square cut from the 90×60 capture.
        assertEquals(60, shown.getIntrinsicWidth());
        assertEquals(60, shown.getIntrinsicHeight());
    }

    private Dialog backDialog(EditActivity editor) {
        editor.onBackPressed();
        // 20 ms of idling lets the dialog posted by onBackPressed appear before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backDialogGoesHomeDeletingOnlyTheTemporaryPictures() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // These pictures, one in another album and one in the app's creation folder, must survive
        // going home.
        File mine = MainActivityTest.picture(new File(root, "DCIM/Trips"), "mine.png", 20, 20, Color.RED);
        File creation = MainActivityTest.picture(new File(root, AppConstants.FOLDER_NAME), "Image_1.png", 20, 20, Color.RED);
        EditActivity editor = cropIntoEditor();
        assertTrue(capture.exists() && cropped.exists());

        Dialog stay = backDialog(editor);
        // "Yes" keeps the user in the editor: the dialog closes, both temporary files stay and no
        // activity starts.
        stay.findViewById(R.id.dialogbtnyes).performClick();
        assertFalse(stay.isShowing());
        assertTrue(capture.exists() && cropped.exists());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // "No" deletes the capture and the crop, leaves the other pictures alone and starts
        // StartingMainActivity.
        backDialog(editor).findViewById(R.id.dialogbtnno).performClick();
        assertFalse(capture.exists() || cropped.exists());
        assertTrue(mine.exists() && creation.exists());
        assertEquals(StartingMainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
