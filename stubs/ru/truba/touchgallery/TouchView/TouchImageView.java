// Stand-in for TouchGallery's zoomable image (ru.truba.touchgallery.TouchView.TouchImageView): an
// ImageView that fits its image to the view, zooms by pinch and double tap, pans a zoomed image, and
// reports a single tap as a click. It tells what it shows: the bitmap, its scale and translation.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mFitScale = 1f;
    private boolean mZoomToOriginalSize;
    private boolean mDontResetForOnMeasure;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getBitmapScale() > mFitScale * 1.01f) {
                    resetScale();
                } else {
                    zoomBy(zoomTarget() / getBitmapScale(), e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** With true, a double tap shows the image at its own size (when that is larger than fitted). */
    public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
        mZoomToOriginalSize = zoomToOriginalSize;
    }

    /** With true, a new size of the view (a layout pass) keeps the zoom and position as they are. */
    public void setDontResetForOnMeasure(boolean dontReset) {
        mDontResetForOnMeasure = dontReset;
    }

    /** Back to the image fitted into the view and centred. */
    public void resetScale() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        mFitScale = Math.min(vw / (float) dw, vh / (float) dh);
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((vw - dw * mFitScale) / 2f, (vh - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /** The image shown, as a bitmap (null when there is none). */
    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        if (d instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) d).getBitmap();
        }
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /** Screen pixels per image pixel. */
    public float getBitmapScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Where the image's left edge stands in the view (negative: scrolled past the left). */
    public float getBitmapTransX() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    /** Where the image's top edge stands in the view (negative: scrolled past the top). */
    public float getBitmapTransY() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_Y];
    }

    public int getViewWidth() {
        return getWidth();
    }

    /** The height the image takes in the view: its scaled height, at most the view's. */
    public int getDrawViewHeight() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicHeight() <= 0) {
            return getHeight();
        }
        return (int) Math.min(getHeight(), d.getIntrinsicHeight() * getBitmapScale());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mMatrix != null) { // null while ImageView's constructor sets an android:src
            resetScale();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mDontResetForOnMeasure) {
            resetScale();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        float scaledWidth = d.getIntrinsicWidth() * getBitmapScale();
        float left = getBitmapTransX();
        if (scaledWidth <= getWidth() + 1) {
            return false;
        }
        return direction < 0 ? left < -1 : left + scaledWidth > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && getBitmapScale() > mFitScale * 1.01f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float zoomTarget() {
        if (mZoomToOriginalSize && mFitScale < 1f) {
            return 1f;
        }
        return mFitScale * 2f;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getBitmapScale();
        float target = Math.max(mFitScale, Math.min(scale * factor, Math.max(mFitScale * MAX_ZOOM, 1f)));
        float applied = target / scale;
        mMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    /** Keeps the image on the view: centred along an axis where it is smaller, without gaps where larger. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float scale = getBitmapScale();
        float w = d.getIntrinsicWidth() * scale;
        float h = d.getIntrinsicHeight() * scale;
        float dx = bound(getBitmapTransX(), w, getWidth());
        float dy = bound(getBitmapTransY(), h, getHeight());
        mMatrix.postTranslate(dx, dy);
    }

    private static float bound(float pos, float size, int view) {
        if (size <= view) {
            return (view - size) / 2f - pos;
        }
        if (pos > 0) {
            return -pos;
        }
        if (pos + size < view) {
            return view - (pos + size);
        }
        return 0;
    }
}
