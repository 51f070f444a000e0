/*
 * Drives the text screen from a real editor. openEditor starts EditActivity on a temporary copy of
 * a drawable. openAddtext clicks the editor's text button and builds AddtextActivity from the
 * intent the editor asked to start. done picks the menu item and returns the newest child of the
 * editor's sticker layer. Each test steers the preview through clicks and dialogs, then checks
 * what the sticker inherits: its text, its colour or its shader. The tests read AddtextActivity's
 * static previewText directly.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.TextStickerView;
import com.eldano.natureeffects.natureeffectsphotoeditor.util.GradientPalettes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The editor's text button opens AddtextActivity, whose done item puts a text sticker on the
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddtextActivityTest {
    /**
     * Both fields are rebuilt in setUp. Some tests reassign addtext to a second text screen opened
     * from the same editor.
     */
    private EditActivity editor;
    private AddtextActivity addtext;

    /** The editor on a picture, as the album screen opens it, once the picture is shown. */
    static EditActivity openEditor() throws Exception {
        // The drawable is copied to a temporary file so the editor gets a file uri in FINAL_URI,
        // as the album screen would pass.
        File picture = File.createTempFile("picture", ".png");
        Files.copy(Paths.get("src/main/res/drawable-nodpi/pattern5.png"), picture.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(picture).toString());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Fifteen rounds of idling plus a 20 ms sleep, about 300 ms, give the editor time to show
        // its picture before the text button is used.
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
        return editor;
    }

    @Before
    public void setUp() throws Exception {
        // defaultText is static and keeps whatever an earlier test left. Setting it before
        // anything opens gives every test the same starting value.
        AddtextActivity.defaultText = "hello";
        editor = openEditor();
        addtext = openAddtext();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AddtextActivity openAddtext() {
        return openAddtext(new Intent());
    }

    private AddtextActivity openAddtext(Intent extras) {
        editor.findViewById(R.id.btn_textNAVMENU).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The test fails if the editor starts the text screen with any request code other than 2.
        assertEquals(2, started.requestCode);
        // putExtras merges the caller's extras, such as "id" and "texttosend", into the captured
        // intent. A key of the same name replaces the editor's value.
        return Robolectric.buildActivity(AddtextActivity.class, started.intent.putExtras(extras)).setup().get();
    }

    private void click(int id) {
        addtext.findViewById(id).performClick();
        idle();
    }

    private TextStickerView done() {
        shadowOf(addtext).clickMenuItem(R.id.addtext_done);
        idle();
        // This confirms the menu item closed the text screen before the layer is read.
        assertTrue(addtext.isFinishing());
        ViewGroup layer = editor.findViewById(R.id.relative_stickerview);
        // The new sticker is expected to be appended last to the sticker layer, so the last child
        // is the one just placed.
        return (TextStickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    private AlertDialog answer(String text) {
        // The latest dialog is always read, because an empty answer leaves a new dialog in place
        // of the old one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void newTextRefusesEmptyThenBecomesSticker() {
        click(R.id.btn_addnewtext);
        AlertDialog first = answer("");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty answer does not close input: a second, distinct dialog is showing, with the
        // error set on its field.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("* Text Required",
                ((EditText) second.findViewById(R.id.edt_addtext)).getError().toString());

        answer("Autumn");
        // A valid answer goes straight into the static preview view, before done is pressed.
        assertEquals("Autumn", AddtextActivity.previewText.getText().toString());
        TextStickerView sticker = done();
        assertEquals("Autumn", sticker.getText().toString());

        // No colour was picked: the glyphs still show, inside the selection frame's edge.
        sticker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 400, 250);
        Bitmap drawn = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // This counts any pixel with non-zero alpha in a 10 px inset, 380×230 of the 400×250 area.
        // Anything drawn only in the outer 10 px cannot make the count positive.
        int opaque = 0;
        for (int x = 10; x < 390; x++) {
            for (int y = 10; y < 240; y++) {
                opaque += Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(opaque > 0);
    }

    @Test
    public void textGivenByTheCallerIsWhatDonePlaces() {
        // With "id" 1 and "texttosend", the preview starts with the given text instead of
        // defaultText, and done places that text.
        addtext = openAddtext(new Intent().putExtra("id", 1).putExtra("texttosend", "Given"));
        assertEquals("Given", AddtextActivity.previewText.getText().toString());
        assertEquals("Given", done().getText().toString());
    }

    @Test
    public void swatchColourReachesStickerAndClearsGradient() {
        // A gradient is applied first so the swatch click can be seen removing it. After swatch 3,
        // the preview paint has no shader.
        click(R.id.btn_setcolortext);
        click(R.id.btn_multicolorcolorselectADDTEXT);
        click(R.id.btn_redbluecolorADDTEXT);
        // The colour row's first child holds the swatch views, indexed like
        // GradientPalettes.getColors.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) addtext.findViewById(R.id.hscrollview_color)).getChildAt(0);
        swatches.getChildAt(3).performClick();
        assertNull(AddtextActivity.previewText.getPaint().getShader());

        TextStickerView sticker = done();
        assertEquals((int) GradientPalettes.getColors().get(3), sticker.getCurrentTextColor());
        assertNull(sticker.getPaint().getShader());
    }

    @Test
    public void everyGradientButtonShadesThePreview() {
        int[] buttons = {R.id.btn_rainbowcolorADDTEXT, R.id.btn_yelloworangecolorADDTEXT,
                R.id.btn_redbluecolorADDTEXT, R.id.btn_orangepinkcolorADDTEXT,
                R.id.btn_tealgreycolorADDTEXT, R.id.btn_cyanbluecolorADDTEXT,
                R.id.btn_yellowgreencolorADDTEXT, R.id.btn_ltbluegreencolorADDTEXT,
                R.id.btn_dporangebluegreycolorADDTEXT, R.id.btn_dporangepurplecolorADDTEXT,
                R.id.btn_tealpinkcolorADDTEXT, R.id.btn_purpleorangecolorADDTEXT,
                R.id.btn_teallightbluecolorADDTEXT, R.id.btn_cyanlightgreencolorADDTEXT};
        for (int button : buttons) {
            // The shader is cleared before each click so each button must set its own
            // LinearGradient. Otherwise a shader left by the previous button would pass.
            AddtextActivity.previewText.getPaint().setShader(null);
            click(button);
            assertTrue(AddtextActivity.previewText.getPaint().getShader() instanceof LinearGradient);
        }
    }

    @Test
    public void gradientAndPatternReachStickerAsShader() {
        click(R.id.btn_tealpinkcolorADDTEXT);
        assertTrue(done().getPaint().getShader() instanceof LinearGradient);

        // A second text screen opens on the same editor, and done reads its sticker, now the
        // newest in the layer.
        addtext = openAddtext();
        click(R.id.btn_cyanbluecolorADDTEXT);
        click(R.id.btn_setpatterntext);
        ViewGroup patterns = (ViewGroup) ((ViewGroup) addtext.findViewById(R.id.hscrollview_pattern)).getChildAt(0);
        // 52 pattern views are expected. Picking one after a gradient replaces the LinearGradient
        // with a BitmapShader, on the preview and on the placed sticker.
        assertEquals(52, patterns.getChildCount());
        patterns.getChildAt(7).performClick();
        assertTrue(AddtextActivity.previewText.getPaint().getShader() instanceof BitmapShader);
        assertTrue(done().getPaint().getShader() instanceof BitmapShader);
    }

    @Test
    public void templatesListShowsStoreAndTapFillsPreview() {
        // The templates are read straight from MessageStore, between open and close, to know what
        // the list should show. At least two are required because the tap below uses index 1.
        MessageStore store = MessageStore.getInstance(addtext);
        store.open();
        ArrayList<String> templates = store.getMessages();
        store.close();
        assertTrue(templates.size() > 1);

        click(R.id.btn_textetmplates);
        RecyclerView list = addtext.findViewById(R.id.recviewmessages);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is laid out 1600 px tall so that a child view exists for every template.
        // Otherwise a RecyclerView only binds the rows that fit, and the count check would not
        // hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(templates.size(), list.getChildCount());
        for (int i = 0; i < templates.size(); i++) {
            assertEquals(templates.get(i), ((TextView) list.getChildAt(i)).getText().toString());
        }

        // Tapping a row copies its text into the preview, shows the preview and hides the list.
        // The placed sticker then carries that template.
        list.getChildAt(1).performClick();
        assertEquals(templates.get(1), AddtextActivity.previewText.getText().toString());
        assertEquals(View.VISIBLE, AddtextActivity.previewText.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(templates.get(1), done().getText().toString());
    }
}
