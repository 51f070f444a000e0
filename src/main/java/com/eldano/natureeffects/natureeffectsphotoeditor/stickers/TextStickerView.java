/*
 * Text sticker for the edit area: a centered 30 sp TextView that is dragged, selected and given
 * opacity by a StickerSelection. Its pattern and gradient methods put a shader on the text paint,
 * either a repeating drawable from BitmapLoader.patterns or one of fourteen gradient palettes.
 * refresh, from StickerRefreshable, drops the selection, and onDraw adds the selection frame over
 * the text.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.stickers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.util.GradientPalettes;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;

/**
 * A text sticker on the edit area; it moves and is selected as StickerSelection describes.
 */
public class TextStickerView extends TextView implements StickerRefreshable {
    private final StickerSelection selection;

    public TextStickerView(Context context, SeekBar seekBar, LinearLayout opacityLayout,
                           LinearLayout navigationMenu, LinearLayout frameMenu) {
        super(context);
        setGravity(Gravity.CENTER);
        // The size is in sp, so it scales with the user's font setting.
        setTextSize(30);
        selection = new StickerSelection(this, seekBar, opacityLayout, navigationMenu, frameMenu);
    }

    /**
     * Thin wrappers over the TextView setters, kept under these lower-case names.
     */
    public void settext(String text) {
        setText(text);
    }

    public void settextcolor(int color) {
        setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * Tiles the pattern at patternPos of BitmapLoader.patterns over the glyphs.
     */
    public void setPattern(int patternPos, boolean enabled) {
        // A false flag does nothing, so a shader already on the paint stays in place.
        if (enabled) {
            // The drawable is decoded into a new bitmap on every call and tiled in both directions
            // across the glyphs.
            getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    BitmapLoader.patterns.get(patternPos).getResId()), Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT));
        }
    }

    /**
     * Fills the glyphs with the gradient at gradientPos, in the order of
     * AddtextActivity.applyGradient, drawn the same way.
     */
    public void setShader(int gradientPos, boolean enabled) {
        if (enabled) {
            // Index order: 0 rainbow through 13 cyan to light green; gradientPos must be between 0
            // and 13, the same indices AddtextActivity uses.
            int[][] gradients = {GradientPalettes.getRainbowGradient(),
                    GradientPalettes.getYellowOrangeGradient(), GradientPalettes.getRedBlueGradient(),
                    GradientPalettes.getOrangePinkGradient(), GradientPalettes.getTealGreyGradient(),
                    GradientPalettes.getCyanBlueGradient(), GradientPalettes.getYellowGreenGradient(),
                    GradientPalettes.getLtBlueGreenGradient(),
                    GradientPalettes.getDpOrangeBlueGreyGradient(),
                    GradientPalettes.getDpOrangePurpleGradient(), GradientPalettes.getTealPinkGradient(),
                    GradientPalettes.getPurpleOrangeGradient(),
                    GradientPalettes.getTealLightBlueGradient(),
                    GradientPalettes.getCyanLightGreenGradient()};
            // A vertical gradient from y 0 to 150 with evenly spaced colors (null positions),
            // mirrored beyond that span, so taller text repeats it back and forth.
            Shader shader = new LinearGradient(0, 0, 0, 150, gradients[gradientPos], null,
                    Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            // A 180 degree turn about the origin reverses the gradient's direction.
            matrix.setRotate(180f);
            shader.setLocalMatrix(matrix);
            // Draws this view in a software layer using the text paint.
            setLayerType(LAYER_TYPE_SOFTWARE, getPaint());
            getPaint().setShader(shader);
        }
    }

    @Override
    public void refresh() {
        // Only clears the selection flag and redraws; the opacity panel and menus are left as they
        // are.
        selection.deselect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so the selection frame lies on top of the glyphs.
        selection.drawFrame(canvas);
    }
}
