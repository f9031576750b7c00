/*
 * Builds and validates a form for adding a car model: a name field, a gearbox radio group and a
 * displacement picked as an integer digit and a decimal digit from dialogs. Picks and typing
 * update the shared temp fields and recolor the label of each field. checkData then rereads the
 * digit labels, marks each missing field red and, when nothing is missing, returns name,
 * displacement and gearbox to the hosting Activity and finishes it. Several steps cast the context
 * to Activity, so it must be one.
 */
package com.melrilio.ucdealer.funcmodule.carsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.view.CustomToast;

public class AddCarView extends BaseView implements RadioGroup.OnCheckedChangeListener {
    public EditText edCarname;
    private RadioGroup rgDisplacement;
    private TextView spinnerInteger;
    private TextView spinnerDecimal;
    private TextView tv_saleCar;
    private TextView tv_gear;
    private TextView tv_spinner;

    /**
     * Both digit dialogs offer these options, and a dialog position indexes straight into this
     * array, so picking row 3 shows "3".
     */
    private final String[] mItems = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9"};

    /**
     * Result code passed to setResult when the form is accepted; 0x101 equals 257.
     */
    public static final int RESULT_CODE_ADD_CAR = 0x101;
    private String tempDecimal;
    private String tempInteger;
    /**
     * Stays null until one of the two gearbox buttons is checked, and unFinshCount and
     * changeGearboxStateColor count that as a missing gearbox.
     */
    private String tempGearbox = null;


    public AddCarView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_add_car, null);
        initView();
        setListeners();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        edCarname = (EditText) rootView.findViewById(R.id.et_myname);

        tv_gear = (TextView) rootView.findViewById(R.id.tv_gear);

        tv_spinner = (TextView) rootView.findViewById(R.id.tv_spinner);

        rgDisplacement = (RadioGroup) rootView.findViewById(R.id.car_select_rg_gearbox);

        spinnerInteger = (TextView) rootView.findViewById(R.id.car_select_spinner_integer);

        spinnerDecimal = (TextView) rootView.findViewById(R.id.car_select_spinner_decimal);

        tv_saleCar = (TextView) rootView.findViewById(R.id.tv_saleCar);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private InputMethodManager imm;

    protected void setListeners() {
        rgDisplacement.setOnCheckedChangeListener(this);
        spinnerInteger.setOnClickListener(this);
        spinnerDecimal.setOnClickListener(this);
        // The watcher field is already assigned here because Java field initializers run before
        // the constructor body that calls setListeners.
        edCarname.addTextChangedListener(tv_TextWatcherListener);
    }

    @Override
    public void onClick(View v) {
        // Each digit label first hides the keyboard tied to the name field, then opens the picker
        // with mode 1 for the integer digit or 2 for the decimal digit; other ids do nothing.
        switch (v.getId()) {
            case R.id.car_select_spinner_integer:
                imm.hideSoftInputFromWindow(edCarname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showDiaLog(1);
                break;
            case R.id.car_select_spinner_decimal:
                imm.hideSoftInputFromWindow(edCarname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showDiaLog(2);
                break;

            default:
                break;
        }

    }

    /**
     * Any mode other than 1 writes the decimal label. The display label gets the normal color only
     * when a nonzero digit is picked; picking "0" leaves the color unchanged, so a label turned
     * red by checkData stays red.
     */
    private void showDiaLog(final int mode) {
        DialogUtil.showDisplacementSelectDialog(mContext, mItems, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == 1) {
                    spinnerInteger.setText(mItems[position]);
                } else {
                    spinnerDecimal.setText(mItems[position]);
                }
                if (!"0".equals(mItems[position])) {
                    tv_spinner.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids set tempGearbox; any other id keeps the previous value, but
        // the gearbox label is still given the normal color. The keyboard is hidden only when the
        // Activity has a focused view to take a window token from.
        if (checkedId == R.id.car_select_rg_manual_operation) {
            tempGearbox = "手动";
        } else if (checkedId == R.id.car_select_rg_auto_operation) {
            tempGearbox = "自动";
        }
        tv_gear.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        if (imm != null && ((Activity) mContext).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void checkData() {
        // The digit labels are read first because changespinnerStateColor and unFinshCount both
        // use tempInteger and tempDecimal. All three labels are recolored on each call. With no
        // missing field, integer "1" and decimal "6" are returned as displacement "1.6"; otherwise
        // the toast shows the count, for example 2 for a filled name, no gearbox and digits 0 and
        // 0.
        tempInteger = spinnerInteger.getText().toString().trim();
        tempDecimal = spinnerDecimal.getText().toString().trim();
        changeCarnameStateColor();
        changeGearboxStateColor();
        changespinnerStateColor();

        if (unFinshCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("carName", edCarname.getText().toString().trim());
            intent.putExtra("displacement", tempInteger + "." + tempDecimal);
            intent.putExtra("gearbox", tempGearbox);
            ((Activity) mContext).setResult(RESULT_CODE_ADD_CAR, intent);
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(
                    R.anim.activity_nomove,
                    R.anim.activity_vertical_exit);

        } else {

            CustomToast.showToast(
                    mContext,
                    mContext.getString(R.string.evalute_tv_nocontent)
                            + unFinshCount()
                            + mContext
                            .getString(R.string.evalute_tv_nocontent1),
                    R.drawable.icon_dialog_fail);
        }
    }

    private void changeCarnameStateColor() {
        if (TextUtils.isEmpty(edCarname.getText().toString().trim())) {
            tv_saleCar.setTextColor(mContext.getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_saleCar.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changespinnerStateColor() {
        // Displacement counts as missing when either digit is empty or both are "0", so 0.0 is
        // rejected while 0.5 or 2.0 passes; this must match the third check in unFinshCount.
        if (TextUtils.isEmpty(tempDecimal) || TextUtils.isEmpty(tempInteger) ||
                ("0".equals(tempInteger) && "0".equals(tempDecimal))) {
            tv_spinner.setTextColor(mContext.getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_spinner.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changeGearboxStateColor() {
        if (TextUtils.isEmpty(tempGearbox)) {
            tv_gear.setTextColor(mContext.getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_gear.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    /**
     * Only onTextChanged acts: a non-blank name gives its label the normal color and the normal
     * font size, a blank one only switches to the mini size. Typing never turns the label red;
     * only checkData does that.
     */
    TextWatcher tv_TextWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_saleCar.setTextColor(mContext.getResources().getColor(R.color.bookcar_tv_color_info));
                edCarname.setTextSize(CommonUtil.px2Dip(mContext, mContext.getResources().getDimension(R.dimen.font_normal)));
            } else {
                edCarname.setTextSize(CommonUtil.px2Dip(mContext, mContext.getResources().getDimension(R.dimen.font_mini)));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Counts missing fields, from 0 to 3: a blank trimmed name, no gearbox, and an empty or 0.0
     * displacement, using the same rules as the three color methods.
     */
    private int unFinshCount() {
        int count = 0;
        if (TextUtils.isEmpty(edCarname.getText().toString().trim()))
            count++;
        if (TextUtils.isEmpty(tempGearbox))
            count++;
        if (TextUtils.isEmpty(tempDecimal) || TextUtils.isEmpty(tempInteger) ||
                "0".equals(tempInteger) && "0".equals(tempDecimal)) {
            count++;
        }
        return count;
    }
}
