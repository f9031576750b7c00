/*
 * Builds the selling dashboard: five car status counts from the cached UserBean, an
 * unfinished-entry count from local storage, a sales-clue count fetched over the network, and
 * entry rows for the other actions. It does no navigation itself; each registered click is passed
 * by view id to an OnActionListener, here CarSaleFragment. setSellCarContent reads local data
 * synchronously and can be called again at any time, while getClueCount updates its label later
 * from an asynchronous request callback.
 */
package com.melrilio.ucdealer.funcmodule.carsale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.SaleClueCountBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.PersonCenterUtil;

import java.util.List;

/**
 * Title part is null.
 * <li>
 * Content part including {@link #mTextViewOnSale 在售车源},
 * {@link #tv_selled 已售出车源}, {@link #ll_verifying 审核中},
 * {@link #tv_verifyUnComplete 审核未通过}, {@link #tv_unShelve 已下架},
 * {@link #mTextViewNotFinished 未录入完成}, {@link #mLayoutClue 我的线索},
 * {@link #mLayoutConsultation 我的咨询}
 * </li>
 * <li>
 * Bottom part is null
 * </li>
 */
public class CarSaleView extends BaseView {
    /**
     * May be null, and then onClick ignores every tap.
     */
    private OnActionListener mOnActionListener;

    private LinearLayout ll_selling;//在售车源
    private LinearLayout ll_selled;//已售出车源
    private LinearLayout ll_unCompletewrite;//未录入完成
    private LinearLayout ll_verifying;//审核中
    private LinearLayout ll_verifyUnComplete;//审核未通过
    private LinearLayout ll_unShelve;//已下架
    private TextView mTextViewOnSale;
    private TextView mTextViewNotFinished;
    private TextView tv_selled;
    private TextView tv_verifying;
    private TextView tv_verifyUnComplete;
    private TextView tv_unShelve;
    private LinearLayout mLayoutClue;
    private LinearLayout mLayoutConsultation;
    private TextView salecluenumber;
    /**
     * Reassigned on each setSellCarContent call, and only that method reads it.
     */
    private UserBean mUserBean;
    private RelativeLayout immediatesellcar;
    private RelativeLayout rl_sharetool;//分享营销
    private RelativeLayout rl_sellcarassistant;//开营助手

    /**
     * initView must run before setListeners, which attaches this view as the click listener to the
     * views initView looks up.
     */
    public CarSaleView(Context context, OnActionListener listener) {
        mContext = context;
        mOnActionListener = listener;
        // Inflated with no parent; CarSaleFragment attaches it by returning it from onCreateView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_sellcar,
                null);
        initView();
        setListeners();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        ll_selling = (LinearLayout) rootView
                .findViewById(R.id.ll_sellingcar);
        ll_selled = (LinearLayout) rootView.findViewById(R.id.ll_selledcar);
        ll_unCompletewrite = (LinearLayout) rootView
                .findViewById(R.id.ll_uncompletewrite);
        ll_verifying = (LinearLayout) rootView.findViewById(R.id.ll_verifying);
        ll_verifyUnComplete = (LinearLayout) rootView
                .findViewById(R.id.ll_verifyuncomplete);
        ll_unShelve = (LinearLayout) rootView.findViewById(R.id.ll_unshelve);

        mTextViewOnSale = (TextView) rootView
                .findViewById(R.id.tv_sellingcar);
        mTextViewNotFinished = (TextView) rootView.findViewById(R.id.tv_uncompletewrite);
        tv_selled = (TextView) rootView.findViewById(R.id.tv_selledcar);
        tv_verifying = (TextView) rootView.findViewById(R.id.tv_verifying);
        tv_verifyUnComplete = (TextView) rootView
                .findViewById(R.id.tv_verifyuncomplete);
        tv_unShelve = (TextView) rootView.findViewById(R.id.tv_unshelve);
        mLayoutClue = (LinearLayout) rootView.findViewById(R.id.ll_saleclue);
        mLayoutConsultation = (LinearLayout) rootView.findViewById(R.id.layout_consultation);
        salecluenumber = (TextView) rootView.findViewById(R.id.salecluenumber);
        immediatesellcar = (RelativeLayout) rootView.findViewById(R.id.immediatesellcar);
        rl_sharetool = (RelativeLayout) rootView.findViewById(R.id.rl_sharetool);
        rl_sellcarassistant = (RelativeLayout) rootView.findViewById(R.id.rl_sellcarassistant);
    }

    private void setListeners() {
        ll_verifying.setOnClickListener(this);
        ll_unCompletewrite.setOnClickListener(this);
        ll_selled.setOnClickListener(this);
        ll_selling.setOnClickListener(this);
        ll_verifyUnComplete.setOnClickListener(this);
        ll_unShelve.setOnClickListener(this);
        mLayoutClue.setOnClickListener(this);
        mLayoutConsultation.setOnClickListener(this);
        rl_sharetool.setOnClickListener(this);
        immediatesellcar.setOnClickListener(this);
        rl_sellcarassistant.setOnClickListener(this);
    }

    public void setSellCarContent() {
        // 根据用户的登录，获取卖车相关的数据
        mUserBean = PersonCenterUtil.getUser(mContext, SharedPreferencesData.getUserId());
        if (mUserBean != null) {
            // 在售车源
            mTextViewOnSale.setText(mUserBean.getCarSaleing() + "");
            // 已售出车源
            tv_selled.setText(mUserBean.getCarSaled() + "");
            // 审核未通过
            tv_verifyUnComplete
                    .setText(mUserBean.getCarNotPassed() + "");
            // 审核中
            tv_verifying.setText(mUserBean.getCarChecking() + "");
            // 已下架
            tv_unShelve.setText(mUserBean.getCarInvalid() + "");
        } else {
            mTextViewOnSale.setText("0");
            tv_selled.setText("0");
            tv_verifyUnComplete.setText("0");
            tv_verifying.setText("0");
            tv_unShelve.setText("0");
        }
        setDoingTextView();
    }

    /***
     * 获取最新的数目
     */
    public void getClueCount() {
        // The request is built by APIHelper and sends nothing until start is called below, after
        // the listener is attached.
        HttpRequest cluerequest = APIHelper.getInstance().getSaleClueCount(mContext);
        cluerequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String json) {
                // The label changes only when parsing gives a bean with returncode 0 and a
                // non-null result; any other reply, and every network error, leaves the previous
                // number on screen.
                SaleClueCountBean clueCountBean = JsonParser.fromJson(json, SaleClueCountBean.class);
                if (clueCountBean != null) {
                    if (clueCountBean.returncode == 0) {
                        if (clueCountBean.result != null) {
                            // String.valueOf gives setText text to display instead of a value the
                            // resource-id overload would take.
                            salecluenumber.setText(String.valueOf(clueCountBean.result.saleleadcount));
                        }
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
            }
        });
        cluerequest.start();
    }


    private void setDoingTextView() {
        // Only the NO_LOGIN and LOGIN_BUSINESS login types read local entries, through CarInfoDao
        // with argument 2; any other type, or a null list, shows 0, while three stored entries
        // would show 3.
        int usertype = PersonCenterUtil.getLoginType(mContext);
        List<CarInfoBean> list = null;
        switch (usertype) {
            case PersonCenterUtil.NO_LOGIN:
            case PersonCenterUtil.LOGIN_BUSINESS:
                list = CarInfoDao.getListCarInfo(mContext, 2);
                break;
            default:
                break;
        }
        if (list != null) {
            mTextViewNotFinished.setText(list.size() + "");
        } else {
            mTextViewNotFinished.setText("0");
        }
    }

    /**
     * One callback per tappable entry; onClick calls exactly one of them per click, chosen by view
     * id.
     */
    public interface OnActionListener {

        void onSelling();

        void onSold();

        void onVerifying();

        void onVerifyNotPassed();

        void onOffShelf();

        void onUncompleted();

        void onConsultation();

        void onSaleClue();

        void onPublishCar();

        void onShareTool();

        void onAssistant();
    }

    @Override
    public void onClick(View v) {
        // setListeners registers eleven views and each has its own case here; any other id reaches
        // default and does nothing.
        if (mOnActionListener != null) {
            switch (v.getId()) {
                case R.id.rl_sellcarassistant:
                    mOnActionListener.onAssistant();
                    break;
                case R.id.ll_saleclue:
                    mOnActionListener.onSaleClue();
                    break;
                case R.id.layout_consultation:
                    mOnActionListener.onConsultation();
                    break;
                case R.id.rl_sharetool:
                    mOnActionListener.onShareTool();
                    break;
                case R.id.immediatesellcar:
                    mOnActionListener.onPublishCar();
                    break;
                case R.id.ll_sellingcar:
                    mOnActionListener.onSelling();
                    break;
                case R.id.ll_selledcar:
                    mOnActionListener.onSold();
                    break;
                case R.id.ll_uncompletewrite:
                    mOnActionListener.onUncompleted();
                    break;
                case R.id.ll_verifying:
                    mOnActionListener.onVerifying();
                    break;
                // The "审核未通过" row is routed to onVerifyNotPassed, which CarSaleFragment maps to list
                // index 4.
                case R.id.ll_verifyuncomplete:
                    mOnActionListener.onVerifyNotPassed();
                    break;
                case R.id.ll_unshelve:
                    mOnActionListener.onOffShelf();
                    break;
                default:
                    break;
            }
        }
    }
}
