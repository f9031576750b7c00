/*
 * Runs the splash screen: once the phone-state permission is granted, it does app-wide setup,
 * requests a launch ad, and then opens the guide, login or main screen. Every exit goes through
 * nextPage, which is called from four places: a 3-second fallback when no ad bitmap has loaded,
 * the skip label, a tap on an ad with an http URL, and the end of a 5-second countdown. A
 * background thread drives the countdown by posting numbers to mHandler on the main thread. The
 * shared isClickSkip flag stops the countdown once the user has left. The back key is swallowed,
 * so the splash cannot be dismissed by hand.
 */
package com.melrilio.ucdealer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.httpdns.HttpDnsConfig;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.analytics.CollectAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingBean;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingMoeal;
import com.melrilio.ucdealer.funcmodule.brand.BrandModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.service.LocalPushService;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.FabricUtil;
import com.melrilio.ucdealer.util.JobSchedulerManager;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.PushUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.SwitchUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {

    private ImageView mADIv;
    private TextView mSkipTv;

    /**
     * Set only after an ad bitmap is on screen; the 3-second fallback reads it to decide whether
     * to leave by itself.
     */
    private boolean isADLoadingStatus = false; // 判断广告是否已经显示;
    /**
     * Volatile because click handlers on the main thread write it and the countdown thread reads
     * it.
     */
    private volatile boolean isClickSkip = false;
    /**
     * The guide screen opens only when this flag and the stored first-launch flag are both true.
     */
    private boolean isGuidePage = false; // true显示引导页，false：不显示引导页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launchactivity);
        initView();
        // Setup and ad loading wait for the permission callback; nothing else starts from
        // onCreate.
        requestPhoneStatePermission();
    }

    private void initView() {
        mADIv = (ImageView) findViewById(R.id.ad);
        mSkipTv = (TextView) findViewById(R.id.skip);
    }

    private void initAppConfig() {
        PushUtil.initialize(mContext);
        // Any exception from starting the service is swallowed, so the rest of the setup still
        // runs.
        try {
            startService(new Intent(this, LocalPushService.class));
        } catch (Exception e) {
        }
        initUMengConfig();
        DeviceIdNew.getInstance().checkDeviceId(null);
        initJobScheduler();
        FabricUtil.setCurrenUserInfo(mContext);
        AppConfigUtil.saveLaunchDate(); // 保存每次的启动时间
        // Screen size is cached in static constants once per launch.
        UsedCarConstants.SCREEN_W = CommonUtil.getScreenWidth(mContext);
        UsedCarConstants.SCREEN_H = CommonUtil.getScreenHeight(mContext);
    }

    /**
     * 初始化车型更新(车型更新用到了JobSchedueler));
     */
    private void initJobScheduler() {
        // JobScheduler exists from API level 21; older devices instead request the brand increment
        // directly on each launch.
        if (Build.VERSION.SDK_INT >= 21) {
            JobSchedulerManager.initCarModelUpdate(mContext);
        } else {
            // 直接请求车型数据增量更新
            updateBrands();
        }
    }

    private void initUMengConfig() {
        MobclickAgent.setDebugMode(LogUtil.isOpen);
        MobclickAgent.openActivityDurationTrack(false);
        OnlineConfigAgent.getInstance().setDebugMode(true);
        HttpDnsConfig.enableDnsPod = false;
        AppConfigUtil.setOpenLogCollection(mContext);
        CollectAgent.setDebugMode(this, SwitchUtil.isOpenLog(mContext));
        MobclickAgent.updateOnlineConfig(mContext);
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(final JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Posts to the main looper, so the logging switch is applied on the UI thread
                    // whatever thread delivers the config.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The "onStopCollectAgent" online value decides the CollectAgent debug
                            // mode, replacing the local setting made above.
                            boolean isOpenLog = CommonUtil.checkDebugSwitch(jsonObject.optString("onStopCollectAgent"));
                            CollectAgent.setDebugMode(LaunchActivity.this, isOpenLog);
                        }
                    });
                }
            }
        });
    }

    private void getAD() {
        AdvertisingMoeal.getAdvertising(mContext, AdvertisingMoeal.TYPE_AD_LAUNCH, new BaseModel.OnModelRequestCallback<AdvertisingBean>() {

            @Override
            public void onSuccess(HttpRequest httpRequest, ResponseBean<AdvertisingBean> entity) {
                if (entity != null && entity.isSuccess()) {
                    showAd(entity.result);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {

            }
        });

        // The timer starts together with the request, so a slow request or image still leaves
        // after 3 s. A bitmap that arrives later finds the activity finishing and is dropped by
        // the checks in showAd.
        new Handler().postDelayed(new Runnable() { // 3秒后广告仍未显示则跳转到下一页
            @Override
            public void run() {
                if (!isADLoadingStatus && mContext != null && !mContext.isFinishing()) {
                    nextPage();
                }
            }
        }, 3000);
    }

    /**
     * 显示广告
     */
    public void showAd(final AdvertisingBean bean) {
        // Ignores an empty result or one that arrives after the screen has been left.
        if (null == bean || mContext == null || mContext.isFinishing()) {
            return;
        }
        ImageLoader.display(mContext, bean.getImg(), mADIv, new ImageLoader.ImageLoadingListener<Bitmap>() {

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                if (bitmap == null || mContext == null || mContext.isFinishing()) {
                    return;
                }
                AnalyticAgent.cLaunchpic(mContext, bean.getAdid());//统计广告图
                isADLoadingStatus = true;
                mADIv.setImageBitmap(bitmap);
                // Only URLs containing "http", in any case, make the image tappable; other ads are
                // shown without a tap action.
                if (!TextUtils.isEmpty(bean.getUrl()) && bean.getUrl().toLowerCase().contains("http")) {
                    mADIv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Set before nextPage so that a countdown message 0 still in the queue
                            // does not call nextPage a second time.
                            isClickSkip = true;
                            nextPage();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The URL is URL-encoded as UTF-8 and wrapped as {"url": ...} for
                                // the "/web" route. That route starts after nextPage has already
                                // started the next screen and finished this one.
                                jsonObject.put("url", java.net.URLEncoder.encode(bean.getUrl(), "UTF-8"));
                                SchemeUtil.startPath(mContext, "/web", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The skip label becomes visible only once an ad is actually showing.
                mSkipTv.setVisibility(View.VISIBLE);
                mSkipTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isClickSkip = true;
                        nextPage();
                    }
                });

                new Thread(new Runnable() {    // 循环发送数字，更改文字
                    @Override
                    public void run() {
                        // Sends 5, 4, 3, 2, 1, 0 one second apart, so the label reads 5s down to
                        // 1s and message 0 arrives about 5 s after the image appears. Once
                        // isClickSkip is set, the remaining passes neither send nor sleep, so the
                        // thread ends at once.
                        for (int i = 5; i > -1; i--) {
                            if (!isClickSkip) {
                                mHandler.obtainMessage(i).sendToTarget();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onLoadingFailed() {
            }
        });
    }

    private void nextPage() {
        Intent mIntent;
        // When the guide is not shown, the first-launch flag is cleared so that later launches
        // skip the guide.
        if (isGuidePage && AppConfigUtil.getFirstLunchState()) {
            mIntent = new Intent(mContext, FragmentRootActivity.class);
            mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.Intruduce);
        } else {
            AppConfigUtil.saveFirstLunchState(false);
            if (!UserModel.isLogin()) {
                mIntent = new Intent(this, LoginBusinessActivity.class);
                mIntent.putExtra("source", LoginBusinessActivity.Source.LAUNCH);
            } else {
                mIntent = new Intent(mContext, MainTabActivity.class);
            }
        }
        // A "scheme" extra, together with its KEY_TYPEINFO, is passed on to whichever screen was
        // chosen; without a scheme, neither is copied.
        String scheme = getIntent().getStringExtra("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            mIntent.putExtra("scheme", scheme);
            mIntent.putExtra("KEY_TYPEINFO", getIntent().getSerializableExtra("KEY_TYPEINFO"));
        }
        startActivity(mIntent);
        // Finishing removes the splash, so pressing back on the next screen does not return here.
        finish();
    }

    private void updateBrands() {
        BrandModel.requestBrandIncrementUpdate(LaunchActivity.this, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the user from leaving during setup or the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built as a field initializer, so it binds to the looper of the thread that creates the
     * activity, the main thread, and UI updates from the countdown thread land there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive number updates the label; 0 leaves the screen unless the user has already
            // skipped or tapped the ad.
            if (msg.what > 0) {
                mSkipTv.setText("点击跳过" + msg.what + "s");
            } else if (!isClickSkip) {
                nextPage();
            }
        }
    };


    // 申请读取手机状态权限，授权后再初始化并加载广告
    private void requestPhoneStatePermission() {
        PermissionsCheckerUtil.requestReadPhoneStatePermission(this, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                // Setup runs before the ad request; the 3-second fallback is armed inside getAD.
                initAppConfig();
                getAD();
            }

            @Override
            public void onDenied(String permission) {
                showToast("车智赢必要权限，拒绝将无法运行软件！");
                // Without the permission the splash closes and nothing is set up.
                finishActivity();
            }
        });
    }
}
