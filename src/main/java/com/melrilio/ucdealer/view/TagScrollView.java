/*
 * A menu of six state tags shown as image buttons, with one tag selected at a time. A tap selects
 * that tag, reports its index 0 to 5 to the listener and collapses the menu; setDeafaultSelected
 * selects a tag by a 1-based state without notifying anyone. Expanding and collapsing play
 * animations and set the visibility when they end. An upward swipe, seen by the gesture detector
 * fed from onTouch, also collapses the menu.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.melrilio.ucdealer.R;

/**
 * 状态标签菜单view
 */
public class TagScrollView extends FrameLayout implements View.OnClickListener,
    View.OnTouchListener, GestureDetector.OnGestureListener {

    private ImageButton mOnSale;
    private ImageButton mSold;
    private ImageButton mOnChecking;
    private ImageButton mNotPassed;
    private ImageButton mNotCompleted;
    private ImageButton mInvalid;

    /**
     * The index order is on sale, sold, on checking, not passed, invalid, not completed; onClick
     * and setDeafaultSelected both use these indices.
     */
    private ImageButton mItems[];//存储标签

    private onItemSelectedListener mListenner;

    private Animation mExpandAnim;
    private Animation mCollapseAnim;

    /**
     * Starts false and is flipped just before each animation starts, so it holds the target state
     * rather than what is on screen.
     */
    private boolean mIsExpanded;

    /**
     * In pixels, compared with the vertical distance between the fling's first and last touch
     * points.
     */
    private static final int FLING_MIN_DISTANCE = 20;//移动最小距离
    private static final int FLING_MIN_VELOCITY = 200;//移动最小速度
    /**
     * Built as a field initializer, so it exists before the constructor body registers this view
     * as its own touch listener.
     */
    private GestureDetector mygesture = new GestureDetector(this);

    public TagScrollView(Context context) {
        this(context, null);
    }

    public TagScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The array must exist before initTagScrollView fills it.
        mItems = new ImageButton[6];//标签个数
        initTagScrollView();
        setListeners();
        setOnTouchListener(this);
        // Being long-clickable makes the view's own touch handling claim the down event, so the
        // later move and up events reach onTouch and the detector can see a fling.
        setLongClickable(true);
    }

    private void initTagScrollView() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_tag_scroll,
            this, true);
        mOnSale = (ImageButton) findViewById(R.id.imagebutton_on_sale);
        mSold = (ImageButton) findViewById(R.id.imagebutton_sold);
        mOnChecking = (ImageButton) findViewById(R.id.imagebutton_on_checking);
        mNotPassed = (ImageButton) findViewById(R.id.imagebutton_not_passed);
        mNotCompleted = (ImageButton) findViewById(R.id.imagebutton_not_completed);
        mInvalid = (ImageButton) findViewById(R.id.imagebutton_invalid);

        mItems[0] = mOnSale;
        mItems[1] = mSold;
        mItems[2] = mOnChecking;
        mItems[3] = mNotPassed;
        mItems[4] = mInvalid;
        mItems[5] = mNotCompleted;
        // The first tag, on sale, is selected by default.
        mItems[0].setSelected(true);

        mExpandAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tag_expand);
        mExpandAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // After the expand animation the view stays visible.
                setVisibility(View.VISIBLE);
            }
        });
        mCollapseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tag_collapse);
        mCollapseAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the collapsed menu keeps its space in the layout.
                setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setListeners() {

        mOnSale.setOnClickListener(this);
        mSold.setOnClickListener(this);
        mOnChecking.setOnClickListener(this);
        mNotPassed.setOnClickListener(this);
        mNotCompleted.setOnClickListener(this);
        mInvalid.setOnClickListener(this);
    }

    public void collapse() {

        // Does nothing when already collapsed; clearAnimation drops a running expand before the
        // collapse starts.
        if (mIsExpanded) {
            mIsExpanded = false;
            clearAnimation();
            startAnimation(mCollapseAnim);
        }
    }

    public void expand() {
        if (!mIsExpanded) {
            mIsExpanded = true;
            clearAnimation();
            startAnimation(mExpandAnim);
        }
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void toggle() {
        if (mIsExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void setDeafaultSelected(int state) {
        // state is 1-based: 1 selects index 0 (on sale) and 6 selects index 5 (not completed), and
        // other values are ignored. The listener is not called.
        if ( state>=1 && state <=6){
            setSelectedItem(state - 1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mygesture.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only the distance is tested for upward movement, with no velocity check. A touch that
        // starts at y 300 and ends at y 270 moves 30 px, which is more than 20, so the menu
        // collapses.
        if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE) {
            collapse();
        }

        if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
            && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    public interface onItemSelectedListener {
        void onSelected(int position);
    }

    public void setonItemSelectedListener(onItemSelectedListener listener) {
        mListenner = listener;
    }

    @Override
    public void onClick(View v) {
        int pos = -1;
        switch (v.getId()) {
            case R.id.imagebutton_on_sale:
                pos = 0;
                break;
            case R.id.imagebutton_sold:
                pos = 1;
                break;
            case R.id.imagebutton_on_checking:
                pos = 2;
                break;
            case R.id.imagebutton_not_passed:
                pos = 3;
                break;
            case R.id.imagebutton_not_completed:
                // Not completed maps to 5 and invalid to 4, matching their places in mItems rather
                // than the order of the fields.
                pos = 5;
                break;
            case R.id.imagebutton_invalid:
                pos = 4;
                break;
        }

        setSelectedItem(pos);//按钮选中状态

        if (mListenner != null) {
            mListenner.onSelected(pos);
        }
        // Every tap on a tag also closes the menu.
        collapse();
    }

    /**
     * 按钮选中状态
     *
     * @param pos
     */
    private void setSelectedItem(int pos) {
        // Every tag is cleared and pos is set again on each pass, so only pos stays selected; pos
        // must be in 0..5.
        for (int index = 0; index < mItems.length; index++) {
            mItems[index].setSelected(false);
            mItems[pos].setSelected(true);
        }
    }
}
