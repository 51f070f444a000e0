package com.eldano.natureeffects.natureeffectsphotoeditor.stickers;

/**
 * A sticker whose selection EditActivity.refreshStickerViews drops.
 */
public interface StickerRefreshable {
    void refresh();
}
