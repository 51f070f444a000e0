/*
 * Image sticker for the edit area: an ImageView showing the given drawable, whose dragging,
 * selection and opacity are handled by a StickerSelection attached in the constructor. deselect
 * and onDraw hand off to that object, which also draws the dashed frame while the sticker is
 * selected.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A picture sticker on the edit area; it moves and is selected as StickerSelection describes.
 */
public class ImageStickerView extends ImageView {
    private final StickerSelection selection;

    public ImageStickerView(Context context, Drawable drawable, SeekBar seekBar,
                            LinearLayout navigationMenu, LinearLayout opacityLayout,
                            LinearLayout frameMenu) {
        super(context);
        setImageDrawable(drawable);
        // The selection object sets itself as this view's touch listener, so touches never reach
        // ImageView's own handling.
        selection = new StickerSelection(this, seekBar, opacityLayout, navigationMenu, frameMenu);
    }

    public void deselect() {
        selection.deselect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the selection frame lies on top of it.
        selection.drawFrame(canvas);
    }
}
