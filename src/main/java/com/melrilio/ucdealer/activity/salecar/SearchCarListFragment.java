/*
 * Lets a dealer search their own car listings by keyword, with suggestions drawn from search
 * history and from a local brand, series and spec lookup. Typing in the search box runs that
 * lookup in GetKeyworksList and shows the names it finds. Picking a suggestion saves it to
 * history, sets mKeyword and starts a paged server load filtered by mKeyword and mState; the
 * results fill CarListAdapter, and the row total is written back to the user's local record. Row
 * buttons call modifyCarSate or recommendCar, and a successful state change adjusts local counters
 * on a worker thread before MHandler removes the row on the main thread. initData and initSearch
 * use views found in initView, so initView has to run first.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.CarListAdapter;
import com.melrilio.ucdealer.adapter.SearchKeywordAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CarListBeanNew;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜车列表页
 */
public class SearchCarListFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
    /**
     * Used to hide the soft keyboard when the search box loses focus or a suggestion is picked.
     */
    private InputMethodManager imm;

    /**
     * The what code the worker thread in handleMessage posts to MHandler, telling it to drop the
     * changed car from the list.
     */
    private static final int MSG_MODIFY_CAR = 1;

    /**
     * Opened in initView; saveSearchKeywords only checks it for null, while the history itself is
     * stored through UsedCarConstants.
     */
    private SharedPreferences mPreferences;
    private BasePullToRefreshView mPullRefreshView;
    private TextView mTVNoContent;
    /**
     * Sent as the keyword with every list request. It is null until searchKeyword or a suggestion
     * click sets it, so a load before that sends no keyword.
     */
    private String mKeyword;
    private RelativeLayout searchBar;
    private EditText seacrhEt;
    private ImageButton deleteIb;
    private Button searchCancelBt;


    /**
     * Suggestion list: it shows saved history at start and fuzzy matches while typing, and every
     * list load hides it.
     */
    private ListView keyworkLv;
    private SearchKeywordAdapter mSearchKeywordAdapter;

    private CarListAdapter mAdapter;
    /**
     * The current list request, kept so it can be cancelled before the next load starts.
     */
    private HttpRequest mRequest;
    /**
     * 1-based page to request next: pull-down resets it to 1, pull-up adds one, and a failed load
     * restores it from the view's page index.
     */
    private int mPageIndex = 1;
    /**
     * Car state filter read from the intent extra "car_state", default 0. Values 1 to 5 choose
     * which UserBean counter receives the row total.
     */
    private int mState;
    /**
     * Read from the intent extra "mode", default 0, and passed to the adapter, the local DAO and
     * SaleCarActivity.
     */
    private int mMode;

    private MHandler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_search_carlist, null);
    }

    @Override
    protected void initView() {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchBar = (RelativeLayout) mRoot.findViewById(R.id.search_bar);
        seacrhEt = (EditText) mRoot.findViewById(R.id.search_bar_et_input);
        // The editor action runs a search on the keyboard's search key, and the text watcher runs
        // one on every edit while the box has focus.
        seacrhEt.setOnEditorActionListener(onSearchEditActionListener);
        seacrhEt.setOnFocusChangeListener(onSearchEditFocusChangeListener);
        seacrhEt.addTextChangedListener(onSearchEditTextWatcher);
        deleteIb = (ImageButton) mRoot.findViewById(R.id.search_bar_ib_delete);
        deleteIb.setOnClickListener(searchDelete);

        searchCancelBt = (Button) mRoot.findViewById(R.id.search_bar_btn_search);
        searchCancelBt.setOnClickListener(searchCancel);

        mSearchKeywordAdapter = new SearchKeywordAdapter(mContext);
        keyworkLv = (ListView) mRoot.findViewById(R.id.search_keyword_listView);
        keyworkLv.setOnItemClickListener(keyworkOnItemClickListener);


        mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
        // 如果没有内容应该显示textview
        mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);
        // Zero divider height, so rows sit with no gap from the ListView itself.
        mPullRefreshView.getListView().setDividerHeight(0);
    }

    @Override
    protected void setListeners() {
        mPullRefreshView.setOnDownPullListener(this);
        mPullRefreshView.setOnUpPullListener(this);
        mPullRefreshView.setOnClickBackgroundListener(this);
        mPullRefreshView.getListView().setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarInfoBean carInfo = (CarInfoBean) mAdapter.getItem(position);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getActivity().getIntent();
        intent.getStringExtra("title");

        // Both extras fall back to 0 when absent. mState must be set before the adapter is built,
        // because onDownPullRefreshing pushes it into the adapter.
        if (intent != null) {
            mState = intent.getIntExtra("car_state", 0);
            mMode = intent.getIntExtra("mode", 0);
        }
        // Adds the footer before setAdapter is called on the suggestion list, an order that older
        // ListView versions require.
        initSearch();
        // The adapter's buttons map to modifyCarSate codes as follows: setSold 0, btnDelServer 1,
        // btnRelease 2 and btnRefresh 3. handleMessage changes local counts only for codes 0 to 2.
        mAdapter = new CarListAdapter(mContext, mMode, new CarListAdapter.ButtonClickListener() {
            @Override
            public void setSold(CarInfoBean carInfo) {
                modifyCarSate(carInfo, 0);
            }

            @Override
            public void btnModifyServer(CarInfoBean carInfo, int position) {
                // Opens the editor for a server-side car, passing the car itself, its list
                // position and the current state and mode.
                Intent intent = new Intent(mContext, SaleCarActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("model", carInfo);
                data.putInt("position", position);
                data.putInt("state", mState);
                data.putInt("mode", mMode);
                intent.putExtras(data);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
            }

            @Override
            public void btnRefresh(CarInfoBean carInfo) {
                modifyCarSate(carInfo, 3);
            }

            @Override
            public void btnRelease(CarInfoBean carInfo) {
                modifyCarSate(carInfo, 2);
            }

            @Override
            public void btnModifyLocal(CarInfoBean carInfo, int position) {
                Intent intent = new Intent(mContext, SaleCarActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("model", carInfo);
                data.putInt("position", position);
                data.putInt("state", mState);
                data.putInt("mode", mMode);
                // Overrides the mode put just above: 2 and 1 pass through unchanged, and any other
                // value, such as the default 0, becomes 3.
                if (mMode == 2)
                    data.putInt("mode", 2);
                else if (mMode == 1)
                    data.putInt("mode", 1);
                else
                    data.putInt("mode", 3);
                intent.putExtras(data);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
            }

            @Override
            public void btnDelServer(CarInfoBean carInfo) {
                modifyCarSate(carInfo, 1);
            }

            @Override
            public void btnDelLocal(CarInfoBean carInfo, int position) {
                // Deletes the local record by list position, then reloads the whole list from page
                // 1.
                CarInfoDao.delCarInfo(mContext, position, mMode);
                onDownPullRefreshing();
            }

            @Override
            public void btnSee(CarInfoBean carInfo) {
                // Uses fixed text when the car has no rejection reason.
                String errorText = TextUtils.isEmpty(carInfo.getErrorText()) ? "无被退回原因" : carInfo.getErrorText();
                DialogUtil.showCommonDialog(mContext, errorText, "关闭", "取消");
            }

            @Override
            public void setRecommend(CarInfoBean carInfo, int position) {
                recommendCar(carInfo, position);
            }
        });
        mPullRefreshView.setAdapter(mAdapter);
        // Built on whichever thread runs initData, using the no-argument Handler constructor, so
        // messages are delivered on that thread's looper.
        mHandler = new MHandler(this);

    }

    private void initSearch() {
        // The footer row clears the history; its 44 dp height is converted to pixels for the
        // current screen density.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.search_keyword_clear, null);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(mContext, 44)));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the shared history store and the list on screen.
                UsedCarConstants.cleanSearchHistorySet();
                mSearchKeywordAdapter.setKeyworks(null);

            }
        });
        keyworkLv.addFooterView(footerView);
        keyworkLv.setAdapter(mSearchKeywordAdapter);
        // Fills the suggestion list with saved history before any typing happens.
        searchHistory();
    }


    /**
     * 历史纪录的处理
     */
    private void searchHistory() {
        // SEARCHHISTORYSET is a list of maps, and each entry's text is read from the key
        // "keywork".
        if (UsedCarConstants.SEARCHHISTORYSET != null) {
            List<String> history = new ArrayList<>();
            for (int i = 0; i < UsedCarConstants.SEARCHHISTORYSET.size(); i++) {
                history.add(UsedCarConstants.SEARCHHISTORYSET.get(i).get("keywork"));
            }
            mSearchKeywordAdapter.setKeyworks(history);
        }
    }

    /**
     * Saves only non-null keywords of 20 characters or fewer; longer ones are dropped without
     * notice. Nothing is saved before initView has set mPreferences.
     */
    public void saveSearchKeywords(String keyword, String keywordId) {
        if (mPreferences != null && keyword != null) {
            if (keyword.length() <= 20) {
                UsedCarConstants.saveSearchHistorySet(keyword, keywordId);
            }
        }
    }

    /**
     * 刷新过滤的keywork列表
     */
    private synchronized void refreshKeyworkList(List<Object> results) {
        // filterList returns null for null or empty results. The adapter then receives null, and
        // the list's visibility is left as it was.
        List<String> filterResults = filterList(results);
        mSearchKeywordAdapter.setKeyworks(filterResults);


        if (filterResults != null) {
            if (filterResults.isEmpty()) {
                keyworkLv.setVisibility(View.GONE);
            } else {
                keyworkLv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 讲原来的结果全部filter成String
     */
    private List<String> filterList(List<Object> results) {
        // Keeps the order of the input. Each element is mapped to its brand, series or spec name
        // or to its own text, and elements of any other type are skipped.
        List<String> filterResults = null;
        if (results != null && results.size() != 0) {
            filterResults = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                Object res = results.get(i);
                if (res instanceof MBrandsBean) {
                    MBrandsBean mBrandsBean = (MBrandsBean) res;
                    filterResults.add(mBrandsBean.getBrandName());
                }

                if (res instanceof MSeriesBean) {
                    MSeriesBean mSeriesBean = (MSeriesBean) res;
                    filterResults.add(mSeriesBean.getSeriesName());
                }

                if (res instanceof MSpecBean) {
                    MSpecBean mSpecBean = (MSpecBean) res;
                    filterResults.add(mSpecBean.getSpecName());
                }
                if (res instanceof String) {
                    filterResults.add(res.toString());
                }
            }
        }
        return filterResults;
    }


    /**
     * mKeyword is set before the check, so clearing the box also clears the keyword for the next
     * list load, while only non-empty text starts a lookup.
     */
    private void searchKeyword(String keyword) {
        mKeyword = keyword;
        if (!TextUtils.isEmpty(mKeyword) && !mKeyword.equals(seacrhEt.getText())) {
            //关键词搜索
            new GetKeyworksList().execute(mKeyword);
        }
    }

    @Override
    public void onClickBackgroundRefreshing() {
        // Tapping the empty background reloads from page 1 without showing the swipe spinner.
        onLoadData(0);
    }

    @Override
    public void onDownPullRefreshing() {
        // Pushes the current state into the adapter before each full reload.
        mAdapter.setState(mState);
        mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        onLoadData(0);
    }

    @Override
    public void onUpPullRefreshing() {
        onLoadData(1);
    }

    /**
     * 加载数据
     *
     * @param type 0 为下拉刷新，1为上拉加载
     */
    private void onLoadData(final int type) {
        // Hides the suggestions and shows the list area. For example, after two pull-ups
        // mPageIndex is 3, and the next pull-down resets it to 1.
        keyworkLv.setVisibility(View.GONE);
        showRecord(false);
        if (type == 0) {
            mPageIndex = 1;
        } else {
            mPageIndex++;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }

        // Requests pages of 20 cars for mState and mKeyword; the remaining arguments are fixed
        // values.
        mRequest = APIHelper.getInstance().getMerchantCarInfoList(mContext, mState, mPageIndex, 20, mKeyword, 0, 0, "-1", 0L, -1);
        mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                showRecord(false);
                CarListBeanNew responseBean = JsonParser.fromJson(response, CarListBeanNew.class);
                if (responseBean != null) {
                    if (responseBean.returncode == 0) {
                        // Stores the server's page count and page index on the view, using 0 for
                        // both when there is no result.
                        mPullRefreshView.mPageCount = responseBean.result == null ? 0 : responseBean.result.pagecount;
                        mPullRefreshView.mPageIndex = responseBean.result == null ? 0 : responseBean.result.pageindex;
                        // Writes the server's total for this state into the local user row. For
                        // example, mState 2 with rowcount 37 calls setCarSaled(37). A state
                        // outside 1 to 5 leaves the counters alone, but updateUser is still
                        // called.
                        if (responseBean.result != null && responseBean.result.carlist != null) {
                            UserDb userDb = UserDb.getInstance(mContext);
                            UserBean userBean = userDb.queryUser(SharedPreferencesData.getUserId());
                            if (mState == 1) {
                                userBean.setCarSaleing(responseBean.result.rowcount);
                            } else if (mState == 2) {
                                userBean.setCarSaled(responseBean.result.rowcount);
                            } else if (mState == 3) {
                                userBean.setCarChecking(responseBean.result.rowcount);
                            } else if (mState == 4) {
                                userBean.setCarNotPassed(responseBean.result.rowcount);
                            } else if (mState == 5) {
                                userBean.setCarInvalid(responseBean.result.rowcount);
                            }
                            userDb.updateUser(userBean, mState, 0);
                            // A refresh replaces the list and a pull-up appends to it.
                            if (type == 0) {
                                mAdapter.setData(responseBean.result.carlist);
                            } else {
                                mAdapter.addMoreData(responseBean.result.carlist);
                            }
                        } else {
                            // A missing result or car list empties the list, on a pull-up as well
                            // as a refresh.
                            mAdapter.clearData();
                        }
                    } else {
                        // A non-zero return code shows the server's message and leaves the list
                        // unchanged.
                        CustomToast.showToast(mContext, responseBean.message, R.drawable.icon_dialog_fail);
                    }
                }
                // Runs even when the response could not be parsed, so an empty adapter always
                // shows the no-content text.
                showRecord(mAdapter.getCount() == 0);
                if (type == 1) {
                    mPullRefreshView.getLoadMoreView().setState(true);
                }
                // Ends the refresh or load-more state on the view, with true marking success.
                mPullRefreshView.loadComplete(true);
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Back to the last page the list holds, after a failed pull-up or pull-down alike, so the
                // next pull-up asks for the page after it.
                mPageIndex = mPullRefreshView.mPageIndex;
                if (type == 1) {

                    mPullRefreshView.getLoadMoreView().setState(false);
                }
                mPullRefreshView.loadComplete(false);
            }
        });
        mRequest.start();
    }

    /**
     * 显示提示没有车辆
     */
    private void showRecord(boolean noRecord) {
        // The list and the no-content text are swapped, so only one of them is ever visible.
        if (noRecord) {
            mPullRefreshView.setVisibility(View.GONE);
            mTVNoContent.setVisibility(View.VISIBLE);
        } else {
            mPullRefreshView.setVisibility(View.VISIBLE);
            mTVNoContent.setVisibility(View.GONE);
        }
    }

    /**
     * 推荐车辆
     */
    private void recommendCar(final CarInfoBean carInfo, final int position) {
        // Marks a car as recommended through updateCarState with fixed arguments. On success it
        // edits the row in place and redraws it, with no reload.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "提交中...");
        HttpRequest request = APIHelper.getInstance().updateCarState(mContext, SharedPreferencesData.getUserkey(), carInfo.getCarId(), SharedPreferencesData.getUserId(), "-1", "-1", "-1", 1, 20);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The progress dialog is dismissed before anything else on both the success and
                // error paths.
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        CustomToast.showToast(mContext, "设置推荐成功", R.drawable.icon_dialog_success);
                        ((CarInfoBean) mAdapter.getItem(position)).setIsrecommend("10");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        CustomToast.showToast(mContext, TextUtils.isEmpty(bean.message) ? "请求失败请稍后再试" : bean.message, R.drawable.icon_dialog_fail);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        request.start();
    }

    /**
     * 修改车辆状态
     */
    private void modifyCarSate(final CarInfoBean carInfo, final int from) {
        // Sends code from to modifyCarInfo for this car and user; only a zero return code goes on
        // to handleMessage.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.adapter_loading));
        long userId = SharedPreferencesData.getUserId();
        HttpRequest request = APIHelper.getInstance().modifyCarInfo(mContext, from, SharedPreferencesData.getUserkey(), carInfo.getCarId(), userId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        // Local counter updates and row removal happen off this callback, in
                        // handleMessage.
                        handleMessage(carInfo, from);
                    } else {
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        request.start();
    }

    /**
     * Adjusts the local user counters on a new thread. Code 0 moves one car from selling to sold,
     * so selling 5 and sold 2 become 4 and 3. Code 1 writes the current state's count from
     * getCarNum, and code 2 moves one car from invalid to selling.
     */
    private void handleMessage(final CarInfoBean carInfo, final int from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDb userDb = UserDb.getInstance(mContext);
                UserBean userBean = userDb.queryUser(SharedPreferencesData.getUserId());
                if (from == 0) {
                    userBean.setCarSaleing(userBean.getCarSaleing() - 1);
                    userBean.setCarSaled(userBean.getCarSaled() + 1);
                    userDb.updateUser(userBean, 0, 0);
                } else if (from == 1) {
                    userDb.updateUser(userBean, mState, getCarNum(userBean, mState));
                } else if (from == 2) {
                    userBean.setCarInvalid(userBean.getCarInvalid() - 1);
                    //重新发布成功后加一辆在售车
                    userBean.setCarSaleing(userBean.getCarSaleing() + 1);
                    userDb.updateUser(userBean, 0, 0);
                }
                Message msg = new Message();
                msg.what = MSG_MODIFY_CAR;
                msg.obj = carInfo;
                // Only codes 0 to 2 post the removal message, so a refresh (code 3) leaves the row
                // in the list.
                if (from == 0 || from == 1 || from == 2) {
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 根据状态获取商家车辆不同状态的 车辆数量
     */
    private int getCarNum(UserBean userBean, int state) {
        // Returns the stored counter for states 1 to 5. State 6 counts local drafts for mMode
        // through CarInfoDao, and any other state gives 0.
        int num = 0;
        switch (state) {
            case 1:
                num = userBean.getCarSaleing();
                break;
            case 2:
                num = userBean.getCarSaled();
                break;
            case 3:
                num = userBean.getCarChecking();
                break;
            case 4:
                num = userBean.getCarNotPassed();
                break;
            case 5:
                num = userBean.getCarInvalid();
                break;
            case 6:
                ArrayList<CarInfoBean> localCars = (ArrayList<CarInfoBean>) CarInfoDao.getListCarInfo(mContext, mMode);
                if (localCars != null) {
                    num = localCars.size();
                }
                break;
        }
        return num;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when a car-modify request returns, whatever its result code.
        if (requestCode == CarListFragment.REQUEST_CODE_CAR_MODIFY) {
            onDownPullRefreshing();
        }
    }

    //通过弱引用甶handler处理
    private static class MHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the fragment alive.
         */
        private WeakReference<SearchCarListFragment> weakReference;

        public MHandler(SearchCarListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchCarListFragment fragment = weakReference.get();
            switch (msg.what) {
                // Removes the changed car, pushes the state into the adapter again and shows the
                // no-content text if the list is now empty.
                case MSG_MODIFY_CAR:
                    CarInfoBean carInfo = (CarInfoBean) msg.obj;
                    fragment.mAdapter.deleteItem(carInfo);
                    fragment.mAdapter.setState(fragment.mState);
                    fragment.showRecord(fragment.mAdapter.getCount() != 0 ? false : true);
                    break;
            }
        }
    }

    /**
     * 清除搜索内容
     */
    private View.OnClickListener searchDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (seacrhEt != null) {
                // Clearing the text fires the watcher, which hides the delete button while the box
                // has focus.
                seacrhEt.setText("");
            }
        }
    };

    /**
     * 取消搜索并返回
     */
    private View.OnClickListener searchCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the search screen through the base fragment's back handling.
            onBackPressed();
        }
    };

    //搜车关键字ListView的点击事件
    private AdapterView.OnItemClickListener keyworkOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(seacrhEt.getWindowToken(), 0);
            }
            keyworkLv.setVisibility(View.GONE);
            //Edittext加入搜索记录,listview不可见，并且开始搜寻车辆
            String keyword = mSearchKeywordAdapter.getItem(position);
            saveSearchKeywords(keyword, "");
            // Focus is cleared before setText, so the text watcher's focus check fails and no new
            // fuzzy lookup starts for the chosen text.
            seacrhEt.clearFocus();
            seacrhEt.setText(keyword);

            // Sets the keyword directly instead of going through searchKeyword, then loads page 1
            // filtered by it.
            mKeyword = keyword;
            onDownPullRefreshing();
        }
    };

    /**
     * 实现搜索键功能
     */
    private TextView.OnEditorActionListener onSearchEditActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true only for the search action, which consumes it; every other action falls
            // through to default handling.
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (seacrhEt != null) {
                    String etSearch = seacrhEt.getText().toString();
                    searchKeyword(etSearch);
                }
                result = true;
            }
            return result;
        }

    };

    private View.OnFocusChangeListener onSearchEditFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard whenever the box loses focus, such as after a suggestion is
            // picked.
            if (!hasFocus && imm != null) {
                imm.hideSoftInputFromWindow(seacrhEt.getWindowToken(), 0);
            }

        }
    };

    private TextWatcher onSearchEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only while the box has focus, so text set in code after clearFocus is ignored.
            // The delete button shows only for non-empty text.
            if (seacrhEt != null && seacrhEt.getText() != null) {
                if (seacrhEt.hasFocus()) {
                    if (seacrhEt.getText().toString().equals("")) {
                        deleteIb.setVisibility(View.GONE);
                    } else {
                        deleteIb.setVisibility(View.VISIBLE);
                    }
                    searchKeyword(seacrhEt.getText().toString());
                }
            }
        }
    };

    /**
     * Runs the fuzzy brand, series and spec lookup for params[0] in doInBackground, off the main
     * thread. onPostExecute then hands the mixed result list to refreshKeyworkList on the main
     * thread. Each qualifying edit starts a new task.
     */
    class GetKeyworksList extends AsyncTask<String, Integer, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            return BrandSeriesSpecDb.getInstance(mContext).fuzzySearchCar(params[0]);
        }

        @Override
        protected void onPostExecute(List<Object> results) {
            super.onPostExecute(results);
            refreshKeyworkList(results);
        }

    }

}
