/*
 * Runs the picker as the editor launches it: setUp clicks the editor's sticker button and builds
 * SmileyActivity from the exact intent recorded for that start, so the picker gets the editor's
 * extras. Tests choose a category and a cell, confirm through the done menu item, then check
 * either the result handed back to the editor or the toast shown when nothing is chosen. Every
 * helper idles the main looper afterwards so posted work runs before the asserts.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.ImageStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor's sticker button opens SmileyActivity; the chosen sticker comes back and is placed
 * on the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SmileyActivityTest {
    private EditActivity editor;
    private ShadowActivity.IntentForResult started;
    private SmileyActivity smiley;

    @Before
    public void setUp() throws Exception {
        editor = AddtextActivityTest.openEditor();
        editor.findViewById(R.id.btn_stickerNAVMENU).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        // receiveResult later looks up this request code from started.intent, so the picker's
        // answer is delivered to the editor as request 3.
        assertEquals(3, started.requestCode);
        smiley = Robolectric.buildActivity(SmileyActivity.class, started.intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapCell(int position) {
        GridView grid = smiley.findViewById(R.id.gridview_smiley);
        // A GridView that was never laid out has no child views, so getChildAt would return null;
        // a fixed 480 by 800 layout makes it create the visible cells first.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }

    private void done() {
        shadowOf(smiley).clickMenuItem(R.id.smiley_done);
        idle();
    }

    @Test
    public void chosenStickerIsPlacedOnEditor() {
        smiley.findViewById(R.id.smileycat2).performClick();
        tapCell(1);
        done();
        assertTrue(smiley.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(smiley).getResultCode());

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK,
                shadowOf(smiley).getResultIntent());
        idle();
        ViewGroup layer = editor.findViewById(R.id.relative_stickerview);
        ImageStickerView sticker = (ImageStickerView) layer.getChildAt(layer.getChildCount() - 1);
        // Cell 1 in category 2 must map to index 1 of smileyCategory2, checked on the sticker view
        // added last to the editor's layer.
        assertEquals((int) FrameResources.smileyCategory2[1],
                shadowOf(sticker.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doneWithoutChoiceShowsMessageAndStays() {
        done();
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());
        assertFalse(smiley.isFinishing());

        // a category switch drops the cell chosen in the previous category
        tapCell(0);
        smiley.findViewById(R.id.smileycat5).performClick();
        // Clears the first, identical toast; otherwise the check below would pass even if done
        // showed nothing new.
        ShadowToast.reset();
        done();
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());
        assertFalse(smiley.isFinishing());
    }
}
