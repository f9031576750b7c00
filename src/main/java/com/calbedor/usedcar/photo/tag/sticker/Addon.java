/*
 * Holds the drawable resource id of one sticker; EffectUtil loads the image from it.
 */
package com.calbedor.usedcar.photo.tag.sticker;

/**
 * 一种贴纸：其图片资源
 */
public class Addon {

    private final int drawableId;

    public Addon(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
