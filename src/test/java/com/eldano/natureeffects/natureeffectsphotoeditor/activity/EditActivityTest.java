/*
 * Exercises EditActivity on a 300x300 solid picture written to the cache dir and passed as the
 * FINAL_URI extra. The tests cover loading from a file or from a media-store row, replacement
 * through the picker, the frame and texture strips, image stickers (drag, single selection,
 * opacity), the confirm dialog, and sampling of a large picture. The confirm dialog captures the
 * composed edit frame into BitmapLoader.finalBitmap. Image loads finish off the main thread, so
 * helpers poll a drawable or a drawn pixel between settle() calls instead of trusting a single
 * idle. setUp resets the static bitmap state so one test's images never reach the next.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.stickers.ImageStickerView;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.MediaStoreProvider;

/**
 * The editor: picture, frame and texture strips, image stickers, and the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditActivityTest {
    /**
     * Solid fill of every picture this class writes. Assertions look for it at the centre of the
     * shown image and of the captured result.
     */
    private static final int PICTURE = 0xFF2050C0;
    private File picture;

    @Before
    public void setUp() throws Exception {
        // BitmapLoader's fields and MainActivity.loaded are static and outlive an activity, so
        // they are cleared before each test.
        BitmapLoader.finalBitmap = null;
        BitmapLoader.bitmapList.clear();
        MainActivity.loaded = false;
        picture = writePicture(300);
    }

    private File writePicture(int size) throws Exception {
        return MainActivityTest.picture(RuntimeEnvironment.getApplication().getCacheDir(),
                "picture" + size + ".png", size, size, PICTURE);
    }

    private ActivityController<EditActivity> open(File file) {
        return open(Uri.fromFile(file));
    }

    private ActivityController<EditActivity> open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", uri.toString());
        // setup() brings the activity to resumed. The loop then polls up to 200 times, 20 ms each,
        // until the gallery view has a drawable.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ImageView gallery = controller.get().findViewById(R.id.galleryimage);
        for (int i = 0; i < 200 && gallery.getDrawable() == null; i++) {
            settle(20);
        }
        return controller;
    }

    /** Runs the main looper (and its clock, for fades) while background loads finish. */
    private static void settle(long millis) {
        // idleFor advances the shadow clock so delayed posts such as fades run. The real sleep
        // lets background loading threads make progress, and both are needed for a load to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the strip's row at position and waits until the Glide load has landed in target. */
    private static void tap(Activity activity, int recyclerId, int position, ImageView target, int expected) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Row position counts from the strip's first item. The loop polls pixel (2,2), near the
        // corner where a frame's border lies, up to 100 times until it shows the expected colour.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        for (int i = 0; i < 100 && pixel(target, 2, 2) != expected; i++) {
            settle(20);
        }
    }

    /** The colour of view's pixel at (x, y) as the view draws itself. */
    static int pixel(View view, int x, int y) {
        // Renders the whole view into a fresh bitmap, so the view must already be laid out:
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int art(int resId) {
        // Top-left pixel of the drawable as decoded from resources, compared against the pixel
        // that a view draws at (2,2).
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId).getPixel(0, 0);
    }

    @Test
    public void showsAMediaStorePictureThroughTheFileItRecords() {
        // Only this test registers the provider, because setUp writes the picture file without a
        // media row.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        // insert returns the row's content URI. Passing it as FINAL_URI means the activity has to
        // reach the picture through the path stored in the row.
        Uri row = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ImageView gallery = open(row).get().findViewById(R.id.galleryimage);
        assertEquals(PICTURE, pixel(gallery, gallery.getWidth() / 2, gallery.getHeight() / 2));
    }

    @Test
    public void pictureChosenInThePickerReplacesTheShownOne() throws Exception {
        EditActivity activity = open(picture).get();
        File other = MainActivityTest.picture(activity.getCacheDir(), "picked.png", 300, 300, Color.YELLOW);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted before the call, so the request goes straight on to start the
        // ACTION_PICK activity checked below.
        activity.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer carries the other file's URI as its data, as a gallery app would
        // return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        ImageView gallery = activity.findViewById(R.id.galleryimage);
        for (int i = 0; i < 100 && pixel(gallery, gallery.getWidth() / 2, gallery.getHeight() / 2) != Color.YELLOW; i++) {
            settle(20);
        }
        assertEquals(Color.YELLOW, pixel(gallery, gallery.getWidth() / 2, gallery.getHeight() / 2));
    }

    @Test
    public void showsPictureAndLaysFramesAndTextures() {
        EditActivity activity = open(picture).get();
        ImageView gallery = activity.findViewById(R.id.galleryimage);
        assertEquals(PICTURE, pixel(gallery, gallery.getWidth() / 2, gallery.getHeight() / 2));
        RecyclerView frames = activity.findViewById(R.id.recyclerViewFrame);
        RecyclerView textures = activity.findViewById(R.id.recyclerViewTextures);
        // Frame position 0 clears the frame, as the tap further down shows, so the 21 frame items
        // include that empty choice.
        assertEquals(21, frames.getAdapter().getItemCount());
        assertEquals(44, textures.getAdapter().getItemCount());

        click(activity, R.id.btn_frameNAVMENU);
        ImageView frame = activity.findViewById(R.id.imageFrame);
        tap(activity, R.id.recyclerViewFrame, 3, frame, art(R.drawable.frames3));
        assertEquals(art(R.drawable.frames3), pixel(frame, 2, 2));
        // The frame's centre is transparent, which leaves the picture beneath it visible.
        assertEquals(Color.TRANSPARENT, pixel(frame, frame.getWidth() / 2, frame.getHeight() / 2));
        tap(activity, R.id.recyclerViewFrame, 0, frame, Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, pixel(frame, 2, 2));

        click(activity, R.id.btn_back_frame);
        click(activity, R.id.btnimagetextureblends);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_textures).getVisibility());
        ImageView texture = activity.findViewById(R.id.imagetexture);
        int expected = art(R.drawable.textures2);
        // Texture 2 must cover the view uniformly, corner and centre alike, with its resource's
        // own colour.
        tap(activity, R.id.recyclerViewTextures, 2, texture, expected);
        assertEquals(expected, pixel(texture, 2, 2));
        assertEquals(expected, pixel(texture, texture.getWidth() / 2, texture.getHeight() / 2));
        // The texture's pixel is translucent, so it tints the picture rather than hiding it.
        assertTrue(Color.alpha(expected) < 255);
    }

    @Test
    public void stickerMovesIsSelectedAloneAndTakesOpacity() {
        EditActivity activity = open(picture).get();
        ImageStickerView sticker = addSticker(activity);
        ImageStickerView other = addSticker(activity);
        View layer = activity.findViewById(R.id.relative_stickerview);
        // A down and up at the same point is a tap, which selects the sticker without moving it.
        touch(other, MotionEvent.ACTION_DOWN, 5, 5);
        touch(other, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(other.isSelected());

        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        // Dragging from (5,5) to (45,35) must move the sticker by exactly (40,30).
        touch(sticker, MotionEvent.ACTION_MOVE, 45, 35);
        touch(sticker, MotionEvent.ACTION_UP, 45, 35);
        assertEquals(40f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        assertTrue(sticker.isSelected());
        // Selecting one sticker deselects any other that is selected.
        assertFalse(other.isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_navigation_menu).getVisibility());
        SeekBar seekBar = activity.findViewById(R.id.seekbar_opacity_shape);
        // For example, with a max of 100 the progress is 40, which must give alpha 0.4.
        seekBar.setProgress(seekBar.getMax() * 2 / 5);
        assertEquals(0.4f, sticker.getAlpha(), 0.01f);

        // a tap on the picture away from the sticker, through the window
        int[] at = new int[2];
        // The point lies 10 px in from the sticker layer's bottom-right corner, in window
        // coordinates. Dispatching through the decor view sends the tap through normal
        // hit-testing, not straight into one view.
        layer.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + layer.getWidth() - 10, at[1] + layer.getHeight() - 10);
        touch(window, MotionEvent.ACTION_UP, at[0] + layer.getWidth() - 10, at[1] + layer.getHeight() - 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sticker.isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_navigation_menu).getVisibility());
    }

    /** Picks the first sticker of category 1 the way SmileyActivity answers. */
    private static ImageStickerView addSticker(EditActivity activity) {
        click(activity, R.id.btn_stickerNAVMENU);
        // These extras are the ones SmileyActivity sends back: category "1", item 0.
        Intent data = new Intent().putExtra("CATAGORY_NAME", "1").putExtra("SELECT_SMILEY_POSITION", 0);
        // Answers the activity that the sticker button just started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = activity.findViewById(R.id.relative_stickerview);
        // Each new sticker is appended to the layer, so the last child is the one just added.
        return (ImageStickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0. recycle() returns the event to
        // MotionEvent's pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AlertDialog confirm(EditActivity activity) {
        click(activity, R.id.btn_confirmNAVMENU);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmYesCapturesFramedPictureAndOpensFinal() {
        EditActivity activity = open(picture).get();
        click(activity, R.id.btn_frameNAVMENU);
        int border = art(R.drawable.frames3);
        tap(activity, R.id.recyclerViewFrame, 3, activity.findViewById(R.id.imageFrame), border);
        View sticker = addSticker(activity);
        int stickerColour = pixel(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2);
        // The sticker is opaque at its centre, so its colour has to come through the capture
        // unchanged.
        assertEquals(255, Color.alpha(stickerColour));

        confirm(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap result = BitmapLoader.finalBitmap;
        View editFrame = activity.findViewById(R.id.relative_editFrame);
        // The capture matches the edit frame's width and is square: the 300x300 picture is framed
        // by its border.
        assertEquals(editFrame.getWidth(), result.getWidth());
        assertEquals(result.getWidth(), result.getHeight());
        assertEquals(border, result.getPixel(2, 2));
        // The border shows both at the top-left corner and midway down the right edge, 3 px in.
        assertEquals(border, result.getPixel(result.getWidth() - 3, result.getHeight() / 2));
        assertEquals(PICTURE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // the sticker lies on the frame's border at the layer's top left
        assertEquals(stickerColour, result.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void confirmCancelStartsNothing() {
        EditActivity activity = open(picture).get();
        AlertDialog dialog = confirm(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Cancelling leaves finalBitmap at the null that setUp set.
        assertNull(BitmapLoader.finalBitmap);
    }

    @Test
    public void largePictureIsSampledAndReleasedOnClose() throws Exception {
        // A 2000x2000 picture, larger than the screen, so the loader must scale it down.
        ActivityController<EditActivity> controller = open(writePicture(2000));
        Bitmap shown = BitmapLoader.bitmapList.get(0);
        int screen = controller.get().getResources().getDisplayMetrics().widthPixels;
        // The shown width must lie between one screen width and just under two, and the picture's
        // colour must survive the sampling.
        assertTrue(shown.getWidth() >= screen && shown.getWidth() < 2 * screen);
        assertEquals(PICTURE, shown.getPixel(10, 10));
        controller.pause().stop().destroy();
        // Destroying the activity must empty BitmapLoader's static list.
        assertTrue(BitmapLoader.bitmapList.isEmpty());
    }
}
