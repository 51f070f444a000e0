/*
 * Drives CreationViewActivity over three prepared creation files, opened at the middle one. The
 * tests check the "position/size" counter, the share chooser sent for the shown file, and deletion
 * through the confirm dialog. Deletion has two modes: a plain confirm, and a confirm with the
 * creation checkbox ticked, after which later deletes need no tap. Each test gets fresh files from
 * setUp. delete() clicks the button and drains the looper, so the dialog it opens is
 * ShadowDialog's latest before the test reads it.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationViewActivityTest {

    private File[] files;
    private CreationViewActivity activity;

    @Before
    public void setUp() throws Exception {
        files = CreationFiles.prepare(3);
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationViewActivity.class)
                .putExtra("filepath", paths).putExtra("size", 3).putExtra("position", 1);
        activity = Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
        // Drains the work queued while the activity started, so the counter and views are settled
        // before any test reads them.
        CreationFiles.idle();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.lbl_count)).getText().toString();
    }

    private void delete() {
        activity.findViewById(R.id.btn_deletefullgallery).performClick();
        CreationFiles.idle();
    }

    @Test
    public void shareSendsCurrentFile() {
        assertEquals("2/3", count());
        activity.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + files[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesCurrentFileAndClosesAfterLast() {
        delete();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CreationFiles.idle();
        // Only the shown file goes: its file and its media row are removed, while files[0] stays.
        assertFalse(files[1].exists());
        assertEquals(0, CreationFiles.rows(files[1]));
        assertTrue(files[0].exists());
        // Two files remain and the shown index stays at 1, so the counter reads "2/2" and files[2]
        // is now shown.
        assertEquals("2/2", count());

        delete();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CreationFiles.idle();
        assertFalse(files[2].exists());
        // After files[2] at index 1 is removed, the view steps back to the one remaining file, so
        // the counter reads "1/1".
        assertEquals("1/1", count());

        delete();
        assertFalse(files[0].exists());
        // Deleting the last remaining file finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
