/*
 * Wraps the content in one vertical layout whose first child is a fixed-height header, and hides
 * that header by giving the layout a negative top padding as tall as the header. onTouchEvent
 * turns a downward drag that starts at scroll position zero into a padding change and a state.
 * changeState keeps the header text and padding in step with that state. The listener is called on
 * touch-up, and the header hides again only when onRefreshComplete is called.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

/**
 * A ScrollView that can be pulled down past its top: a header above the content follows the
 * finger (at a third of its speed). Released once the header shows in full, the view stays
 * refreshing and calls its OnRefreshListener until onRefreshComplete; released earlier, it springs
 * back. The content goes in with addChild.
 */
public class ElasticScrollView extends ScrollView {

    /**
     * Finger travel is divided by this before it moves the header, so a 150-pixel drag pulls the
     * header down 50 pixels.
     */
    private static final int RATIO = 3;
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    /**
     * mState holds one of these four values. Only STATE_REFRESHING pins the header open and stops
     * further pulling.
     */
    private static final int STATE_REFRESHING = 3;

    private LinearLayout mInnerLayout;
    private TextView mHeaderView;
    private int mHeaderHeight;
    private int mState = STATE_DONE;
    /**
     * True once the current gesture has a start point taken while scrolled to the top; mStartY is
     * the Y of that point.
     */
    private boolean mIsRecording;
    private float mStartY;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public ElasticScrollView(Context context) {
        super(context);
        init(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mInnerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText(R.string.elastic_pull_to_refresh);
        // The header is 50dp high in pixels, which is also the pull distance at which a release
        // starts a refresh.
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mInnerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // A negative top padding as tall as the header pushes it above the visible area.
        setHeaderOffset(-mHeaderHeight);
    }

    /**
     * Adds the scrolling content below the pull header.
     */
    public void addChild(View child) {
        // Children go into the inner layout after the header, because the ScrollView itself holds
        // only that one layout.
        mInnerLayout.addView(child);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Ends a refresh: the header hides again.
     */
    public void onRefreshComplete() {
        changeState(STATE_DONE);
    }

    /**
     * The header is moved by padding the inner layout: -mHeaderHeight hides it and 0 shows it
     * whole.
     */
    private void setHeaderOffset(int top) {
        mInnerLayout.setPadding(0, top, 0, 0);
    }

    /**
     * Only DONE and REFRESHING move the header here; the two pull states change only the text,
     * because onTouchEvent sets the offset itself.
     */
    private void changeState(int state) {
        mState = state;
        switch (state) {
            case STATE_DONE:
                setHeaderOffset(-mHeaderHeight);
                mHeaderView.setText(R.string.elastic_pull_to_refresh);
                break;
            case STATE_PULL_TO_REFRESH:
                mHeaderView.setText(R.string.elastic_pull_to_refresh);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mHeaderView.setText(R.string.elastic_release_to_refresh);
                break;
            case STATE_REFRESHING:
                setHeaderOffset(0);
                mHeaderView.setText(R.string.elastic_refreshing);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only from a press made while the content is scrolled to the
                // top.
                if (getScrollY() == 0) {
                    mIsRecording = true;
                    mStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower down starts recording once the content has scrolled back
                // to the top, and takes that point as its start.
                if (!mIsRecording && getScrollY() == 0) {
                    mIsRecording = true;
                    mStartY = event.getY();
                }
                if (mIsRecording && mState != STATE_REFRESHING) {
                    // Example with a 150px header (50dp at 3x density): a 300px drag gives pulled
                    // 100, PULL_TO_REFRESH and offset -50; a 450px drag gives 150, which is at
                    // least 150, so RELEASE_TO_REFRESH and offset 0. Past that the padding becomes
                    // positive and leaves a gap above the header.
                    int pulled = (int) ((event.getY() - mStartY) / RATIO);
                    if (pulled > 0) {
                        changeState(pulled >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                        setHeaderOffset(pulled - mHeaderHeight);
                        // Consuming the move keeps the ScrollView from scrolling the content while
                        // the header is being pulled.
                        return true;
                    } else if (mState != STATE_DONE) {
                        changeState(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Recording ends with every gesture, so the next pull needs a new start point at
                // the top.
                mIsRecording = false;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    changeState(STATE_REFRESHING);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                    return true;
                } else if (mState == STATE_PULL_TO_REFRESH) {
                    changeState(STATE_DONE);
                    return true;
                }
                break;
        }
        // While refreshing, moves fall through here and the content scrolls normally.
        return super.onTouchEvent(event);
    }
}
