/*
 * Shows the data-center screen as three line charts: vehicle page views, new-business count, and
 * new-business processing rate. The constructor inflates the layout and wires up the views, with
 * zooming turned off on every chart. The fragment then feeds bean lists in through the set...Data
 * methods. Each of these turns the list into points, with x being the list index, and X-axis
 * labels taken from getFormatDate. generateData styles the data the same way for all three charts,
 * and calculateHeight adds margins to the viewport. Clicks on the three title views are passed to
 * DataCenterViewInterface.
 */
package com.melrilio.ucdealer.funcmodule.datacenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 数据中心
 */

public class DataCenterView extends BaseView {

    /**
     * This is the fragment that created this view. onClick checks it for null before each call.
     */
    private DataCenterViewInterface mDataCenterViewInterface;

    //车源流量
    private LineChartView mCarPvCV;
    //新商机数量
    private LineChartView mCarClueCountCV;
    //新商机处理
    private LineChartView mCarClueDealCV;

    /**
     * mContext is set before inflating, because LayoutInflater.from uses it. initView runs last,
     * once rootView exists for findView to search.
     */
    public DataCenterView(Context context, DataCenterViewInterface dataCenterViewInterface) {
        this.mContext = context;
        this.mDataCenterViewInterface = dataCenterViewInterface;
        this.rootView = LayoutInflater.from(mContext).inflate(R.layout.data_center, null);
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mTitleBar.setTitleText("数据中心");

        //车源流量
        mCarPvCV = (LineChartView) findView(R.id.data_center_carPv_LineChartView);
        // The same setting is applied to all three charts.
        mCarPvCV.setZoomEnabled(false);

        //新商机数量
        mCarClueCountCV = (LineChartView) findView(R.id.data_center_clueCount_LineChartView);
        mCarClueCountCV.setZoomEnabled(false);

        //新商机处理
        mCarClueDealCV = (LineChartView) findView(R.id.data_center_clueDeal_LineChartView);
        mCarClueDealCV.setZoomEnabled(false);

        // Only these three views get the click handler. Clicks on them are routed by id in
        // onClick.
        setOnClickListener(
                findView(R.id.data_center_carPv_TV),
                findView(R.id.data_center_clueCount_TV),
                findView(R.id.data_center_clueDeal_TV));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case calls the one interface method that matches the tapped title. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.data_center_carPv_TV:
                if (mDataCenterViewInterface != null) {
                    mDataCenterViewInterface.showCarPvDetails();
                }
                break;
            case R.id.data_center_clueCount_TV:
                if (mDataCenterViewInterface != null) {
                    mDataCenterViewInterface.showClueCountDetails();
                }
                break;
            case R.id.data_center_clueDeal_TV:
                if (mDataCenterViewInterface != null) {
                    mDataCenterViewInterface.showClueDealDetails();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null list leaves the chart as it was. An empty list still builds data with no points. The
     * list order becomes the x order, so the first bean is drawn at x = 0.
     */
    public void setCarPvData(List<CarPvBean> carPvBeens) {
        if (carPvBeens != null) {
            List<PointValue> pointValues = new ArrayList<>();
            List<AxisValue> axisValues = new ArrayList<>();
            for (int i = 0; i < carPvBeens.size(); i++) {
                CarPvBean bean = carPvBeens.get(i);
                pointValues.add(new PointValue(i, bean.getPv()));
                // Labels sit at the same index as the points. A bean dated "yyyy/MM/dd" shows up
                // under its point as "MM.dd".
                axisValues.add(new AxisValue(i).setLabel(bean.getFormatDate().toCharArray()));
            }
            LineChartData lineChartData = generateData(pointValues, axisValues);
            if (lineChartData != null) {
                mCarPvCV.setLineChartData(lineChartData);
                calculateHeight(mCarPvCV);
            }
        }
    }

    public void setClueCountData(List<ClueStatisticsBean> clueStatisticsBeans) {
        if (clueStatisticsBeans != null) {
            List<PointValue> pointValues = new ArrayList<>();
            List<AxisValue> axisValues = new ArrayList<>();
            for (int i = 0; i < clueStatisticsBeans.size(); i++) {
                ClueStatisticsBean bean = clueStatisticsBeans.get(i);
                // This chart plots total, the whole count, not the ask-price or phone counts.
                pointValues.add(new PointValue(i, bean.getTotal()));
                axisValues.add(new AxisValue(i).setLabel(bean.getFormatDate().toCharArray()));
            }
            LineChartData lineChartData = generateData(pointValues, axisValues);
            if (lineChartData != null) {
                mCarClueCountCV.setLineChartData(lineChartData);
                calculateHeight(mCarClueCountCV);
            }
        }
    }

    public void setClueDealData(List<ClueStatisticsBean> clueStatisticsBeans) {
        if (clueStatisticsBeans != null) {
            List<PointValue> pointValues = new ArrayList<>();
            List<AxisValue> axisValues = new ArrayList<>();
            for (int i = 0; i < clueStatisticsBeans.size(); i++) {
                ClueStatisticsBean bean = clueStatisticsBeans.get(i);
                // The rate is scaled into percent points: 0.05 becomes 5. The Y axis shows the
                // scaled number.
                pointValues.add(new PointValue(i, bean.getRate() * 100f));
                axisValues.add(new AxisValue(i).setLabel(bean.getFormatDate().toCharArray()));
            }
            LineChartData lineChartData = generateData(pointValues, axisValues);
            if (lineChartData != null) {
                mCarClueDealCV.setLineChartData(lineChartData);
                calculateHeight(mCarClueDealCV);
            }
        }
    }

    /**
     * 设置图表高度
     */
    private void calculateHeight(LineChartView lineChartView) {
        // It starts from a copy of the maximum viewport the library worked out from the new data.
        // Then it widens the copy and sets it as both the maximum and the current viewport, so the
        // line never touches the chart edges.
        Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
        // 设置在y轴下有一个空处不至于折线充满整个图表
        if (lineChartView.getMaximumViewport().bottom > 0) {
            viewport.bottom = lineChartView.getMaximumViewport().bottom
                    - (lineChartView.getMaximumViewport().bottom * 0.1f);
        } else {
            // With a bottom at or below zero, the 10 percent is taken from the top instead. A top
            // of 200 puts the bottom at -20, which keeps a gap below a flat line at 0.
            viewport.bottom = -(lineChartView.getMaximumViewport().top * 0.1f);
        }
        // The top is raised by 20 percent in both cases, so 200 becomes 240.
        viewport.top = lineChartView.getMaximumViewport().top * 1.2f;
        lineChartView.setMaximumViewport(viewport);
        // The current viewport must be set after the maximum, so that it falls within the new
        // bounds.
        lineChartView.setCurrentViewportWithAnimation(viewport);

    }

    /**
     * Always returns a new, non-null LineChartData. It holds a single gold, smoothed line with
     * circle points and no value labels. The Y axis is drawn inside the chart with grid lines, and
     * the X axis uses the given labels.
     */
    private LineChartData generateData(List<PointValue> pointValues, List<AxisValue> axisValues) {
        List<Line> lines = new ArrayList<>();

        Line line = new Line(pointValues);
        line.setColor(Color.parseColor("#FFD700"));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Axis axisY = new Axis().setHasLines(true);
        axisY.setInside(true);
        data.setAxisYLeft(axisY);

        Axis axisX = new Axis(axisValues);
        data.setAxisXBottom(axisX);

        // The base value is set to positive infinity rather than left at its default.
        data.setBaseValue(Float.POSITIVE_INFINITY);

        return data;
    }

    /**
     * 界面点击事件接口
     */
    interface DataCenterViewInterface {
        /**
         * All three methods are called from onClick when the matching chart title is tapped.
         * DataCenterFragment implements them by opening the web detail page.
         */
        void showCarPvDetails();

        void showClueCountDetails();

        void showClueDealDetails();
    }
}
