/*
 * LinearLayout that asks a resize listener on every size change whether to run the parent's size
 * handling an extra time.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearlayoutEx extends LinearLayout {

    /**
     * Must be set through setonResizeListener before the first layout pass, because onSizeChanged
     * calls it with no null check.
     */
    OnResizeListener _listener;

    public LinearlayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearlayoutEx(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //通过onSizeChange的返回值来确定是否额外执行一次super.onSizeChanged。
        if (_listener.onSizeChange()) {
            // When the listener returns true, super.onSizeChanged runs twice with the same sizes.
            super.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setonResizeListener(OnResizeListener l) {
        _listener = l;
    }

    public interface OnResizeListener {
        boolean onSizeChange();
    }

}
