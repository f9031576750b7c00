/*
 * A ScrollView that stops intercepting touches while the finger is over a nested child with id
 * customscrollview_subscrollview, so that child gets the scroll instead. Each intercept call first
 * runs canScroll, which updates the shared mCanScroll flag from the touch position, and only then
 * decides whether to use the normal ScrollView interception.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.melrilio.ucdealer.R;

/**
 * 作用说明：解决CustomScrollView中嵌套子ScrollView 子类无法滑动的问题
 */

public class CustomScrollView extends ScrollView {

    private final String TAG = "CustomScrollView";
    /**
     * True when this view may intercept; a down or move inside the child's screen bounds sets it
     * false, and a finger lift sets it back to true.
     */
    private boolean mCanScroll = true;
    /**
     * Looked up on the first touch and cached; if the layout has no view with that id it stays
     * null and the bounds check is skipped.
     */
    private View mChildScrollView;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

            // Must run before the return so that the flag reflects this event.
            canScroll(event);
        // Returning false leaves the gesture with the child view.
        return mCanScroll ? super.onInterceptTouchEvent(event) : false;
    }

    private void canScroll(MotionEvent event) {
        if (mChildScrollView == null) {
            mChildScrollView = findViewById(R.id.customscrollview_subscrollview);
        }
        if (mChildScrollView != null) {
            // Raw coordinates are relative to the screen, matching getLocationOnScreen, so no
            // offset conversion is needed.
            float curX = event.getRawX();
            float curY = event.getRawY();
            int[] location = new int[2];
            mChildScrollView.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The comparisons are strict, so a touch exactly on the child's edge counts as
                    // outside; for a child at x=100 with width 200, only curX between 100 and 300,
                    // exclusive, counts as inside.
                    if (curX > viewX && curX < (viewX + mChildScrollView.getWidth())
                            && curY > viewY && curY < (viewY + mChildScrollView.getHeight())) {
                        mCanScroll = false;
                    } else {
                        mCanScroll = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (curX > viewX && curX < (viewX + mChildScrollView.getWidth())
                            && curY > viewY && curY < (viewY + mChildScrollView.getHeight())) {
                        mCanScroll = false;
                    } else {
                        mCanScroll = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mCanScroll = true;
                    break;
            }
        }
    }
}
