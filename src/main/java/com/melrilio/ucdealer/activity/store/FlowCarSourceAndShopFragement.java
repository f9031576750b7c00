/*
 * Loads daily page-view and visitor counts for a date range from the server and draws them as two
 * lines on a chart that zooms horizontally. onActivityCreated reads the login data and makes the
 * first request. The date buttons open a chooser dialog that is given this fragment as its
 * listener; the last_week, last_month and custom clicks handled here change date_start and
 * date_end and request again, and the custom choice goes through a calendar screen whose result
 * arrives in onActivityResult. A successful response replaces pvCounts, uvCounts and
 * numberOfPoints, and then generateValues, resetViewport and generateData rebuild the chart in
 * that order. toDetail hands the loaded list on to the detail screen.
 */
package com.melrilio.ucdealer.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.FlowInfoBean;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.FlowDateChooseDialog;
import com.melrilio.ucdealer.view.StatisticalDataButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows page-view and unique-visitor counts as a two-line chart for a date range; type is passed
 * to the server and to the detail screen. type is kept in the arguments as well, so a fragment that
 * the system re-creates through the empty constructor gets it back; the lint check is suppressed for
 * the constructor that takes it.
 */
@SuppressLint("ValidFragment")
public class FlowCarSourceAndShopFragement extends BaseFragment implements
        View.OnClickListener {

    private FlowDateChooseDialog date_dialog;

    private int numberOfLines = 2;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;

    /**
     * Rows are lines and columns are points. getFlow reallocates the table to match the server's
     * point count, and only the first numberOfLines rows are drawn.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = true;

    private LineChartView chart;
    private LineChartData data;
    private View mView;

    private StatisticalDataButton start;
    private StatisticalDataButton end;

    /**
     * Date strings sent with each request. initView sets them as yyyy-M-d without zero padding,
     * the week and month helpers set them as yyyy-MM-dd, and a successful load replaces them with
     * the first and last server dates.
     */
    String date_start = "2014-12-1";
    String date_end = "2014-12-20";
    /**
     * Row 0 of the chart is drawn from pvCounts and row 1 from uvCounts. getFlow replaces both with
     * server data of equal length.
     */
    private int[] pvCounts = { 22, 33, 12, 23, 43, 32, 53, 33, 54, 55, 43, 3 };
    private int[] uvCounts = { 24, 23, 22, 20, 53, 22, 33, 33, 54, 58, 43, 6 };
    private ArrayList<FlowInfoBean> mFlowInfos;

    private CustomProgressDialog dialog;
    private UserDb mUseDb;

    private SharedPreferences mPreferences;

    private String mUpdateTime;

    private int mLoginType;

    private long mUserId;

    private String mUserkey;

    private int mDeviceid;
    /**
     * Week offset used by the week helpers; each of them resets it to -1 before use, so nothing
     * carries over between calls.
     */
    private int weeks = 0;

    /**
     * Sent to the server and passed to the detail screen, which picks its title for the values 10
     * and 20.
     */
    private int type;

    public FlowCarSourceAndShopFragement() {
        super();
    }

    public FlowCarSourceAndShopFragement(int type) {
        super();
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_line_chart, null);
    }

    @Override
    protected void initView() {
        super.initView();
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month + 1;
        int date = t.monthDay;
        // date_end is today and date_start is the same day one month earlier, both unpadded: on
        // 2015-3-20 this gives 2015-2-20 to 2015-3-20.
        date_end = year + "-" + (month) + "-" + date;
        // In January month-1 would be 0, so the year steps back and month becomes 13, which makes
        // the start month 12: on 2015-1-5 the start is 2014-12-5.
        if (month - 1 == 0) {
            year = year - 1;
            month = 12 + 1 ;
        }
        date_start = year + "-" + (month-1) + "-" + date;

        start = ((StatisticalDataButton) mRoot.findViewById(R.id.start));
        end = ((StatisticalDataButton) mRoot.findViewById(R.id.end));
        start.setText(xMonthxDay(date_start));
        end.setText(xMonthxDay(date_end));
        start.setImageResourse(R.drawable.date_start);

        start.setOnClickListener(this);
        end.setOnClickListener(this);
        chart = (LineChartView) mRoot.findViewById(R.id.chart);
        chart.setViewportCalculationEnabled(true);
    }

    @Override
    protected void initData() {
        mUpdateTime = PersonCenterUtil.getUpdateTime(mContext);
        mLoginType = PersonCenterUtil.getLoginType(mContext);
        mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
        mUseDb = UserDb.getInstance(mContext);
        // Credentials used by getFlow; userId falls back to 0 and userkey to an empty string when
        // they are not stored.
        mUserId = mPreferences.getLong("userId", 0);
        mUserkey = mPreferences.getString("userkey", "");
        mDeviceid = DeviceIdNew.getInstance().getDeviceId();
    }

    /**
     * Does nothing until a request has succeeded and set mFlowInfos. FlowDetailFragment reads the
     * infolist and type extras back from the activity intent.
     */
    public void toDetail() {
        if (mFlowInfos != null) {
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment",
                    FragmentRootActivity.LoadFragment.FLOW_DETAIL);
            intent.putExtra("infolist", mFlowInfos);
            intent.putExtra("type",type);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start:
                // The dialog is built once, with this fragment as its listener, and reused by both
                // date buttons.
                if (date_dialog == null) {
                    date_dialog = new FlowDateChooseDialog(mContext,
                            R.style.dialog_bottom_style, this);
                }
                date_dialog.show();
                break;
            case R.id.end:
                if (date_dialog == null) {
                    date_dialog = new FlowDateChooseDialog(mContext,
                            R.style.dialog_bottom_style, this);
                }
                date_dialog.show();
                break;
            // The last_week, last_month and custom cases call date_dialog.isShowing(), so they
            // rely on the dialog having been created first by a start or end click.
            case R.id.last_week:
                if (date_dialog.isShowing())
                    date_dialog.dismiss();

                // Sets the range to Monday through Sunday of the previous week, then reloads.
                date_start = getPreviousWeekday();
                date_end = getPreviousWeekSunday();
                getFlow();
                break;
            case R.id.last_month:
                if (date_dialog.isShowing())
                    date_dialog.dismiss();

                date_start = getPreviousMonthFirst();
                date_end = getPreviousMonthEnd();
                getFlow();
                break;
            case R.id.custom:
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment",
                        FragmentRootActivity.LoadFragment.CALENDAR);
                intent.putExtra("date_end", date_end);
                intent.putExtra("date_start", date_start);
                // Request code 100. onActivityResult does not check it and takes any result that
                // carries data.
                startActivityForResult(intent, 100);
                if (date_dialog.isShowing())
                    date_dialog.dismiss();
                break;
            default:
                break;
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because getFlow sends mUserId and mUserkey.
        initData();
        getFlow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a returned intent is acted on. The calendar screen's dates replace the range, both
        // buttons show them in month-day form, and the chart reloads.
        if (data != null) {
            date_start = data.getStringExtra("date_start");
            date_end = data.getStringExtra("date_end");
            start.setText(xMonthxDay(date_start));
            start.setImageResourse(R.drawable.date_start);
            start.setTextColor(Color.BLACK);

            end.setText(xMonthxDay(date_end));
            end.setImageResourse(R.drawable.date_end);
            end.setTextColor(Color.BLACK);
            getFlow();
        }
    }

    /**
     * Copies pvCounts into row 0 and uvCounts into every other row up to maxNumberOfLines. Both
     * arrays must hold at least numberOfPoints values.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            if (i == 0) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    randomNumbersTab[i][j] = pvCounts[j];
                }
            } else {
                for (int j = 0; j < numberOfPoints; ++j) {
                    randomNumbersTab[i][j] = uvCounts[j];
                }
            }
        }
    }

    /**
     * Fixes the y range from 0 to the largest count in either series; a pv peak of 55 and a uv
     * peak of 58 give a top of 58. generateData reads this viewport back to build the y labels.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;


        int maxPv = getMaxNum(pvCounts);
        int maxUv = getMaxNum(uvCounts);
        int num = maxPv > maxUv ? maxPv : maxUv;

        v.top = num;

        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Tracks the index of the largest element, starting at index 0 so all-negative input still
     * works, and returns that element; the array must not be empty. For {3, 9, 4} the index moves
     * to 1 and 9 is returned.
     */
    public static int getMaxNum(int[] args) {
        int num = 0;

        for (int i = 0; i < args.length; i++) {

            if (args[i] > args[num]) {
                num = i;
            }
        }
        return args[num];
    }

    /**
     * Builds one Line for each drawn row of randomNumbersTab, using the point index as x, then
     * adds the axes and the opening viewport. mFlowInfos must be set and hold one entry per point
     * for the x labels.
     */
    private void generateData() {

        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j,
                        randomNumbersTab[i][j]));
            }

            Line line = new Line(values);
            // The second line takes palette colour 3 rather than 1; the first line uses colour 0.
            if (i == 1) {
                line.setColor(ChartUtils.COLORS[3]);
            } else {
                line.setColor(ChartUtils.COLORS[i]);
            }

            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(2);
            line.setPointRadius(3);

            lines.add(line);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            axisX.setMaxLabelChars(2);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("日");
            }
            ArrayList<AxisValue> arrays = new ArrayList<>();
            String dateTime = "";
            // X labels: the month on the first day of a month, otherwise the day without a leading zero
            for (int i = 0; i < mFlowInfos.size(); i++) {
                dateTime = mFlowInfos.get(i).getDatetimes().trim();
                char[] c = dateTime.toCharArray();
                // Trace: 2014-03-01 ends in 01, so the month characters 03 lose their zero and
                // give 3月; 2014-12-05 gives 5 and 2014-12-15 gives 15. Each date string needs at
                // least five characters.
                if (c[c.length - 1] == '1' && c[c.length - 2] == '0') {
                    String s = String.valueOf(c[c.length - 5])
                            + String.valueOf(c[c.length - 4]);
                    s = s.replace("0", "");

                    s = s + "月";
                    AxisValue value = new AxisValue(i, s.toCharArray());
                    arrays.add(value);
                } else if (c[c.length - 2] == '0') {
                    char[] v = new char[1];
                    v[0] = c[c.length - 1];
                    AxisValue value = new AxisValue(i, v);
                    arrays.add(value);
                } else {
                    char[] v = new char[2];
                    v[0] = c[c.length - 2];
                    v[1] = c[c.length - 1];
                    AxisValue value = new AxisValue(i, v);
                    arrays.add(value);
                }

            }

            axisX.setMaxLabelChars(1);
            axisX.setValues(arrays);

            ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();
            // Reads the maximum viewport set by resetViewport to size the y labels.
            final Viewport v = new Viewport(chart.getMaximumViewport());
            // Up to 12, there is one label per whole number from 0 to ceil(top), so a top of 7.5
            // gives 0 through 8. Above 12 there are 12 labels spaced top/12 apart from 0, so a top
            // of 58 gives steps of about 4.83 up to about 53.2.
            if (v.top <= 12) {
                for (double i =0; i < Math.ceil(v.top)+1; i++) {

                    AxisValue value = new AxisValue((float) i);
                    axisValues.add(value);
                }

            } else {
                float per = v.top / 12.0f;
                for (int i = 0; i < 12; i++) {
                    AxisValue value = new AxisValue(i*per);
                    axisValues.add(value);
                }
            }
            axisY.setValues(axisValues);
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

        final Viewport viewport = new Viewport(chart.getMaximumViewport());
        float cha = viewport.width() / 4.0f;
        // Opens on the left part of the x range, with the right edge halved and the bottom at 0;
        // an x range of 0 to 29 opens at 0 to 14.5, and horizontal zoom reaches the rest.
        viewport.set(viewport.left, viewport.top, viewport.right / 2.0f, 0);

        chart.setCurrentViewportWithAnimation(viewport);
        chart.setZoomType(ZoomType.HORIZONTAL);

    }

    /**
     * Turns y-M-d into M月d日 and keeps the parts as written: 2014-12-1 gives 12月1日 and 2014-03-05
     * gives 03月05日. The input needs at least three dash-separated parts.
     */
    protected String xMonthxDay(String date) {
        String year = date.split("-")[0];
        String month = date.split("-")[1];
        String day = date.split("-")[2];
        return month + "月" + day + "日";
    }

    /**
     * Requests the counts for date_start to date_end and type with the stored credentials. The
     * listener then updates state and the chart.
     */
    private void getFlow() {
        HttpRequest request = APIHelper.getInstance().getFlow(mContext, mUserId, mUserkey,date_start,date_end,type);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                // If the body is not valid JSON the error is printed and the empty object is
                // passed on to the list parser.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // Return code 0 means success. An empty or missing list leaves the previous chart
                // and dates as they were.
                if (baseBean != null && baseBean.returncode == 0) {
                    mFlowInfos = ConnUnPackParam
                            .flowInfoList(jsonObject);

                    if (mFlowInfos != null && mFlowInfos.size() > 0) {
                        date_start = mFlowInfos.get(0).getDatetimes();
                        date_end = mFlowInfos.get(mFlowInfos.size()-1).getDatetimes();
                        pvCounts = new int[mFlowInfos.size()];
                        uvCounts = new int[mFlowInfos.size()];
                        for (int i = 0; i < mFlowInfos.size(); i++) {
                            pvCounts[i] = mFlowInfos.get(i).getPv();
                            uvCounts[i] = mFlowInfos.get(i).getUv();
                        }
                        // numberOfPoints and the table must match the new arrays before the
                        // rebuild. generateValues fills the table, and resetViewport sets the y
                        // range that generateData reads for its labels.
                        numberOfPoints = mFlowInfos.size();
                        randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
                        generateValues();
                        resetViewport();
                        generateData();
                    }
                } else if (baseBean != null) {
                    // With a failing return code, the server message is shown only when the
                    // network is up. In every other case, including when no BaseBean comes back,
                    // the generic connection error is shown.
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                } else {
                    CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    /**
     * Gives the number of days from today back to this week's Monday, with DAY_OF_WEEK shifted so
     * Sunday is 0 and Monday is 1: Monday gives 0, Wednesday gives 1-3 = -2, and Sunday gives 1.
     */
    private int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 1) {
            return 0;
        } else {
            return 1 - dayOfWeek;
        }
    }

    public String getPreviousWeekday() {
        weeks = 0;
        weeks--;
        int mondayPlus = this.getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Adds -7 plus the Monday offset; on a Wednesday that is -9, the previous week's Monday.
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus);
        Date monday = currentDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(monday);

    }

    public String getPreviousWeekSunday() {
        weeks = 0;
        weeks--;
        int mondayPlus = this.getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Adds -1 plus the Monday offset; on a Wednesday that is -3, the Sunday just before this
        // week's Monday.
        currentDate.add(GregorianCalendar.DATE, weeks + mondayPlus);
        Date sunday = currentDate.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(sunday);
    }

    public String getPreviousMonthFirst() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar lastDate = Calendar.getInstance();
        // Day 1 is set before stepping back a month, so the result is the first of the previous
        // month.
        lastDate.set(Calendar.DATE, 1);
        lastDate.add(Calendar.MONTH, -1);
        return sdf.format(lastDate.getTime());
    }

    public String getPreviousMonthEnd() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar lastDate = Calendar.getInstance();
        lastDate.add(Calendar.MONTH, -1);
        lastDate.set(Calendar.DATE, 1);
        // roll changes the day without carrying into the month, so day 1 rolled back by one
        // becomes the last day of that same month. From 15 March the steps give 15 February, then
        // 1 February, then 28 or 29 February.
        lastDate.roll(Calendar.DATE, -1);
        return sdf.format(lastDate.getTime());
    }
}
