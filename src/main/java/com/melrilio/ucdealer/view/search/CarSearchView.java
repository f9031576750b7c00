/*
 * Provides the search panel for car listings: a flow of recent searches read from
 * UsedCarConstants, a flow of hot keywords fetched from the server, and a suggestion list that
 * fills as the user types. Hot keywords and suggestions come from the same APIHelper call, with a
 * null keyword for the hot list, and share one HttpRequest field, so starting either request
 * cancels the one still pending. Clicks on any of the three lists save the keyword to history and
 * report keyword, series id and position through OnItemClickListener. A failed hot-keyword load
 * shows the LoadingBagView, and tapping it retries.
 */
package com.melrilio.ucdealer.view.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.LoadingBagView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.HotKeyworkBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源搜索页面
 */
public class CarSearchView extends FrameLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener, LoadingBagView.OnClickBackgroundListener {

    private KeyworkListAdapter mkeyworkListAdapter;
    private ListView mListView;
    private FlowLayoutView mHistoryList, mHotList;
    private ImageButton mClearIm;
    private LoadingBagView mLoadingBagView;
    /**
     * Shared by getHotKeywork and getSearchKeywork; each cancels whatever this holds before
     * replacing it.
     */
    private HttpRequest request;
    /**
     * Latest text passed to search; a suggestion response is dropped if this is empty when the
     * response arrives.
     */
    private String mKeyWork;
    private OnItemClickListener mOnItemClickListener;
    private OnObtainHotData mOnObtainHotData;
    private BrandSeriesSpecDb mBrandSeriesSpecDb;
    private Context mContext;
    /**
     * Shown entries of the last non-empty hot list received. Hot-keyword clicks look up their bean
     * here by position.
     */
    private List<HotKeyworkBean> hotKeyworkList;

    public CarSearchView(Context context) {
        super(context);
        init(context);
    }

    public CarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the root's layout attributes are ignored; the MATCH_PARENT
        // params set next take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.search_keywork_record, null);
        view.setLayoutParams(params);
        mListView = (ListView) view.findViewById(R.id.search_keywork_record_listView);

        //历史搜索列表
        mHistoryList = (FlowLayoutView) view.findViewById(R.id.search_keywork_record_history);
        mHistoryList.setMaxLine(4);
        //热门搜索列表
        mHotList = (FlowLayoutView) view.findViewById(R.id.search_keywork_record_hot);
        mHotList.setMaxLine(4);
        mClearIm = (ImageButton) view.findViewById(R.id.search_keywork_record_delete);

        mLoadingBagView = (LoadingBagView) view.findViewById(R.id.search_keywork_record_LoadingBagView);
        mLoadingBagView.setPrepareStr("加载失败，点击屏幕重试");
        // A tap on the error background calls onClickBackground, which reloads the hot keywords.
        mLoadingBagView.setOnClickBackgroundListener(this);

        //设置历史点击事件
        mHistoryList.setOnItemClickListener(historyListener);
        //设置热搜点击事件
        mHotList.setOnItemClickListener(hotListener);

        mHotList.setPromptText("加载失败，点击屏幕重试");

        mClearIm.setOnClickListener(this);
        mkeyworkListAdapter = new KeyworkListAdapter(context);
        mListView.setAdapter(mkeyworkListAdapter);
        mListView.setOnItemClickListener(this);
        setLayoutParams(params);
        addView(view);

        mBrandSeriesSpecDb = BrandSeriesSpecDb.getInstance(context);

    }


    /**
     * 刷新历史和热门搜索数据
     */
    public void refresh() {
        // The hot list loads asynchronously, while the history is rebuilt at once from the local
        // store.
        getHotKeywork();
        refreshSearchHistory();
    }

    /**
     * 模糊查询
     *
     * @param keywork
     */
    public void search(String keywork) {
        mKeyWork = keywork;
        // Clearing the text hides suggestions without sending a request; a pending suggestion
        // response then sees the empty keyword and is ignored.
        if (TextUtils.isEmpty(keywork)) {
            mListView.setVisibility(GONE);
        } else {
            getSearchKeywork(keywork);
        }
    }


    /**
     * Synchronized on this view, like refreshHotKeyworkList. A null list, as after a Gson failure,
     * leaves the adapter and visibility unchanged; an empty list hides the suggestions.
     */
    private synchronized void refreshKeyworkList(List<HotKeyworkBean> list) {
        if (list != null) {
            mkeyworkListAdapter.setListData(list);
            mkeyworkListAdapter.notifyDataSetChanged();
            if (list.size() > 0) {
                // Logs a page view only when the list goes from hidden to shown, not on every
                // refresh while typing.
                if (mListView.getVisibility() == GONE)
                    AnalyticAgent.pvSearchLenovo(mContext, "BuyCarListFragment");
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(GONE);
            }
        }
    }

    /**
     * 刷新历史列表
     */
    private void refreshSearchHistory() {
        // Positions in this list match SEARCHHISTORYSET indexes, which historyListener relies on
        // to map a click back to its entry.
        List<String> list = new ArrayList<String>();
        if (UsedCarConstants.SEARCHHISTORYSET != null) {
            for (int i = 0; i < UsedCarConstants.SEARCHHISTORYSET.size(); i++) {
                list.add(UsedCarConstants.SEARCHHISTORYSET.get(i).get("keywork"));
            }
        }
        mHistoryList.setListData(list);
        mHistoryList.notifyDataSetChanged();
    }


    /**
     * 显示热搜列表
     */
    private synchronized void refreshHotKeyworkList(List<HotKeyworkBean> list) {
        // Null or empty input keeps the previously shown hot keywords and hotKeyworkList as they
        // are.
        if (list != null && list.size() != 0) {
            List<HotKeyworkBean> shown = new ArrayList<HotKeyworkBean>();
            List<String> datalist = new ArrayList<String>();
            // Builds the displayed texts and their beans in parallel so a click position indexes
            // both; for example, keywords "SUV", " ", "Audi" give texts SUV and Audi at positions
            // 0 and 1, and the blank bean is dropped.
            for (int i = 0; i < list.size(); i++) {
                String keywords = list.get(i).getKeyword().trim();
                if (!TextUtils.isEmpty(keywords)) {
                    datalist.add(keywords);
                    shown.add(list.get(i));

                    LogUtil.i(CarSearchView.class, keywords);
                }
            }
            hotKeyworkList = shown;
            mHotList.setListData(datalist);
            mHotList.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(mContext, "c_search_similar_click");

        // Suggestions always carry a null series id, unlike hot keywords, which pass the bean id.
        HotKeyworkBean bean = mkeyworkListAdapter.getItem(position);
        String keyword = bean.getKeyword();

        String seriesId = null;
        saveSearchKeywords(keyword, seriesId);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(keyword, seriesId, position);
        }
    }

    //将搜索的关键词保存到缓存中
    public void saveSearchKeywords(String keyword, String serial_id) {

        // Null keywords and keywords longer than 20 chars are not stored; a 21-character entry is
        // still reported to the listener by every caller but never enters history.
        if (keyword != null && keyword.length() <= 20) {
            UsedCarConstants.saveSearchHistorySet(keyword, serial_id);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清除历史记录
            case R.id.search_keywork_record_delete:
                // The confirm dialog appears only when history has entries; confirming empties the
                // store and then rebuilds the flow from it.
                if (mHistoryList.getListData() != null && mHistoryList.getListData().size() > 0) {
                    DialogUtil.showDialog(mContext, "是否确认清空搜索记录?", "是", "否",
                            new DialogUtil.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick() {

                                    UsedCarConstants.cleanSearchHistorySet();
                                    refreshSearchHistory();
                                    MobclickAgent.onEvent(mContext, "c_wish_subscribe");
                                }
                            }, new DialogUtil.OnNegativeButtonButtonClickListener() {
                                @Override
                                public void onClick() {

                                }
                            });
                }

                break;
        }
    }

    /**
     * 获取pid
     *
     * @return
     */
    private String getPid() {
        SelectCityBean cityBean = AppConfigUtil.getLocationGeoInfo();
        // Falls back to "0" when no location is saved; otherwise the PI value is turned into a
        // string.
        return cityBean != null ? cityBean.getPI() + "" : "0";
    }

    /**
     * 获取热门搜索
     */
    private void getHotKeywork() {
        String pid = getPid();
        // Cancelling first means a hot reload also drops any suggestion request still in flight.
        if (request != null) {
            request.cancel();//取消未完成的请求
        }
        // Passing null as the keyword is what separates this request from the suggestion request,
        // which uses the same call.
        request = APIHelper.getInstance().getSearchHotKeywork(mContext, pid, null);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response goes to BaseModel.isLoginOverdue before any parsing or error
                // check.
                BaseModel.isLoginOverdue(mContext, response);

                // Starts as an empty object. If parsing fails, the retry background is shown
                // instead.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    onError(HttpRequest.HttpError.NETWORK_ERROR);
                    return;
                }
                int returncode = json.optInt("returncode");
                String message = json.optString("message");
                List<HotKeyworkBean> hotKeyworkBeans = null;
                // A non-zero returncode shows the retry background; an empty result or list leaves
                // the view as it is.
                if (returncode != 0) {
                    onError(HttpRequest.HttpError.NETWORK_ERROR);
                } else {
                    String resultJson = json.optString("result");
                    if (!TextUtils.isEmpty(resultJson)) {
                        JSONObject resultObj = null;
                        try {
                            // A result string that is not a JSON object is only logged, and the
                            // view stays unchanged.
                            resultObj = new JSONObject(resultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resultObj != null) {
                            String kw = resultObj.optString("kw");
                            String list = resultObj.optString("list");
                            // 解析list
                            if (!TextUtils.isEmpty(list)) {
                                try {
                                    // A Gson failure is swallowed and leaves the list null; the
                                    // listener then receives null, the flow keeps its old entries,
                                    // and the loading view is still hidden.
                                    hotKeyworkBeans = new Gson().fromJson(list, new TypeToken<List<HotKeyworkBean>>() {
                                    }.getType());
                                } catch (Exception ex) {

                                }
                                if (mOnObtainHotData != null) {
                                    mOnObtainHotData.onHotData(hotKeyworkBeans);
                                }
                                refreshHotKeyworkList(hotKeyworkBeans);
                                // Reached only when a non-empty list string came back; it hides
                                // the error or loading background.
                                mLoadingBagView.gone();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                // Shows the error state and makes the view visible so the user can tap to retry
                // through onClickBackground.
                mLoadingBagView.showError();
                mLoadingBagView.visible();
                LogUtil.i(CarSearchView.class,"获取搜索热词失败");
            }

        });
        request.start();
    }

    /**
     * 搜索关键词
     *
     * @param keywork
     */
    private void getSearchKeywork(String keywork) {
        String pid = getPid();
        if (request != null) {
            request.cancel();//取消未完成的请求
        }
        // search never passes an empty keyword here, but the pending request is cancelled before
        // this check either way.
        if (!TextUtils.isEmpty(keywork)) {
            request = APIHelper.getInstance().getSearchHotKeywork(mContext, pid, keywork);
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    BaseModel.isLoginOverdue(mContext, response);

                    // Checked when the response arrives, so text cleared after the request was
                    // sent discards the result.
                    String searchKey = mKeyWork;
                    if (TextUtils.isEmpty(searchKey)) {
                        return;
                    }
                    List<HotKeyworkBean> hotKeyworkBeans = null;
                    // A parse failure reads returncode 0 with an empty result and changes nothing.
                    JSONObject json = new JSONObject();
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    int returncode = json.optInt("returncode");
                    String message = json.optString("message");
                    // onError here does nothing, so a non-zero returncode leaves the current
                    // suggestions shown.
                    if (returncode != 0) {
                        onError(HttpRequest.HttpError.NETWORK_ERROR);
                    } else {
                        String resultJson = json.optString("result");
                        if (!TextUtils.isEmpty(resultJson)) {
                            JSONObject resultObj = null;
                            try {
                                resultObj = new JSONObject(resultJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (resultObj != null) {
                                String kw = resultObj.optString("kw");
                                String list = resultObj.optString("list");
                                // 解析list
                                if (!TextUtils.isEmpty(list)) {

                                    try {
                                        hotKeyworkBeans = new Gson().fromJson(list, new TypeToken<List<HotKeyworkBean>>() {
                                        }.getType());
                                    } catch (Exception ex) {

                                    }
                                    // Called even when Gson failed; refreshKeyworkList then
                                    // ignores the null list, while the loading view is still
                                    // hidden.
                                    refreshKeyworkList(hotKeyworkBeans);
                                    mLoadingBagView.gone();
                                }
                            }
                        }
                    }
                }

                // Network failures leave the suggestions and the loading view untouched.
                @Override
                public void onError(HttpRequest.HttpError httpError) {
                }

            });
            request.start();
        }
    }

    @Override
    public void onClickBackground() {
        // Retries only the hot keywords; history is local and needs no reload.
        getHotKeywork();
    }

    public void visible() {
        // History is rebuilt on each show so keywords saved since the last show appear.
        refreshSearchHistory();
        setVisibility(VISIBLE);
    }

    public void gone() {
        // Hiding does not cancel a pending request, so a late response can still update the lists.
        setVisibility(GONE);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnObtainHotData(OnObtainHotData onObtainHotData) {
        mOnObtainHotData = onObtainHotData;
    }

    //历史记录点击事件
    private FlowLayoutView.OnItemClickListener historyListener = new FlowLayoutView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int Position) {
            MobclickAgent.onEvent(mContext, "c_wish_skip");

            String keywork = null;
            String seriesId = null;
            // The clicked position indexes SEARCHHISTORYSET directly; if the set is null, a null
            // keyword goes out, which saveSearchKeywords skips.
            if (UsedCarConstants.SEARCHHISTORYSET != null) {
                Map<String, String> map = UsedCarConstants.SEARCHHISTORYSET.get(Position);
                keywork = map.get("keywork");
                seriesId = map.get("seriesId");
            }
            saveSearchKeywords(keywork, seriesId);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(keywork, seriesId, Position);
            }
        }
    };

    //热门搜索点击事件
    private FlowLayoutView.OnItemClickListener hotListener = new FlowLayoutView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int Position) {
            MobclickAgent.onEvent(mContext, "c_wish_area");

            // Clicks are ignored until the first non-empty hot list arrives. The untrimmed keyword
            // is saved and reported, and the bean id is turned into the series id string.
            if (hotKeyworkList != null) {
                HotKeyworkBean bean = hotKeyworkList.get(Position);
                String keyword = bean.getKeyword();
                String seriesId = bean.getId() + "";

                saveSearchKeywords(keyword, seriesId);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(keyword, seriesId, Position);
                }
            }

        }
    };


    /**
     * Called with the parsed hot list before it is shown; the list may be null if Gson failed.
     */
    public interface OnObtainHotData {
        void onHotData(List<HotKeyworkBean> hotList);
    }

    /**
     * seriesId is null for suggestion clicks and may be null for history entries.
     */
    public interface OnItemClickListener {
        void onItemClick(String keyword, String seriesId, int position);
    }


    class GetKeyworksList extends AsyncTask<String, Integer, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            // Runs the database fuzzy search off the UI thread, using the first argument as the
            // query.
            return mBrandSeriesSpecDb.fuzzySearchCar(params[0]);
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);

        }
    }

}
