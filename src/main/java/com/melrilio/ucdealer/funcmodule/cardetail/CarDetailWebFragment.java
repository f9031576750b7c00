/*
 * Shows a car's detail page in a web view and wires two ways out of it. The page URL is the detail
 * address with the car id from the launching intent appended. For source states 1 and 3, an "编辑"
 * button opens the publish-car screen with the car data converted for publishing. When that screen
 * returns OK, its result is passed up and this screen closes. A JavaScript "showImage" call from
 * the page opens the full-screen image gallery.
 */
package com.melrilio.ucdealer.funcmodule.cardetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;

import org.json.JSONObject;

public class CarDetailWebFragment extends WebFragment {

    public static final String KEY_CARINFO = "carInfo";
    public static final String KEY_SOURCE_STATE = "sourceState";

    private String url = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 +
            "/car/detail.html?carid=";

    private int mSourceState;
    private CarInfoBean mCarInfo;

    @Override
    protected void initData() {
        super.initData();
        mSourceState = getActivity().getIntent().getIntExtra(KEY_SOURCE_STATE, 0);
        mCarInfo = (CarInfoBean) getActivity().getIntent().getSerializableExtra(KEY_CARINFO);
        if (mSourceState == 1 || mSourceState == 3) {
            mTitleBar.setRight2("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, FragmentRootActivity.class);
                    mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.PUBLISH_CAR);
                    mIntent.putExtra("carData", mCarInfo.toPublishCarBean());
                    mIntent.putExtra("sourceState", mSourceState);
                    // Request code 0x0301 is matched in onActivityResult so that only this edit
                    // flow closes the screen.
                    startActivityForResult(mIntent, 0x0301);
                }
            });
        }
        bindShowBigImageJS();
        // Without car info in the intent, the web view loads nothing.
        if (mCarInfo != null) {
            url += mCarInfo.getCarId();
            mWebContent.loadUrl(url);
        }
    }

    private void bindShowBigImageJS() {
        mJsb.bindMethod("showImage", new  JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                String images = "";
                int position = 0;
                // The page passes an object holding "imgurls" as a string and "selectedindex" as
                // the start page. Any other argument, or an empty image string, opens nothing.
                if (args != null && args instanceof JSONObject) {
                    images = ((JSONObject)args).optString("imgurls");
                    position = ((JSONObject)args).optInt("selectedindex");
                }
                if(!TextUtils.isEmpty(images)){
                    Intent mIntent = new Intent(mContext,FragmentRootActivity.class);
                    mIntent.putExtra("fragment",FragmentRootActivity.LoadFragment.CAR_IMAGE);
                    // The car info is forwarded so the gallery can show the car's name.
                    mIntent.putExtra("carInfo",mCarInfo);
                    mIntent.putExtra("images",images);
                    mIntent.putExtra("position",position);
                    startActivity(mIntent);
                }
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled edit or any other request code leaves the detail
        // page open.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x0301){
            Log.d("1234567","2");
            // The edited data is relayed unchanged to the activity that launched this screen
            // before it closes.
            getActivity().setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }
}
