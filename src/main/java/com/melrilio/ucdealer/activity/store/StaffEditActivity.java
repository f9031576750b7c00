/*
 * Adds a new staff member or edits an existing one, depending on whether the "from" extra equals
 * "add", and sends the form to the server. initView finds the views and wires the listeners, and
 * initData then fills the form from the serialized StaffBean and attaches the photo upload
 * fragment. The three role choices are stored as Boolean tags on their row layouts. Those tags
 * drive the check images, whether the photo section is visible, the upload title, validation and
 * the role id string. The title bar's done button checks the upload state, lets checkInfo copy the
 * form into fields, and then calls modifyStaff, which picks the add or modify request.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.StaffBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadSinglePictureFragment;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加员工或修改员工界面
 */
public class StaffEditActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Form inputs. Their trimmed text is copied into the String fields below only when checkInfo
     * passes.
     */
    private EditText et_name, et_loginPhone, et_contact400Tel, et_contactMobile, et_qq, et_weixin;
    /**
     * Values sent by modifyStaff. job first holds a display string built from the loaded roles,
     * and checkInfo later replaces it with comma-separated role ids.
     */
    private String name, mobile, job, Jobs, VoucherPic, Contact400Tel, ContactMobile, qq, weixin,
            photoshorturl;
    /**
     * Activation flag sent to the server: 0 for a new staff member, or the loaded staff's value
     * when editing.
     */
    private int isac;
    /**
     * Copy of defaultContact taken in checkInfo, so later spinner or dialog changes do not affect
     * a request already built.
     */
    private int Contactstyle;
    /**
     * True only when the "from" extra is exactly "add". Otherwise the activity runs in edit mode
     * and expects a "staff" extra.
     */
    private boolean isAdd = false;
    private TextView tv_defaultContact;
    private Spinner spinner_defaultContact;

    private CheckBox cb_message, cb_saleRepresent, cb_appraiser;
    /**
     * Labels shared by the spinner adapter and the tv_defaultContact dialog. Index 0 means contact
     * style 0 and index 1 means style 10.
     */
    private String[] contactArray = {"外显手机号", "400电话"};
    private ArrayAdapter<String> spinnerAdapter;

    /**
     * The role rows keep their selected state as a Boolean view tag. initData sets every tag to
     * false before any handler casts and unboxes it.
     */
    private LinearLayout ll_message, ll_salerepresent, ll_appraiser, ll_business_photo;
    private ImageView iv_message, iv_salerepresent, iv_appraiser;
    /**
     * Contact style sent to the server: 0 for the shown mobile, 10 for the 400 number, or 5 kept
     * from a loaded record.
     */
    private int defaultContact;

    /**
     * Set only in edit mode. Every read of staff is guarded by !isAdd.
     */
    private StaffBean staff;

    /**
     * Created in initData. The done button reads its upload state and image URL, so initData must
     * have run before that click.
     */
    private UploadSinglePictureFragment mBusinessPhotoImageUploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_add);
        // initView must run first: it sets isAdd and finds the views that initData fills and
        // reads.
        initView();
        initData();
    }

    private void initView() {
        String from = this.getIntent().getStringExtra("from");
        // The null check keeps a missing extra from throwing. It then counts as edit mode.
        if (from != null && from.equals("add")) {
            isAdd = true;
        }
        initTitleBar();
        mTitleBar.setLeft1("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backOption();
            }
        });
        mTitleBar.setRight1("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard so the toasts or dialogs that follow are not covered.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // 305：上传中，306：上传失败
                if (mBusinessPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
                    showToast("员工头像上传中，请稍候");
                } else if (mBusinessPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
                    showToast("员工头像上传失败");
                } else {
                    // The image URL is taken only when no upload is running or has failed, so the
                    // saved photo matches what was finally uploaded.
                    photoshorturl = mBusinessPhotoImageUploadFragment.getImageUrl();
                    // checkInfo both validates the form and fills the request fields, so
                    // modifyStaff must only run after it returns true.
                    if (checkInfo()) {
                        modifyStaff();
                    }
                }
            }
        });
        if (isAdd) {
            mTitleBar.setTitleText("添加员工");
        } else {
            mTitleBar.setTitleText("编辑员工");
        }

        ll_business_photo = (LinearLayout) findViewById(R.id.ll_business_photo);
        // The adapter shows the same two labels as contactArray. Its order sets the spinner
        // positions that onItemSelected maps to styles.
        spinnerAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_text_layout, contactArray);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_down_layout);

        et_loginPhone = (EditText) findViewById(R.id.editloginphone);
        // When the login phone loses focus with non-blank text, the trimmed value overwrites the
        // contact mobile. Empty input leaves the contact mobile unchanged.
        et_loginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String name = et_loginPhone.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        et_contactMobile.setText(name);
                    }
                }
            }
        });
        et_name = (EditText) findViewById(R.id.editname);
        et_contactMobile = (EditText) findViewById(R.id.editcontactmobile);
        et_contact400Tel = (EditText) findViewById(R.id.editcontact400tel);
        spinner_defaultContact = (Spinner) findViewById(R.id.spinnerdefaultcontact);
        spinner_defaultContact.setAdapter(spinnerAdapter);
        spinner_defaultContact.setOnItemSelectedListener(this);

        cb_message = ((CheckBox) findViewById(R.id.messagecheck));
        cb_saleRepresent = ((CheckBox) findViewById(R.id.salerepresentcheck));
        // The photo section is shown while either the sales rep or appraiser box is checked. It
        // becomes INVISIBLE, still taking up layout space, only when both are unchecked.
        cb_saleRepresent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_business_photo.setVisibility(View.VISIBLE);
                } else {
                    if (!cb_appraiser.isChecked()) {
                        ll_business_photo.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        cb_appraiser = (CheckBox) findViewById(R.id.appraisercheck);
        // This mirrors the sales rep listener with the roles swapped, so the visibility rule does
        // not depend on which box changed.
        cb_appraiser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_business_photo.setVisibility(View.VISIBLE);
                } else {
                    if (!cb_saleRepresent.isChecked()) {
                        ll_business_photo.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        et_qq = (EditText) findViewById(R.id.editqq);
        et_weixin = (EditText) findViewById(R.id.editweixin);
        tv_defaultContact = (TextView) findViewById(R.id.tv_defaultcontact);

        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        // The activity is the click listener for the three role rows. onClick tells them apart by
        // view id.
        ll_message.setOnClickListener(this);
        ll_salerepresent = (LinearLayout) findViewById(R.id.ll_salerepresent);
        ll_salerepresent.setOnClickListener(this);
        ll_appraiser = (LinearLayout) findViewById(R.id.ll_appraiser);
        ll_appraiser.setOnClickListener(this);

        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_salerepresent = (ImageView) findViewById(R.id.iv_salerepresent);
        iv_appraiser = (ImageView) findViewById(R.id.iv_appraiser);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner position 0 stores contact style 0 and position 1 stores 10. A loaded 5 (座机),
        // which the spinner shows at position 1, is kept.
        if (position == 0) {
            defaultContact = 0;
        }
        if (position == 1 && defaultContact != 5) {
            defaultContact = 10;
        }
        if (position == 2) {
            defaultContact = 10;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void initData() {
        // Defaults are set first, so in edit mode only a recognized stored style overrides them.
        tv_defaultContact.setText("外显手机号");
        defaultContact = 0;
        spinner_defaultContact.setSelection(0);
        defaultContact = 0;

        // All roles start unselected. In edit mode the loop below turns on the ones found in the
        // staff's role ids.
        ll_message.setTag(false);
        ll_salerepresent.setTag(false);
        ll_appraiser.setTag(false);
        iv_message.setImageResource(R.drawable.contrast_choose_btn);
        iv_salerepresent.setImageResource(R.drawable.contrast_choose_btn);
        iv_appraiser.setImageResource(R.drawable.contrast_choose_btn);

        if (!isAdd) {
            // In edit mode the "staff" extra must be a StaffBean, or the cast throws.
            staff = (StaffBean) getIntent().getSerializableExtra("staff");
            et_loginPhone.setText(staff.getMobile());
            et_name.setText(staff.getName());
            et_contactMobile.setText(staff.getContactmobile());
            et_contact400Tel.setText(staff.getContact400tel());
            // Maps the stored style to the spinner position, stored value and label: "0" to 0, "5"
            // to 1, "10" to 1. Any other value keeps the defaults set above.
            if (staff.getContactstyle().equals("0")) {
                // Positions 5 and 10 both select spinner entry 1. Only the label and
                // defaultContact tell them apart.
                spinner_defaultContact.setSelection(0);
                defaultContact = 0;
                tv_defaultContact.setText("外显手机号");
            }
            if (staff.getContactstyle().equals("5")) {
                spinner_defaultContact.setSelection(1);
                defaultContact = 5;
                tv_defaultContact.setText("座机");
            }
            if (staff.getContactstyle().equals("10")) {
                spinner_defaultContact.setSelection(1);
                defaultContact = 10;
                tv_defaultContact.setText("400电话");
            }

            //员工的职位
            boolean flag = false;//是否已经添加过职位，false表示没有添加，true表示已经添加过
            // Each role id checked here switches on its row tag and image and adds a name to job.
            // For example, ids [1, 5, 15] skip 1, set job to "信息员" and flag, then append to give
            // "信息员|评估师".
            for (int i = 0; i < staff.getRoleids().size(); i++) {
                //职位1是默认的员工职位，所以不显示出来
                if (staff.getRoleids().get(i) != 1) {
                    if (staff.getRoleids().get(i) == 5) {
                        ll_message.setTag(true);
                        iv_message.setImageResource(R.drawable.contrast_choose_btn_h);
                        job = "信息员";
                        flag = true;
                    }
                    if (staff.getRoleids().get(i) == 10) {
                        ll_salerepresent.setTag(true);
                        iv_salerepresent.setImageResource(R.drawable.contrast_choose_btn_h);
                        if (flag) {
                            job += "|销售代表";
                        } else {
                            job = "销售代表";
                        }
                        flag = true;
                    }
                    if (staff.getRoleids().get(i) == 15) {
                        ll_appraiser.setTag(true);
                        iv_appraiser.setImageResource(R.drawable.contrast_choose_btn_h);
                        if (flag) {
                            job += "|评估师";
                        } else {
                            job = "评估师";
                        }
                    }
                }
            }
            // QQ and WeChat are filled last. The photo URL is handled after the fragment is
            // created.
            et_qq.setText(staff.getQq());
            et_weixin.setText(staff.getWeixin());
        }

        // The upload fragment is configured before it is attached. Its upload type marks the file
        // as a staff photo.
        mBusinessPhotoImageUploadFragment = new UploadSinglePictureFragment();//员工头像上传
        mBusinessPhotoImageUploadFragment.setTitle("员工头像");
        mBusinessPhotoImageUploadFragment.setMessage("上传后增加车源真实性");
        mBusinessPhotoImageUploadFragment.setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_YGTX);
        if (!isAdd) {
            // In edit mode the fragment starts with the existing photo URL. If no new upload
            // happens, getImageUrl can return it on save.
            mBusinessPhotoImageUploadFragment.setImageUrl(staff.getPhotourl());
        }
        // The fragment replaces any content of the photo container. Committing with state loss
        // allowed avoids an exception if this runs after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_business_photo,
                mBusinessPhotoImageUploadFragment).commitAllowingStateLoss();
        // Called after the tags are loaded, so the title matches the roles that came with the
        // staff record.
        settingUploadTitle();
        // The starting visibility follows the same rule as the role toggles: visible only when
        // sales rep or appraiser is selected.
        if (!(Boolean) ll_salerepresent.getTag() && !(Boolean) ll_appraiser.getTag()) {
            ll_business_photo.setVisibility(View.INVISIBLE);
        } else {
            ll_business_photo.setVisibility(View.VISIBLE);
        }

        // The label dialog offers the same two choices and writes defaultContact directly without
        // moving the spinner. Whichever of the two the user changes last is the value saved.
        tv_defaultContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(contactArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        defaultContact = 0;
                                        tv_defaultContact.setText("外显手机号");
                                        break;
                                    case 1:
                                        defaultContact = 10;
                                        tv_defaultContact.setText("400电话");
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }


    /**
     * Sets upload title 1 whenever sales rep is selected, and 2 when appraiser is selected without
     * sales rep. With neither, for example only the message role, the title is left unchanged.
     */
    private void settingUploadTitle() {
        if ((Boolean) ll_salerepresent.getTag() || (Boolean) ll_salerepresent.getTag() && (Boolean) ll_appraiser.getTag()) {
            mBusinessPhotoImageUploadFragment.setUploadTitle(1);
        } else if ((Boolean) ll_appraiser.getTag()) {
            mBusinessPhotoImageUploadFragment.setUploadTitle(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row toggles its tag and check image, then refreshes the upload title. The message
        // row never changes the photo section's visibility.
        switch (v.getId()) {
            case R.id.ll_message:
                if ((Boolean) v.getTag()) {
                    ll_message.setTag(false);
                    iv_message.setImageResource(R.drawable.contrast_choose_btn);
                } else {
                    ll_message.setTag(true);
                    iv_message.setImageResource(R.drawable.contrast_choose_btn_h);
                }
                settingUploadTitle();
                break;
            case R.id.ll_salerepresent:
                // Deselecting hides the photo section only if the appraiser role is also off.
                // Selecting always shows it.
                if ((Boolean) v.getTag()) {
                    ll_salerepresent.setTag(false);
                    iv_salerepresent.setImageResource(R.drawable.contrast_choose_btn);
                    if (!(Boolean) ll_appraiser.getTag()) {
                        ll_business_photo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ll_salerepresent.setTag(true);
                    iv_salerepresent.setImageResource(R.drawable.contrast_choose_btn_h);
                    ll_business_photo.setVisibility(View.VISIBLE);
                }
                settingUploadTitle();
                break;
            case R.id.ll_appraiser:
                // This mirrors the sales rep case, checking the sales rep tag before hiding the
                // photo section.
                if ((Boolean) v.getTag()) {
                    ll_appraiser.setTag(false);
                    iv_appraiser.setImageResource(R.drawable.contrast_choose_btn);
                    if (!(Boolean) ll_salerepresent.getTag()) {
                        ll_business_photo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ll_appraiser.setTag(true);
                    iv_appraiser.setImageResource(R.drawable.contrast_choose_btn_h);
                    ll_business_photo.setVisibility(View.VISIBLE);
                }
                settingUploadTitle();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same leave-confirmation dialog as the title bar's left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOption();
        }
        return false;
    }

    /**
     * Leaving asks for confirmation. Confirming sets RESULT_OK and finishes, and cancelling only
     * closes the dialog and keeps the form.
     */
    private void backOption() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setMessage(getResources().getString(R.string.back_refer));
        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                StaffEditActivity.this.finish();
            }
        });
        bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bd.create().show();
    }

    /**
     * Checks the login phone, then the name, then that at least one role is selected. The first
     * failure shows a toast and returns false without filling any request field.
     */
    private boolean checkInfo() {
        boolean flag = true;
        if (et_loginPhone.getText().toString().equals("")) {
            CustomToast.showToastFail(this, getResources().getString(R.string.emptyphonerefer));
            flag = false;
        } else if (et_name.getText().toString().equals("")) {
            CustomToast.showToastFail(this, getResources().getString(R.string.emptynamerefer));
            flag = false;
        } else if (!(Boolean) ll_message.getTag() && !(Boolean) ll_salerepresent.getTag() &&
                !(Boolean) ll_appraiser.getTag()) {
            CustomToast.showToastFail(this, getResources().getString(R.string.emptyjobrefer));
            flag = false;
        } else {

            // Builds the role id list in the fixed order 5, 10, 15. For example, message plus
            // appraiser gives "5" and then "5,15", and sales rep alone gives "10".
            if ((Boolean) ll_message.getTag()) {
                job = "5";
            }
            if ((Boolean) ll_salerepresent.getTag()) {
                if ((Boolean) ll_message.getTag()) {
                    job = job + ",10";
                } else {
                    job = "10";
                }
            }
            if ((Boolean) ll_appraiser.getTag()) {
                if ((Boolean) ll_message.getTag() || (Boolean) ll_salerepresent.getTag()) {
                    job = job + ",15";
                } else {
                    job = "15";
                }
            }

            name = et_name.getText().toString().trim();
            mobile = et_loginPhone.getText().toString().trim();
            Jobs = job.trim();
            // No voucher picture is collected on this form, so null is always sent.
            VoucherPic = null;

            if (isAdd) {
                isac = 0;
            } else {
                // Editing keeps the staff's current activation value rather than resetting it.
                isac = staff.getIsactivation();
            }
            Contact400Tel = et_contact400Tel.getText().toString().trim();
            ContactMobile = et_contactMobile.getText().toString().trim();

            // The current contact choice is frozen here, together with the other trimmed inputs.
            Contactstyle = defaultContact;
            qq = et_qq.getText().toString().trim();
            weixin = et_weixin.getText().toString().trim();
        }
        return flag;
    }

    /**
     * Shows the server result. Only after confirmation does it set RESULT_OK and close the
     * activity.
     */
    private void modifySuccess(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finishActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a name from the current time: the quoted literal IMG, an underscore, eight date
     * digits, an underscore, six time digits, then ".jpg".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code returns without acting, so no result from another activity is handled
        // here.
        switch (requestCode) {
            default:
                return;
        }
    }

    /**
     * A progress dialog is shown while the request runs. Add mode sends the new fields, and edit
     * mode also sends the original login mobile alongside the new one, plus the member id.
     */
    private void modifyStaff() {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "正在操作...");
        HttpRequest request = null;
        if (isAdd) {
            request = APIHelper.getInstance().addStaff(mContext, name, mobile, Jobs, photoshorturl,
                    VoucherPic, isac, Contact400Tel, ContactMobile, "", Contactstyle, qq, weixin);
        } else {
            request = APIHelper.getInstance().modifyStaff(mContext, name, staff.getMobile(), mobile,
                    Jobs, photoshorturl, VoucherPic, isac, Contact400Tel, ContactMobile, "",
                    Contactstyle, qq, weixin, staff.getMemberid());
        }
        // The progress dialog is closed on both success and error. On error a failure toast is
        // shown, and the form stays open.
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                // The progress dialog is closed before any parsing, so it goes away even if the
                // response cannot be read.
                dialog.dismiss();
                // The response is first checked for an expired login before its result code is
                // read.
                BaseModel.isLoginOverdue(mContext, response);
                BaseModel.isLoginOverdue(mContext, response);
                // A return code of 0 means success and opens the result dialog. Any other code
                // shows the server's message. If parsing gives null, nothing is shown after the
                // dialog closes.
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        if (isAdd) {
                            modifySuccess(getResources().getString(R.string.addstaff_success_refer));
                        } else {
                            modifySuccess(getResources().getString(R.string.editstaff_success_refer));
                        }
                    } else {
                        CustomToast.showToastFail(mContext, bean.message);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
                CustomToast.showToastFail(mContext, "操作失败，请稍后重试");
            }
        });
        // The listener is attached before start, so no callback can be missed.
        request.start();
    }
}
