/*
 * Loads the URL given to newInstance in a WebFragment. carDetailCarQualityFindBailCar runs before
 * the page loads, but its body is empty, so initData only does the base setup and loads the page.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailweb;

import android.os.Bundle;

import com.melrilio.ucdealer.activity.WebFragment;

public class CarDetailWebQualityFragment extends WebFragment {
    public static CarDetailWebQualityFragment newInstance(String loadUrl) {
        CarDetailWebQualityFragment fragment = new CarDetailWebQualityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        carDetailCarQualityFindBailCar();
        mWebContent.loadUrl(mLoadUrl);
    }

    private void carDetailCarQualityFindBailCar() {
    }
}
