/*
 * Lets the user pick a city and looks up the emission standard and a note that apply when moving a
 * car into it, then shows the result and enables sharing it. After initData posts a page-view
 * event, it schedules the city picker to open half a second later. The picker's reply arrives in
 * onActivityResult, which stores the chosen SelectCityBean, shows its title and hides any earlier
 * result. The query button then sends that bean's province and city values through APIHelper, and
 * the request listener fills or hides the result views. mSelectCityBean and mUMSMap are shared by
 * the query, the share button and the analytics calls.
 */
package com.melrilio.ucdealer.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限迁地区Fragment
 */
public class ToolLimitAreaFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mRL_area;
    private Button mBtnQuery;
    private TextView mAreaTV, mEmptyTV, mStandardContentTV, mDesContentTV;
    /**
     * mResultLayout wraps the whole answer; mNoEmptyResultLayout holds the standard and note rows,
     * and is shown in place of mEmptyTV when a standard came back.
     */
    private LinearLayout mResultLayout, mNoEmptyResultLayout;
    private TableRow mTableRowDes, mTableRowStandard;

    /**
     * Set only in onActivityResult and null until a city is picked; while it is null, both the
     * query and the share do nothing.
     */
    private SelectCityBean mSelectCityBean;
    /**
     * Extra fields for the page-view and result events, filled once in initData. It holds a user
     * id for login type 2, a dealer id for type 1, and stays empty for any other type.
     */
    private HashMap<String, String> mUMSMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tool_limit_area, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mRL_area = (RelativeLayout) mRoot.findViewById(R.id.area_layout);
        mRL_area.setOnClickListener(this);
        mBtnQuery = (Button) mRoot.findViewById(R.id.query);
        mBtnQuery.setOnClickListener(this);
        mAreaTV = (TextView) mRoot.findViewById(R.id.area_tv);
        mEmptyTV = (TextView) mRoot.findViewById(R.id.empty);
        mStandardContentTV = (TextView) mRoot.findViewById(R.id.result_standard_content);
        mDesContentTV = (TextView) mRoot.findViewById(R.id.result_des_content);
        mResultLayout = (LinearLayout) mRoot.findViewById(R.id.result);
        mNoEmptyResultLayout = (LinearLayout) mRoot.findViewById(R.id.noEmpty);
        mTableRowStandard = (TableRow) mRoot.findViewById(R.id.result_standard);
        mTableRowDes = (TableRow) mRoot.findViewById(R.id.result_des);

        mTvTitle.setText(R.string.tool_limit_find);

        // The right-hand title button becomes the share button; after that, its visibility is
        // driven by the query result paths and by closeResult.
        mBtRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.detail_share_btn, 0);
        mBtRight2.setOnClickListener(shareOnClickListener);
    }

    @Override
    protected void initData() {
        super.initData();

        // Both ids are read as longs that default to 0, so a missing entry is sent as "0".
        SharedPreferences mPreference = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        mUMSMap = new HashMap<>();
        if (PersonCenterUtil.getLoginType(mContext) == 2) {
            mUMSMap.put(UmsagentConstants.userid_4, String.valueOf(mPreference.getLong("userId", 0)));
        } else if (PersonCenterUtil.getLoginType(mContext) == 1) {
            long mDealerId = mPreference.getLong("dealerid", 0);
            mUMSMap.put(UmsagentConstants.dealerid_5, String.valueOf(mDealerId));
        }
        UmsAgent.postEvent(getActivity(), UmsagentConstants.tool_displacement_area_pv, getActivity().getClass().getSimpleName().toString(), mUMSMap);

        // The delayed empty message makes mHandler open the city picker by itself about 500 ms
        // after setup; onDestroy removes the message if the fragment goes away first.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Every message is handled the same way: its what and data are ignored and the city picker is
     * opened.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            openCity();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the area row reopens the picker by hand; the query button does nothing visible
        // while no city has been chosen.
        switch (v.getId()) {
            case R.id.area_layout:
                openCity();
                break;
            case R.id.query:
                MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_tool_displacement_area_query);
                getStandard();
                break;
        }
    }

    /**
     * 获取排放标准
     */
    private void getStandard() {
        // No request is made until a city has been selected.
        if (mSelectCityBean != null) {
            HttpRequest request = APIHelper.getInstance().asyncLimitArea(mContext, mSelectCityBean.getPI(), mSelectCityBean.getCI());
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

                @Override
                public void onSuccess(String response) {
                    // The reply can arrive after the fragment has left its activity; in that case
                    // the views are not touched.
                    if (getActivity() == null) {
                        return;
                    }
                    // A reply that cannot be parsed and any nonzero returncode are both routed to
                    // onError, which hides the result area.
                    JSONObject json = new JSONObject();
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(null);
                        return;
                    }
                    // optInt yields 0 when the key is missing, so a reply without returncode
                    // counts as success.
                    int returncode = json.optInt("returncode");
                    if (returncode != 0) {
                        onError(null);
                    } else {
                        // norm and memo stay empty when result is absent or JSON null, which leads
                        // to the no-standard branch below.
                        String norm = "";
                        String memo = "";
                        if (!json.isNull("result")) {
                            JSONObject resultObj = json.optJSONObject("result");
                            norm = resultObj.optString("norm");
                            memo = resultObj.optString("memo");
                        }
                        mResultLayout.setVisibility(View.VISIBLE);
                        mBtRight2.setVisibility(View.VISIBLE);
                        // No standard: the empty message is shown, the share button is hidden
                        // again and the error-area events are posted.
                        if (ToolUtil.isNull(norm)) {
                            MobclickAgent.onEvent(mContext, UmengConstants.pv_4_1_tool_displacementright_errorarea);
                            UmsAgent.postEvent(getActivity(), UmsagentConstants.tool_displacementright_errorarea_pv, getActivity().getClass().getSimpleName().toString(), mUMSMap);
                            mBtRight2.setVisibility(View.GONE);
                            mResultLayout.setVisibility(View.VISIBLE);
                            mNoEmptyResultLayout.setVisibility(View.GONE);
                            mEmptyTV.setVisibility(View.VISIBLE);
                        } else {
                            // A standard was found: the rows replace the empty message, the note
                            // row appears only when memo has content, and the share button stays
                            // visible from the step above.
                            UmsAgent.postEvent(getActivity(), UmsagentConstants.tool_displacementright_rightarea_pv, getActivity().getClass().getSimpleName().toString(), mUMSMap);
                            mEmptyTV.setVisibility(View.GONE);
                            mNoEmptyResultLayout.setVisibility(View.VISIBLE);

                            mTableRowStandard.setVisibility(View.VISIBLE);
                            mStandardContentTV.setText(norm);
                            if (ToolUtil.isNull(memo)) {
                                mTableRowDes.setVisibility(View.GONE);
                            } else {
                                mTableRowDes.setVisibility(View.VISIBLE);
                                mDesContentTV.setText(memo);
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    // Network failures, parse failures and nonzero return codes all end here,
                    // hiding the result area and the share button.
                    closeResult();
                }
            });
            request.start();
        }
    }

    /**
     * 打开城市选择
     */
    private void openCity() {
        // Request code 2 ties the picker's reply to the matching case in onActivityResult; the
        // isShowUnlimited flag is passed as false.
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SELECT_CITY);
        intent.putExtra("isShowUnlimited", false);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled, and resultCode is not checked, so any reply carrying a
        // selectCity extra is taken. A reply with no data leaves the earlier city in place.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    mSelectCityBean = (SelectCityBean) data.getSerializableExtra("selectCity");
                    if (mSelectCityBean != null) {
                        mAreaTV.setText(mSelectCityBean.getTitle());
                        // Hiding the old result keeps a previous city's standard from showing
                        // under the new title until the user queries again.
                        closeResult();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the result area and the share button; it is called after a new city is picked and on
     * every failed query.
     */
    private void closeResult() {
        mResultLayout.setVisibility(View.GONE);
        mBtRight2.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // A page-view event is logged each time the screen resumes, not only on first display.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_4_1_tool_displacement_area);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed message so the picker is not opened after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 分享数据
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share click is logged even when no city is set. Sharing itself needs a selected
            // city, whose title goes into the share title and whose city value goes into the
            // shared page address.
            MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_tool_displacement_rightarea_share);
            if (mSelectCityBean != null) {
                ShareUtil.setConfigs(getActivity(),
                        "限迁标准查询，帮助您快速了解迁入地排放标准",
                        "2130837677",
                        mSelectCityBean.getTitle() + "市限迁标准查询结果",
                        "http://m.app.usedcar.example/guobiao/searchresult/?cid=" + mSelectCityBean.getCI(),
                        1
                );
            }
        }
    };

}
