/*
 * Home screen fragment that builds a HomeView, hosts a HomeWebFragment inside the view's content
 * frame, and, when its data is initialised, calls getADInfo with the home ad type, starts location
 * tracking and may show a one-time dialog. Tapping the QR icon in HomeView calls scanQRcodeLogin.
 * That method asks for camera permission and then launches the capture screen. The scan result
 * comes back through onActivityResult under REQUEST_CODE_SCAN. It is routed to the early-drive
 * scheme path, the QR login page or a general web page, depending on the URL's content.
 */
package com.melrilio.ucdealer.funcmodule.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingMoeal;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.LocationUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.RecordAlertDialog;
import com.google.zxing.client.android.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeView.HomeViewInterface {

    private HomeView mHomeView;

    private HomeWebFragment mHomeWebFragment;

    private final String KEY_AD_URL = HomeFragment.class.getName() + "_ad_url";

    /**
     * Ties the startActivityForResult call in starteScan to the check in onActivityResult; any
     * other request code is ignored there.
     */
    private static final int REQUEST_CODE_SCAN = 10000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing this as the callback lets taps on the QR icon reach scanQRcodeLogin. initView
        // reads mHomeView, so it depends on this having run first.
        mHomeView = new HomeView(mContext, this);

        return mHomeView.getRootView();
    }

    @Override
    protected void initView() {
        super.initView();

        mHomeWebFragment = new HomeWebFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment manager places the web page inside the view's content FrameLayout by
        // that view's id, so the embedded fragment follows this fragment's lifecycle.
        transaction.add(mHomeView.getContentLayout().getId(), mHomeWebFragment);
        transaction.commit();

    }

    @Override
    protected void initData() {
        super.initData();

        getADInfo(AdvertisingMoeal.TYPE_AD_HOME);

        startLocation();

        show315Alert();

    }

    @Override
    public void scanQRcodeLogin() {
        // The scan starts only from onGranted; a denial just shows a toast and nothing is
        // launched.
        PermissionsCheckerUtil.requestCameraPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                //有权限
                starteScan();
                AnalyticAgent.cScan(mContext);
            }

            @Override
            public void onDenied(String noPermission) {
                //无权限
                showToast(mContext.getString(R.string.permission_refuse));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and results for other request codes fall through with no action.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }

            // The capture screen returns the decoded text under the "codedContent" extra.
            String codedContent = data.getStringExtra("codedContent");

            if (TextUtils.isEmpty(codedContent)){
                return;
            }

            // Only http and https links are acted on; plain text such as "ABC123" is dropped
            // silently.
            if (!codedContent.startsWith("http://") && !codedContent.startsWith("https://")) {
                return;
            }

            // The order of these checks matters: a URL that contains the QianJia path goes to
            // early-drive even if it also matches the login pattern below.
            if (codedContent.contains(QianJiaWebFragment.PATH)) {
                //使用千家车验证
                JSONObject jsonObject = new JSONObject();
                try {
                    // The ispay and pvareaid query values are copied into a JSON object, and its
                    // string form is handed to the "/earlydrive" scheme path.
                    jsonObject.put(QianJiaWebFragment.KEY_ISPAY, StringCheckUtil.getUrlParams(codedContent, "ispay"));
                    jsonObject.put(QianJiaWebFragment.KEY_PV, StringCheckUtil.getUrlParams(codedContent, "pvareaid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SchemeUtil.startPath(mContext, "/earlydrive", jsonObject.toString());

            } else if (codedContent.contains("scan-loading.html") && codedContent.contains("clid=") && codedContent.contains("c=")) {

                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("codedContent", codedContent);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.QRCODE_LOGIN);
                startActivity(intent);

            } else {

                // Any other http or https link opens in the general web container with the scanned
                // URL.
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                intent.putExtra("url", codedContent);
                startActivity(intent);


            }

        }
    }

    /**
     * Title and hint strings are passed as extras to the capture screen. The result returns to
     * onActivityResult under REQUEST_CODE_SCAN.
     */
    private void starteScan() {

        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("title", mContext.getString(R.string.qrcode_scan_title));
        intent.putExtra("scan_hint", mContext.getString(R.string.qrcode_scan_hint));
        startActivityForResult(intent, REQUEST_CODE_SCAN);

    }

    private void startLocation() {
        PermissionsCheckerUtil.requestLocationPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                // The city-change callback is empty, so location updates are started but not used
                // by this fragment.
                LocationUtil.getInstance().init(mContext, new LocationUtil.OnCityChangedListener() {
                    @Override
                    public void onChanged(String cityId) {
                    }
                });
                LocationUtil.getInstance().start();
            }

            @Override
            public void onDenied(String deniedPermisionStr) {
                // getString needs the fragment attached, and the denial callback can arrive after
                // it has been detached, so the toast is skipped in that case.
                if (isAdded()) {
                    showToast(getString(R.string.permission_refuse));
                }
            }
        });
    }

    private void show315Alert() {

        Context context = mContext;

        // Returns early when the config flag is already off or no context is available.
        if (!AppConfigUtil.isShow315Alert() || context == null) {
            return;
        }

        try {

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The default lenient parser accepts hour 24 and rolls it over to midnight of the
            // following day, so the cutoff is the end of the given day.
            Date alertDate = format.parse("2017-03-13 24:00:00");
            cal.setTime(alertDate);

            long thisTIme = Calendar.getInstance().getTimeInMillis();
            long alertTime = cal.getTimeInMillis();

            if (thisTIme < alertTime) {
                RecordAlertDialog mAlertDialog = new RecordAlertDialog(context);
                mAlertDialog.show();
                // Clearing the flag right after showing the dialog means it appears at most once,
                // even on later launches before the cutoff.
                AppConfigUtil.saveShow315Alert(false);
            }
        } catch (ParseException ex) {
        }
    }


}
