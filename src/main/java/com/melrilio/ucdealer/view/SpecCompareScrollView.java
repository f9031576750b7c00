/*
 * A scroll view that reports its vertical scroll position to a listener on each touch event. After
 * the finger lifts, it keeps reporting while the content is still moving.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SpecCompareScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public SpecCompareScrollView(Context context) {
        this(context, null);
    }

    public SpecCompareScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecCompareScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    // keeps polling the scroll position until it stops changing
    private Handler handler = new Handler() {

        // Each message reads scrollY and, if it changed since the last read, stores it and polls
        // again 5 ms later. Polling therefore stops at the first read with no change, and the
        // listener gets every read, that last one included.
        public void handleMessage(Message msg) {

            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    private int lastScrollY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger starts the polling above, which follows the scroll that goes
                // on after release.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


    public interface OnScrollListener {
        void onScroll(int scollY);
    }

}
