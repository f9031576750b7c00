/*
 * A static registry of stickers keyed by page position, shared across the process. addStickerImage
 * builds a MyHighlightView sized and centred in the overlay, registers it both here and in the
 * overlay, and wires deletion to remove it from both. setMoveable, hasSticker and applyOnSave look
 * stickers up by position. The map holds the views, and through them their overlays, until clear()
 * or a deletion removes them. Adding twice for one position keeps only the newer view in the map.
 */
package com.calbedor.usedcar.photo.tag.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.tag.sticker.Addon;
import com.calbedor.usedcar.photo.tag.sticker.MyHighlightView;
import com.calbedor.usedcar.photo.tag.sticker.MyImageViewDrawableOverlay;

import java.util.HashMap;
import java.util.Map;

/**
 * 每页图片的贴纸（按页码，一页最多一张）：添加、能否移动、保存时画到图片上。
 * 进入编辑页时 clear()。
 */
public class EffectUtil {

    public interface StickerCallback {
        /** 贴纸被用户删除后 */
        void onRemoveSticker(Addon sticker);
    }

    /** 可用的贴纸 */
    private static final Addon STICKER = new Addon(R.drawable.sticker_default);

    /** 新贴纸的宽度占覆盖层宽度的比例 */
    private static final float STICKER_WIDTH_SCALE = 1 / 3f;

    /**
     * Static, so entries outlive any single screen until clear() runs.
     */
    private static final Map<Integer, MyHighlightView> sStickers = new HashMap<>();

    public static void clear() {
        sStickers.clear();
    }

    public static boolean hasSticker(int position) {
        return sStickers.containsKey(position);
    }

    public static void setMoveable(int position, boolean moveable) {
        MyHighlightView view = sStickers.get(position);
        if (view != null) {
            view.setMoveable(moveable);
            // Redraws the owner so the handles appear or disappear with the new state.
            view.getOwner().invalidate();
        }
    }

    /**
     * 在覆盖层中央加一张贴纸（宽为覆盖层的 1/3，覆盖层尚无尺寸时用图片原尺寸），记在这一页名下；
     * 用户删除它时从这一页去掉并回调 callback
     */
    public static MyHighlightView addStickerImage(final int position, final MyImageViewDrawableOverlay overlay, Context context, final StickerCallback callback) {
        Drawable drawable = ContextCompat.getDrawable(context, STICKER.getDrawableId());
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // Scales to a third of the overlay's width, keeping the aspect ratio. For example, a
        // 200x100 drawable on a 900-wide overlay gives width 300 and height 100*900/3/200 = 150.
        if (overlay.getWidth() > 0 && width > 0) {
            height = height * overlay.getWidth() * STICKER_WIDTH_SCALE / width;
            width = overlay.getWidth() * STICKER_WIDTH_SCALE;
        }
        // Centres the rectangle; if the overlay has no size yet, left and top come out as minus
        // half the drawable's size.
        float left = (overlay.getWidth() - width) / 2;
        float top = (overlay.getHeight() - height) / 2;
        final MyHighlightView view = new MyHighlightView(overlay, drawable, new RectF(left, top, left + width, top + height));
        view.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                // The captured position lets this listener remove the right map entry without
                // searching.
                overlay.removeHightlightView(view);
                sStickers.remove(position);
                if (callback != null) {
                    callback.onRemoveSticker(STICKER);
                }
            }
        });
        // Stored before addHighlightView, whose focus change already calls the listener, so
        // hasSticker is true by then.
        sStickers.put(position, view);
        overlay.addHighlightView(view);
        return view;
    }

    /**
     * 把这一页的贴纸画到 canvas 上；canvas 与覆盖层尺寸不同时按比例缩放
     */
    public static void applyOnSave(int position, Canvas canvas, MyImageViewDrawableOverlay overlay) {
        MyHighlightView view = sStickers.get(position);
        if (view == null) {
            return;
        }
        // save and restore keep the scale from affecting anything drawn on the canvas afterwards.
        canvas.save();
        if (overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            // Maps overlay coordinates onto the canvas, e.g. an overlay of 720x540 and a canvas of
            // 1440x1080 scale by 2 in both axes. If the overlay has no size, the sticker is drawn
            // unscaled.
            canvas.scale((float) canvas.getWidth() / overlay.getWidth(), (float) canvas.getHeight() / overlay.getHeight());
        }
        // Draws only the image, without the frame or handles.
        view.drawContent(canvas);
        canvas.restore();
    }
}
