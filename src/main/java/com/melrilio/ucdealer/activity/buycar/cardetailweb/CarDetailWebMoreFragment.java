/*
 * Shows a web page with a right-side drawer that lists section titles sent by the page itself.
 * initView finds the drawer and its right panel. initData binds a JavaScript callback before
 * loading the page, and routes the title bar's share button to onShareClick, which toggles the
 * drawer. When the page calls carDetailBasicInfoMoreResult with a titles array, a list is built in
 * the drawer. Tapping a row asks the page to scroll to that section through gotoAnchor and then
 * closes the drawer.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailweb;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailWebMoreFragment extends WebFragment {
    /**
     * Titles received from the page. The field stays null until the callback brings a non-empty
     * array, and each such call replaces it.
     */
    private List<String> mTitles;

    private DrawerLayout mLayoutRoot;
    private FrameLayout mLayoutRight;

    /**
     * Created at the end of initData. The share handler and the row click handler use it to open
     * and close the drawer.
     */
    private DrawerLayoutManager manager;

    public static CarDetailWebMoreFragment newInstance(String loadUrl) {
        CarDetailWebMoreFragment fragment = new CarDetailWebMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 统计
        AnalyticAgent.pvCarWebMore(mContext, getClass().getSimpleName());
    }

    @Override
    protected void initView() {
        super.initView();
        // The bridge callback adds its list to mLayoutRight, and DrawerLayoutManager needs both
        // views.
        mLayoutRight = (FrameLayout) mRoot.findViewById(R.id.layout_right);
        mLayoutRoot = (DrawerLayout) mRoot.findViewById(R.id.layout_root);
    }

    @Override
    protected void initData() {
        super.initData();
        // The callback is bound before loadUrl, so it is in place when the page's scripts run.
        carDetailBasicInfoMoreResult();
        mWebContent.loadUrl(mLoadUrl);
        mWebContent.getTitleBar().setRight2("类别", null);// 设置类别按钮
        // The share button's clicks go to onShareClick below, which toggles the category drawer
        // after the base share handling.
        mWebContent.showButton(AHWebView.Config.SHARE);
        mWebContent.setOnShareClickListener(this);

        // The drawer is attached to the right edge, using the root DrawerLayout and the right
        // panel found in initView.
        manager = new DrawerLayoutManager(mContext, mLayoutRoot, mLayoutRight, Gravity.RIGHT);
    }

    /**
     * 基本信息更多数据回调函数：
     */
    public void carDetailBasicInfoMoreResult() {
        // The work is posted to mLayoutRight so the views are built on the UI thread. execute
        // returns null, so the page gets no result back.
        mJsb.bindMethod("carDetailBasicInfoMoreResult", new JavascriptBridge.Method() {
            @Override
            public JSONObject execute(final JSONObject obj) {
                mLayoutRight.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty titles array leaves the drawer as it is.
                        JSONArray array = obj.optJSONArray("titles");
                        if (array != null && array.length() != 0) {

                            // The titles are copied in page order, and the row positions below
                            // depend on that order.
                            mTitles = new ArrayList<String>();
                            for (int i = 0; i < array.length(); i++) {
                                mTitles.add(array.optString(i));
                            }

                            ListView listview = new ListView(mContext);
                            listview.setDivider(null);

                            View cat_view = View.inflate(mContext, R.layout.new_filter_titlebar, null);
                            final TitleBar cat_filterTitlebar = (TitleBar) cat_view.findViewById(R.id.titlebar);
                            cat_filterTitlebar.setBackVisibility(View.GONE);
                            cat_filterTitlebar.setTitleText("类别");
                            // The header takes list position 0, so title rows start at position 1.
                            listview.addHeaderView(cat_view);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            mLayoutRight.addView(listview, params);

                            TitleAdapter adapter = new TitleAdapter(mTitles);
                            listview.setAdapter(adapter);

                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        // pos counts the header, so the third title (pos 3) sends
                                        // index "2" as a string, and tapping the header itself
                                        // sends "-1".
                                        obj.put("index", String.valueOf(pos - 1));
                                    } catch (JSONException e) {
                                    }
                                    // gotoAnchor is invoked with no callback, and the drawer
                                    // closes after each tap.
                                    mJsb.invoke("gotoAnchor", obj, null);
                                    manager.closedMutableMenu();
                                }
                            });
                        }
                    }
                });
                return null;
            }
        });
    }

    @Override
    public void onShareClick() {
        super.onShareClick();

        // The title bar's share button opens or closes the category drawer.
        manager.changeMutableMenuVisible();
    }

    /**
     * Builds one row per title with the arrow icon hidden. getItem and getItemId return fixed
     * values because the click handler uses only the position.
     */
    private class TitleAdapter extends BaseAdapter {
        private List<String> datas;

        public TitleAdapter(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the ViewHolder stored in its tag, and a new row is inflated
            // only when view is null.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.new_filter_selector_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) view.findViewById(R.id.tv);
                holder.ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.txtTitle.setText(datas.get(i));
            // INVISIBLE hides the arrow but keeps its layout space, so the text stays in the same
            // place on every row.
            holder.ivArrow.setVisibility(View.INVISIBLE);

            return view;
        }

        private class ViewHolder {
            private TextView txtTitle;
            private ImageView ivArrow;
        }
    }
}
