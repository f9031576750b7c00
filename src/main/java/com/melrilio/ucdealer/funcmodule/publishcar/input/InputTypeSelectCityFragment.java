/*
 * Lets the user pick a city for one publish-car form field and returns the choice as JSON.
 * initView makes the row's click call showCity. showCity opens a city selection dialog through
 * SelectCityManage, using a builder it creates once and keeps. The dialog's finish callback writes
 * the chosen name to mCityTv and the ids and names into mCityObj. initData shows the hint and any
 * saved value, and loads mCityObj from a saved entry whose key matches this field; getInputData
 * returns mCityObj under that key. initView has to run before initData, which uses the views it
 * finds.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityFragment;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityManage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入方式之选择城市
 */
public class InputTypeSelectCityFragment extends BaseInputTypeFragment {

    private RelativeLayout mSelectRL;
    private TextView mCityTv;
    /**
     * Holds pid, pName, cid, cName, countyid and countyName; filled from saved data in initData or
     * by the dialog callback, and null until one of them sets it.
     */
    private JSONObject mCityObj;
    /**
     * Created on the first click and reused, so later clicks reopen the dialog with the same
     * settings and the same callback.
     */
    private SelectCityFragment.Builder mSelectCityFragmentBuilder;

    public InputTypeSelectCityFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_style_city, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mSelectRL = (RelativeLayout) findView(R.id.input_style_city_selectRL);
        mCityTv = (TextView) findView(R.id.input_style_city_cityTV);

        mSelectRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCity();
            }
        });
    }

    private void showCity(){
        if(mSelectCityFragmentBuilder == null){
            mSelectCityFragmentBuilder = new SelectCityFragment.Builder()
                    .setAreaLevel(2311529)
                    .setShowLocation(false)
                    .setShowRecords(false)
                    .setShowHotArea(false)
                    .setShowUnlimited(false)
                    .setShowSearchBar(true)
                    .setSelectCityCallbacksListener(new SelectCityFragment.SelectCityCallbacksListener() {
                        @Override
                        public void onBack() {
                        }

                        @Override
                        public void finish(SelectCityBean selectCityBean) {
                            // A null result changes nothing, so both the label and mCityObj keep
                            // their previous values.
                            if(selectCityBean != null){
                                if(mCityTv != null){
                                    // The label shows only the bean's name here, while initData
                                    // builds a province-city-county label from saved JSON.
                                    mCityTv.setText(selectCityBean.getName());
                                }

                                // The existing object is reused and each of the six keys is
                                // overwritten; pName, cName and countyName are the keys initData
                                // reads back.
                                if(mCityObj == null){
                                    mCityObj = new JSONObject();
                                }

                                try {
                                    mCityObj.put("pid",selectCityBean.getPI());
                                    mCityObj.put("pName",selectCityBean.getPN());
                                    mCityObj.put("cid",selectCityBean.getCI());
                                    mCityObj.put("cName",selectCityBean.getCN());
                                    mCityObj.put("countyid",selectCityBean.getCountyId());
                                    mCityObj.put("countyName",selectCityBean.getCountyName());
                                } catch (JSONException e) {
                                }
                            }
                        }
                    });
        }

        SelectCityManage.openSelectCityDialogFragment(getFragmentManager(),mSelectCityFragmentBuilder);
    }

    @Override
    protected void initData() {
        super.initData();
        mCityTv.setHint(mInteractiveBean.getSubtitle());
        // Only the first data entry is used for display, whatever its key; a value that is not
        // valid JSON leaves jsonObject null, and the label then keeps only its hint.
        if(mInteractiveBean.getData() != null && mInteractiveBean.getData().size() > 0){
            String jsonStr = mInteractiveBean.getData().get(0).getValue();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
            }

            if(jsonObject != null){
                String pName = jsonObject.optString("pName");
                String cName = jsonObject.optString("cName");
                String countyName = jsonObject.optString("countyName");
                String city;

                // Province and city collapse into one name when they match: pName "A", cName "A"
                // and countyName "C" read "A-C", while "A", "B" and no county read "A-B".
                if(pName.equals(cName)){
                    city = cName;
                }else{
                    city = pName + "-" + cName;
                }
                if(!TextUtils.isEmpty(countyName)){
                    city += "-" + countyName;
                }

                mCityTv.setText(city);
            }
        }

        // Unlike the display above, mCityObj only comes from entries whose key matches this field;
        // if several match, the last one that parses wins, and a malformed value is skipped with
        // the previous object kept.
        List<InputInteractiveBean.SaleCarInteractiveDataBean> dataBeens = mInteractiveBean.getData();
        if (dataBeens != null) {
            for (int i = 0; i < dataBeens.size(); i++) {
                InputInteractiveBean.SaleCarInteractiveDataBean dataBean = dataBeens.get(i);
                if (dataBean != null && mInteractiveBean.getKey().equals(dataBean.getKey()) && !TextUtils.isEmpty(dataBean.getValue())) {
                    try {
                        mCityObj = new JSONObject(dataBean.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public JSONArray getInputData() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mInteractiveBean.getKey());
            // If nothing was loaded or chosen, mCityObj is null, and org.json's put with a null
            // value removes the entry, so the object carries only the key.
            jsonObject.put("value", mCityObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array holds exactly this one object, even when a put above failed.
        jsonArray.put(jsonObject);
        return jsonArray;
    }
}
