package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.Bundle;

import com.melrilio.ucdealer.bean.PublishCarBean;

/**
 * The sale-car form as the older lists and the publish-success screen open it: extras "mode"
 * (1 person, 2 dealer, 3 other) and "state" (absent for a new car: 0), handed to the publish flow
 * of PublishCarActivity as its PublishCarBean.
 */
public class SaleCarActivity extends PublishCarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra(DATA_PUBLISH_CAR) == null) {
            PublishCarBean bean = new PublishCarBean();
            bean.mode = intent.getIntExtra("mode", 0);
            bean.state = intent.getIntExtra("state", 0);
            bean.mSource = PublishCarBean.Source.CAR_SALE;
            intent.putExtra(DATA_PUBLISH_CAR, bean);
        }
        super.onCreate(savedInstanceState);
    }
}
