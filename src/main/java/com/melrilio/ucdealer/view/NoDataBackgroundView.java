/*
 * Shows an empty-result panel with up to four lines of hot search keywords, fetched from the
 * server for the province in the stored geo info. show() makes the view visible and starts the
 * fetch. The response is parsed in stages: the outer JSON, then the result object, then a Gson
 * list. That list goes to refreshHotKeyworkList, which drops blank words and keeps the bean list
 * lined up with the shown words. A failure turns the embedded loading view into a retry prompt,
 * and a tap on it runs the same fetch again; a tap on a word reaches the registered
 * OnItemClickListener as the matching bean.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.LoadingBagView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.HotKeyworkBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.view.search.FlowLayoutView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无数据背景视图
 * 包含热门关键词
 */
public class NoDataBackgroundView extends LinearLayout {

    private Context mContext;

    private FlowLayoutView mFlowLayoutView;

    private LoadingBagView mLoadingBagView;

    private FilterPackBean mFilterBean;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Beans for the words currently shown, in the same order as the flow layout's items, so a
     * click position indexes straight into this list.
     */
    private List<HotKeyworkBean> hotKeyworkBeans;

    public NoDataBackgroundView(Context context) {
        this(context, null);
    }

    public NoDataBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null root, so the XML root's own layout attributes are not applied;
        // fill-parent params are set on it explicitly below.
        LinearLayout parentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.not_data_background_layout, null);

        parentView.setLayoutParams(params);
        mFlowLayoutView = (FlowLayoutView) parentView.findViewById(R.id.search_not_data_layout_record_hot);
        mFlowLayoutView.setMaxLine(4);
        mFlowLayoutView.setOnItemClickListener(new FlowLayoutView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                // The size check stops a position beyond the current bean list from throwing;
                // nothing is reported in that case.
                if(mOnItemClickListener != null && hotKeyworkBeans != null && hotKeyworkBeans.size() > Position) {
                    mOnItemClickListener.onItemClick(hotKeyworkBeans.get(Position));
                }
            }
        });
        mLoadingBagView = (LoadingBagView) parentView.findViewById(R.id.search_no_data_LoadingBagView);
        // Text the loading view shows in its error state; tapping its background then runs
        // getHotKeywork again.
        mLoadingBagView.setPrepareStr("加载失败，点击屏幕重试");
        mLoadingBagView.setOnClickBackgroundListener(new LoadingBagView.OnClickBackgroundListener() {
            @Override
            public void onClickBackground() {
                getHotKeywork();
            }
        });
        addView(parentView);
    }

    /**
     * Each call fetches again, even when words are already loaded.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        getHotKeywork();
    }

    /**
     * 更新筛选条件对象
     * @param filterBean
             */
    public void setFilterPackBean(FilterPackBean filterBean) {
        mFilterBean = filterBean;
    }

    /**
     * 更新热门关键词列表
     * @param list
             */
    private synchronized void refreshHotKeyworkList(List<HotKeyworkBean> list) {
        hotKeyworkBeans = list;
        if(list != null && list.size() != 0) {

            List<String> hotKeyworks = new ArrayList<String>();
            List<HotKeyworkBean> shownBeans = new ArrayList<HotKeyworkBean>();
            // Strings and beans are added together, so index i in hotKeyworks always names bean i
            // in shownBeans. Example: keywords "a", "  ", "b" give words ["a","b"] and beans
            // [first, third], so tapping position 1 reports the third source bean.
            for(int i = 0; i < list.size(); i++) {
                String keywork = list.get(i).getKeyword().trim();
                if(!TextUtils.isEmpty(keywork)) {//空值的关键词过滤掉
                    hotKeyworks.add(keywork);
                    shownBeans.add(list.get(i));
                }
            }
            hotKeyworkBeans = shownBeans;
            mFlowLayoutView.setListData(hotKeyworks);
            mFlowLayoutView.notifyDataSetChanged();
        }
    }

    private String getPid() {
        // The province id defaults to "0" when no geo info is stored; otherwise getPI() is turned
        // into its string form, so 12 becomes "12".
        String pid = "0";
        SelectCityBean cityBean = SharedPreferencesData.getApplicationGeoInfo();
        if(cityBean != null) {
            pid = cityBean.getPI() + "";
        }
        return pid;
    }

    /**
     * 获取热门关键词接口
     * pid：省份ID（字符串，缺省为0）
     */
    private void getHotKeywork() {
        String pid = getPid();
        HttpRequest request = APIHelper.getInstance().getSearchHotKeywork(mContext, pid, null);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {

                // A response that is not valid JSON shows the same retry state as a network
                // failure.
                JSONObject json = new JSONObject();


                try {

                    json = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(HttpRequest.HttpError.NETWORK_ERROR);
                    return;
                }
                // optInt yields 0 when the key is missing, so a response without returncode counts
                // as success; any nonzero code shows the retry state.
                int returncode = json.optInt("returncode");
                String message = json.optString("message");
                if(returncode != 0) {
                    onError(HttpRequest.HttpError.NETWORK_ERROR);
                } else {

                    // optString gives a nested object as its JSON text, which is parsed a second
                    // time below; an empty result ends the callback with the loading view
                    // unchanged.
                    String resultJson = json.optString("result");
                    if(!TextUtils.isEmpty(resultJson)) {
                        JSONObject resultObj = null;
                        try {
                            resultObj = new JSONObject(resultJson);
                        } catch (JSONException e) {
                            // A result that does not parse leaves resultObj null, so the callback
                            // returns without showing the retry state.
                            e.printStackTrace();
                        }

                        if(resultObj != null) {

                            String kw = resultObj.optString("kw");
                            String list = resultObj.optString("list");
                            // An empty or missing list field also leaves the view as it was.
                            if(!TextUtils.isEmpty(list)) {
                                List<HotKeyworkBean > hotKeyworkBeans = null;
                                try {
                                    // If Gson fails, the retry state is shown and the
                                    // current words and beans are kept.
                                    hotKeyworkBeans = new Gson().fromJson(list, new TypeToken<List<HotKeyworkBean>>(){}.getType());
                                } catch (Exception e){
                                    onError(HttpRequest.HttpError.NETWORK_ERROR);
                                    return;
                                }
                                refreshHotKeyworkList(hotKeyworkBeans);
                                // The loading view is hidden only after a list has been parsed and
                                // handed over, so that the words become visible.
                                mLoadingBagView.gone();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
               // showError switches the loading view to the retry text set in initView; visible
               // puts it back on screen even after an earlier success hid it.
               mLoadingBagView.showError();
                mLoadingBagView.visible();
            }
        });
        request.start();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callback for a tapped hot keyword; it receives the bean behind the tapped word.
     */
    public interface OnItemClickListener {
        void onItemClick(HotKeyworkBean bean);
    }
}
