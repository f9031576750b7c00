/*
 * Runs a diagnostics screen: SystemTestView draws the layout and reports button clicks back
 * through SystemTestViewInterface, and each click opens a list dialog whose item index picks one
 * action. Some actions finish at once on the main thread and print to the view's log. Others run
 * on a worker thread or through SystemTestModel callbacks and end by dismissing the progress
 * dialog and printing a result. The ping and car-model workers send their results to mHandler,
 * which updates the view on the thread the handler was built on. The label arrays are shared state
 * that the change…Text methods rewrite in place, so the next dialog shows each toggle's current
 * state.
 */
package com.melrilio.ucdealer.funcmodule.systest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.ResponseHandler;
import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.Headers;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.AssetsUtil;
import com.melrilio.ucdealer.util.DataCleanUtil;
import com.melrilio.ucdealer.util.FilePathUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.SharedPreferencesManage;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemTestActivity extends BaseActivity implements SystemTestView.SystemTestViewInterface {

    /**
     * Taken from the runtime class's simple name and used as the tag for every Log call here.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Created in onCreate before the log printers run; every dialog, progress indicator and log
     * line goes through it.
     */
    private SystemTestView mSystemTestView;

    /**
     * Message codes read by mHandler: the ping worker sends this code with the report string, and
     * the car-model worker sends the next one with a Boolean.
     */
    private final int KEY_PING_SERVER = 0x10001;
    private final int KEY_UPDATE_CAR_MODEL = 0x10002;

    /**
     * Labels for the reset dialog; onResetClick maps the chosen position straight to its switch
     * cases, so reordering entries needs the same change to the switch.
     */
    private String[] resetArray = new String[]{"更新车型库","清除Cookies","清除Web缓存","清除图片缓存","清除App所有数据"};
    /**
     * Entry 4 is overwritten by changeHostSwitchText with the direction the next switch will go.
     */
    private String[] networkArray = new String[]{"获取网络DNS信息","Ping服务器","测试图片下载","测试图片上传","https->http"};
    /**
     * Entry 1 is overwritten by changePushRecordText to show the stored push-record flag.
     */
    private String  [] pushArray = new String[]{"清除推送记录","开启推送记录（已关闭）","当前推送记录"};
    /**
     * Entry 0 is overwritten by changeUserPermissionsText to show the stored permission-check
     * flag.
     */
    private String[] betaArray = new String[]{"用户权限验证（关闭）"};

    /**
     * Host names resolved one by one in pingServers; only a DNS lookup is done for each, with no
     * echo request.
     */
    private String[] serverUrl = new String[]{
            "dealercloudapi.vendor.example",
            "appsapi.vendor.example",
            "appapi.vendor.example",
            "apps.api.vendor.example",
            "app.api.vendor.example",
            "app.vendor.example",
            "s.images.example",
            "x.images.example",
    };

    /**
     * Shared by the download and upload tests; each test resets these before starting, and
     * onProgress keeps fileSize equal to the last reported total.
     */
    private long timeConsuming = 0;
    private long startTime;
    private long fileSize;
    /**
     * Reset to null at the start of each transfer test; the result text prints it only when
     * non-null and otherwise adds a fallback line.
     */
    private Headers mHeaders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must exist before printUserLog and printDeviceLog, which write into its log.
        mSystemTestView = new SystemTestView(this, this);
        setContentView(mSystemTestView.getView());
        // Runs before any dialog can open, so the menu labels already reflect the saved toggles.
        initData();
        printUserLog();
        printDeviceLog();
    }

    @Override
    protected void initData() {
        changeHostSwitchText();
        changeUserPermissionsText();
        changePushRecordText();
    }

    /**
     * 打印用户相关信息
     */
    private void printUserLog() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Reads manifest meta-data; any exception here, including a missing meta-data bundle,
            // is swallowed so the remaining user lines still print.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            stringBuffer.append("umeng: " + appInfo.metaData.getString("UMENG_CHANNEL") + "\n");
            stringBuffer.append("ums: " + appInfo.metaData.getString("UMS_CHANNELID") + "\n");
        } catch (Exception e) {
        }
        stringBuffer.append("UserKey: " + UserModel.getUserKey() + "\n");
        stringBuffer.append("AppVersionCode: " + PhoneInfoUtil.getAppVersionCode(this) + "\n");
        stringBuffer.append("AppVersionName: " + PhoneInfoUtil.getAppVersionName(this) + "\n");
        // When no location info is stored, both location lines are skipped; otherwise it is
        // fetched again for each line.
        if (AppConfigUtil.getLocationGeoInfo() != null) {
            stringBuffer.append("p: " + AppConfigUtil.getLocationGeoInfo().getPN() + "\n");
            stringBuffer.append("" + AppConfigUtil.getLocationGeoInfo().getCN() + "\n");
        }
        stringBuffer.append("DeviceToken: " + PushModel.getPushClientid() + "\n");
        stringBuffer.append("DeviceId: " + AppConfigUtil.getDeviceId() + "\n");
        mSystemTestView.printLog("用户相关信息：", stringBuffer.toString());
    }

    /**
     * 打印设备相关信息
     */
    private void printDeviceLog() {
        // All values come from the static android.os.Build fields, so this works with no
        // permissions or network.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Product: " + Build.PRODUCT + "\n");
        stringBuffer.append("CPU_ABI: " + Build.CPU_ABI + "\n");
        stringBuffer.append("TAGS: " + Build.TAGS + "\n");
        stringBuffer.append("VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE + "\n");
        stringBuffer.append("MODEL: " + Build.MODEL + "\n");
        stringBuffer.append("SDK: " + Build.VERSION.SDK + "\n");
        stringBuffer.append("VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n");
        stringBuffer.append("DEVICE: " + Build.DEVICE + "\n");
        stringBuffer.append("DISPLAY: " + Build.DISPLAY + "\n");
        stringBuffer.append("BRAND: " + Build.BRAND + "\n");
        stringBuffer.append("BOARD: " + Build.BOARD + "\n");
        stringBuffer.append("FINGERPRINT: " + Build.FINGERPRINT + "\n");
        stringBuffer.append("ID: " + Build.ID + "\n");
        stringBuffer.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
        stringBuffer.append("USER: " + Build.USER + "\n");
        mSystemTestView.printLog("设备相关信息：", stringBuffer.toString());
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onResetClick() {
        // The click listener receives the position of the tapped entry in resetArray.
        mSystemTestView.showListDialog("清理重置", resetArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        // Position 0 asks for confirmation first, because it downloads a large
                        // data set; only the positive button calls updateCarModel, and the empty
                        // negative listener just lets the dialog close.
                        mSystemTestView.showAlertDialog("更新车型库会产生较大数据流量，建议在WIFI网络下使用！", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateCarModel();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        break;
                    case 1:
                        clearCookies();
                        break;
                    case 2:
                        clearWebCache();
                        break;
                    case 3:
                        clearImageCache();
                        break;
                    case 4:
                        clearAppCache();
                        break;
                }
            }
        });

    }

    @Override
    public void onNetworkClick() {
        // Positions follow networkArray; position 4 carries the label kept current by
        // changeHostSwitchText.
        mSystemTestView.showListDialog("网络测试", networkArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        dnsDetector();
                        break;
                    case 1:
                        pingServers();
                        break;
                    case 2:
                        downloadImage();
                        break;
                    case 3:
                        uploadImage();
                        break;
                    case 4:
                        hostSwitch();
                        break;
                }
            }
        });
    }


    @Override
    public void onPushClick() {
        mSystemTestView.showListDialog("推送诊断", pushArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0://清除推送记录
                        PushModel.clearPushRecord(SystemTestActivity.this);
                        break;
                    case 1://开启推送记录
                        // Flips the stored flag, then relabels entry 1 so the next opening of this
                        // dialog shows the new state.
                        AppConfigUtil.setPushRecordState(!AppConfigUtil.isPushRecordState());
                        changePushRecordText();
                        break;
                    case 2://推送记录
                        String pushRecord = PushModel.getPushRecord(SystemTestActivity.this);
                        // A null or empty record shows a toast instead of an empty dialog.
                        if (!TextUtils.isEmpty(pushRecord)) {
                            new AlertDialog.Builder(SystemTestActivity.this)
                                    .setTitle("推送记录")
                                    .setMessage(pushRecord)
                                    .show();
                        } else {
                            Toast.makeText(SystemTestActivity.this, "当前没有推送记录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onBetaClick() {
        mSystemTestView.showListDialog("Beta版", betaArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Flips the permission flag and refreshes its label in betaArray.
                        changeUserPermissionsState();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 更新车型库
     */
    private void updateCarModel() {
        // The progress dialog opened here is closed on every path below: directly on failure, and
        // through mHandler after the database write on success.
        mSystemTestView.showProgressDialog("更新车型库中...");
        SystemTestModel.updateCarModel(this, new BaseModel.OnModelRequestCallback<CarModelBean>() {
            @Override
            public void onSuccess(HttpRequest request, final ResponseBean<CarModelBean> responseBean) {
                // A success callback can still carry a failed or missing body; that case is
                // reported like onFailure.
                if (responseBean != null && responseBean.isSuccess()) {
                    // The full database rewrite runs on a worker thread, and only its Boolean
                    // result returns to the handler for display.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BrandSeriesSpecDb branddatadb = BrandSeriesSpecDb.getInstance(SystemTestActivity.this);
                            // Stays false when no database instance is returned, so the handler
                            // then reports failure.
                            boolean status = false;
                            if (branddatadb != null) {
                                status = branddatadb.fullQuantityUpdate(SystemTestActivity.this, responseBean
                                        .result);
                            }
                            // status is autoboxed into msg.obj as a Boolean, which the handler
                            // unboxes.
                            mHandler.obtainMessage(KEY_UPDATE_CAR_MODEL, status).sendToTarget();
                        }
                    }).start();
                } else {
                    mSystemTestView.dismissProgressDialog();
                    mSystemTestView.printLog("更新车型库：", "失败");
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                mSystemTestView.dismissProgressDialog();
                mSystemTestView.printLog("更新车型库：", "失败");
            }
        });
    }

    /**
     * 清除Cook缓存
     */
    private void clearCookies() {
        try {
            // CookieSyncManager must be created before its getInstance is called, and sync pushes
            // the removal to storage.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            mSystemTestView.printLog("清除Cookies：", "成功!");
        } catch (Exception e) {
            mSystemTestView.printLog("清除Cookies：", "失败!\n" + e.getMessage());
        }
    }


    /**
     * 清除Web页面缓存
     */
    private void clearWebCache() {
        try {
            // deleteDatabase returns false rather than throwing when a database does not exist, so
            // missing files do not reach the catch.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            //删除webview缓存
            String cacheDirPath = getCacheDir().getAbsolutePath() + "/webviewCache";
            // The directory path is built under the app cache dir; success is reported whenever no
            // exception is thrown, whatever the delete calls return.
            File webviewCacheDir = new File(cacheDirPath);
            Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
            //删除webview 缓存目录
            if (webviewCacheDir != null && webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir);
            }
            mSystemTestView.printLog("清除Web缓存：", "成功!");
        } catch (Exception e) {
            mSystemTestView.printLog("清除Web缓存：", "失败!\n" + e.getMessage());
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes depth first, removing children before their parent, because a directory can only
        // be deleted once it is empty.
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Runs for both branches; for a directory it removes the now-empty folder after the
            // recursion.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * 清理图片缓存
     */
    private void clearImageCache() {
        /**
         * Glide官方文档
         * Memory cache can be cleared:
         * On the main thread using Glide.get(context).clearMemory().
         * By UI components when their resources are destroyed using Glide.clear(View)
         * or Glide.clear(Target) and related methods.
         * Memory caches generally have little impact on application performance.
         * Disk cache should be cleared only as a last resort in emergency situations,
         * such as a misbehaving model implementation that's resulting in duplicate data in the disk cache.
         * Disk caches can be cleared off the main thread using Glide.get(context).clearDiskCache().
         */

        try {
            // Glide requires clearDiskCache off the main thread, so on the main thread the clear
            // moves to a worker that also kills the process when done; the success line below is
            // printed before that worker finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SystemTestActivity.this).clearDiskCache();
                        android.os.Process.killProcess(android.os.Process.myPid());//清理完成之后结束进程
                    }
                }).start();
            } else {
                // Already off the main thread, so the disk cache is cleared synchronously before
                // reporting.
                Glide.get(this).clearDiskCache();
            }
            mSystemTestView.printLog("清除图片缓存：", "成功!");
            // Ends the process once the disk clear is done, so the page never returns to the user.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                android.os.Process.killProcess(android.os.Process.myPid());//清理完成之后结束进程
            }
        } catch (Exception e) {
            mSystemTestView.printLog("清除图片缓存：", "失败!\n" + e.getMessage());
        }
    }

    /**
     * 清理App所有数据
     */
    private void clearAppCache() {
        // Every step runs synchronously on the calling thread; the progress dialog is dismissed
        // and exitApp is called whether clearing succeeded or threw.
        mSystemTestView.showProgressDialog("数据清除中...");
        try {
            SharedPreferencesManage.getConfigSP().clear();
            DataCleanUtil.cleanApplicationData(this);
            mSystemTestView.printLog("清除App所有数据：", "成功!");
        } catch (Exception e) {
            mSystemTestView.printLog("清除App所有数据：", "失败!\n" + e.getMessage());
        }
        mSystemTestView.dismissProgressDialog();
        exitApp();//清理完成之后退出App
    }

    /**
     * 获取网络DNS信息
     */
    private void dnsDetector() {
        mSystemTestView.showProgressDialog("DNS检测中...");
        // The response is cast to String, and the server's <br> separators become newlines for the
        // log.
        SystemTestModel.requestDNSDetector(this, new HttpRequest.HttpRequestListener() {
            @Override
            public void onSuccess(Object response) {
                String responseStr = (String) response;
                mSystemTestView.dismissProgressDialog();
                if (!TextUtils.isEmpty(responseStr)) {
                    mSystemTestView.printLog("DNS检测：", responseStr.replace("<br>", "\n"));
                } else {
                    mSystemTestView.printLog("DNS检测：", "未获取到任何信息！");
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                mSystemTestView.dismissProgressDialog();
                mSystemTestView.printLog("DNS检测：", "失败!\n" + error.toString());
            }
        });
    }

    /**
     * UCDealer服务器
     * Ping服务器
     */
    private void pingServers() {
        // An empty host list prints a message instead of starting a thread.
        if (serverUrl != null && serverUrl.length > 0) {
            mSystemTestView.showProgressDialog("Ping服务器中...");
            // InetAddress.getByName blocks on network lookups, so the loop runs on a worker thread
            // and posts its report back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer stringBuffer = new StringBuffer();

                    for (String url : serverUrl) {
                        try {
                            // A host that fails to resolve gets a failure line and the loop
                            // continues, so one bad host does not cut the report short.
                            InetAddress inetAddress = InetAddress.getByName(url);
                            String hostAddress = inetAddress.getHostAddress();
                            stringBuffer.append("hostName：" + url + "\n");
                            stringBuffer.append("hostAddress：" + hostAddress + "\n");
                        } catch (UnknownHostException e) {
                            stringBuffer.append("hostName：" + url + "\n");
                            stringBuffer.append("hostAddress：失败\n");
                        }
                        // Blank line between host blocks; two hosts give two blocks of name and
                        // address separated by one empty line.
                        stringBuffer.append("\n");
                    }
                    Log.d(TAG, stringBuffer.toString());
                    mHandler.obtainMessage(KEY_PING_SERVER, stringBuffer.toString()).sendToTarget();
                }
            }).start();
        } else {
            mSystemTestView.printLog("Ping服务器：", "未设定有效的服务器地址！\n");
        }
    }

    /**
     * 测试图片下载
     */
    private void downloadImage() {
        // Clears the values shared with the upload test so a previous run cannot leak into this
        // report.
        timeConsuming = 0;
        mHeaders = null;
        fileSize = 0;
        startTime = System.currentTimeMillis();
        mSystemTestView.showProgressDialog("图片下载检测中...");

        // The handler writes the downloaded file to a path that SystemTestModel derives from the
        // test image URL.
        SystemTestModel.downloadImage(this, new FileResponseHandler(SystemTestModel.getFilePath(this,
                SystemTestModel.DOWNLOAD_IMAGE_TEST_URL)) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // fileSize keeps the total reported by the last progress event, which the success
                // text reads.
                fileSize = totalSize;
            }

            @Override
            public void onSuccess(File file) {
                mSystemTestView.dismissProgressDialog();
                // Elapsed wall time since startTime, including request setup. Example: 2097152
                // bytes over 4500 ms shows 2.0 MB, 4.5 s, and 2048 / 4.5 ≈ 455.1 kb/s. The speed
                // divides by fractional seconds.
                timeConsuming = System.currentTimeMillis() - startTime;
                StringBuffer buffer = new StringBuffer();
                // Bytes become MB by dividing by 1024 twice, so 2097152 bytes prints 2.0 MB.
                buffer.append("文件大小：" + fileSize / 1024f / 1024f + " MB" + "\n");
                buffer.append("下载网速：" + (fileSize / 1024f / (timeConsuming / 1000f)) + " kb/s" + "\n");
                buffer.append("用时：" + (timeConsuming / 1000f) + " 秒" + "\n");
                if (mHeaders != null) {
                    buffer.append(mHeaders.toString());
                } else {
                    buffer.append("ResponseHeader：获取失败！");
                }
                Log.d(TAG, buffer.toString());
                mSystemTestView.printLog("↓↓图片下载检测：", buffer.toString());
            }

            @Override
            public void onFailure(Throwable throwable, File errorResponse) {
                mSystemTestView.dismissProgressDialog();
                mSystemTestView.printLog("↓↓图片下载检测：", "失败\n" + throwable);
            }
        });
    }

    /**
     * 测试图片上传
     */
    private void uploadImage() {
        timeConsuming = 0;
        mHeaders = null;
        fileSize = 0;
        startTime = System.currentTimeMillis();
        mSystemTestView.showProgressDialog("图片上传测试中...");
        // The test image is first copied from assets into the app data path, because the upload
        // reads it from a file path.
        String fileName = "uploadtestimage.jpg";
        String savePath = FilePathUtil.getRootDataPath(this) + "/" + fileName;
        boolean status = AssetsUtil.copyAssetsToFilesystem(this, fileName, savePath);
        // A failed copy ends the test before any request is sent, and the progress dialog is
        // closed.
        if (!status) {
            mSystemTestView.dismissProgressDialog();
            mSystemTestView.printLog("↑↑图片上传测试：", "失败");
            return;
        }
        SystemTestModel.uploadImage(this, savePath, new ResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Stores the total upload size reported by progress events for the speed
                // calculation.
                fileSize = totalSize;
            }

            @Override
            public void onSuccess(byte[] response) {
                mSystemTestView.dismissProgressDialog();
                timeConsuming = System.currentTimeMillis() - startTime;
                // Unparsable or unsuccessful bodies go through onFailure with an empty Throwable,
                // whose null message prints as "null" after the failure text.
                ResponseBean responseBean = JsonParser.fromJson(new String(response), ResponseBean.class);
                if (responseBean != null && responseBean.isSuccess()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("文件大小：" + fileSize / 1024f / 1024f + " MB" + "\n");
                    // Example: 1048576 bytes over 2000 ms gives 1.0 MB, 2.0 s and 1024 / 2.0 =
                    // 512.0 kb/s.
                    buffer.append("上传网速：" + (fileSize / 1024f / (timeConsuming / 1000f)) + " kb/s" + "\n");
                    buffer.append("用时：" + (timeConsuming / 1000f) + " 秒" + "\n");
                    if (mHeaders != null) {
                        buffer.append(mHeaders.toString());
                    } else {
                        buffer.append("ResponseHeader：获取失败！");
                    }
                    Log.d(TAG, buffer.toString());
                    mSystemTestView.printLog("↑↑图片上传测试：", buffer.toString());
                } else {
                    onFailure(new Throwable());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mSystemTestView.dismissProgressDialog();
                mSystemTestView.printLog("↑↑图片上传测试：", "失败\n" + e.getMessage());
            }
        });
    }

    /**
     * 切换接口
     */
    private void hostSwitch() {
        // Only the positive button flips the host flag, relabels the menu, relaunches the launcher
        // activity and calls exitApp; the negative listener does nothing.
        mSystemTestView.showAlertDialog("需要重新启动App完成切换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Flips the stored host status that APIHelper reads; a restart is needed for the
                // new value to apply.
                APIHelper.setHostStatus(!APIHelper.isHostStatus());
                changeHostSwitchText();
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP clears any existing instance of the launcher activity
                // above it in the task instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                exitApp();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    private void changeHostSwitchText() {
        // The label names the switch that the item will perform: a true host status shows "https
        // -> http".
        String text = (APIHelper.isHostStatus() ? "https -> http" : "http -> https");
        // The length guard keeps a shorter array from raising an index error.
        if (networkArray.length > 4)
            networkArray[4] = text;
    }

    /**
     * 切换 用户权限验证 开关
     */
    private void changeUserPermissionsState() {
        // The toggled value is saved first, so the label refresh below reads the new state.
        AppConfigUtil.saveUserPermissionsEnable(!AppConfigUtil.isUserPermissionsEnable());
        changeUserPermissionsText();
    }

    /**
     * 更改 用户权限验证 开关的 文字表示
     */
    private void changeUserPermissionsText() {
        // Chooses the label from the stored flag and writes it into betaArray entry 0 for the next
        // Beta dialog.
        String text = (AppConfigUtil.isUserPermissionsEnable() ? "用户权限验证（已开启）" : "用户权限验证（已关闭）");
        if (betaArray.length > 0)
            betaArray[0] = text;
    }

    /**
     * 更改 推送记录 开关的 文字表示
     */
    private void changePushRecordText() {
        // Chooses the label from the stored push-record flag; it is written into pushArray entry
        // 1.
        String text = (AppConfigUtil.isPushRecordState() ? "开启推送记录（已开启）" : "开启推送记录（已关闭）");
        if (pushArray.length > 2)
            pushArray[1] = text;
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that builds the
     * activity; both worker threads post here so view updates leave the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message code dismisses the progress dialog opened by its action before
            // printing.
            if (msg.what == KEY_PING_SERVER) {
                mSystemTestView.dismissProgressDialog();
                mSystemTestView.printLog("Ping服务器：", msg.obj.toString());
            } else if (msg.what == KEY_UPDATE_CAR_MODEL) {
                mSystemTestView.dismissProgressDialog();
                // Unboxes the Boolean sent by the car-model worker: true means the full update
                // reported success.
                if ((boolean) msg.obj) {
                    mSystemTestView.printLog("更新车型库：", "成功");
                } else {
                    mSystemTestView.printLog("更新车型库：", "失败");
                }
            }
        }
    };
}
