/*
 * Android view for the dealer registration form. It inflates the layout, looks up the widgets and
 * wires the title bar, click targets, text watchers, a focus listener and the IME done action, and
 * passes every user action to a MerchantRegisterViewInterface callback. The host reads input
 * through getters that trim the text. It updates the form through setters and the change*Color
 * methods, which paint a field's label red when that field is empty. For three text fields, one
 * watcher restores the label color while a second shows or hides the field's delete icon.
 */
package com.melrilio.ucdealer.funcmodule.user.regist;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.StringCheckUtil;

/**
 * 商户注册视图
 */
public class MerchantRegisterView extends BaseView {
    
    /**
     * et_companytype is a TextView despite its prefix; setCompanytype fills it and getCompanyType
     * reads it, and it opens the company-type chooser when clicked.
     */
    private TextView mTvTitle, tv_city, et_companytype, tv_localcity, tv_contact,
            tv_contact_phone, tv_companyname, tv_netStore, tv_readed, tv_code;
    private EditText et_myname, et_phone, et_netStore, et_code;
    private ImageView mchooseIv, mNetStoreDeteleImageView, mContactDeteleImageView,
            mPhoneDeteleImageView, mCodeDeteleImageView;
    private LinearLayout ll_gree, heads;
    private RelativeLayout rprotocol;
    private Button btn_code;
    private ImageButton personcenter_ibtn_tel;
    private TextView mBtRight2, mBtLeft1;
    /**
     * Receives every user action; each call site checks it for null first, so with a null listener
     * the events are dropped.
     */
    private MerchantRegisterViewInterface mMerchantRegisterViewInterface;
    
    /**
     * Turns the shop-name label back to the info color once the trimmed text is non-empty; it
     * never turns it red, which only changnetStoreStateColor does.
     */
    TextWatcher tv_et_netStoreWatcherListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_netStore.setTextColor(mContext.getResources().getColor(
                        R.color.bookcar_tv_color_info));
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Same rule for the contact-name label: non-empty trimmed text restores the info color, and
     * empty text leaves the color unchanged.
     */
    TextWatcher tv_contactListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_contact.setTextColor(mContext.getResources().getColor(
                        R.color.bookcar_tv_color_info));
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
        
    };
    
    /**
     * Same rule for the contact-phone label, driven by the phone field.
     */
    TextWatcher tvContactPhoneWatcherListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_contact_phone.setTextColor(mContext.getResources().getColor(
                        R.color.bookcar_tv_color_info));
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    public MerchantRegisterView(Context context,
            MerchantRegisterViewInterface merchantRegisterViewInterface) {
        // mContext must be assigned before initView, because setTitle and the color methods read
        // resources through it.
        mContext = context;
        mMerchantRegisterViewInterface = merchantRegisterViewInterface;
        // The layout is inflated with no parent, so rootView is not attached to anything here;
        // getRootView hands it out.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.register_merchant, null);
        initView();
    }
    
    @Override
    protected void initView() {
        // Every field must be assigned before setTitle and setListerEvent run, since those methods
        // register listeners on these widgets.
        et_companytype = (TextView) findView(R.id.et_companytype);
        tv_localcity = (TextView) findView(R.id.tv_localcity);
        tv_city = (TextView) findView(R.id.tv_city);
        tv_contact = (TextView) findView(R.id.tv_contact);
        tv_contact_phone = (TextView) findView(R.id.tv_contact_phone);
        tv_companyname = (TextView) findView(R.id.tv_companyname);
        tv_netStore = (TextView) findView(R.id.tv_netStore);
        rprotocol = (RelativeLayout) findView(R.id.rl_protocol);
        mchooseIv = (ImageView) findView(R.id.iv_choose);
        ll_gree = (LinearLayout) findView(R.id.ll_gree);
        heads = (LinearLayout) findView(R.id.heads);
        et_phone = (EditText) findView(R.id.et_phone);
        et_netStore = (EditText) findView(R.id.et_netStore);
        et_myname = (EditText) findView(R.id.et_myname);
        tv_readed = (TextView) findView(R.id.tv_readed);
        tv_code = (TextView) findView(R.id.tv_code);
        et_code = (EditText) findView(R.id.et_code);
        btn_code = (Button) findView(R.id.register_merchant_btn_code);
        mContactDeteleImageView = (ImageView) findView(R.id.contact_delete);
        personcenter_ibtn_tel = (ImageButton) findView(R.id.personcenter_ibtn_tel);
        mNetStoreDeteleImageView = (ImageView) findView(R.id.net_store_delete);
        mPhoneDeteleImageView = (ImageView) findView(R.id.phone_delete);
        mCodeDeteleImageView = (ImageView) findView(R.id.code_delete);
        setTitle();
        setListerEvent();
    }
    
    /**
     * Reuses the TitleBar's back view, title and second right view instead of separate buttons.
     */
    private void setTitle() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mBtLeft1 = mTitleBar.getTvBack();
        mTvTitle = mTitleBar.getTvTitle();
        mBtRight2 = mTitleBar.getRight2();
        // Back calls onRegistGiveUp.
        mBtLeft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onRegistGiveUp();
                }
            }
        });
        mTvTitle.setText(mContext.getResources().getString(R.string.login_business_register));
        // The right view is made visible with the text 提交 and calls onSubmit, the same callback
        // the IME done action on the code field uses.
        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setText("提交");
        mBtRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onSubmit();
                }
            }
        });
    }
    
    private void setListerEvent() {
        // These views go to BaseView's setOnClickListener, and onClick below picks them apart by
        // id; the protocol row and its arrow are looked up here and are not kept as fields.
        setOnClickListener(et_companytype, tv_city,
                personcenter_ibtn_tel, mchooseIv, findView(R.id.ll_protocol),
                findView(R.id.rl_protocol_arrow), mNetStoreDeteleImageView,
                mContactDeteleImageView, mPhoneDeteleImageView, mCodeDeteleImageView,btn_code);
        
        // The shop-name, contact and phone fields each get two watchers: these three restore the
        // label color, and the ones below toggle the delete icon.
        et_netStore.addTextChangedListener(tv_et_netStoreWatcherListener);
        et_myname.addTextChangedListener(tv_contactListener);
        et_phone.addTextChangedListener(tvContactPhoneWatcherListener);
        
        // The icon test uses the raw length, not trimmed text, so a single space shows the delete
        // icon but leaves the label color as it was.
        et_netStore.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mNetStoreDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mNetStoreDeteleImageView.setVisibility(View.GONE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // Contact-name field: the delete icon is visible exactly while the field holds any
        // characters.
        et_myname.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mContactDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mContactDeteleImageView.setVisibility(View.GONE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // Phone field: same icon rule as the other fields.
        et_phone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mPhoneDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mPhoneDeteleImageView.setVisibility(View.GONE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // The code field has only this icon watcher; its label changes color only through
        // changCodeStateColors.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mCodeDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mCodeDeteleImageView.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // When the shop-name field loses focus with non-empty trimmed text, the host is asked to
        // check the dealer info. The company-type and protocol clicks call clearFocus on this
        // field, so they can also trigger the check.
        et_netStore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String shopname = getShopName();
                    if(!TextUtils.isEmpty(shopname) && mMerchantRegisterViewInterface != null){
                        mMerchantRegisterViewInterface.onCheckDealerInfo();
                    }
                }
            }
        });
        
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before submitting.
                // Returning true consumes the action; any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mMerchantRegisterViewInterface != null){
                        mMerchantRegisterViewInterface.onSubmit();
                    }
                    return true;
                }
                return false;
            }
            
        });
    }
    
    /**
     * 改变输入框信息样式
     * @param choose
     */
    public void changeEditStateColor(int choose) {
        changnetStoreStateColor();
        changcompanyStoreStateColor();
        changcityStateColor();
        changphoneStateColors();
        changcontactStateColors();
        changCodeStateColors();
        changReadedStateColors(choose);
    }
    
    /**
     * Red when the trimmed shop name is empty, the info color otherwise; the next five methods
     * apply the same rule to their own field.
     */
    public void changnetStoreStateColor() {
        if (TextUtils.isEmpty(getShopName())) {
            tv_netStore.setTextColor(mContext.getResources().getColor(
                    R.color.concern_num_add_tv_red));
        } else {
            tv_netStore.setTextColor(mContext.getResources().getColor(
                    R.color.bookcar_tv_color_info));
        }
    }
    
    public void changcompanyStoreStateColor() {
        // The value comes from et_companytype, but the label that is colored is tv_companyname.
        if (TextUtils.isEmpty(getCompanyType())) {
            tv_companyname.setTextColor(mContext.getResources().getColor(
                    R.color.concern_num_add_tv_red));
        } else {
            tv_companyname.setTextColor(mContext.getResources().getColor(
                    R.color.bookcar_tv_color_info));
        }
    }
    
    public void changcityStateColor() {
        // The value is read from tv_city, while the label that is colored is tv_localcity.
        if (TextUtils.isEmpty(getCity())) {
            tv_localcity.setTextColor(mContext.getResources().getColor(
                    R.color.concern_num_add_tv_red));
        } else {
            tv_localcity.setTextColor(mContext.getResources().getColor(
                    R.color.bookcar_tv_color_info));
        }
    }
    
    public void changphoneStateColors() {
        if (TextUtils.isEmpty(getPhoneNum())) {
            tv_contact_phone.setTextColor(mContext.getResources().getColor(
                    R.color.concern_num_add_tv_red));
        } else {
            tv_contact_phone.setTextColor(mContext.getResources().getColor(
                    R.color.bookcar_tv_color_info));
        }
    }
    
    public void changcontactStateColors() {
        if (TextUtils.isEmpty(getContactName())) {
            tv_contact.setTextColor(mContext.getResources().getColor(
                    R.color.concern_num_add_tv_red));
        } else {
            tv_contact.setTextColor(mContext.getResources().getColor(
                    R.color.bookcar_tv_color_info));
        }
    }
    
    public void changCodeStateColors() {
        if (TextUtils.isEmpty(getCode())) {
            tv_code.setTextColor(mContext.getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_code.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }
    
    /**
     * Only choose == 2 gives the info color; any other value, e.g. 0 or 1, paints the agreement
     * label red.
     */
    public void changReadedStateColors(int choose) {
        if (choose != 2) {
            tv_readed.setTextColor(mContext.getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_readed.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }
    
    public void changeRegisterProtocolBackground(int drawableID){
        // Replaces the background of the agreement image, so the host shows the checked or
        // unchecked state by choosing the drawable.
        mchooseIv.setBackgroundResource(drawableID);
    }
    
    public void setCode(String codeStr) {
        et_code.setText(codeStr);
    }
    
    public void setObtainCodeText(String content){
        btn_code.setText(content);
    }
    
    public void setCompanytype(String companytype) {
        et_companytype.setText(companytype);
    }
    
    public void setCity(String city) {
        // Also restores the city label to the info color, so a label painted red by
        // changcityStateColor turns back as soon as a city is set.
        tv_city.setText(city);
        tv_localcity.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
    }
    
    public String getShopName(){
        // The getters trim, so input made only of whitespace counts as empty for the color checks
        // and for the dealer-info focus check.
        return et_netStore.getText().toString().trim();
    }
    
    public String getCompanyType(){
        return et_companytype.getText().toString().trim();
    }
    
    public String getCity(){
        return tv_city.getText().toString().trim();
    }
    
    public String getContactName(){
        return et_myname.getText().toString().trim();
    }
    
    public String getPhoneNum(){
        return et_phone.getText().toString().trim();
    }
    
    public String getCode(){
        return et_code.getText().toString().trim();
    }
    
    @Override
    protected View getRootView() {
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        // BaseView's onClick runs first; ids not listed here get no further handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onCityChoose();
                }
                // After the city-chooser callback, tv_city is emptied if
                // StringCheckUtil.isNullTextViewTxt flags its text.
                if (StringCheckUtil.isNullTextViewTxt(tv_city)) {
                    tv_city.setText("");
                }
                break;
            case R.id.phone_delete:
                // Clearing the field fires its icon watcher with length 0, which hides this delete
                // icon again.
                et_phone.setText("");
                break;
            case R.id.code_delete:
                et_code.setText("");
                break;
            case R.id.register_merchant_btn_code:
                // Makes the code field focusable and focuses it before asking the host for a code,
                // so the caret is already in that field.
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onObtainCode();
                }
                break;
            case R.id.net_store_delete:
                et_netStore.setText("");
                break;
            case R.id.et_companytype:
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onComPanyTypeChoose();
                }
                // Clearing focus from the shop-name field can start the dealer-info check through
                // its focus listener.
                et_netStore.clearFocus();
                tv_companyname.setTextColor(mContext.getResources().getColor(
                        R.color.bookcar_tv_color_info));
                
                // If StringCheckUtil.isNullTextViewTxt flags the company type after the callback,
                // it is filled with 个人经纪 as a default.
                if (StringCheckUtil.isNullTextViewTxt(et_companytype)) {
                    et_companytype.setText("个人经纪");
                }
                break;
            case R.id.contact_delete:
                et_myname.setText("");
                break;
            case R.id.iv_choose:
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onAgreeOrNotRegisterProtocol();
                }
                // The agreement label turns to the info color on every tap, whether the host
                // checks or unchecks; changReadedStateColors can turn it red again later.
                tv_readed.setTextColor(mContext.getResources().getColor(
                        R.color.bookcar_tv_color_info));
                break;
            // The protocol row and its arrow share this handling and both open the protocol
            // through the host.
            case R.id.ll_protocol:
            case R.id.rl_protocol_arrow:
                et_netStore.clearFocus();
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onRegisterProtocol();
                }
                break;
            case R.id.personcenter_ibtn_tel:
                // The phone button forwards to onShowQuit.
                if (mMerchantRegisterViewInterface != null){
                    mMerchantRegisterViewInterface.onShowQuit();
                }
                break;
        }
    }
    
    /**
     * Callbacks the hosting screen implements; the view calls them from the title bar, clicks, the
     * shop-name focus listener and the IME done action on the code field.
     */
    public interface MerchantRegisterViewInterface{
        public void onRegistGiveUp();
        
        public void onSubmit();
        
        public void onCityChoose();
        
        public void onComPanyTypeChoose();
        
        public void onRegisterProtocol();
        
        public void onAgreeOrNotRegisterProtocol();
        
        public void onShowQuit();
        
        public void onObtainCode();
        
        public void onCheckDealerInfo();
    }
}
