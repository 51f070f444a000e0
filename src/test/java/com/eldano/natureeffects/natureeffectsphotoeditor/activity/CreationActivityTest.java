/*
 * Covers the saved-pictures screen. CreationFiles.prepare writes n pictures, the activity is built
 * and idled, and each test drives the RecyclerView of cells through taps, long presses and the
 * delete toolbar. Checks cover the empty and unmounted cases, opening the viewer at the tapped
 * position, the selection count text, removal of files and their rows through CreationFiles.rows,
 * and a rescan that completes after scrolling.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    private CreationActivity activity;
    private RecyclerView grid;

    /**
     * Returns the prepared files in the order the cells show them; tests index both arrays the
     * same way.
     */
    private File[] open(int n) throws Exception {
        File[] files = CreationFiles.prepare(n);
        activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        CreationFiles.idle();
        grid = activity.findViewById(R.id.recycler_view);
        return files;
    }

    private String selected() {
        return ((TextView) activity.findViewById(R.id.txt_selectedST)).getText().toString();
    }

    private void longPress(int i) {
        grid.getChildAt(i).performLongClick();
        // Idling after each action lets the adapter's updates run before the next check.
        CreationFiles.idle();
    }

    private void delete() {
        activity.findViewById(R.id.img_deleteST).performClick();
        CreationFiles.idle();
    }

    @Test
    public void showsOneCellPerSavedPicture() throws Exception {
        open(3);
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoImageSaved).getVisibility());
    }

    @Test
    public void emptyFolderOrUnmountedStorageShowsNoImageText() throws Exception {
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoImageSaved).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // A fresh activity built after unmounting shows the toast and the no-image text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        CreationFiles.idle();
        assertEquals("No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoImageSaved).getVisibility());
    }

    @Test
    public void returningRescansWithoutBindingRowsTheScanHasCleared() throws Exception {
        // Twelve pictures give the grid something to scroll.
        CreationFiles.prepare(12);
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        CreationFiles.idle();
        grid = controller.get().findViewById(R.id.recycler_view);
        List<Runnable> scans = new ArrayList<>();
        // From here on, AsyncTask work is queued in scans instead of running. The rescan started
        // by resume therefore waits until after the scroll.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        controller.pause().resume();
        // Scrolling one screen height binds rows while the old list is still in place. Running the
        // held scan afterwards must leave all 12 items and bound children, without a row bound
        // against a cleared list.
        grid.scrollBy(0, grid.getHeight());
        scans.forEach(Runnable::run);
        CreationFiles.idle();
        assertEquals(12, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void tapOpensViewerAtThatPosition() throws Exception {
        open(3);
        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position and all three file paths.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, viewer.getStringArrayExtra("filepath").length);
    }

    @Test
    public void selectionDeleteRemovesFilesAndRowsThenTickedBoxSkipsDialog() throws Exception {
        File[] files = open(3);
        // A long press starts selection with that cell. While selecting, a plain tap adds a cell,
        // and each added cell is shown activated.
        longPress(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_selectiontoolbar).getVisibility());
        assertEquals("1 selected", selected());
        grid.getChildAt(2).performClick();
        CreationFiles.idle();
        assertEquals("2 selected", selected());
        assertTrue(grid.getChildAt(2).isActivated());

        delete();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CreationFiles.idle();
        assertFalse(files[0].exists());
        assertFalse(files[2].exists());
        // The rows for the deleted files are gone from the store; the kept file's single row
        // remains.
        assertEquals(0, CreationFiles.rows(files[0]) + CreationFiles.rows(files[2]));
        assertEquals(1, CreationFiles.rows(files[1]));
        assertEquals(1, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_selectiontoolbar).getVisibility());

        longPress(0);
        delete();
        // No new dialog appears: the latest one is still the first, and the last file and its row
        // are already gone, leaving the no-image text showing.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(files[1].exists());
        assertEquals(0, CreationFiles.rows(files[1]));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoImageSaved).getVisibility());
    }
}
