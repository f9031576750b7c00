package com.melrilio.ucdealer.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;

import java.util.Locale;

/**
 * The shop's place on the map (ShopBasicInfoFragment's map button): shows the position it was given
 * ("lat", "lng") and the address ("address") for the dealer to correct, and on 完成 answers
 * RESULT_OK with "address", "lat" and "lng". Back leaves without an answer.
 */
public class BaiduMapActivity extends BaseActivity {

    private double mLat, mLng;
    private EditText mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        initTitleBar();
        mTitleBar.setTitleText("店铺位置");
        Intent intent = getIntent();
        mLat = intent.getDoubleExtra("lat", 0);
        mLng = intent.getDoubleExtra("lng", 0);
        TextView position = (TextView) findViewById(R.id.map_position);
        // 0,0 是没有存过坐标
        if (mLat == 0 && mLng == 0) {
            position.setText("暂无坐标");
        } else {
            position.setText(String.format(Locale.US, "%.6f, %.6f", mLat, mLng));
        }
        mAddress = (EditText) findViewById(R.id.map_address);
        String address = intent.getStringExtra("address");
        if (!TextUtils.isEmpty(address)) {
            mAddress.setText(address);
            mAddress.setSelection(address.length());
        }
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("address", mAddress.getText().toString().trim());
                data.putExtra("lat", mLat);
                data.putExtra("lng", mLng);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
