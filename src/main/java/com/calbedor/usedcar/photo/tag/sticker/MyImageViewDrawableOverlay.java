/*
 * ImageView that keeps a list of MyHighlightView stickers, draws them over its image and turns
 * touch gestures into selection, drag, resize, delete or tap callbacks. One gesture is tracked
 * across events in mTouchedView, mMotionHit and the down and last positions. Down picks the
 * sticker and the part hit and selects it. Move applies deltas once the finger passes the touch
 * slop. Up with no drag dispatches delete, click or the empty-area tap. Only one sticker is
 * selected at a time: setSelectedHighlightView unfocuses the old one and reports the change.
 */
package com.calbedor.usedcar.photo.tag.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的贴纸覆盖层：画出各贴纸，处理点选、拖动、缩放和删除，
 * 点在贴纸以外时回调 onSingleTap
 */
public class MyImageViewDrawableOverlay extends ImageView {

    public interface OnDrawableEventListener {
        void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

        void onDown(MyHighlightView view);

        void onMove(MyHighlightView view);

        void onClick(MyHighlightView view);

        void onSingleTap(MyImageViewDrawableOverlay overlay);
    }

    /**
     * List order is paint order: later stickers are drawn above earlier ones and are hit first.
     */
    private final List<MyHighlightView> mOverlayViews = new ArrayList<>();
    private MyHighlightView mSelectedView;
    private OnDrawableEventListener mDrawableListener;

    /**
     * Distance in pixels, from the platform config, that a finger must travel from the down point
     * before the gesture counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * The sticker part hit at down; it stays fixed for the whole gesture.
     */
    private int mMotionHit = MyHighlightView.HIT_NONE;
    private MyHighlightView mTouchedView;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Once set it stays set until the next down, so a drag that returns to its start is still not
     * a tap.
     */
    private boolean mMoved;

    public MyImageViewDrawableOverlay(Context context) {
        this(context, null);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        mDrawableListener = listener;
    }

    public void addHighlightView(MyHighlightView view) {
        mOverlayViews.add(view);
        // A newly added sticker takes the focus, which shows its handles at once.
        setSelectedHighlightView(view);
        invalidate();
    }

    public void removeHightlightView(MyHighlightView view) {
        // A view not in the list is ignored, with no deselection and no redraw.
        if (mOverlayViews.remove(view)) {
            if (mSelectedView == view) {
                setSelectedHighlightView(null);
            }
            invalidate();
        }
    }

    public void setSelectedHighlightView(MyHighlightView view) {
        MyHighlightView old = mSelectedView;
        // Selecting the current selection again fires no onFocusChange.
        if (old == view) {
            return;
        }
        if (old != null) {
            old.setFocus(false);
        }
        if (view != null) {
            view.setFocus(true);
        }
        mSelectedView = view;
        if (mDrawableListener != null) {
            mDrawableListener.onFocusChange(view, old);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first and the stickers on top in list order, each with its own frame
        // and handles if focused.
        super.onDraw(canvas);
        for (MyHighlightView view : mOverlayViews) {
            view.draw(canvas);
        }
    }

    /**
     * 最上层（后加入的）被点中的贴纸；选中的贴纸的按钮在框外也算点中
     */
    private MyHighlightView findViewAt(float x, float y) {
        // The selected sticker is tested first because its handles can stick out over neighbouring
        // stickers.
        if (mSelectedView != null && mSelectedView.getHit(x, y) != MyHighlightView.HIT_NONE) {
            return mSelectedView;
        }
        // Walks backwards so that the topmost sticker under the point wins.
        for (int i = mOverlayViews.size() - 1; i >= 0; i--) {
            MyHighlightView view = mOverlayViews.get(i);
            if (view.getHit(x, y) != MyHighlightView.HIT_NONE) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                mTouchedView = findViewAt(x, y);
                // Recomputed on the chosen sticker, which decides whether the gesture moves,
                // resizes or deletes.
                mMotionHit = mTouchedView == null ? MyHighlightView.HIT_NONE : mTouchedView.getHit(x, y);
                if (mTouchedView != null) {
                    // Selection happens before onDown, so the listener already sees the new focus.
                    setSelectedHighlightView(mTouchedView);
                    if (mDrawableListener != null) {
                        mDrawableListener.onDown(mTouchedView);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, e.g. with a slop of 16, a move of (10, 10) is
                // about 14.1 and does not yet count.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved && mTouchedView != null && mTouchedView.isMoveable()) {
                    if (mMotionHit == MyHighlightView.HIT_RESIZE) {
                        // Only the horizontal delta is used; the height follows from the kept
                        // aspect ratio.
                        mTouchedView.growBy(x - mLastX);
                    } else if (mMotionHit == MyHighlightView.HIT_MOVE) {
                        // mLastX and mLastY are updated on every move, including those before the
                        // slop is passed, so that early travel is not applied to the sticker.
                        mTouchedView.moveBy(x - mLastX, y - mLastY);
                    }
                    if (mDrawableListener != null) {
                        // Fires for every move event after the slop on a moveable sticker,
                        // whatever part was hit.
                        mDrawableListener.onMove(mTouchedView);
                    }
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Any gesture that passed the slop ends with no delete, click or tap callback.
                if (!mMoved) {
                    if (mTouchedView == null) {
                        // A tap on empty space clears the selection before reporting onSingleTap.
                        setSelectedHighlightView(null);
                        if (mDrawableListener != null) {
                            mDrawableListener.onSingleTap(this);
                        }
                    } else if (mMotionHit == MyHighlightView.HIT_DELETE) {
                        // Delete needs both the down on the delete handle and no drag.
                        mTouchedView.delete();
                    } else if (mDrawableListener != null) {
                        mDrawableListener.onClick(mTouchedView);
                    }
                }
                mTouchedView = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends with no callbacks.
                mTouchedView = null;
                return true;
            default:
                // True for every other action too, so this view keeps receiving the rest of the
                // gesture.
                return true;
        }
    }
}
