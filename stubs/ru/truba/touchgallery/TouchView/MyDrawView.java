// Stand-in for TouchGallery's drawing layer (ru.truba.touchgallery.TouchView.MyDrawView): a
// transparent view laid over an image where the finger draws strokes into the bitmap it is given
// (setBitmap); isDraw tells whether anything was drawn, and the listener hears each stroke start.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyDrawView extends View {

    public interface onDrawViewTouchListener {
        void onTouch();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private boolean mIsDraw;
    private float mLastX;
    private float mLastY;
    private onDrawViewTouchListener mListener;

    public MyDrawView(Context context) {
        this(context, null);
    }

    public MyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setmOnTouchListner(onDrawViewTouchListener listener) {
        mListener = listener;
    }

    /** The bitmap the strokes go into; a new one starts with nothing drawn. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCanvas = bitmap == null ? null : new Canvas(bitmap);
        mIsDraw = false;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                if (mListener != null) {
                    mListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mCanvas.drawPath(mPath, mPaint);
                mIsDraw = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mCanvas.drawPath(mPath, mPaint);
                mIsDraw = true;
                mPath.reset();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
