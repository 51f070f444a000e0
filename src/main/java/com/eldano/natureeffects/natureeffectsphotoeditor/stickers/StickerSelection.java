/*
 * Touch and opacity control shared by the image and text stickers. Each move event shifts the
 * sticker by the finger's change in raw screen position. On release the sticker's click listener
 * runs, then the sticker is selected: flagged selected, its opacity panel shown with the shared
 * seek bar rebound to it, and the navigation and frame menus hidden. The owning view draws the
 * dashed frame by calling drawFrame from its onDraw.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Touch handling shared by the stickers: a drag moves the sticker; when the touch ends the
 * sticker's click listener runs and the sticker is selected (selection frame, opacity panel with
 * the seek bar bound to it, navigation and frame menus hidden).
 */
class StickerSelection implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private final View sticker;
    private final SeekBar seekBar;
    private final LinearLayout opacityLayout;
    private final LinearLayout navigationMenu;
    private final LinearLayout frameMenu;
    /**
     * Dashed white 3 px outline used only by drawFrame.
     */
    private final Paint framePaint = new Paint();
    /**
     * Raw screen coordinates of the previous event, the base for each move delta.
     */
    private float lastX;
    private float lastY;

    StickerSelection(View sticker, SeekBar seekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout frameMenu) {
        this.sticker = sticker;
        this.seekBar = seekBar;
        this.opacityLayout = opacityLayout;
        this.navigationMenu = navigationMenu;
        this.frameMenu = frameMenu;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        // Dashes of 12 px drawn, then 6 px gaps, starting at phase 0.
        framePaint.setPathEffect(new DashPathEffect(new float[]{12, 6}, 0));
        // Replaces any touch listener the sticker had, so this object receives the sticker's whole
        // gesture.
        sticker.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based and do not change when the view itself moves,
                // so the delta is the finger's true motion; e.g. from 100 to 130 adds 30 to the
                // translation.
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // The click listener closes the panel and deselects every sticker first.
                v.performClick();
                select();
                break;
        }
        // Stored after every event, down included, so the first move measures from the touch-down
        // point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true consumes the gesture, which is what keeps the move and up events coming.
        return true;
    }

    private void select() {
        sticker.setSelected(true);
        sticker.invalidate();
        opacityLayout.setVisibility(View.VISIBLE);
        navigationMenu.setVisibility(View.GONE);
        frameMenu.setVisibility(View.GONE);
        // The seek bar is shared by all stickers; binding it here makes it adjust only the sticker
        // touched last.
        seekBar.setOnSeekBarChangeListener(this);
        // Maps the current alpha onto the bar, e.g. alpha 0.5 with a maximum of 100 gives 50;
        // setting the progress calls onProgressChanged, which writes back almost the same alpha.
        seekBar.setProgress(Math.round(sticker.getAlpha() * seekBar.getMax()));
    }

    void deselect() {
        sticker.setSelected(false);
        sticker.invalidate();
    }

    void drawFrame(Canvas canvas) {
        if (sticker.isSelected()) {
            // Inset by 2 px so the 3 px stroke stays inside the view's bounds instead of being
            // clipped at the edges.
            canvas.drawRect(2, 2, sticker.getWidth() - 2, sticker.getHeight() - 2, framePaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress becomes alpha, e.g. 25 of 100 gives 0.25; a user drag and the setProgress in
        // select both come through here.
        sticker.setAlpha(progress / (float) seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
