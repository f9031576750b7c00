/*
 * Lets the user pick a start and an end day on a month grid and hands both back to the host
 * activity as dash-separated year-month-day strings. The first tap on a cell sets both dates to
 * that day. The second tap sets the end, swaps the two dates if they are out of order and paints
 * the range. Each month change builds a new GridView with a new CalendarAdapter, swaps it into the
 * ViewFlipper and moves currentPg, so highlighting on other pages is worked out from currentPg,
 * the stored cell positions and the month span between the dates. The confirm button returns both
 * strings with RESULT_OK and finishes the host.
 */
package com.melrilio.ucdealer.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.CalendarAdapter;
import com.melrilio.ucdealer.util.SpecialCalendar;
import com.melrilio.ucdealer.view.StatisticalDataButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarFragment extends BaseFragment {
	
	/**
	 * Static, so this month offset from today is shared by every instance and keeps its value in
	 * the process after the fragment is gone; only enterPrevMonth and enterNextMonth change it.
	 */
	private static int			jumpMonth				= 0;
	/**
	 * Passed to every CalendarAdapter but never changed in this class; month changes go through
	 * jumpMonth alone.
	 */
	private static int			jumpYear				= 0;
	/**
	 * Grid position of the second tap. It is the cell tapped, not necessarily the earlier date,
	 * because exChangeDate swaps the strings but not the positions.
	 */
	int							endPs;
	private GestureDetector		gestureDetector			= null;
	private CalendarAdapter		calV					= null;
	private ViewFlipper			flipper					= null;
	private GridView			gridView				= null;
	/**
	 * Today's year, month and day, parsed once in the constructor; every adapter is built from
	 * these plus the jump offsets.
	 */
	private int					year_c					= 0;
	private int					month_c					= 0;
	private int					day_c					= 0;
	private String				currentDate				= "";
	/**
	 * Used only as the base insert index for the flipper and never changed here, so each new grid
	 * goes in at index 1.
	 */
	private int					gvFlag					= 0;
	private LinearLayout		month_name;
	private TextView			currentMonth;
	private ImageView			prevMonth;
	private ImageView			nextMonth;
	private StatisticalDataButton	start;
	private StatisticalDataButton	end;
	
	/**
	 * 0 means the next accepted tap picks the start date, 1 means it picks the end; the two taps
	 * toggle it.
	 */
	private int					flag					= 0;
	/**
	 * Holds the earlier date once a second tap has run exChangeDate. Both date fields must have
	 * three dash-separated numeric parts because several methods split them on "-" and parse them.
	 */
	private String				date_start;
	
	private String				date_end;
	
	/**
	 * Grid position of the first tap, -1 before any tap; changeBgToPrevMonth repaints a range only
	 * while it is above 0.
	 */
	int							startPs					= -1;
	/**
	 * Page offset from the month where the start date was picked: positive is later months,
	 * negative earlier. Only the prev and next buttons and swipes change it.
	 */
	int							currentPg				= 0;
	
	/**
	 * 7 columns times 6 rows; the highlight loops visit this many child cells of the grid.
	 */
	private int					totalNum				= 42;
	
	/**
	 * "up" when the second tap landed on a later page than the first, "down" when it landed on an
	 * earlier page, null after a first tap; changeBgToPrevMonth chooses its painting branch from
	 * it.
	 */
	String						bgArea					= null;
	
	/**
	 * Uses a pattern without zero padding, so splitting on "-" gives three plain numbers to parse.
	 */
	public CalendarFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_calendar, null);
		return v;
	}
	
	@Override
	protected void initView() {
		// The launching activity must supply both extras, since xMonthxDay below splits them and
		// would fail on null or on a string with fewer than three dash parts.
		Intent dateIntent = getActivity().getIntent();
		date_start = dateIntent.getStringExtra("date_start");
		date_end = dateIntent.getStringExtra("date_end");
		
		currentMonth = (TextView) mRoot.findViewById(R.id.currentMonth);
		prevMonth = (ImageView) mRoot.findViewById(R.id.prevMonth);
		nextMonth = (ImageView) mRoot.findViewById(R.id.nextMonth);
		month_name = (LinearLayout) mRoot.findViewById(R.id.month_name);
		start = (StatisticalDataButton) mRoot.findViewById(R.id.start);
		end = (StatisticalDataButton) mRoot.findViewById(R.id.end);
		
		mBtRight2.setVisibility(View.VISIBLE);
		mBtRight2.setText("确定");
		mBtRight2.setOnClickListener(determineOnClickListener);
		
		mTvTitle.setText("调整统计日期");
		
		start.setText(xMonthxDay(date_start));
		start.setImageResourse(R.drawable.date_start);
		end.setText(xMonthxDay(date_end));
		
		setListener();
		gestureDetector = new GestureDetector(mContext,
				new MyGestureListener());
		flipper = (ViewFlipper) mRoot.findViewById(R.id.flipper);
		// Clears the flipper so it starts with exactly one grid at index 0; later month changes
		// rely on adding at index 1 and then removing index 0.
		flipper.removeAllViews();
		calV = new CalendarAdapter(mContext, getResources()
				, jumpMonth, jumpYear, year_c, month_c, day_c);
		addGridView();
		gridView.setAdapter(calV);

		flipper.addView(gridView, 0);
		addTextToTopTextView(currentMonth);
		addTextToMonthName();
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	/**
	 * Replaces the gridView field with a new 7-column grid, so every helper that calls
	 * gridView.getChildAt works on the newest page. Touches go to the gesture detector for month
	 * swipes, and taps go to an item listener that reads and writes the fragment's shared
	 * selection fields.
	 */
	private void addGridView() {
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		// 取得屏幕的宽度和高度
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		
		gridView = new GridView(mContext);
		gridView.setNumColumns(7); // 7
		gridView.setColumnWidth(0);
		
		// Only a 720 by 1280 display gets a 40-pixel column width; every other size keeps width 0.
		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL); // 垂直居中
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除选中背景
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// 添加监听器，监听器是gv
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				if (startPosition <= position + 7 && position <= endPosition - 7) {
					
					// Keeps the part of the cell text before the first dot as the day and takes
					// the year and month from the page the adapter shows, so the picked date
					// belongs to the visible month.
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0]; // 运算日期
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					
					// First tap of a pair: the end is set equal to the start, so confirming after
					// one tap returns a single-day range.
					if (flag == 0) {
						date_start = scheduleYear + "-" + scheduleMonth + "-"
								+ scheduleDay;
						date_end = date_start;
						start.setText(xMonthxDay(date_start));
						start.setImageResourse(R.drawable.date_start_std);
						start.setTextColor(Color.rgb(11, 149, 255));
						end.setImageResourse(R.drawable.date_end);
						end.setTextColor(getResources().getColor(
								R.color.kColorGray1));
						flag += 1;
						startPs = position;
						clickOne(position);
					} else {
						date_end = scheduleYear + "-" + scheduleMonth + "-"
								+ scheduleDay;
						// The start label is rewritten only when the dates were swapped, because
						// only then did date_start change.
						if (exChangeDate(date_start, date_end)) {
							start.setText(xMonthxDay(date_start));
							end.setText(xMonthxDay(date_end));
						} else {
							end.setText(xMonthxDay(date_end));
						}
						end.setImageResourse(R.drawable.date_end_std);
						end.setTextColor(Color.rgb(11, 149, 255));
						start.setImageResourse(R.drawable.date_start);
						start.setTextColor(getResources().getColor(
								R.color.kColorGray1));
						flag = 0;
						endPs = position;
						clickTwo();
					}
					
				}
				
			}
			
			// Compares year, then month, then day as numbers and, when the start is later, swaps
			// the fields date_start and date_end; the parameters shadow the button fields of the
			// same names. Equal dates count as in order and return false. Example: a start in
			// month 5 and an end in month 3 of the same year hit the second branch and are
			// swapped.
			private Boolean exChangeDate(String start, String end) {
				
				int year_start = Integer.parseInt(start.split("-")[0]);
				int month_start = Integer.parseInt(start.split("-")[1]);
				int day_start = Integer.parseInt(start.split("-")[2]);
				
				int year_end = Integer.parseInt(end.split("-")[0]);
				int month_end = Integer.parseInt(end.split("-")[1]);
				int day_end = Integer.parseInt(end.split("-")[2]);
				
				/*
				 * 开始日期晚于结束日期时交换两者
				 */
				Boolean swapped;
				if (year_start > year_end) {
					date_start = end;
					date_end = start;
					swapped = true;
				} else if (year_start == year_end && month_start > month_end) {
					date_start = end;
					date_end = start;
					swapped = true;
				} else if (year_start == year_end && month_start == month_end
						&& day_start > day_end) {
					date_start = end;
					date_end = start;
					swapped = true;
				} else {
					swapped = false;
				}
				return swapped;
			}
			
			// At offset 0 both taps are on one page, so cells from the lower to the higher
			// position get caps and a blue middle whatever the tap order. At a positive offset the
			// end is in a later month, so it paints from the first cell up to endPs and records
			// "up"; a negative offset records "down" and paints nothing.
			private void clickTwo() {
				
				int min = startPs > endPs ? endPs : startPs;
				int max = startPs < endPs ? endPs : startPs;
				if (currentPg == 0) {
					int number = Math.abs(startPs - endPs) + 1;
					for (int i = 0; i < totalNum; i++) {
						
						if (i >= min && i <= max) {
							// When both taps hit the same cell the range is one cell, drawn as a
							// full circle rather than two caps.
							if (number == 1) {
								changeCircle(min);
							} else if (i == min) {
								changeLeftCircle(i);
							} else if (i == max) {
								changeRightCircle(i);
							} else {
								changeBlue(i);
							}
						}
					}
				} else if (currentPg >= 1) {
					bgArea = "up";
					for (int i = 0; i <= endPs; i++) {
						if (i == endPs) {
							changeRightCircle(i);
						} else {
							changeBlue(i);
						}
					}
				} else if (currentPg <= -1) {
					bgArea = "down";
					for (int i = endPs; i < totalNum; i++) {
						if (i == endPs) {
							System.out.println("endPs==" + endPs);
						} else {
							System.out.println("i=========" + i);
						}
					}
				}
			}
			
			// A new start makes its own page the origin: currentPg and bgArea are reset and every
			// cell is whitened before the start cell is circled.
			private void clickOne(int position) {
				currentPg = 0;
				bgArea = null;
				changeAllWhite();
				changeCircle(position);
			}
		});
		gridView.setLayoutParams(params);
	}
	
	/**
	 * 改变开始结束不在同一个月的右边颜色
	 * 
	 * @param i
	 */
	protected void changeRightCircle(int i) {
		
		// For all highlight helpers, i is a child index of the current gridView, which must
		// already be laid out; getChildAt returns null for an index with no child.
		TextView dayTextView = (TextView) gridView.getChildAt(i).findViewById(
				R.id.tvtext);
		
		dayTextView.setBackgroundResource(R.drawable.bg_calendar_right_circular);
		dayTextView.setTextColor(Color.WHITE);
	}
	
	/**
	 * 改变开始结束不在同一个月的左边颜色
	 * 
	 * @param i
	 */
	protected void changeLeftCircle(int i) {
		
		TextView dayTextView = (TextView) gridView.getChildAt(i).findViewById(
				R.id.tvtext);
		
		dayTextView.setBackgroundResource(R.drawable.bg_calendar_left_circular);
		dayTextView.setTextColor(Color.WHITE);
	}
	
	/**
	 * 选中一个日期改变背景颜色，圆形蓝色背景
	 * 
	 * @param i
	 */
	protected void changeCircle(int i) {
		
		TextView dayTextView = (TextView) gridView.getChildAt(i).findViewById(
				R.id.tvtext);
		dayTextView.setBackgroundResource(R.drawable.bg_calendar_circular);
		dayTextView.setTextColor(Color.WHITE);
	}
	
	/**
	 * 所有日期显示白色背景、灰色文字
	 */
	protected void changeAllWhite() {
		for (int i = 0; i < totalNum; i++) {
			gridView.getChildAt(i).findViewById(R.id.tvtext)
					.setBackgroundColor(Color.WHITE);
			((TextView) gridView.getChildAt(i).findViewById(R.id.tvtext))
					.setTextColor(getResources().getColor(R.color.kColorGray1));
		}
	}
	
	/**
	 * 改变一个日期的白色背景
	 * 
	 * @param i
	 */
	protected void changeWhite(int i) {
		// Unlike the other helpers, this one colors the cell view itself rather than its inner
		// tvtext view.
		gridView.getChildAt(i).setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * 设置界面日期背景
	 * 
	 * @param i
	 */
	protected void changeBlue(int i) {
		gridView.getChildAt(i).findViewById(R.id.tvtext)
				.setBackgroundColor(Color.rgb(11, 149, 255));
		((TextView) gridView.getChildAt(i).findViewById(R.id.tvtext))
				.setTextColor(Color.WHITE);
	}
	
	/**
	 * The year part is split out but not used.
	 */
	protected String xMonthxDay(String date) {
		String year = date.split("-")[0];
		String month = date.split("-")[1];
		String day = date.split("-")[2];
		
		return month + "月" + day + "日";
	}
	
	/**
	 * 监听按钮点击事件
	 */
	private void setListener() {
		// Both arrows route to this fragment's onClick, which also updates the page offset.
		prevMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			
			case R.id.prevMonth:
				// Going back repaints the new page through changeBgToPrevMonth; the forward branch
				// below only moves the page and the offset.
				enterPrevMonth(gvFlag);
				currentPg = (currentPg - 1);
				
				changeBgToPrevMonth();
				break;
			
			case R.id.nextMonth:
				enterNextMonth(gvFlag);
				currentPg = (currentPg + 1);
				break;
			
		}
	}
	
	/**
	 * 改变上一个月的背景颜色
	 */
	private void changeBgToPrevMonth() {
		// Cell highlighting is done in onPreDraw because the new grid's cells exist only after
		// layout, so getChildAt would find nothing right after setAdapter. The listener removes
		// itself after its first repaint; returning true lets the frame proceed.
		ViewTreeObserver vto = gridView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				gridView.getViewTreeObserver().removeOnPreDrawListener(this);
				// Only a start is chosen (flag is 1) and the view is back on its page, so just
				// that circle is redrawn.
				if (flag != 0 && currentPg == 0) {
					changeAllWhite();
					changeCircle(startPs);
				} else if (startPs > 0) {
					// Example: a start in month 11 and an end in month 2 of the next year give (1
					// - 1) * 12 + 12 - 11 + 2 = 3, so the end page is offset 3.
					int pagerNum = getPagerNum(date_start, date_end);
					if (currentPg == 0 && isSameMonth(date_start, date_end)) {
						int min = startPs > endPs ? endPs : startPs;
						int max = startPs < endPs ? endPs : startPs;
						int number = Math.abs(startPs - endPs) + 1;
						for (int i = 0; i < totalNum; i++) {
							
							if (i >= min && i <= max) {
								if (number == 1) {
									changeCircle(min);
								} else if (i == min) {
									changeLeftCircle(i);
								} else if (i == max) {
									changeRightCircle(i);
								} else {
									changeBlue(i);
								}
							}
						}
					}
					// "up": the start page (offset 0) gets a left cap at startPs and blue after
					// it, the end page (offset pagerNum) gets blue up to a right cap at endPs, and
					// pages strictly between are all blue.
					if (!isSameMonth(date_start, date_end) && currentPg >= 0
							&& bgArea.equals("up")) {
						if (currentPg == 0 && bgArea.equals("up")) {
							for (int i = startPs; i < totalNum; i++) {
								if (i == startPs) {
									changeLeftCircle(i);
								} else {
									changeBlue(i);
								}
							}
						}
						if (currentPg == pagerNum && bgArea.equals("up")) {
							for (int i = 0; i <= endPs; i++) {
								if (i == endPs) {
									changeRightCircle(i);
								} else {
									changeBlue(i);
								}
							}
						}
						if (currentPg > 0 && currentPg < pagerNum) {
							changeAllBlue();
						}
					} else if (!isSameMonth(date_start, date_end)
							&& currentPg <= 0 && bgArea.equals("down")) {
						if (currentPg == 0) {
							for (int i = 0; i <= startPs; i++) {
								if (i == startPs) {
									changeRightCircle(i);
								} else {
									changeBlue(i);
								}
							}
						}
						if (-currentPg == pagerNum) {
							for (int i = endPs; i < totalNum; i++) {
								if (i == endPs) {
									changeLeftCircle(i);
								} else {
									changeBlue(i);
								}
							}
						}
						if (-currentPg > 0 && -currentPg < pagerNum) {
							changeAllBlue();
						}
					}
				}
				return true;
			}
		});
	}
	
	protected void changeAllBlue() {
		for (int i = 0; i < totalNum; i++) {
			changeBlue(i);
		}
	}
	
	/**
	 * Compares year and month only; the day parts are parsed but do not affect the result.
	 */
	protected boolean isSameMonth(String start, String end) {
		
		int year_start = Integer.parseInt(start.split("-")[0]);
		int month_start = Integer.parseInt(start.split("-")[1]);
		int day_start = Integer.parseInt(start.split("-")[2]);
		
		int year_end = Integer.parseInt(end.split("-")[0]);
		int month_end = Integer.parseInt(end.split("-")[1]);
		int day_end = Integer.parseInt(end.split("-")[2]);
		
		return year_start == year_end && month_end == month_start;
	}
	
	/**
	 * 得到开始和结束所跨月数
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	protected int getPagerNum(String start, String end) {
		int year_start = Integer.parseInt(start.split("-")[0]);
		int month_start = Integer.parseInt(start.split("-")[1]);
		int day_start = Integer.parseInt(start.split("-")[2]);
		
		int year_end = Integer.parseInt(end.split("-")[0]);
		int month_end = Integer.parseInt(end.split("-")[1]);
		int day_end = Integer.parseInt(end.split("-")[2]);
		
		return year_start == year_end ? month_end - month_start
				: (year_end - year_start - 1) * 12 + 12 - month_start
						+ month_end;
	}
	
	/**
	 * 进入上一个月
	 * 
	 * @param gvFlag
	 */
	private void enterPrevMonth(int gvFlag) {
		// The new grid is created before jumpMonth moves, then its adapter is built for the new
		// offset.
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月
		
		calV = new CalendarAdapter(mContext, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(currentMonth); // 显示标题

		addTextToMonthName();

		// With gvFlag 0 the new grid goes in at index 1; showPrevious wraps from index 0 to it,
		// and removing index 0 drops the old grid so the flipper holds one page again.
		flipper.addView(gridView, gvFlag + 1);
		
		// 动画
		flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}
	
	/**
	 * 进入下一个月
	 * 
	 * @param gvFlag
	 */
	private void enterNextMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth++; // 下一个月
		
		calV = new CalendarAdapter(mContext, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(currentMonth); // 显示标题

		addTextToMonthName();

		// With gvFlag 0, showNext moves from index 0 to the new grid at index 1, and removing
		// index 0 leaves only the new page.
		flipper.addView(gridView, gvFlag + 1);
		
		// 动画
		flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}
	
	/**
	 * 监听手势方法
	 * 
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * A horizontal travel of more than 120 pixels turns the page. A finger moving left, e.g.
		 * from x 400 to 250 (a difference of 150), shows the next month; moving right shows the
		 * previous month and repaints it. Returns true only when a page turned.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			
			boolean flipped = false;
			int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
			if (e1.getX() - e2.getX() > 120) {
				enterNextMonth(gvFlag);
				currentPg = (currentPg + 1);
				flipped = true;
			} else if (e1.getX() - e2.getX() < -120) {
				enterPrevMonth(gvFlag);
				currentPg = (currentPg - 1);
				changeBgToPrevMonth();
				flipped = true;
				
			}
			return flipped;
		}
		
	}
	
	/**
	 * 确定按钮的监听事件
	 */
	private View.OnClickListener determineOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("date_end", date_end);
			intent.putExtra("date_start", date_start);
			mContext.setResult(Activity.RESULT_OK, intent);
			mContext.finish();
		}
	};
	
	/**
	 * 在顶部显示当前年份
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// The label is the shown year followed by 年 and a tab.
		textDate.append(calV.getShowYear()).append("年").append("\t");
		view.setText(textDate);
	}
	
	/**
	 * Writes the month followed by 月 into the child of month_name whose index equals
	 * getWeekdayOfMonth for the shown year and month, and clears every other child.
	 */
	public void addTextToMonthName() {
		StringBuffer textDate = new StringBuffer();
		String showYear = calV.getShowYear();
		String showMonth = calV.getShowMonth();
		SpecialCalendar sc = new SpecialCalendar();
		int weekday = sc.getWeekdayOfMonth(Integer.parseInt(showYear),
				Integer.parseInt(showMonth));
		for (int i = 0; i < month_name.getChildCount(); i++) {
			TextView childTextView = (TextView) month_name.getChildAt(i);

			if (i == weekday) {
				childTextView.setText(showMonth + "月");
			} else {
				childTextView.setText("");
			}
		}

	}
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
