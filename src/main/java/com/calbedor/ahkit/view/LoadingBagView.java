/*
 * A full-size, centred placeholder that shows a spinning icon over a status text and switches
 * between hidden, loading, error and no-data states. ongoing and refresh show the loading text and
 * start the endless rotation; refresh also calls the OnClickBackgroundListener so the owner can
 * reload. showError stops the spin and makes the whole view clickable again, and a click runs
 * refresh, which gives a tap-to-retry loop. showNoData hides the icon and removes the click
 * handler, so taps then do nothing.
 */
package com.calbedor.ahkit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.R;

/**
 * 自定义在bag时显示的view，作为activity的根view
 */
public class LoadingBagView extends LinearLayout implements
		android.view.View.OnClickListener {
	private ImageView imageView;
	private TextView textView;
	private Animation rotateAnim;
	/**
	 * Last value given to setEnabled, read back through getEnabled.
	 */
	private boolean enabled = true;
	private String refreshingStr = "努力加载中...";
	private String prepareStr = "加载失败，点击屏幕重新加载!";
	private OnClickBackgroundListener onClickBackgroundListener;

	public LoadingBagView(Context context) {
		super(context);
		init(context);
	}

	public LoadingBagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// FrameLayout params, so the view fills a FrameLayout parent and sits centred in it.
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flparams.gravity = Gravity.CENTER;
		this.setLayoutParams(flparams);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.parseColor("#EEEEEE"));
		setOrientation(LinearLayout.VERTICAL);

		// One params object is shared by the icon and the text; both wrap their content.
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(context);
		imageView.setLayoutParams(lparams);
		imageView.setBackgroundResource(R.drawable.network_refresh);

		textView = new TextView(context);
		textView.setLayoutParams(lparams);
		textView.setTextColor(Color.parseColor("#777777"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView.setPadding(0, dip2px(context, 15), 0, 0);

		// Turns from 0 to 359 degrees about the icon's centre, 600 ms per turn, repeated forever;
		// the linear interpolator keeps the speed constant.
		rotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(600);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);

		setOnClickListener(this);

		addView(imageView);
		addView(textView);
		// Starts hidden; one of the state methods must be called to show it.
		gone();
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingStr = refreshingLabel;
	}

	public void setPrepareLabel(String prepareLabel) {
		this.prepareStr = prepareLabel;
	}

	@Override
	public void onClick(View view) {
		// 刷新
		refresh();
	}

	/**
	 * 隐藏
	 */
	public void gone() {
		// Stops the endless rotation before hiding.
		imageView.clearAnimation();
		setVisibility(View.GONE);
	}

	/**
	 * 显示
	 */
	public void visible() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// true shows the view; false hides it and stops the spin.
		if (enabled == true) {
			visible();
		} else {
			gone();
		}
	}

	/**
	 * 无数据
	 * 
	 * @param msg
	 */
	public void showNoData(String msg) {
		if (msg == null) {
			textView.setText("暂无车辆信息");
		} else {
			textView.setText(msg);
		}
		// The icon stays gone until showError makes it visible again; ongoing and refresh do not
		// restore it.
		imageView.setVisibility(View.GONE);
		// With the listener removed, a tap no longer triggers refresh.
		setOnClickListener(null);
		visible();
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * Clickable is turned off while loading, so further taps do not start another reload; the
	 * listener is called after the text and animation are set.
	 */
	public void refresh() {
		this.setClickable(false);
		textView.setText(refreshingStr);
		visible();
		imageView.startAnimation(rotateAnim);
		if (onClickBackgroundListener != null) {
			onClickBackgroundListener.onClickBackground();
		}
	}

	public void showError() {
		showError(prepareStr);
	}

	public void showError(String str) {
		setVisibility(View.VISIBLE);
		this.setClickable(true);
		// Re-attaches the click handler that showNoData may have removed.
		setOnClickListener(this);
		textView.setText(str);
		imageView.setVisibility(View.VISIBLE);
		imageView.clearAnimation();
	}

	/**
	 * 显示加载中状态
	 */
	public void ongoing() {
		// Same display as refresh but without calling the listener, for loads the owner starts
		// itself.
		this.setClickable(false);
		textView.setText(refreshingStr);
		visible();
		imageView.startAnimation(rotateAnim);
	}

	/**
	 * Gravity of the notice text (e.g. Gravity.CENTER for a text of several lines).
	 */
	public void setGravityNotifyTxt(int gravity) {
		textView.setGravity(gravity);
	}

	/**
	 * Writes the same field as setRefreshingLabel.
	 */
	public void setRefreshingStr(String refreshingStr) {
		this.refreshingStr = refreshingStr;
	}

	public void setPrepareStr(String prepareStr) {
		this.prepareStr = prepareStr;
	}

	/**
	 * 将dip转换成px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dip2px(Context context, int dp) {
		// Rounds to the nearest pixel: 15dp at density 2 is 30.5 before truncation, giving 30px.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public void setOnClickBackgroundListener(
			OnClickBackgroundListener onClickBackgroundListener) {
		this.onClickBackgroundListener = onClickBackgroundListener;
	}

	public interface OnClickBackgroundListener {
		public void onClickBackground();
	}

}
