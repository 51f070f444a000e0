package com.eldano.natureeffects.natureeffectsphotoeditor.shapes;

import android.content.Context;
import android.view.View;

/**
 * A shape laid over the edit area; EditActivity.refreshShapeViews clears its selection.
 */
public class ShapeOverlayView extends View {

    public ShapeOverlayView(Context context) {
        super(context);
    }

    public void clearSelection() {
        setSelected(false);
        invalidate();
    }
}
