/*
 * Shows and edits a dealer shop's basic profile. initData opens a loading dialog and requests the
 * user profile. On success it fills the fields, parses the stored business hours into the open and
 * close hour and minute fields, keeps the coordinates, and starts a second request that loads the
 * trade markets for the profile's pid and cid into two parallel arrays. The market dialog, the
 * time picker and the map screen write back into those same fields. The title-bar "完成" button
 * validates the form, then updateShopInfo posts everything and closes the activity on success.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.MarketBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.TimePickerDialog;

import java.util.List;

public class ShopBasicInfoFragment extends BaseFragment {

    /**
     * Tags the map screen launch so onActivityResult below can recognise its reply; any other
     * request code is ignored there.
     */
    private static final int REQUEST_CODE_GET_GEO_INFO = 200;

    private UserBean mUserBean;
    private TextView company_name;// 公司名称
    private EditText et_contact, et_cellphone,// 联系人/ 手机
            et_telephone;
    private EditText et_market, et_district, et_address;// 市场/ 地区/ 详细地址
    private LinearLayout time_choose;// 营业时间
    private TextView tv_businesshours;
    private ImageButton ib_map;// 地图
    /**
     * The coordinates come only from the loaded profile. They are sent to the map screen and
     * submitted unchanged, because the map result in onActivityResult updates only the address
     * text.
     */
    private double mlatitude, mlongtitude;
    private CustomProgressDialog dialog;

    /**
     * Parallel arrays filled by getTradeMarket, where index i of the names matches index i of the
     * ids. They stay null until a non-empty market list arrives.
     */
    private String mMarketList[];
    private String mMarketIDList[];
    /**
     * Index of the market checked in the choice dialog; -1 shows the list with nothing checked.
     */
    private int selectMarketID = -1;

    /**
     * Market id submitted by updateShopInfo. It keeps "-1" unless the user picks an entry in
     * showMarketSelect, even when the profile already names a market.
     */
    private String mMarketid = "-1";

    /**
     * Current business hours as 24-hour parts. They seed the time picker and are updated by it and
     * by parsing the loaded profile, while submission reads the displayed text instead.
     */
    private int mOpenHour, mOpenMin, mCloseHour, mCloseMin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_info, null);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("基本信息");

        company_name = (TextView) mRoot.findViewById(R.id.company_name);
        et_contact = (EditText) mRoot.findViewById(R.id.et_contact);
        et_cellphone = (EditText) mRoot.findViewById(R.id.et_cellphone);
        et_telephone = (EditText) mRoot.findViewById(R.id.et_telephone);
        et_market = (EditText) mRoot.findViewById(R.id.et_market);
        et_district = (EditText) mRoot.findViewById(R.id.et_district);
        et_address = (EditText) mRoot.findViewById(R.id.et_address);
        time_choose = (LinearLayout) mRoot.findViewById(R.id.time_choose);
        tv_businesshours = (TextView) mRoot.findViewById(R.id.tv_businesshours);
        ib_map = (ImageButton) mRoot.findViewById(R.id.ib_map);
    }

    @Override
    protected void setListeners() {
        // 完成
        mTitleBar.setRight1("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 联系人不能为空，不能包含特殊字符
                if (et_contact.getText().toString().trim().equals("")) {
                    CustomToast.showToastFail(mContext, "联系人是必填项");
                } else if (StringCheckUtil.checkSpecialCharacters(et_contact.getText().toString())) {
                    CustomToast.showToastFail(mContext, "联系人不能包含有特殊字符");
                } else if (!StringCheckUtil.checkPhoneNumber(et_cellphone.getText().toString()
                        .trim())) {
                    CustomToast.showToastFail(mContext, "请输入合法的手机号码");
                } else if (et_address.getText().toString().trim().equals("")) {
                    CustomToast.showToastFail(mContext, "公司地址是必填项");
                } else {

                    updateShopInfo();
                }

            }
        });

        // 市场选择
        et_market.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMarketSelect();
            }
        });

        // 地图
        if (!et_address.getText().toString().equals("")) {
            ib_map.setOnClickListener(this);
        }

        // 营业时间
        time_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog d = new TimePickerDialog(mContext, mOpenHour, mOpenMin, mCloseHour, mCloseMin);
                d.setOntimeSetListener(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void ontimeSet(int start_hour, int start_min, int end_hour, int end_min) {
                        mOpenHour = start_hour;
                        mOpenMin = start_min;
                        mCloseHour = end_hour;
                        mCloseMin = end_min;
                        String sh = start_hour + "";
                        String sm = start_min + "";
                        String eh = end_hour + "";
                        String em = end_min + "";
                        // Single-digit parts get a leading zero, so a choice of 9:05 to 18:00
                        // yields "09:05-18:00". That is the same "HH:MM-HH:MM" shape that
                        // getMerchantInfo splits on '-' and ':'.
                        if (start_hour >= 0 && start_hour <= 9) {
                            sh = "0" + start_hour;
                        }
                        if (start_min >= 0 && start_min <= 9) {
                            sm = "0" + start_min;
                        }
                        if (end_hour >= 0 && end_hour <= 9) {
                            eh = "0" + end_hour;
                        }
                        if (end_min >= 0 && end_min <= 9) {
                            em = "0" + end_min;
                        }
                        tv_businesshours.setText(sh + ":" + sm + "-" + eh + ":" + em);
                    }
                });
                d.show();
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from the profile load or the map result.
                // It drops the listener when the address becomes empty and restores this fragment
                // as the listener otherwise.
                if (et_address.getText().toString().equals("")) {
                    ib_map.setOnClickListener(null);
                } else {
                    ib_map.setOnClickListener(ShopBasicInfoFragment.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        dialog = CustomProgressDialog.showDialog1(mContext, "加载中...");
        getMerchantInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ib_map:
                // Passes the current coordinates and address to the map screen; the reply comes
                // back through onActivityResult with request code REQUEST_CODE_GET_GEO_INFO.
                Intent intent = new Intent(mContext, BaiduMapActivity.class);
                intent.putExtra("lat", mlatitude);
                intent.putExtra("lng", mlongtitude);
                intent.putExtra("address", et_address.getText().toString());
                mContext.startActivityForResult(intent, REQUEST_CODE_GET_GEO_INFO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GET_GEO_INFO) {
            // A null intent, as when the map screen returns without data, leaves the address
            // unchanged.
            if (data != null) {
                String address = data.getStringExtra("address");
                et_address.setText(address);
            }
        }

    }

    /**
     * 选择市场
     */
    private void showMarketSelect() {
        // Uses mMarketList as loaded by getTradeMarket. Choosing an entry updates the shown name,
        // the checked index and the submitted id together, then closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("选择市场")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(mMarketList, selectMarketID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectMarketID = which;
                        et_market.setText(mMarketList[which]);
                        mMarketid = mMarketIDList[which];
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancle), null).show();
    }

    private void getMerchantInfo() {

        UserModel.requestUserInfo(mContext, new BaseModel.OnModelRequestCallback<UserBean>() {

            @Override
            public void onSuccess(HttpRequest request, ResponseBean<UserBean> response) {
                // The loading dialog opened in initData is closed on both success and failure,
                // before the response is checked.
                dialog.dismiss();
                if (response != null) {
                    if (response.isSuccess()) {
                        UserBean bean = response.result;

                        if (null != bean) {

                            mUserBean = bean;
                            // The market request needs the profile's pid and cid, so it can only
                            // start once the profile bean is stored.
                            getTradeMarket();

                            company_name.setText(bean.getUsername());

                            et_contact.setText(bean.getLinkman());
                            et_cellphone.setText(bean.getPhone());
                            et_telephone.setText(bean.getMobile());

                            et_district.setText(bean.getPname());
                            et_address.setText(bean.getAddress());
                            et_market.setText(bean.getMarket());

                            String businessHours = bean.getBusinesshours();
                            if (!TextUtils.isEmpty(businessHours)) {
                                // Stored hours are parsed as "HH:MM-HH:MM", so "08:30-17:45"
                                // splits into "08:30" and "17:45", giving open 8:30 and close
                                // 17:45. Text lacking a '-' or either ':' falls back to showing
                                // "9:00-18:00" without touching the hour fields.
                                String hourRange[] = businessHours.split("-");
                                if (hourRange.length > 1) {

                                    String openTime[] = hourRange[0].split(":");
                                    String closeTime[] = hourRange[1].split(":");
                                    if (openTime.length > 1 && closeTime.length > 1) {
                                        tv_businesshours.setText(businessHours.trim());
                                        mOpenHour = Integer.valueOf(openTime[0].trim());
                                        mOpenMin = Integer.valueOf(openTime[1].trim());
                                        mCloseHour = Integer.valueOf(closeTime[0].trim());
                                        mCloseMin = Integer.valueOf(closeTime[1].trim());
                                    } else {
                                        tv_businesshours.setText("9:00-18:00");
                                    }
                                } else {
                                    tv_businesshours.setText("9:00-18:00");
                                }
                            } else {
                                tv_businesshours.setText("9:00-18:00");
                            }

                            mlatitude = bean.getLatitude();
                            mlongtitude = bean.getLongtitude();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dialog.dismiss();
            }
        });
    }

    private void getTradeMarket() {
        if (mUserBean != null) {
            HttpRequest request = APIHelper.getInstance().getTradeMarket(mContext, mUserBean.getPid(),
                    mUserBean.getCid());
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

                @Override
                public void onSuccess(String response) {

                    // The raw response goes to the shared login-expiry check before it is parsed.
                    BaseModel.isLoginOverdue(mContext, response);
                    LogUtil.d(ShopBasicInfoFragment.class, "response = " + response);

                    MarketBean bean = JsonParser.fromJson(response, MarketBean.class);
                    if (bean != null) {
                        if (bean.returncode == 0) {
                            List<MarketBean.Result> list = bean.result;
                            // A null or empty list leaves any earlier arrays in place.
                            if (list != null && list.size() > 0) {
                                mMarketList = new String[list.size()];
                                mMarketIDList = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    mMarketList[i] = list.get(i).marketname;
                                    mMarketIDList[i] = list.get(i).marketid;
                                }
                            }
                        } else {
                            CustomToast.showToastFail(mContext, bean.message);
                        }
                    } else {
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));

                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {

                }
            });
            request.start();
        }
    }

    private void updateShopInfo() {
        // This local dialog is separate from the field used by the initial load and is dismissed
        // in both callbacks below.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "保存中...");
        String linkman = et_contact.getText().toString();
        // Values are read untrimmed, because the validation above only trimmed copies; the
        // business hours come from the displayed text, not the hour fields.
        String phone = et_telephone.getText().toString();
        String mobile = et_cellphone.getText().toString();
        String address = et_address.getText().toString();
        String businesshours = tv_businesshours.getText().toString();
        Double latitude = mlatitude;
        Double longtitude = mlongtitude;

        HttpRequest request = APIHelper.getInstance().updateShopInfo(mContext, linkman, phone, mMarketid, mobile,
                address, businesshours, latitude, longtitude);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();

                BaseModel.isLoginOverdue(mContext, response);
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    // A returncode of 0 means saved, so the success toast is shown and the hosting
                    // activity is finished. Any other code shows the server message and keeps the
                    // form open.
                    if (bean.returncode == 0) {
                        CustomToast.showToastSuccess(mContext, "保存成功");
                        finishActivity();
                    } else {
                        CustomToast.showToastFail(mContext, bean.message);
                    }
                } else {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            }
        });
        request.start();
    }

}
