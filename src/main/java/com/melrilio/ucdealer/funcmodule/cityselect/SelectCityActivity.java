package com.melrilio.ucdealer.funcmodule.cityselect;

import android.os.Bundle;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;

/**
 * Hosts the city selector as a screen (SelectCityManage.openSelectCityActivity): the selector is
 * set up from the "builder" extra and, once an area is picked, finishes this screen with RESULT_OK
 * and the area under "selectCity". Leaving without a pick tells the builder's listener onBack.
 */
public class SelectCityActivity extends BaseActivity {

    private SelectCityFragment.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        mBuilder = (SelectCityFragment.Builder) getIntent().getSerializableExtra("builder");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.select_city_content, SelectCityManage.getSelectCityFragment(mBuilder))
                    .commit();
        }
    }

    @Override
    protected void finishActivity() {
        if (mBuilder != null && mBuilder.getSelectCallbacksListener() != null) {
            mBuilder.getSelectCallbacksListener().onBack();
        }
        super.finishActivity();
    }
}
