/*
 * Models one sticker on an overlay view: its drawable plus a bounding rectangle in the overlay's
 * coordinates, with hit-testing against that rectangle and two corner handles. The overlay calls
 * getHit on touch down, moveBy or growBy while dragging, draw from its onDraw, and delete when the
 * delete handle is tapped. delete only notifies the listener, which has to remove the sticker
 * itself. The handles exist, for both drawing and hit-testing, only while the sticker is focused
 * and moveable.
 */
package com.calbedor.usedcar.photo.tag.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 覆盖层上的一张贴纸：图片和它在覆盖层中的位置。选中时画出边框、左上角删除钮和右下角缩放钮。
 * 可移动时才能拖动、缩放和删除。
 */
public class MyHighlightView {

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    /** 点中的部位 */
    public static final int HIT_NONE = 0;
    public static final int HIT_MOVE = 1;
    public static final int HIT_DELETE = 2;
    public static final int HIT_RESIZE = 3;

    private final View mOwner;
    private final Drawable mContent;
    private final RectF mRect;
    private final float mHandleRadius;
    private final float mMinSize;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mFocused;
    private boolean mMoveable = true;
    private OnDeleteClickListener mDeleteClickListener;

    /**
     * @param owner   所在的覆盖层
     * @param content 贴纸图片
     * @param rect    在覆盖层中的位置
     */
    public MyHighlightView(View owner, Drawable content, RectF rect) {
        mOwner = owner;
        mContent = content;
        // Copied, so moveBy and growBy change only this sticker's own rectangle and not the
        // caller's.
        mRect = new RectF(rect);
        float density = owner.getResources().getDisplayMetrics().density;
        // A 12dp radius, e.g. at density 2 it is 24px, which makes the minimum size 72px.
        mHandleRadius = 12 * density;
        // The smallest width growBy allows; the height follows from the aspect ratio.
        mMinSize = 3 * mHandleRadius;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mHandleMarkPaint.setColor(Color.DKGRAY);
        mHandleMarkPaint.setStrokeWidth(2 * density);
    }

    public View getOwner() {
        return mOwner;
    }

    public void setFocus(boolean focused) {
        mFocused = focused;
    }

    public boolean isMoveable() {
        return mMoveable;
    }

    public void setMoveable(boolean moveable) {
        mMoveable = moveable;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    /**
     * Package-private; it removes nothing itself, and removal is left to the listener.
     */
    void delete() {
        if (mDeleteClickListener != null) {
            mDeleteClickListener.onDeleteClick();
        }
    }

    /**
     * 点 (x, y) 落在哪个部位；选中且可移动时才有删除和缩放钮
     */
    public int getHit(float x, float y) {
        // Delete is tested before resize, so a point inside both circles counts as delete.
        if (mFocused && mMoveable) {
            // Each handle is a circle centred on its corner, so a hit can land outside the
            // rectangle.
            if (distance(x, y, mRect.left, mRect.top) <= mHandleRadius) {
                return HIT_DELETE;
            }
            if (distance(x, y, mRect.right, mRect.bottom) <= mHandleRadius) {
                return HIT_RESIZE;
            }
        }
        return mRect.contains(x, y) ? HIT_MOVE : HIT_NONE;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * 平移，贴纸中心不出覆盖层
     */
    public void moveBy(float dx, float dy) {
        // The centre is clamped, not the edges, so up to half the sticker can hang past the
        // overlay. For example, with an overlay width of 300, centre 280 and dx 50, cx becomes 300
        // and the sticker moves by only 20.
        float cx = Math.max(0, Math.min(mOwner.getWidth(), mRect.centerX() + dx));
        float cy = Math.max(0, Math.min(mOwner.getHeight(), mRect.centerY() + dy));
        mRect.offset(cx - mRect.centerX(), cy - mRect.centerY());
    }

    /**
     * 拖动右下角缩放，保持宽高比和左上角位置，最小为三个按钮半径
     */
    public void growBy(float dx) {
        // The ratio is taken from the current rectangle on each call, so the shape is kept. For
        // example, 200x100 with dx -150 gives width max(72, 50) = 72 and height 36 at density 2.
        float ratio = mRect.height() / mRect.width();
        float width = Math.max(mMinSize, mRect.width() + dx);
        mRect.right = mRect.left + width;
        mRect.bottom = mRect.top + width * ratio;
    }

    /**
     * 只画贴纸（保存时用）
     */
    public void drawContent(Canvas canvas) {
        // Bounds are set on every draw because the rectangle changes between frames; the Drawable
        // needs integer bounds.
        mContent.setBounds(Math.round(mRect.left), Math.round(mRect.top), Math.round(mRect.right), Math.round(mRect.bottom));
        mContent.draw(canvas);
    }

    public void draw(Canvas canvas) {
        drawContent(canvas);
        if (mFocused) {
            canvas.drawRect(mRect, mFramePaint);
            if (mMoveable) {
                // Half the radius, so each mark stays inside its white circle.
                float arm = mHandleRadius / 2;
                // 删除钮：×
                canvas.drawCircle(mRect.left, mRect.top, mHandleRadius, mHandlePaint);
                canvas.drawLine(mRect.left - arm, mRect.top - arm, mRect.left + arm, mRect.top + arm, mHandleMarkPaint);
                canvas.drawLine(mRect.left - arm, mRect.top + arm, mRect.left + arm, mRect.top - arm, mHandleMarkPaint);
                // 缩放钮：斜线
                canvas.drawCircle(mRect.right, mRect.bottom, mHandleRadius, mHandlePaint);
                canvas.drawLine(mRect.right - arm, mRect.bottom - arm, mRect.right + arm, mRect.bottom + arm, mHandleMarkPaint);
            }
        }
    }
}
