/*
 * Builds a fixed-height title bar in code. It holds a left group with a back button (arrow icon)
 * and an optional second button, a single-line title between the groups, a right group of three
 * optional buttons, and a 1px bottom line. The title is laid out right of the left group and left
 * of the right group through their ids. onMeasure pads it by the difference in group widths so its
 * text stays centred in the whole bar. The optional buttons start hidden, and the setters show
 * them with either text or an icon and an optional click listener.
 */
package com.calbedor.ahkit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.analytics.utils.CommonUtil;
import com.calbedor.ahkit.R;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {
	/**
	 * The views below are created in the constructor, so after construction they are never null.
	 */
	private Context mContext;
	/** 返回按钮 **/
	private TextView mTvBack;
	/** 标题 **/
	private TextView mTvTitle;
	/** 辅助按钮 **/
	private TextView mTvRight1;
	/** 辅助按钮 **/
	private TextView mTvRight2;
	/** 辅助按钮 **/
	private TextView mTvRight3;
	/** 第二功能按钮 **/
	private TextView mTvLeft1;
	private LinearLayout mLlRight;
	private LinearLayout mLlLeft;
	/**
	 * Last resource ids passed to setRight1Icon and setRight2Icon, returned by the getters; 0
	 * until then.
	 */
	private int mRight1Icon;
	private int mRight2Icon;

	/**
	 * Horizontal padding in px, read from R.dimen.title_btn_padding_vertical and applied to both
	 * sides of each button group.
	 */
	private int functionKeysPadding = 0;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Height comes from R.dimen.title_height and is fixed in the layout params the bar sets on
		// itself; a parent may still replace those params.
		int titleHeight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.title_height);
		functionKeysPadding = mContext
				.getResources()
				.getDimensionPixelOffset(R.dimen.title_btn_padding_vertical);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, titleHeight));
		setBackgroundColor(Color.parseColor("#fafafa"));
		initView();
	}

	private void initView() {
		/******************** left ***************************/
		LayoutParams llLeftParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		llLeftParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		llLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		mLlLeft = new LinearLayout(mContext);
		// The ids are needed because the title's RIGHT_OF and LEFT_OF rules refer to the groups by
		// id.
		mLlLeft.setId(R.id.id_ll_left);
		mLlLeft.setPadding(functionKeysPadding, 0, functionKeysPadding, 0);
		mLlLeft.setLayoutParams(llLeftParams);

		mTvBack = new TextView(mContext);
		setFunctionKeysStyle(mTvBack);
		// Arrow icon on the left of the back text; setBackText removes it.
		mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_backbtn,
				0, 0, 0);
		mTvBack.setText("返回");
		mTvBack.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
		mTvLeft1 = new TextView(mContext);
		mTvLeft1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTvLeft1.setTextColor(Color.parseColor("#0b95ff"));
		setFunctionKeysStyle(mTvLeft1);
		mTvLeft1.setVisibility(View.GONE);
		mLlLeft.addView(mTvBack);
		mLlLeft.addView(mTvLeft1);

		/******************** title ***************************/
		mTvTitle = new TextView(mContext);
		// The title's rules only name the group ids, which RelativeLayout resolves among its
		// children when laying out, so it can be created before the right group.
		setTitleStyle(mTvTitle);

		/******************** right ***************************/
		LayoutParams llRightParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		llRightParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		llRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		mLlRight = new LinearLayout(mContext);
		mLlRight.setId(R.id.id_ll_right);
		mLlRight.setPadding(functionKeysPadding, 0, functionKeysPadding, 0);
		mLlRight.setLayoutParams(llRightParams);

		mTvRight1 = new TextView(mContext);
		setFunctionKeysStyle(mTvRight1);
		mTvRight1.setVisibility(View.GONE);

		mTvRight2 = new TextView(mContext);
		setFunctionKeysStyle(mTvRight2);
		mTvRight2.setVisibility(View.GONE);

		mTvRight3 = new TextView(mContext);
		setFunctionKeysStyle(mTvRight3);
		mTvRight3.setVisibility(View.GONE);

		mLlRight.addView(mTvRight1);
		mLlRight.addView(mTvRight2);
		mLlRight.addView(mTvRight3);

		/******************** bottom line ***************************/
		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#aeaeae"));
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		line.setLayoutParams(lineParams);

		// All four children must be in this layout for the title's id-based rules to resolve.
		addView(mLlLeft);
		addView(mTvTitle);
		addView(mLlRight);
		addView(line);
	}

	private void setTitleStyle(TextView textView) {
		LayoutParams tryTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// With both LEFT_OF and RIGHT_OF, the title spans the gap between the groups, and gravity
		// CENTER then centres the text inside that gap.
		tryTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		tryTitleParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		tryTitleParams.addRule(RelativeLayout.LEFT_OF, R.id.id_ll_right);
		tryTitleParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_ll_left);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(tryTitleParams);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.setTextColor(Color.parseColor("#333333"));
		// One line, cut with an ellipsis at the end when too long.
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void setFunctionKeysStyle(TextView textView) {
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setTextColor(Color.parseColor("#0b95ff"));
	}

	/**
	 * Measured widths of the left and right groups from the last onMeasure.
	 */
	int llLeft_w = 0, llright_w = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so the group widths are known.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mLlLeft != null && mLlRight != null && mTvTitle != null) {
			llLeft_w = mLlLeft.getMeasuredWidth();
			llright_w = mLlRight.getMeasuredWidth();
			// Pads the title on the side of the narrower group by the difference. With a left
			// group of 120px and a right group of 40px, the title gets 80px of right padding, so
			// its text centres in 120..W-120, the middle of the bar.
			if (llright_w > llLeft_w) {
				mTvTitle.setPadding(llright_w - llLeft_w, 0, 0, 0);
			} else if (llright_w < llLeft_w) {
				mTvTitle.setPadding(0, 0, llLeft_w - llright_w, 0);
			} else {
				mTvTitle.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * 改变返回按钮显示状态
	 * 
	 * @param visibility
	 */
	public void setBackVisibility(int visibility) {
		// Takes any View visibility constant; only INVISIBLE keeps the button's width in the left
		// group.
		if (mTvBack != null) {
			mTvBack.setVisibility(visibility);
		}
	}

	/**
	 * 改变第二功能按钮显示状态
	 * 
	 * @param visibility
	 */
	public void setLeft1Visibility(int visibility) {
		if (mTvLeft1 != null) {
			mTvLeft1.setVisibility(visibility);
		}
	}

	/**
	 * 改变按钮显示状态
	 * 
	 * @param visibility
	 */
	public void setRight1Visibility(int visibility) {
		if (mTvRight1 != null) {
			mTvRight1.setVisibility(visibility);
		}
	}

	/**
	 * 改变按钮显示状态
	 * 
	 * @param visibility
	 */
	public void setRight2Visibility(int visibility) {
		if (mTvRight2 != null) {
			mTvRight2.setVisibility(visibility);
		}
	}

	/**
	 * 改变按钮显示状态
	 * 
	 * @param visibility
	 */
	public void setRight3Visibility(int visibility) {
		if (mTvRight3 != null) {
			mTvRight3.setVisibility(visibility);
		}
	}

	/**
	 * 设置辅助按钮图标
	 * 
	 * @param resid
	 * @param right3OnClickListener
	 */
	public void setRight3Icon(int resid, OnClickListener right3OnClickListener) {
		// Clears any text and puts the icon on the right. Unlike setRight1Icon and setRight2Icon,
		// it does not record the id. A null listener keeps the one already set.
		if (mTvRight3 != null) {
			mTvRight3.setVisibility(View.VISIBLE);
			mTvRight3.setText("");
			mTvRight3.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
			if (right3OnClickListener != null) {
				mTvRight3.setOnClickListener(right3OnClickListener);
			}
		}
	}

	/**
	 * 设置返回按钮文字
	 * 
	 * @param text
	 */
	public void setBackText(CharSequence text) {
		// Text replaces the arrow icon: all compound drawables are cleared.
		if (mTvBack != null) {
			mTvBack.setText(text);
			mTvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * 设置返回按钮文字
	 * 
	 * @param resid
	 */
	public void setBackText(int resid) {
		if (mTvBack != null) {
			mTvBack.setText(resid);
			mTvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * 设置返回按钮监听事件
	 * 
	 * @param mBackOnClickListener
	 */
	public void setBackOnClickListener(OnClickListener mBackOnClickListener) {
		// Passing null here removes the listener, whereas the icon and text setters skip a null
		// listener.
		if (mTvBack != null) {
			mTvBack.setOnClickListener(mBackOnClickListener);
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setTitleText(CharSequence text) {
		if (mTvTitle != null) {
			mTvTitle.setText(text);
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param resid
	 */
	public void setTitleText(int resid) {
		if (mTvTitle != null) {
			mTvTitle.setText(resid);
		}
	}

	/**
	 * 设置第二功能按钮图标
	 * @param resid
	 * @param left1OnClickListener
	 */
	public void setLeft1Icon(int resid, OnClickListener left1OnClickListener) {
		if (mTvLeft1 != null) {
			mTvLeft1.setVisibility(View.VISIBLE);
			mTvLeft1.setText("");
			// The icon goes on the left side for this left button, and the text is cleared.
			mTvLeft1.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
			if (left1OnClickListener != null) {
				mTvLeft1.setOnClickListener(left1OnClickListener);
			}
		}
	}

	/**
	 * 显示返回按钮并设置监听事件
	 * 
	 * @param text
	 * @param left1OnClickListener
	 */
	public void setLeft1(CharSequence text, OnClickListener left1OnClickListener) {
		// Works on the back button, not mTvLeft1: shows it and sets its text while keeping its
		// current icon; a null listener keeps the previous one.
		if (mTvBack != null) {
			mTvBack.setVisibility(View.VISIBLE);
			mTvBack.setText(text);
			if (left1OnClickListener != null) {
				mTvBack.setOnClickListener(left1OnClickListener);
			}
		}
	}

	/**
	 * 设置辅助按钮图标
	 * 
	 * @param resid
	 * @param right1OnClickListener
	 */
	public void setRight1Icon(int resid, OnClickListener right1OnClickListener) {
		// Icon on the right side with the text cleared; the id is kept for getmRight1Icon.
		if (mTvRight1 != null) {
			mTvRight1.setVisibility(View.VISIBLE);
			mTvRight1.setText("");
			mRight1Icon = resid;
			mTvRight1.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
			if (right1OnClickListener != null) {
				mTvRight1.setOnClickListener(right1OnClickListener);
			}
		}
	}

	/**
	 * 设置辅助按钮文字
	 * 
	 * @param text
	 * @param right1OnClickListener
	 */
	public void setRight1(CharSequence text,
			OnClickListener right1OnClickListener) {
		if (mTvRight1 != null) {
			mTvRight1.setVisibility(View.VISIBLE);
			mTvRight1.setText(text);
			// Text mode clears the icon but leaves mRight1Icon unchanged.
			mTvRight1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (right1OnClickListener != null) {
				mTvRight1.setOnClickListener(right1OnClickListener);
			}
		}
	}

	/**
	 * 设置辅助按钮图标
	 * 
	 * @param resid
	 * @param right2OnClickListener
	 */
	public void setRight2Icon(int resid, OnClickListener right2OnClickListener) {
		if (mTvRight2 != null) {
			mTvRight2.setVisibility(View.VISIBLE);
			mTvRight2.setText("");
			mRight2Icon = resid;
			mTvRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
			if (right2OnClickListener != null) {
				mTvRight2.setOnClickListener(right2OnClickListener);
			}
		}
	}

	/**
	 * 设置辅助按钮文字
	 * 
	 * @param text
	 * @param right2OnClickListener
	 */
	public void setRight2(CharSequence text,
			OnClickListener right2OnClickListener) {
		if (mTvRight2 != null) {
			mTvRight2.setVisibility(View.VISIBLE);
			mTvRight2.setText(text);
			mTvRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (right2OnClickListener != null) {
				mTvRight2.setOnClickListener(right2OnClickListener);
			}
		}
	}

	/**
	 * 将dip转换成px
	 * 
	 * @param dpValue
	 * @return
	 */
	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel: 5dp at density 3 is 15.5 before truncation, giving 15px.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将px转换成dip
	 * 
	 * @param pxValue
	 * @return
	 */
	private int px2dip(float pxValue) {
		// Rounds to the nearest dp: 45px at density 2 is 22.5 + 0.5, giving 23.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 隐藏左边视图
	 */
	public void hideLeftView() {
		// INVISIBLE keeps the group's width, so the title does not shift and onMeasure still
		// balances it against the right group.
		mLlLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示左边视图
	 */
	public void showLeftView() {
		mLlLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * getLeft1 and getTvBack both return the back button; getLeft2 returns the second left button.
	 */
	public TextView getLeft1() {
		return mTvBack;
	}

	public TextView getLeft2() {
		return mTvLeft1;
	}

	public TextView getTitle() {
		return mTvTitle;
	}

	public TextView getTvBack() {
		return mTvBack;
	}

	public TextView getTvTitle() {
		return mTvTitle;
	}

	public TextView getRight1() {
		return mTvRight1;
	}

	public TextView getRight2() {
		return mTvRight2;
	}

	public int getmRight1Icon() {
		return mRight1Icon;
	}

	public int getmRight2Icon() {
		return mRight2Icon;
	}
}
