/*
 * Shows an editable text box for one publish-car form field and returns what was typed as JSON.
 * initView finds the edit box, the unit label and the character counter. initData then sets them
 * up from mInteractiveBean: mode picks plain or decimal-number input, length caps the characters,
 * inputtype picks a borderless, single-line or 200dp multi-line style, and any saved value is
 * filled in. getInputData calls closeKeybord and returns the current text under the field's key.
 * initView has to run before initData, which uses the views it finds.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入方式之文本输入
 */
public class InputTypeTextFragment extends BaseInputTypeFragment {

    private EditText mContentET;
    private TextView mCountTV;//字数统计
    private TextView mUnitTV;//单位

    public InputTypeTextFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_style_text, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mContentET = (EditText) findView(R.id.input_style_text_contentET);
        mUnitTV = (TextView) findView(R.id.input_style_text_unitTV);
        mCountTV = (TextView) findView(R.id.input_style_text_countTV);
    }

    @Override
    protected void initData() {
        super.initData();
        int type = mInteractiveBean.getInputtype();//0=plain,1=text,2=textarea
        // Modes other than 0 and 1 leave the layout's own input type in place.
        if (mInteractiveBean.getMode() == 0) {
            mContentET.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (mInteractiveBean.getMode() == 1) {
            mContentET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // A length of 0 or less adds no filter, so the text is unbounded; the same length is the
        // number after the slash in the counter.
        if (mInteractiveBean.getLength() > 0) {
            mContentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInteractiveBean.getLength())});
        }
        // Styles other than 0, 1 and 2 get no extra setup beyond mode, length, unit and saved
        // value.
        if (type == 0) {
            mContentET.setBackgroundResource(0);
        } else if (type == 1) {
            openKeybord(mContentET, getContext());
            mContentET.requestFocus();
            mContentET.setSingleLine(true);

            if (!TextUtils.isEmpty(mInteractiveBean.getSubtitle())) {//placeholder
                mContentET.setHint(mInteractiveBean.getSubtitle());
            }
        } else if (type == 2) {
            openKeybord(mContentET, getContext());
            mCountTV.setVisibility(View.VISIBLE);
            mContentET.requestFocus();
            mContentET.setSingleLine(false);
            // dip2px turns 200 dp into pixels, so the multi-line box keeps the same physical
            // height on different screens.
            mContentET.setHeight(CommonUtil.dip2px(getActivity(), 200));

            if (!TextUtils.isEmpty(mInteractiveBean.getSubtitle())) {//placeholder
                mContentET.setHint(mInteractiveBean.getSubtitle());
            }

            // The watcher is added before the saved value is set below, so that setText fires it
            // once and the counter starts at the saved text's length, for example "12/200" for 12
            // characters with a length of 200.
            mContentET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mCountTV.setText(mContentET.getText().length() + "/" + mInteractiveBean.getLength());
                }
            });
        }

        // The unit label is shown only for a non-empty unit and is hidden otherwise.
        if (!TextUtils.isEmpty(mInteractiveBean.getUnit())) {
            mUnitTV.setText(mInteractiveBean.getUnit());
            mUnitTV.setVisibility(View.VISIBLE);
        } else {
            mUnitTV.setVisibility(View.GONE);
        }
        if (mInteractiveBean.getData() != null && mInteractiveBean.getData().size() > 0) {
            // Only the first data entry is filled in, without checking its key.
            mContentET.setText(mInteractiveBean.getData().get(0).getValue());
        }
    }

    @Override
    public JSONArray getInputData() {
        closeKeybord(mContentET, getContext());
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mInteractiveBean.getKey());
            // The text is sent as typed, without trimming, and may be empty.
            jsonObject.put("value", mContentET.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }
}
