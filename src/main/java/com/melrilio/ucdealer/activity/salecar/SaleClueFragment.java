/*
 * Shows a paged, pull-to-refresh list of sales clues for one clue type and lets the dealer act on
 * each clue through dialogs: add a remark, mark it as no-interest (state 2), add it to pending
 * (state 1), open the first car's detail page, or call the clue's mobile number. Paging state
 * lives in pageIndex and is handed to the pull view after each successful load. Any action that
 * changes a clue on the server ends with onDownPullRefreshing, which reloads from page 1. For type
 * 2 clues, a call registers MyPhoneListener, and when the call ends it checks the newest outgoing
 * call-log entry. A connected call moves the clue to pending; otherwise isShowDialog makes the
 * next onResume offer to mark the clue as no-interest.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.adapter.SaleClueAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.SaleClueListBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.SaleClueContactNumUtil;
import com.melrilio.ucdealer.util.statistics.UMeng;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * <p>
 * Description: 销售线索页面
 * <p>
 */
public class SaleClueFragment extends BaseFragment implements
        BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener,
        BasePullToRefreshView.OnClickBackgroundListener {

    private BasePullToRefreshView mPullRefreshView;
    private SaleClueAdapter mAdapter;
    /**
     * Holds the most recent list request so that onLoadData can cancel it before starting another,
     * leaving one list request in flight.
     */
    private HttpRequest mRequest;
    /**
     * Passed to the adapter, the item dialog, the list request and the saved contact record;
     * call-state monitoring only happens when it is 2.
     */
    private int mType;
    private TextView mTVNoContent;
    /**
     * Only the first onDownPullRefreshing hides the swipe layout and starts the background view's
     * progress state; every later refresh skips that.
     */
    private boolean firstLoad = true;
    /**
     * Page of the request in flight or last loaded, starting at 1; onLoadData resets, increments
     * or restores it.
     */
    private int pageIndex = 1;
    private SharedPreferences mPreferences;
    private TelephonyManager manager;// 获得系统电话管理类
    private MyPhoneListener myPhoneListener;
    private boolean isShowDialog = false;// 是否弹出框
    private boolean isConnect = false;// 是否接通
    /**
     * Actually stamped when MyPhoneListener sees CALL_STATE_OFFHOOK, and used as the start of the
     * measured call length.
     */
    private long mPhoneCallTime;// 拨叫出电话时时间
    /**
     * Position of the clue last dialled; isConnected and the onResume prompt read the clue at this
     * position later, so it must still index the same item by then.
     */
    private int mPosition;
    private long mPhoneIDLETime;// 电话号码闲置时的时间
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment.
     */
    private Handler delayHandler = new Handler();
    /**
     * Rows requested per page in every list request.
     */
    private final int mPageSize = 24;

    /**
     * Must be set before initData runs, because the adapter is constructed with the value of mType
     * at that moment.
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saleclue, null);
    }

    @Override
    public void initView() {
        mPullRefreshView = (BasePullToRefreshView) mRoot
                .findViewById(R.id.pull_refresh_view);
        mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);
    }

    @Override
    protected void initData() {
        // Needs mPullRefreshView from initView and mRoot already inflated. Builds the adapter,
        // wires the dial flow, then starts the first load.
        mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
        manager = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        myPhoneListener = new MyPhoneListener();

        mAdapter = new SaleClueAdapter(mContext, mType);
        mPullRefreshView.setAdapter(mAdapter);
        mAdapter.setPhoneCallListner(new SaleClueAdapter.PhoneCallListener() {

            @Override
            public void call(final int position) {
                // Remembered here, before any dialog, so the call-state check after hang-up knows
                // which clue was dialled.
                mPosition = position;
                final SaleClueListBean.Result.SaleList saleList = (SaleClueListBean.Result.SaleList) mAdapter
                        .getItem(position);

                // The car-name event is only sent when the clue has at least one car; the dial
                // dialog is shown either way.
                if (saleList != null && saleList.carlist != null
                        && !saleList.carlist.isEmpty()) {
                    UMeng.onEventSaleClueCar(mContext,
                            saleList.carlist.get(0).carname);
                }

                DialogUtil.showSaleClueCallDialog(mContext, saleList,
                        new DialogUtil.onClickListener() {

                            @Override
                            public void onPositiveButtClick() {
                                // Event value 0 marks a confirmed dial; 1 in onNegativeButtonClick
                                // marks a cancelled one.
                                UMeng.onEventSaleClueCall(mContext, 0);

                                SaleClueListBean.Result.SaleList.CarBean carBean = null;
                                if (saleList != null && saleList.carlist != null) {
                                    if (!saleList.carlist.isEmpty()) {
                                        carBean = saleList.carlist.get(0);
                                    }

                                    // Nothing is dialled unless the clue has a first car, since
                                    // its offerid is stored with the mobile number.
                                    if (carBean != null) {
                                        // The listener is registered before the call intent is
                                        // fired, so the OFFHOOK state of this call is observed.
                                        if (mType == 2) {
                                            manager.listen(myPhoneListener,
                                                    PhoneStateListener.LISTEN_CALL_STATE);// 设置监听
                                                                                          // 开始监听电话状态
                                        }

                                        // 存储手机号码和offerId
                                        saveContactNum(saleList.mobile,
                                                carBean.offerid);

                                        // 更新销售线索电话到服务端
                                        updateSaleCluePhone();

                                        // 拨打电话
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri
                                                        .parse("tel:"
                                                                + saleList.mobile));
                                        // ACTION_CALL places the call directly rather than opening
                                        // the dialer with the number filled in.
                                        mContext.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                UMeng.onEventSaleClueCall(mContext, 1);
                            }
                        });
            }
        });
        // First load of page 1. It also flips firstLoad and pushes clue phones to the server.
        onDownPullRefreshing();
    }

    @Override
    protected void setListeners() {
        // This fragment serves as the pull-down, pull-up and background-tap listener, and all
        // three end in onLoadData.
        mPullRefreshView.setOnDownPullListener(this);
        mPullRefreshView.setOnUpPullListener(this);
        mPullRefreshView.setOnClickBackgroundListener(this);
        mPullRefreshView.getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {

                        // The item dialog is built for the current mType, and the type value it
                        // reports is routed to handleClue with the tapped row's position.
                        Dialog dialog = DialogUtil.createSaleClueDialog(
                                mContext, mType,
                                new DialogUtil.SaleClueListener() {
                                    @Override
                                    public void onClick(View view, int type) {
                                        handleClue(type, position);
                                    }
                                });
                        dialog.show();

                    }
                });

    }

    /**
     * Shows the no-interest prompt once after a monitored call that isConnected judged as not
     * connected. The flag is cleared first so the prompt does not reappear on the next resume. If
     * isConnected sets the flag after this resume has already run, the prompt waits for a later
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(SaleClueFragment.class, "onResume() isShowDialog = "
                + isShowDialog);
        if (isShowDialog) {

            isShowDialog = false;
            if (mContext != null && !mContext.isFinishing()) {
                // Type -1 builds the dialog variant used after a call, and only a click reporting
                // type 1 does anything, leading to the no-interest confirmation for mPosition.
                Dialog dialog = DialogUtil.createSaleClueDialog(mContext, -1,
                        new DialogUtil.SaleClueListener() {
                            @Override
                            public void onClick(View view, int type) {
                                if (type == 1) {
                                    DialogUtil.showSaleClueIgnorDialog(
                                            mContext,
                                            new DialogUtil.OnPositiveButtonClickListener() {
                                                @Override
                                                public void onClick() {
                                                    modifyOffer(mPosition, 2);
                                                }
                                            });
                                }
                            }
                        });
                dialog.show();
            }
        }
    }

    /**
     * 
     * <p>
     * Description: 处理线索事件
     * <p>
     * 
     * @param type
     * @param position
     */
    private void handleClue(int type, final int position) {
        // Maps the item dialog's type: 0 edits the remark, 1 confirms no-interest (state 2), 2
        // opens the first car, 3 sets pending (state 1). Any other value does nothing.
        switch (type) {
            case 0:// 填写备注
                String mark = ((SaleClueListBean.Result.SaleList) mAdapter
                        .getItem(position)).remark;
                // The dialog is pre-filled with the clue's current remark, and the text the user
                // confirms is sent by addMark.
                Dialog dialog = DialogUtil.createSaleClueMarkDialog(mContext,
                        mark, new DialogUtil.SaleClueMarkListener() {
                            @Override
                            public void onClick(String memo) {
                                // 添加销售线索备注
                                addMark(memo, position);
                            }
                        });
                dialog.show();
                break;
            case 1:// 设为无心向

                DialogUtil.showSaleClueIgnorDialog(mContext,
                        new DialogUtil.OnPositiveButtonClickListener() {

                            @Override
                            public void onClick() {
                                // 调用设置低意向接口
                                modifyOffer(position, 2);
                            }
                        });
                break;
            case 2:// 查看车辆

                // Opens CarDetailActivity only when the row has a non-empty carlist, passing the
                // first car's carid under the key "carid".
                if (mAdapter.getItem(position) != null
                        && ((SaleClueListBean.Result.SaleList) mAdapter
                                .getItem(position)).carlist != null
                        && !((SaleClueListBean.Result.SaleList) mAdapter
                                .getItem(position)).carlist.isEmpty()) {
                    Intent intent = new Intent(mContext,
                            CarDetailActivity.class);
                    intent.putExtra("carid", ((SaleClueListBean.Result.SaleList) mAdapter
                            .getItem(position)).carlist.get(0).carid);
                    startActivity(intent);
                }
                break;
            case 3:// 加入待处理
                // Pending is set without a confirmation dialog, unlike no-interest.
                modifyOffer(position, 1);
                break;
        }
    }

    /**
     * 
     * <p>
     * Description: 修改销售线索状态
     * <p>
     */
    private void modifyOffer(int position, final int state) {
        // The progress dialog is dismissed on both success and error, and an HTTP error only
        // dismisses it without a message.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(
                mContext, "正在加载.....");
        // The clue is identified by its mobile number, read from the adapter when the request is
        // built; the 0 and state are passed through as they stand.
        HttpRequest request = APIHelper.getInstance()
                .changeOfferStatusByDealerId(
                        mContext,
                        ((SaleClueListBean.Result.SaleList) mAdapter
                                .getItem(position)).mobile, 0, state);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        // Only state 1 shows a success toast, while state 2 just refreshes, which
                        // removes or updates the row through the reload.
                        if (state == 1) {
                            LogUtil.d(SaleClueFragment.class, "modifyOffer() 销售线索处理成功");
                            CustomToast.showToast(mContext, "销售线索处理成功",
                                    R.drawable.icon_dialog_success);
                        }
                        // Reloads from page 1 so the list reflects the changed status, and the
                        // page index is reset.
                        onDownPullRefreshing();
                    } else {
                        LogUtil.d(SaleClueFragment.class, "modifyOffer()  加载失败");
                        // A non-zero returncode shows the server message, or the fallback text
                        // when it is null. If the body does not parse, no toast is shown.
                        CustomToast.showToast(mContext,
                                bean.message == null ? "加载失败" : bean.message,
                                R.drawable.icon_dialog_fail);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
            }
        });
        request.start();

    }

    /**
     * 
     * <p>
     * Description: 添加销售线索备注
     * <p>
     * 
     * @param memo
     */
    private void addMark(String memo, int position) {
        // Sends the remark for the clue's mobile number. Success triggers a full reload so the
        // adapter shows the new remark.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(
                mContext, "正在加载.....");
        HttpRequest request = APIHelper.getInstance().getSaleClueMark(
                mContext,
                ((SaleClueListBean.Result.SaleList) mAdapter
                        .getItem(position)).mobile, memo);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        onDownPullRefreshing();
                    } else {
                        CustomToast.showToast(mContext,
                                bean.message == null ? "加载失败" : bean.message,
                                R.drawable.icon_dialog_fail);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
            }
        });
        request.start();
    }

    @Override
    public void onDownPullRefreshing() {
        // 下拉刷新
        mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        // Order matters here: firstLoad is checked before it is cleared, so only the very first
        // refresh switches to the background loading view.
        if (this.firstLoad) {
            mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
            mPullRefreshView.getBagView().ongoing();
        }
        firstLoad = false;
        // Type 0 resets to page 1 and replaces the adapter data.
        onLoadData(0);

        // 更新销售线索电话
        updateSaleCluePhone();
    }

    /**
     * Type 1 asks for pageIndex + 1 and appends the rows.
     */
    @Override
    public void onUpPullRefreshing() {
        // 上拉加载
        onLoadData(1);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    /**
     * loadMoreType 0 restarts at page 1 and replaces the list. 1 requests the next page and appends
     * to it.
     */
    private void onLoadData(final int loadMoreType) {
        // Hides the empty-state text while loading, so a list that was empty does not keep showing
        // it.
        showRecord(false);
        // Kept so a failed request can restore the index. Example: with page 3 shown, a load-more
        // sets pageIndex to 4, and if that fails it returns to 3, so the next attempt asks for 4
        // again.
        final int prevPageIndex = pageIndex;
        if (loadMoreType == 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // A refresh started during a load-more cancels the load-more request before replacing it.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Sends mType, the fixed page size, the new page index and the constant 99.
        mRequest = APIHelper.getInstance().getSaleClueList(mContext, mType,
                mPageSize, pageIndex, 99);
        mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                showRecord(false);
                SaleClueListBean bean = JsonParser.fromJson(response,
                        SaleClueListBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        // A missing result counts as 0 pages. The pull view gets the page count
                        // and current index, presumably for its load-more handling.
                        mPullRefreshView.mPageCount = (bean.result == null ? 0
                                : bean.result.pagecount);
                        mPullRefreshView.mPageIndex = pageIndex;
                        // A missing slist leaves the adapter untouched, even on a full refresh.
                        if (bean.result != null && bean.result.slist != null) {
                            if (loadMoreType == 0) {
                                mAdapter.setData(bean.result.slist);
                            } else {
                                mAdapter.addMoreData(bean.result.slist);
                            }
                        }
                    } else {
                        CustomToast.showToast(mContext, bean.message,
                                R.drawable.icon_dialog_fail);
                    }
                }

                // 空列表处理
                showRecord(mAdapter.getCount() == 0 ? true : false);

                // Runs after the empty check, which looks at the whole adapter and not just this
                // page. The load-more footer is set to success only for appends.
                if (loadMoreType == 1) {
                    mPullRefreshView.getLoadMoreView().setState(true);
                }
                // Reports success even when returncode was non-zero or parsing failed, since that
                // path reached onSuccess.
                mPullRefreshView.loadComplete(true);

            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Goes back to the index before this load, so the next load-more asks for the
                // page after those still in the list.
                pageIndex = prevPageIndex;
                if (loadMoreType == 1) {
                    mPullRefreshView.getLoadMoreView().setState(false);
                }
                // On a network error the empty-state view is left as onLoadData's first
                // showRecord(false) set it.
                mPullRefreshView.loadComplete(false);
            }
        });
        mRequest.start();
    }

    /**
     * Toggles between the list and the no-content text; exactly one of the two is visible after
     * each call.
     */
    private void showRecord(boolean noRecord) {
        if (noRecord) {
            mPullRefreshView.setVisibility(View.GONE);
            mTVNoContent.setVisibility(View.VISIBLE);
        } else {
            mPullRefreshView.setVisibility(View.VISIBLE);
            mTVNoContent.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * <p>
     * Description: 判断是否接通电话
     * <p>
     */
    private void isConnected() {

        // Runs 800 ms after a monitored call hangs up. It decides whether the clue's number was
        // really reached, using the system call log. A null resolver or cursor returns without
        // setting isShowDialog, so no prompt follows.
        ContentResolver cr = mContext.getContentResolver();
        if (cr == null) {
            return;
        }
        // Selects outgoing calls (CallLog type 2) with the newest first. Column 0 is the number
        // and column 3 is the duration, per the projection.
        Cursor cursor = cr
                .query(CallLog.Calls.CONTENT_URI, new String[] { "number",
                        "type", "date", "duration" }, "type=2", null,
                        "date DESC"); // 外拨电话
        if (cursor == null) {
            return;
        }
        // Only the newest outgoing entry is examined. The number must equal the clue's mobile
        // character for character, and the duration must be above 0 seconds.
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);// 移动到第一条，即联系时间最新的一条
            LogUtil.d(SaleClueFragment.class, "zzzzzzzzzz---------++时长====="
                    + cursor.getString(0) + "     " + cursor.getLong(3));

            // 判断手机号码是否相同，并且时长大于0，即已经通话
            if (cursor.getString(0).equals(
                    ((SaleClueListBean.Result.SaleList) mAdapter
                            .getItem(mPosition)).mobile)
                    && cursor.getLong(3) > 0) {
                // 已连通
                LogUtil.d(SaleClueFragment.class, "已联系上");
                // 加入待处理
                modifyOffer(mPosition, 1);
            } else {
                // 未连通，在 onResume 中弹框
                isShowDialog = true;
            }
        } else {
            // An empty outgoing call log is treated the same as an unconnected call.
            isShowDialog = true;
        }
        LogUtil.d(SaleClueFragment.class, "isConnected() isShowDialog = "
                + isShowDialog);
        // Closed on every path that got a cursor, after both branches.
        cursor.close();
    }

    /**
     * 
     * <p>
     * Description:存储电话号码 和offerId
     * <p>
     * 
     * @param mobile
     * @param offerId
     */
    private void saveContactNum(String mobile, long offerId) {
        // Stores the mobile and offerId with the logged-in userId (0 if absent), mType and the
        // current local time as "yyyy-MM-dd HH:mm:ss".
        SaleClueContactNumUtil.saveContactNum(mPreferences,
                mPreferences.getLong("userId", 0), mobile, offerId, mType,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * 
     * <p>
     * Description: 更新销售线索电话到服务端
     * <p>
     */
    private void updateSaleCluePhone() {
        // Invoked before each dial and on every pull-down refresh.
        APIHelper.getInstance().updateSaleCulePhone(mContext);
    }

    /**
     * Tracks the call placed from the dial dialog for type 2 clues. OFFHOOK starts the timer. The
     * following IDLE stops listening, schedules the call-log check and reports the bucketed
     * duration.
     */
    private class MyPhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                // OFFHOOK is the call being placed or active. It marks the start for the duration
                // and arms the IDLE handling through isConnect.
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接通
                    UMeng.onEventSaleClueCallState(mContext, 0);
                    LogUtil.d(SaleClueFragment.class, "zzzzzz-------接通");
                    mPhoneCallTime = System.currentTimeMillis();// 记录拨号时间
                    isConnect = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 挂断
                    UMeng.onEventSaleClueCallState(mContext, 1);
                    LogUtil.d(SaleClueFragment.class, "zzzzzz-------挂断");
                    // An IDLE that arrives without a preceding OFFHOOK is ignored, which covers an
                    // IDLE state delivered before the call starts.
                    if (isConnect) {

                        // Unregistering here means each dial handles only one hang-up; the next
                        // dial registers the listener again.
                        manager.listen(myPhoneListener,
                                PhoneStateListener.LISTEN_NONE);// 停止监听电话状态

                        // Integer division requires at least 2 whole seconds off-hook. Example:
                        // 1999 ms gives 1, which is not above 1, so neither the call-log check nor
                        // the duration events run.
                        if ((System.currentTimeMillis() - mPhoneCallTime)
                                / 1000 > 1) {
                            LogUtil.d(SaleClueFragment.class, "11111111");
                            // The call-log check is delayed 800 ms rather than run at once, giving
                            // the newest entry time to be written.
                            delayHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isConnected();
                                }
                            }, 800);
                            mPhoneIDLETime = System.currentTimeMillis();// 电话号码闲置的时间

                            String simpleDuration = "";
                            // Buckets use whole seconds, checked in order, so the first match
                            // wins. Example: 45 s is not below 10 and not 30 or less, so it falls
                            // into "30s-60s". Exactly 30 gives "10s-30s", 60 gives "30s-60s", and
                            // 700 gives ">10min".
                            if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 < 10) {
                                simpleDuration = "<10s";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 30
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 10) {
                                simpleDuration = "10s-30s";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 60
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 10) {
                                simpleDuration = "30s-60s";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 180
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 60) {
                                simpleDuration = "1min-3min";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 300
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 180) {
                                simpleDuration = "3min-5min";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 600
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 300) {
                                simpleDuration = "5min-10min";
                            } else if (mPhoneCallTime != 0
                                    && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 600) {
                                simpleDuration = ">10min";
                            }

                            // The same bucket string is sent under both the "from" and "duration"
                            // keys of the DialDuration event.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", simpleDuration);
                            map.put("duration", simpleDuration);
                            MobclickAgent.onEvent(getActivity(),
                                    UmengConstants.DialDuration, map);

                            LogUtil.d(
                                    SaleClueFragment.class,
                                    "xxxxx----DialDuration--==="
                                            + (mPhoneIDLETime - mPhoneCallTime));

                            // Also reports the raw start and end timestamps through the app's own
                            // event helper.
                            UMeng.onEventSaleClueCallDuration(mContext,
                                    mPhoneCallTime, mPhoneIDLETime);
                        }

                    }
                    // Cleared on every IDLE, so a later IDLE cannot reuse an earlier call's
                    // OFFHOOK.
                    isConnect = false;
                    break;

                default:
                    break;
            }
        }

    }

}
