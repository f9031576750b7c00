/*
 * Shows one dealer inventory list of cars and handles the actions on its rows. The list state is
 * an integer read from the host activity's intent. Pull gestures page through
 * InventoryManageModel.getCarlist, except in the STATE_CAO_GAO list, where a pull-down reads local
 * drafts from PublishCarModel on a background task. The keyword, sort index, salesperson id and
 * car filter index are kept in fields and sent again with every page request, so changing a filter
 * restarts at page one. Row actions call the models and then remove, update or reload rows through
 * the adapter, and the screens they open report back through onActivityResult.
 */
package com.melrilio.ucdealer.funcmodule.inventory.carlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CarListBean;
import com.melrilio.ucdealer.bean.CpcAccessBean;
import com.melrilio.ucdealer.bean.InventoryBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingMoeal;
import com.melrilio.ucdealer.funcmodule.againcar.AgainSendCarModel;
import com.melrilio.ucdealer.funcmodule.inventory.InventoryManageModel;
import com.melrilio.ucdealer.funcmodule.inventory.PublicCarParamsBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CarListItemMoreDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * --库存管理车源页面
 */
public class InventoryCarListFragment extends BaseFragment implements InventoryCarListView.InventoryCarListViewInterface, InventoryCarListItemInterface
        , BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
    /**
     * Intent extra that names which list state to show. Edit screens also return it in their
     * result, and onActivityResult uses it to switch this list to another state.
     */
    public static final String KEY_STATE = "state";
    /**
     * Boolean intent extra. When true, the fragment shows a search bar and loads nothing until a
     * keyword is entered.
     */
    public static final String KEY_ISSEARCH = "isSearch";
    /**
     * List states. Each value is sent to the server as the list state and also picks the title,
     * the filter bar, the adapter mode and which row actions apply. The intent default of 0
     * matches none of them, which leaves the title empty.
     */
    public static final int STATE_ZAI_SHOU = 1;
    public static final int STATE_YI_SHOU = 2;
    public static final int STATE_SHEN_HE_ZHONG = 3;
    public static final int STATE_WEI_TONG_GUO = 4;
    public static final int STATE_XIA_JIA = 5;
    public static final int STATE_CAO_GAO = 6;

    /**
     * Request codes for startActivityForResult. They are distinct so onActivityResult can tell
     * which screen finished: an edit result may carry a new state, while sold and recommend
     * results trigger a reload.
     */
    public static final int REQUEST_CODE_EDIT = 0X301;//编辑车源
    public static final int REQUEST_CODE_RECOMMEND = 0X302;//推荐车源
    private static final int REQUEST_CODE_SOLDCAR = 0X300;//标记已售请求码

    private InventoryCarListView mView;

    private BasePullToRefreshView mBasePullToRefreshView;

    private InventoryCarListAdapter mAdapter;

    /**
     * Labels come from a resource array. The position tapped in the sort dialog is stored as the
     * order-by value, so the order of this array must match what the server expects.
     */
    private String[] mSortordArrar;
    private String[] mCarArray;
    /**
     * Entry 0 is the all-salespeople label and entry i+1 is the name of mSalesPersonBeans.get(i).
     * The array stays null when there are no salespeople, and that disables the salesman picker.
     */
    private String[] mSalesmanArrar;
    private List<SalesPersonBean> mSalesPersonBeans;
    private String mCreentKeyword;//搜索内容
    /**
     * 0 means no salesman filter. It is reset to 0 before each pick, so it is only non-zero after
     * a real salesperson is chosen.
     */
    private long mCreentSalesmenId;//选择销售员
    private int mCreentOrderby;//排序方式
    private int mCurrentCarStatus;// 车源状态
    private int mCurrentState;//当前显示状态
    /**
     * Cached once in initData and handed to the adapter through isOpenJuneActive.
     */
    private boolean mIsOpenJuneActive;

    private final String KEY_AD_URL = "KEY_AD_URL";
    private boolean isSearch = false;
    private boolean mIsFirstResume = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and initData both read mView, so the view must be built here before they run.
        mView = new InventoryCarListView(mContext, this);
        return mView.getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every return to the foreground, so changes made on other screens
        // show up. The first resume is skipped because initData already loads, and search mode
        // waits for a keyword.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else if (!isSearch || !TextUtils.isEmpty(mCreentKeyword)) {
            onDownPullRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mBasePullToRefreshView = mView.getPullToRefreshView();

        mBasePullToRefreshView.setOnClickBackgroundListener(this);
        mBasePullToRefreshView.setOnDownPullListener(this);
        mBasePullToRefreshView.setOnUpPullListener(this);

        // A missing extra gives state 0, which matches no STATE_ constant. The title is then empty
        // and pull-down goes to the network branch.
        mCurrentState = getActivity().getIntent().getIntExtra(KEY_STATE, 0);
        isSearch = getActivity().getIntent().getBooleanExtra(KEY_ISSEARCH,false);
        // The adapter gets the state at construction, and resetting updates it later with setState
        // so rows follow the new state.
        mAdapter = new InventoryCarListAdapter(mContext, mCurrentState, this);
        mBasePullToRefreshView.setAdapter(mAdapter);
        setTitle();
        mView.initFilterBar(mCurrentState);
    }

    @Override
    protected void initData() {
        super.initData();

        // Only the STATE_ZAI_SHOU list requests an ad block.
        if (mCurrentState == STATE_ZAI_SHOU) {
            getADInfo(AdvertisingMoeal.TYPE_AD_CAR_SALEING);
        }
        // A null user means the flag is false.
        mIsOpenJuneActive = UserModel.getUserBean()==null?false:(UserModel.getUserBean().isOpenJuneActive());
        mSortordArrar = getResources().getStringArray(R.array.inventory_sortord);
        mCarArray = getResources().getStringArray(R.array.inventory_car);

        if (UserModel.getUserBean() != null) {
            mSalesPersonBeans = UserModel.getUserBean().getSalesPersonBeanList();
        }

        // The picker array is one longer than the bean list so that index 0 can hold the
        // all-salespeople label. For example, two salespeople give an array of length 3: the
        // label, then name 0, then name 1.
        if (mSalesPersonBeans != null && !mSalesPersonBeans.isEmpty()) {
            mSalesmanArrar = new String[mSalesPersonBeans.size() + 1];
            mSalesmanArrar[0] = "全部销售";
            for (int i = 0; i < mSalesPersonBeans.size(); i++) {
                mSalesmanArrar[i + 1] = mSalesPersonBeans.get(i).getSalesName();
            }
        }
        // Search mode waits for a keyword, so it shows the search bar with no initial load. Every
        // other mode shows the background loader and then fetches the first page.
        if (isSearch) {
            mView.initSearchBar();
        } else {
            mBasePullToRefreshView.showBackgroundLoading();
            onDownPullRefreshing();//第一次自动刷新
        }
    }

    /**
     * Switches this same fragment to another list state in place. mCurrentState is assigned first
     * because setTitle, initFilterBar, the adapter and the reload all read it. The keyword and
     * filter fields are kept as they were.
     */
    private void resetting(int state) {
        mCurrentState = state;
        setTitle();
        mView.initFilterBar(mCurrentState);
        mAdapter.setState(mCurrentState);
        onDownPullRefreshing();
    }

    /**
     * A state with no match leaves the title as the empty string.
     */
    private void setTitle() {
        String title = "";
        if (mCurrentState == STATE_ZAI_SHOU) {
            title = "在售车";
        } else if (mCurrentState == STATE_YI_SHOU) {
            title = "已售车";
        } else if (mCurrentState == STATE_SHEN_HE_ZHONG) {
            title = "审核中";
        } else if (mCurrentState == STATE_WEI_TONG_GUO) {
            title = "审核未通过";
        } else if (mCurrentState == STATE_XIA_JIA) {
            title = "下架车";
        } else if (mCurrentState == STATE_CAO_GAO) {
            title = "草稿箱";
        }
        mView.setTitleText(title);
    }

    /**
     * A tap on the background reloads only the drafts list. In the other states this callback does
     * nothing.
     */
    @Override
    public void onClickBackgroundRefreshing() {
        if (mCurrentState == STATE_CAO_GAO) {
            onDownPullRefreshing();
        }
    }

    /**
     * Drafts come from local storage on a background thread. Every other state requests page one
     * from the server with the current keyword and filters.
     */
    @Override
    public void onDownPullRefreshing() {
        if (mCurrentState == STATE_CAO_GAO) {
            new GetCarListLocalAsyncTask().execute();
        } else {
            getCarList(true, mCreentKeyword, mCreentOrderby, mCreentSalesmenId, mCurrentCarStatus);
        }
    }

    /**
     * Loads the next page with the same filters. This path always uses the network call, unlike
     * the pull-down path.
     */
    @Override
    public void onUpPullRefreshing() {
        getCarList(false, mCreentKeyword, mCreentOrderby, mCreentSalesmenId, mCurrentCarStatus);
    }

    /**
     * The page index lives on the pull view. A first-page load sets it to 1 and shows the spinner,
     * and a load-more increments it before sending the request. For example, on page 2 a pull-up
     * sets the index to 3; if that request fails, onFailure puts it back to 2, so the next pull
     * asks for page 3 again.
     */
    private void getCarList(final boolean isFirstPage, String keywork, int orderby, long salesid, int carStatus) {
        if (isFirstPage) {
            mBasePullToRefreshView.mPageIndex = 1;
            mBasePullToRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        } else {
            mBasePullToRefreshView.mPageIndex++;
        }

        InventoryManageModel.getCarlist(mContext, mBasePullToRefreshView.mPageIndex, mBasePullToRefreshView.mPageSize, mCurrentState, keywork, orderby, salesid, carStatus, new BaseModel.OnModelRequestCallback<CarListBean>() {

            @Override
            public void onSuccess(HttpRequest request, ResponseBean<CarListBean> responseBean) {
                if (responseBean != null) {
                    if (responseBean.isSuccess() && responseBean.result != null) {
                        CarListBean carListBean = responseBean.result;
                        // After a good response, the server's page index and page count replace
                        // the local values.
                        mBasePullToRefreshView.mPageIndex = carListBean.getPageindex();
                        mBasePullToRefreshView.mPageCount = carListBean.getPagecount();
                        // Page 1 replaces the adapter's rows, and later pages append to them.
                        if (mBasePullToRefreshView.mPageIndex == 1) {
                            mAdapter.setData(carListBean.getCarlist());
                        } else {
                            mAdapter.addData(carListBean.getCarlist());
                        }
                    } else {
                        showToast(responseBean.message);
                    }
                    // On page 1 the load-more view gets state true here, including for a
                    // non-success response. onFailure sets it to false instead.
                    if (mBasePullToRefreshView.mPageIndex == 1) {
                        mBasePullToRefreshView.getLoadMoreView().setState(true);
                    }

                    mBasePullToRefreshView.loadComplete(true);

                    // The placeholder is checked against the adapter after each response. An error
                    // that leaves the old rows in place therefore shows no placeholder.
                    if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                        mBasePullToRefreshView.getBagView().showNoData("暂无车辆记录");
                    }

                } else {
                    // A null response is treated as a failure, so the page index is rolled back in
                    // the same way.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                // Only a page above 1 is decremented. This undoes the increment from the pull-up,
                // and it keeps the index from dropping below 1.
                if (mBasePullToRefreshView.mPageIndex == 1) {
                    mBasePullToRefreshView.getLoadMoreView().setState(false);
                }
                mBasePullToRefreshView.loadComplete(false);
                if (mBasePullToRefreshView.mPageIndex > 1) {
                    mBasePullToRefreshView.mPageIndex--;
                }
            }
        });
    }

    @Override
    public void onClickSearch() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.INVENTORY_CARLIST);
        intent.putExtra(KEY_STATE,mCurrentState);
        intent.putExtra(KEY_ISSEARCH,true);
        startActivity(intent);
    }

    @Override
    public void onClickSelectSortord() {
        new AlertDialog.Builder(mContext).setItems(mSortordArrar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped position is stored directly as the order-by value. For example, the
                // third item sends 2. The length check only guards the label update.
                mCreentOrderby = i;
                if (mSortordArrar.length > i) {
                    mView.setSortordText(mSortordArrar[i]);
                }
                getCarList(true, mCreentKeyword, mCreentOrderby, mCreentSalesmenId, mCurrentCarStatus);
            }
        }).create().show();
    }

    @Override
    public void onClickSelectSalesman() {
        // With no salespeople loaded there is no picker to show.
        if (mSalesmanArrar == null || mSalesmanArrar.length <= 0) {
            return;
        }
        new AlertDialog.Builder(mContext).setItems(mSalesmanArrar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mView.setSalesmanText(mSalesmanArrar[i]);
                // The id is reset to 0 first, so choosing entry 0 or an index with no bean clears
                // the filter. For example, tapping item 2 uses the id of mSalesPersonBeans.get(1).
                mCreentSalesmenId = 0;
                if (i > 0 && mSalesPersonBeans != null && mSalesPersonBeans.size() > i - 1) {
                    SalesPersonBean salesPersonBean = mSalesPersonBeans.get(i - 1);
                    if (salesPersonBean != null) {
                        mCreentSalesmenId = salesPersonBean.getSalesId();
                    }
                }
                getCarList(true, mCreentKeyword, mCreentOrderby, mCreentSalesmenId, mCurrentCarStatus);
            }
        }).create().show();
    }

    @Override
    public void onClickSelectCar() {
        new AlertDialog.Builder(mContext).setItems(mCarArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped position becomes the car status filter sent with every later request.
                mCurrentCarStatus = i;
                if (mCarArray.length > i) {
                    mView.setCarFilterText(mCarArray[i]);
                }
                getCarList(true, mCreentKeyword, mCreentOrderby, mCreentSalesmenId, mCurrentCarStatus);
            }
        }).create().show();
    }

    @Override
    public void onClickStartSearch(String keywork) {
        // An empty keyword only shows a toast. Otherwise this first request sends 0 for sort,
        // salesman and car status. The fields keep their values, so later pulls send the stored
        // filters together with the keyword.
        if (TextUtils.isEmpty(keywork)) {
            showToast("请输入搜索关键字");
        } else {
            mCreentKeyword = keywork;
            getCarList(true, mCreentKeyword, 0, 0, 0);
        }
    }

    /**
     * The STATE_ZAI_SHOU, STATE_SHEN_HE_ZHONG and STATE_XIA_JIA lists open the detail screen. The
     * STATE_WEI_TONG_GUO and STATE_CAO_GAO lists open the publish editor. Other states do nothing
     * on tap. Both routes use REQUEST_CODE_EDIT, so a result that carries a state switches this
     * list.
     */
    @Override
    public void onItemClick(CarInfoBean carInfoBean, int position) {
        if (carInfoBean != null) {
            if (mCurrentState == STATE_ZAI_SHOU || mCurrentState == STATE_SHEN_HE_ZHONG || mCurrentState == STATE_XIA_JIA) {//详情界面
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CARDETAIL_NEW);
                intent.putExtra("carInfo", carInfoBean);
                intent.putExtra("sourceState",mCurrentState);
                startActivityForResult(intent, REQUEST_CODE_EDIT);

            } else if (mCurrentState == STATE_WEI_TONG_GUO || mCurrentState == STATE_CAO_GAO) {//编辑界面
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.PUBLISH_CAR);
                // The editor receives the row converted to a PublishCarBean, not the list bean
                // itself.
                intent.putExtra("carData", carInfoBean.toPublishCarBean());
                // For drafts, the row position equals the index in the stored draft list, because
                // the local task converts drafts in their stored order.
                intent.putExtra("draftsIndex", position);
                intent.putExtra("sourceState",mCurrentState);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }
        }
    }


    /**
     * A long press offers a single delete option, and only in the STATE_WEI_TONG_GUO,
     * STATE_SHEN_HE_ZHONG and STATE_CAO_GAO lists.
     */
    @Override
    public void onItemLongClick(final CarInfoBean carInfoBean, final int position) {
        if (carInfoBean != null) {
            if (mCurrentState == STATE_WEI_TONG_GUO || mCurrentState == STATE_SHEN_HE_ZHONG || mCurrentState == STATE_CAO_GAO) {
                String[] items = {"删除"};
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            deleteCarinfo(carInfoBean.getCarId(), position);
                        }
                    }
                }).create().show();
            }
        }
    }

    /**
     * Does nothing when the user's recommend flag is off. Recommend status 1 opens the recommend
     * screen, and status 2 or 4 offers an additional recommend. Any other status is ignored.
     */
    @Override
    public void onClickRecommend(final CarInfoBean carInfoBean, int position) {
        if (carInfoBean == null) {
            return;
        }
        if (carInfoBean == null || !UserModel.getUserBean().isRecommendenable()) {
            return;
        }
        if (carInfoBean.getRecommendstatus() == 1) {
            AnalyticAgent.cRecommendLocal(mContext,carInfoBean.getCarId());
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.RECOMMEND_CAR);
            intent.putExtra("key_carId", carInfoBean.getCarId());
            intent.putExtra("key_carName", carInfoBean.getCarName());
            // The validity days are sent as a string.
            intent.putExtra("validate", carInfoBean.getValiddays() + "");
            intent.putExtra("source", 1);
            mContext.startActivityForResult(intent,REQUEST_CODE_RECOMMEND);
        } else if (carInfoBean.getRecommendstatus() == 2 || carInfoBean.getRecommendstatus() == 4) {
            showAdditionalRecommend(carInfoBean);
        }
    }

    /**
     * Asks for confirmation, then calls setAdditionalRecommendCar. Either outcome only shows a
     * toast; the list is not reloaded here.
     */
    private void showAdditionalRecommend(final CarInfoBean carInfoBean) {
        new AlertDialog.Builder(mContext).setTitle("追加推荐").setMessage("在本次推荐的生效时间内，再追加一条本地推荐，可大幅提高车源排序哦~")
                .setPositiveButton("追加推荐", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (carInfoBean != null) {
                            InventoryManageModel.setAdditionalRecommendCar(mContext, carInfoBean.getCarId(), new BaseModel.OnModelRequestCallback() {
                                @Override
                                public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                                    if (responseBean != null) {
                                        if (responseBean.isSuccess()) {
                                            showToast("追加成功,正将车源往前调整");
                                        } else {
                                            showToast(responseBean.message);
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                }

                                @Override
                                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                                    showToast("追加成功失败，请重试");
                                }

                            });
                        }
                    }
                }).create().show();
    }

    @Override
    public void onClickShare(final CarInfoBean carInfoBean, int position) {
        if (carInfoBean != null) {
            // One general share event is logged when the dialog opens. A second, platform-specific
            // event is logged when an item is picked, and platform names not listed here log
            // nothing more.
            AnalyticAgent.cInventoryShare(mContext, "c_app_czy_inventory_share",carInfoBean.getDealerid(),carInfoBean.getCarId());
            ShareUtil.setSharCar(mContext, carInfoBean, new ShareDialog.ShareDialogListener() {
                @Override
                public void onClickItem(String platform) {
                    if ("weichattimeline".equals(platform)) {
                        AnalyticAgent.cInventoryShare(mContext, "c_app_czy_inventory_share_wechatlink",carInfoBean.getDealerid(),carInfoBean.getCarId());
                    } else if ("weichatfriend".equals(platform)) {
                        AnalyticAgent.cInventoryShare(mContext, "c_app_czy_inventory_share_wechatfriends",carInfoBean.getDealerid(),carInfoBean.getCarId());
                    } else if ("friendNine".equals(platform)) {
                        AnalyticAgent.cInventoryShare(mContext, "c_app_czy_inventory_share_wechatphoto",carInfoBean.getDealerid(),carInfoBean.getCarId());
                    }
                }
            });
        }
    }

    /**
     * Runs only when the user's CPC access is enabled. The multi URL is preferred over the real
     * URL, and nothing opens if both are empty.
     */
    @Override
    public void onClickAccurateGeneralize(CarInfoBean carInfoBean, int position) {
        if (carInfoBean == null || UserModel.getUserBean() == null ||
                UserModel.getUserBean().getCpcAccessBean() == null) {
            return;
        }
        CpcAccessBean cpcAccessBean = UserModel.getUserBean().getCpcAccessBean();
        if (cpcAccessBean.getCpcenable()) {
            String url = null;
            if (!TextUtils.isEmpty(cpcAccessBean.getMultiurl())) {
                url = cpcAccessBean.getMultiurl();
            } else if (!TextUtils.isEmpty(cpcAccessBean.getRealurl())) {
                url = cpcAccessBean.getRealurl();
            }
            carInfoBean.getCarId();
            if (!TextUtils.isEmpty(url)) {
                // String.replace swaps every occurrence of each placeholder. For example, a
                // template with id={infoid}&c={cid} becomes id=123&c=2 for car 123 in city 2.
                url = url.replace("{infoid}", carInfoBean.getCarId() + "");
                url = url.replace("{pid}", carInfoBean.getProvinceId() + "");
                url = url.replace("{cid}", carInfoBean.getCityId() + "");
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * The more dialog sends share, take-off-shelf and sold to the existing handlers, passing the
     * same car and row position.
     */
    @Override
    public void onClickMore(final CarInfoBean carInfoBean, final int position) {
        if (carInfoBean != null) {
            CarListItemMoreDialog dialog = new CarListItemMoreDialog(mContext);
            dialog.setItemOnClickListener(new CarListItemMoreDialog.CarListItemMoreDialogInterface() {
                @Override
                public void share() {
                    onClickShare(carInfoBean, position);
                }

                @Override
                public void theShelf() {
                    setCarSoleout(carInfoBean, position);
                }

                @Override
                public void sold() {
                    onClickSoldout(carInfoBean, position);
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks for confirmation, then calls InventoryManageModel.setCarSoldout. On success the row is
     * removed from the adapter without a reload; on failure the list is left unchanged.
     */
    private void setCarSoleout(final CarInfoBean carInfoBean, final int position) {
        if (carInfoBean != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("确定要将" + carInfoBean.getCarName() + "下架？若该车已经售出，可点击\"已售\"按钮，改为已售状态")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定下架", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InventoryManageModel.setCarSoldout(mContext, carInfoBean.getCarId(), new BaseModel.OnModelRequestCallback() {
                                @Override
                                public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                                    if (responseBean != null) {
                                        if (responseBean.isSuccess()) {
                                            showToast("下架操作成功");
                                            removeItem(position);
                                        } else {
                                            showToast(responseBean.message);
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                }

                                @Override
                                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                                    showToast("操作失败，请重试！");
                                }
                            });
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Republishing has two steps. First the dealer's publish parameters are fetched, and the car
     * continues to againPublish only while the on-sale count is below the maximum. For example, 50
     * on sale with a maximum of 50 shows the limit dialog instead. The progress dialog shown here
     * is dismissed in this callback, and againPublish shows it again.
     */
    @Override
    public void onClickAgainPublish(final CarInfoBean carInfoBean, final int position) {
        if (carInfoBean != null) {
            showProgressDialog("正在发布，请稍候...");
            InventoryManageModel.getDealerPublicCarParams(mContext, new BaseModel.OnModelRequestCallback<PublicCarParamsBean>() {
                @Override
                public void onSuccess(HttpRequest request, ResponseBean<PublicCarParamsBean> responseBean) {
                    dismissProgressDialog();
                    if (responseBean != null) {
                        PublicCarParamsBean paramsBean = responseBean.result;
                        if (!responseBean.isSuccess() || paramsBean == null) {
                            showToast(responseBean.message);
                            return;
                        }
                        if (paramsBean.getOnsellcar() < paramsBean.getMaxonsellcar()) {
                            againPublish(carInfoBean, position, paramsBean);
                        } else {
                            new AlertDialog.Builder(mContext).setMessage("您好，您的累计在售车源数量已达限额" + responseBean.result.getMaxonsellcar() + "辆，暂时无法发车。将已发布的在售车源设置为已售，可释放发车数量哦~")
                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                    dismissProgressDialog();
                    // A null error, which includes a null response routed here, only dismisses the
                    // progress dialog and shows no toast.
                    if (error != null) {
                        showToast(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Fetches the car's inventory record. When ispassed is 0, setUpdateCar runs directly and the
     * progress dialog stays up until it finishes. Otherwise the publish cost is compared with the
     * balance before moving on to the republish screen.
     */
    private void againPublish(final CarInfoBean carInfoBean, final int position, final PublicCarParamsBean paramsBean) {
        showProgressDialog("正在发布，请稍候...");
        AgainSendCarModel.getInventoryInfo(mContext, "" + carInfoBean.getCarId(), new BaseModel.OnModelRequestCallback<InventoryBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<InventoryBean> responseBean) {
                // Any of these checks failing goes through onFailure, which shows the retry toast.
                if (carInfoBean != null && responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                    InventoryBean inventoryBean = responseBean.result;
                    if (inventoryBean.getIspassed() == 0) {
                        setUpdateCar(carInfoBean.getCarId(), position);
                    } else {
                        dismissProgressDialog();
                        // For example, a cost of 10 against a balance of 6 shows the
                        // insufficient-balance dialog. The recharge button appears only when
                        // hasRechargeAuth returns 1.
                        if (paramsBean.getPubliccarvm() > paramsBean.getCanfrebalance()) {
                            if (UserModel.hasRechargeAuth() == 1) {
                                String message = "您好，您当前剩余金豆" + paramsBean.getCanfrebalance() + "个，应付金豆" + paramsBean.getPubliccarvm() + "个，请先充值。";
                                new AlertDialog.Builder(mContext).setCancelable(false).setMessage(message).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SchemeUtil.startPath(mContext, "/mywallet", null);
                                    }
                                }).create().show();
                            } else {
                                String message = "您好，您当前剩余金豆" + paramsBean.getCanfrebalance() + "个，应付金豆" + paramsBean.getPubliccarvm() + "个，请联系管理员充值。";
                                new AlertDialog.Builder(mContext).setCancelable(false).setMessage(message).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        } else {
                            // This summary dialog cannot be cancelled, and its only button goes on
                            // to the republish screen.
                            String message = "30天日均在售车源数量：" + paramsBean.getAvgcars() + "\n可发车源数量：" + paramsBean.getCanpubliccount()
                                    + "\n应付金豆数量：" + paramsBean.getPubliccarvm();
                            new AlertDialog.Builder(mContext).setCancelable(false).setMessage(message).setNegativeButton("继续发布", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.AGAIN_CAR);
                                    intent.putExtra("carInfo", carInfoBean);
                                    startActivity(intent);
                                }
                            }).create().show();
                        }
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
                CustomToast.showToastFail(mContext, "重新发布失败，点击重试");
            }
        });
    }

    /**
     * Success removes the row locally. The two specially handled return codes show the server's
     * message in a dialog that cannot be cancelled, and the second one adds a wallet button when
     * the user has recharge authority. Any other code shows a toast. The progress dialog from
     * againPublish is closed here or in onFailure.
     */
    private void setUpdateCar(long carId, final int position) {
        InventoryManageModel.setUpdateCar(mContext, carId, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                if (responseBean != null) {
                    dismissProgressDialog();
                    if (responseBean.isSuccess()) {
                        showToast("重新发布成功");
                        removeItem(position);
                    } else if(responseBean.returncode == 401024){
                        new AlertDialog.Builder(mContext).setCancelable(false).setMessage(responseBean.message).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else if(responseBean.returncode == 401025){
                        if (UserModel.hasRechargeAuth() == 1) {
                            new AlertDialog.Builder(mContext).setCancelable(false).setMessage(responseBean.message).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SchemeUtil.startPath(mContext, "/mywallet", null);
                                }
                            }).create().show();
                        } else {
                            new AlertDialog.Builder(mContext).setCancelable(false).setMessage(responseBean.message).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    } else {
                        showToast(responseBean.message);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
                showToast("操作失败，请重试！");
            }
        });
    }

    @Override
    public void onClickSoldout(CarInfoBean carInfoBean, int position) {
        if (carInfoBean != null) {
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SOLD_CAR);
            intent.putExtra("carInfo", carInfoBean);
            intent.putExtra("carState", mCurrentState);
            startActivityForResult(intent, REQUEST_CODE_SOLDCAR);
        }
    }

    @Override
    public boolean isOpenJuneActive() {
        return mIsOpenJuneActive;
    }

    @Override
    public void onClickSetActive(final CarInfoBean item,final int position){
        DialogUtil.showDialog(getActivity(),getString(R.string.set_active_alert_msg), getString(R.string.yes), getString(R.string.no), new DialogUtil.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                InventoryManageModel.setCarToActive(getContext(), String.valueOf(item.getCarId()), new BaseModel.OnModelRequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                showToast(getString(R.string.set_active_success_msg));
                                item.setActivestatus(0);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showToast(responseBean.message);
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }
                    @Override
                    public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                        showToast(getString(R.string.set_active_failed_msg));
                    }
                });
            }
        }, null);

    }
    @Override
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * Drafts are removed locally by position and right away, and carId plays no part in that.
     * Other states delete on the server and remove the row only when the server reports success.
     */
    private void deleteCarinfo(long carId, final int position) {
        if (mCurrentState == STATE_CAO_GAO) {
            PublishCarModel.removeDraftsCar(mContext, position);
            removeItem(position);
        } else {
            InventoryManageModel.setDeleteCar(mContext, carId, new BaseModel.OnModelRequestCallback() {
                @Override
                public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                    if (responseBean != null) {
                        if (responseBean.isSuccess()) {
                            showToast("删除成功");
                            removeItem(position);
                        } else {
                            showToast(responseBean.message);
                        }
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                    showToast("操作失败，请重试！");
                }
            });
        }
    }

    /**
     * Reads drafts off the main thread and converts each PublishCarBean to a CarInfoBean in stored
     * order. That order keeps row positions equal to the draft indexes used by edit and delete.
     * onPostExecute runs on the main thread to fill the adapter.
     */
    private class GetCarListLocalAsyncTask extends AsyncTask<Void, Void, ArrayList<CarInfoBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CarInfoBean> doInBackground(Void... params) {

            ArrayList<CarInfoBean> carInfos = new ArrayList<>();

            List<PublishCarBean> publishCarBeanList = PublishCarModel.getDraftsCarList(mContext);

            if (publishCarBeanList != null) {
                for (int i = 0; i < publishCarBeanList.size(); i++) {
                    carInfos.add(publishCarBeanList.get(i).toCarInfoBean());
                }
            }
            return carInfos;
        }

        @Override
        protected void onPostExecute(ArrayList<CarInfoBean> result) {
            super.onPostExecute(result);
            if (result != null) {
                mAdapter.setData(result);
            }
            // Drafts always report a successful load, and this path sets no empty-list
            // placeholder.
            mBasePullToRefreshView.loadComplete(true);
        }
    }


    /**
     * Removes a row by position and shows the no-data placeholder once the last row is gone. It
     * does nothing if the adapter is not built yet.
     */
    private void removeItem(int position) {
        if (mAdapter != null) {
            mAdapter.removeData(position);
            if (mAdapter.getCount() == 0) {
                mBasePullToRefreshView.getBagView().showNoData("暂无车辆记录");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Sold and recommend results reload the current list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SOLDCAR||requestCode == REQUEST_CODE_RECOMMEND) {
                onDownPullRefreshing();
            }else if(requestCode == REQUEST_CODE_EDIT){
                // A null intent or a missing extra gives 0, and then the list stays as it is with
                // no reload. A positive state switches the list through resetting.
                int state = data != null ? data.getIntExtra(KEY_STATE,0) : 0;
                if(state>0){
                    resetting(state);
                }
            }
        }
    }
}
