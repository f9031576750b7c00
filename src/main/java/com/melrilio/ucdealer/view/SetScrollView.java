/*
 * A ScrollView that intercepts a touch gesture only when the normal ScrollView logic and a gesture
 * detector both agree the gesture is mainly vertical, so horizontal swipes stay with the children.
 * The detector and onInterceptTouchEvent share the canScroll flag, which resets on each finger
 * lift.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class SetScrollView extends ScrollView {

    // 用来控制左右滑动时，ScrollView不可滑动
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public SetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Once a scroll step is more horizontal than vertical, the flag stays false for the
            // rest of the gesture; for example, distanceX 10 and distanceY 4 set it to false.
            if (canScroll) {
                canScroll = Math.abs(distanceY) >= Math.abs(distanceX);
            }
            return canScroll;
        }
    }

    private boolean canScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Each new gesture starts able to scroll vertically.
            canScroll = true;
        }
        // Because && short-circuits, the detector sees an event only when the ScrollView logic
        // would already intercept it.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

}
