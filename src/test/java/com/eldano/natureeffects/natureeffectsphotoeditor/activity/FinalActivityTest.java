/*
 * Runs FinalActivity on a 40x30 all-red bitmap placed in BitmapLoader.finalBitmap, with storage
 * mounted and the creations folder emptied by CreationFiles.prepare(0). The tests cover saving
 * (PNG, media row, dialog, then CreationActivity), sharing through a chooser, per-app sharing,
 * setting the wallpaper, and a save that fails when the folder cannot be made. click drains the
 * looper after each press so the background work has finished. confirm also presses the positive
 * button of the newest dialog. sharedIntent unwraps the intent that the chooser carries.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    private FinalActivity activity;

    @Before
    public void setUp() throws Exception {
        CreationFiles.prepare(0);
        // Width and height differ, 40 against 30, so the checks below can tell which dimension
        // came through.
        BitmapLoader.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        BitmapLoader.finalBitmap.eraseColor(Color.RED);
        activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        CreationFiles.idle();
    }

    /** Taps the positive button (SAVE or SET) of the dialog the button opened. */
    private void confirm(int id) {
        click(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CreationFiles.idle();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.txtTitleDlg)).getText().toString();
    }

    @Test
    public void saveWritesPngAndMediaRowThenOpensCreations() {
        confirm(R.id.btn_save);
        File[] saved = CreationFiles.folder().listFiles();
        // Exactly one file, because prepare(0) left the folder empty.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, png.getWidth());
        assertEquals(Color.RED, png.getPixel(5, 5));
        // Saving must also insert one media row for the new file's path.
        assertEquals(1, CreationFiles.rows(saved[0]));
        assertEquals("Image saved", dialogText());

        // Moves the clock 4 seconds ahead so the delayed step after the "Image saved" dialog runs:
        // it starts CreationActivity and finishes this one.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(CreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsPngWithShareText() {
        click(R.id.btn_share);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's path is a file on disk holding the same red 40x30 picture as a PNG.
        Bitmap png = BitmapFactory.decodeFile(stream.getPath());
        assertEquals(30, png.getHeight());
        assertEquals(Color.RED, png.getPixel(5, 5));
    }

    @Test
    public void aDoubleTapLeavesNoProgressDialogOpen() {
        // The first tap is not drained, so two shares overlap. Both progress dialogs must have
        // been shown and then dismissed.
        activity.findViewById(R.id.btn_share).performClick();
        click(R.id.btn_share);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void eachAppShareSetsItsPackage() {
        int[] buttons = {R.id.btn_facebook, R.id.btn_messenger, R.id.btn_instagram, R.id.btn_whatsapp};
        // Each package belongs to the button at the same index.
        String[] packages = {"com.facebook.katana", "com.facebook.orca", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(packages[i], sharedIntent().getPackage());
        }
    }

    @Test
    public void setWallpaperPutsBitmapOnWallpaperManager() {
        confirm(R.id.btn_wallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // sameAs compares dimensions and every pixel.
        assertTrue(BitmapLoader.finalBitmap.sameAs(wallpaper));
        assertEquals("Wallpaper set", dialogText());
    }

    @Test
    public void saveShowsNotSavedWhenFolderCannotBeMade() throws Exception {
        File blocker = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plainfile");
        blocker.createNewFile();
        // The storage directory is placed under a plain file, so no folder can be created there
        // and the save has to report failure by toast.
        ShadowEnvironment.setExternalStorageDirectory(new File(blocker, "sd").toPath());
        confirm(R.id.btn_save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }
}
