/*
 * Builds a diagnostics screen showing app, device and build details, the local address,
 * reachability of several hosts, and a traceroute-style list of hop addresses, plus an on-demand
 * download speed test. Worker threads and a chain of AsyncTasks append lines to the shared msg
 * string and post snapshots of it to mHandler, which sets the views unless the host activity is
 * finishing. The speed test starts a download thread and a polling thread that share one
 * NetWorkSpeedInfo; the button stays disabled until the download thread reports completion. The
 * traceroute pings once per task, raising ttl until a reply comes from the target address.
 */
package com.melrilio.ucdealer.funcmodule.setting.about;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class AboutUsSysFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Markers searched for in ping output: the hop address follows From, the target sits inside
     * the first parentheses, the round-trip time follows time=, and 100% with no exceeded message
     * marks a silent hop.
     */
    private static final String EXCEED_PING = "exceed";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";
    private static final String PING = "PING";
    private static final String TIME_PING = "time=";
    private static final String UNREACHABLE_PING = "100%";
    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";
    /**
     * Message codes for mHandler: new speed-test text, new tvDefault text, and re-enabling the
     * test button.
     */
    private static final int UPDATE_SPEED = 1;  //更新下载速度
    private static final int UPDATE_TVDEFALUT = 2;
    private static final int UPDATE_COMPLETE = 3;

    private TextView tvDefault, tvTestHttp;
    private Button btnTestHttp;
    /**
     * Accumulated text of tvDefault; appended during view setup and by traceroute results, and by
     * reachability threads under a lock on this fragment.
     */
    private String msg = "";
    private NetWorkSpeedInfo netWorkSpeedInfo = null; //下载速度
    private byte[] imageData = null;
    private String url = "https://app.portal-one.example/download/appspeed/1.jpg";//默认下载地址
    /**
     * Divisor turning byte counts into kilobytes with integer division, e.g. 2500 bytes shows as
     * 2kb.
     */
    private final int CONTENT_UNIT = 1024;//byte-kbyte的单位

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so the views of a
            // closing screen aren't touched.
            if (!mContext.isFinishing()) {
                switch (msg.what) {
                    case UPDATE_SPEED:
                        if (msg.obj != null) {
                            // obj is the complete text built by updateSpeedView, so each message
                            // replaces the previous report.
                            tvTestHttp.setText(msg.obj.toString());
                        }
                        break;
                    case UPDATE_TVDEFALUT:
                        if (msg.obj != null) {
                            // obj is the whole msg snapshot taken under the lock, not just the new
                            // line, so setText shows everything gathered so far.
                            tvDefault.setText(msg.obj.toString());
                        }
                        break;
                    case UPDATE_COMPLETE:
                        // Posted from DownThread's finally block, so the button returns whether
                        // the download ended normally or threw.
                        btnTestHttp.setEnabled(true);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_aboutus_sys, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDefault = (TextView) view.findViewById(R.id.tv_default);
        tvTestHttp = (TextView) view.findViewById(R.id.tv_testhttp);
        btnTestHttp = (Button) view.findViewById(R.id.btn_testhttp);
        btnTestHttp.setOnClickListener(this);
        tvDefault.setTextIsSelectable(true);
        tvTestHttp.setTextIsSelectable(true);

        // The order matters: getDefault starts msg with app and build info and getHostIp appends
        // the local address. Reachability threads and the traceroute append later, as they finish.
        getDefault();
        getHostIp();
        checkReachables();

        // Starts the traceroute at the current ttl, 1 at first, with at most 30 hops; each task
        // schedules the next one from onPostExecute.
        new ExecuteTracerouteAsyncTask(30, "apps.api.dealer-site.example").execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_testhttp:
                // Kept disabled until DownThread posts UPDATE_COMPLETE, so a second test can't
                // replace netWorkSpeedInfo while both threads still use it.
                btnTestHttp.setEnabled(false);
                textHttp();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void getDefault() {
        try {
            // GET_META_DATA is required for metaData to be filled in; the two channel lines come
            // from manifest meta-data keys.
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            msg += "umeng: " + applicationInfo.metaData.getString("UMENG_CHANNEL") + "\n";
            msg += "ums: " + applicationInfo.metaData.getString("UMS_CHANNELID") + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        msg += "deviceToken: " + PushModel.getPushClientid() + "\n";
        msg += "DeviceId: " + AppConfigUtil.getDeviceId() + "\n";
        msg += "UserKey: " + UserModel.getUserKey() + "\n";
        msg += "AppVersionCode: " + PhoneInfoUtil.getAppVersionCode(mContext) + "\n";
        msg += "AppVersionName: " + PhoneInfoUtil.getAppVersionName(mContext) + "\n";
        // The two location lines are added only when getLocationGeoInfo returns a value.
        if (AppConfigUtil.getLocationGeoInfo() != null) {
            msg += "p: " + AppConfigUtil.getLocationGeoInfo().getPN() + "\n";
            msg += "c: " + AppConfigUtil.getLocationGeoInfo().getCN() + "\n";
        }
        msg += "------------------------------------\n";
        msg += "Product: " + Build.PRODUCT + "\n";
        msg += "CPU_ABI: " + Build.CPU_ABI + "\n";
        msg += "TAGS: " + Build.TAGS + "\n";
        msg += "VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE + "\n";
        msg += "MODEL: " + Build.MODEL + "\n";
        msg += "SDK: " + Build.VERSION.SDK + "\n";
        msg += "VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n";
        msg += "DEVICE: " + Build.DEVICE + "\n";
        msg += "DISPLAY: " + Build.DISPLAY + "\n";
        msg += "BRAND: " + Build.BRAND + "\n";
        msg += "BOARD: " + Build.BOARD + "\n";
        msg += "FINGERPRINT: " + Build.FINGERPRINT + "\n";
        msg += "ID: " + Build.ID + "\n";
        msg += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
        msg += "USER: " + Build.USER + "\n";
        tvDefault.setText(msg);
    }

    private void textHttp() {
        // A fresh object per test resets the counters and finished to their defaults; it must be
        // assigned before either thread starts, because both read this field.
        netWorkSpeedInfo = new NetWorkSpeedInfo();
        new DownThread().start();
        // The polling thread can start before DownThread sets totalBytes, so early reports divide
        // by the default 1024.
        new DownSpeedThread().start();
    }

    //下载速度显示线程
    private class DownSpeedThread extends Thread {
        @Override
        public void run() {

            // This loops until the byte count reaches totalBytes or the download ends, refreshing
            // every 1.5 s. For example, 512000 of 1024000 bytes gives 50%.
            while (!netWorkSpeedInfo.finished && netWorkSpeedInfo.hadFinishedBytes < netWorkSpeedInfo.totalBytes) {
                netWorkSpeedInfo.downloadPercent = (int) ((double) netWorkSpeedInfo.hadFinishedBytes / netWorkSpeedInfo.totalBytes * 100);
                try {
                    // The percentage is computed before this sleep, while updateSpeedView reads
                    // the byte count after it, so the two can differ by up to 1.5 s of progress.
                    sleep(1500);//休息1.5s
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("update", "send the message to update");
                updateSpeedView();//更新速度显示
            }
            // The final report is sent only when every expected byte arrived; a failed or short
            // download leaves the loop through finished and sends nothing more.
            if (netWorkSpeedInfo.hadFinishedBytes == netWorkSpeedInfo.totalBytes) {
                netWorkSpeedInfo.downloadPercent = (int) ((double) netWorkSpeedInfo.hadFinishedBytes / netWorkSpeedInfo.totalBytes * 100);
                updateSpeedView();//更新速度显示
                Log.e("update", ",send the message to update and stop");
            }
        }
    }

    //实现更新网速view
    private void updateSpeedView() {
        // Runs on the polling thread: it formats a snapshot of netWorkSpeedInfo and hands the text
        // to mHandler, which sets tvTestHttp.
        String timeOpenConStr = "开始连接网络:" + netWorkSpeedInfo.timeOpenCon + "\n";
        String timeEndConStr = "结束连接网络:" + netWorkSpeedInfo.timeEndCon + "\n";
        String timeEndReadStr = "下载完成时间:" + netWorkSpeedInfo.timeEndRead + "\n";
        String speedStr = "下载速度:" + (netWorkSpeedInfo.speed / CONTENT_UNIT) + "kb/s -- ";
        String hadFinishedStr = "已完成:" + (netWorkSpeedInfo.hadFinishedBytes / CONTENT_UNIT) + "kb -- ";
        String downloadPercentStr = "已下载:" + netWorkSpeedInfo.downloadPercent + "%" + "\n";
        String totalBtyesStr = "总字节:" + (netWorkSpeedInfo.totalBytes / CONTENT_UNIT) + "kb -- ";
        // Whole seconds from opening the connection to the end of reading, or to now while reading
        // continues; e.g. an open at 10000 ms and an end at 13700 ms give 3 s.
        long timeInterval = ((netWorkSpeedInfo.timeEndRead == 0 ? System.currentTimeMillis() : netWorkSpeedInfo.timeEndRead) - netWorkSpeedInfo.timeOpenCon) / 1000;
        String timeStr = "用时:" + timeInterval + "s -- ";
        // 用时不足1秒时按1秒计算, 避免除零
        String averageSpeedStr = "平均速度:" + (netWorkSpeedInfo.totalBytes / CONTENT_UNIT / (timeInterval == 0 ? 1 : timeInterval)) + "kb/s";
        // Message.obtain takes a message from the shared pool instead of allocating one per
        // report.
        Message msg = Message.obtain();
        msg.obj = timeOpenConStr + timeEndConStr + timeEndReadStr + speedStr + hadFinishedStr + downloadPercentStr + totalBtyesStr + timeStr + averageSpeedStr;
        msg.what = UPDATE_SPEED;
        mHandler.sendMessage(msg);
    }

    /**
     * Downloads url one byte at a time, updating the shared counters after each byte; finished is
     * set in finally, so the polling loop ends on success or failure.
     */
    private class DownThread extends Thread {
        @Override
        public void run() {
            int bytecount = 0;
            byte[] byteTemp = null;
            InputStream in = null;
            try {
                Log.d("URL:", url);
                // Stamped before the connection is opened, so the reported times include
                // connection setup.
                netWorkSpeedInfo.timeOpenCon = System.currentTimeMillis();
                URL iurl = new URL(url);

                URLConnection conn = iurl.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // When the server sends no length this is -1, the array allocation throws, and the
                // test ends through the catch and finally blocks.
                int imageFileLength = conn.getContentLength();//取得文件的大小
                in = conn.getInputStream();
                //设置总字节数
                netWorkSpeedInfo.totalBytes = imageFileLength;
                byteTemp = new byte[imageFileLength];
                netWorkSpeedInfo.timeEndCon = System.currentTimeMillis();
                //开始下载
                long startTime = System.currentTimeMillis();
                // read() returns one byte as 0 to 255, or -1 at the end of the stream.
                for (int i; (i = in.read()) != -1; ) {
                    netWorkSpeedInfo.hadFinishedBytes++;//累计已下载的数据字节数
                    long intervalTime = System.currentTimeMillis() - startTime;

                    if (intervalTime == 0) {
                        // Within the first millisecond the rate is fixed at 1000 byte/s, which
                        // avoids dividing by zero.
                        netWorkSpeedInfo.speed = (1000);//byte/s
                    } else {
                        // The long division happens before the multiply, e.g. 2500 bytes after
                        // 1000 ms gives 2 * 1000 = 2000 byte/s, not 2500.
                        netWorkSpeedInfo.speed = (netWorkSpeedInfo.hadFinishedBytes / intervalTime) * (1000);//byte/s
                    }

                    // Bytes beyond the announced length are still counted but not stored.
                    if (bytecount < imageFileLength) {
                        byteTemp[bytecount++] = (byte) i;
                    }
                }
                // Set only when reading ends normally; after an exception it stays 0, and
                // updateSpeedView keeps measuring up to the current time.
                netWorkSpeedInfo.timeEndRead = System.currentTimeMillis();
            } catch (Exception e) {
                Log.e("exception : ", "" + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Log.e("exception : ", e.getMessage());
                    }
                }
                netWorkSpeedInfo.finished = true;
                mHandler.obtainMessage(UPDATE_COMPLETE).sendToTarget();
            }
            imageData = byteTemp;
        }
    }

    /**
     * State shared between DownThread, which writes it, and DownSpeedThread and updateSpeedView,
     * which read it; only finished is volatile.
     */
    public class NetWorkSpeedInfo {

        public long speed = 0;   //下载速度
        public long timeOpenCon = 0; //开始连接网络时间
        public long timeEndCon = 0;  //结束连接网络时间
        public long timeEndRead = 0; //完成下载时间
        public long hadFinishedBytes = 0; //总已下载字节数
        /**
         * Placeholder used by the polling thread until DownThread stores the real content length.
         */
        public long totalBytes = 1024; //默认1kb
        public int networkType = 0;
        public int downloadPercent = 0;
        public volatile boolean finished = false;
    }


    private void getHostIp() {
        // Runs on the calling thread and shows the text at once, unlike the reachability checks
        // that report through mHandler.
        msg += "LocalIp: " + ConnUtil.getLocalIp() + "\n";
        if (!mContext.isFinishing()) {
            tvDefault.setText(msg);
        }
    }

    private void checkReachables() {
        // Each host is checked on its own thread, so the result lines appear in whatever order the
        // checks finish.
        checkReachable("appsapi.dealer-site.example");
        checkReachable("appapi.dealer-site.example");
        checkReachable("app.dealer-site.example");
        checkReachable("s.img-cdn.example");
        checkReachable("x.img-cdn.example");
    }

    private void checkReachable(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean status = false;
                int timeOut = 3000;
                try {
                    // Waits up to 3000 ms; a name that can't be resolved or an I/O error leaves
                    // status false.
                    status = InetAddress.getByName(url).isReachable(timeOut);
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                }
                Message message = Message.obtain();
                // The lock keeps concurrent checks from losing each other's appends, and the
                // message captures msg as it stands after this thread's line.
                synchronized (AboutUsSysFragment.this) {
                    msg += url + ":" + status + "\n";
                    message.obj = msg;
                }
                message.what = UPDATE_TVDEFALUT;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Hops collected across the chain of traceroute tasks; each task adds at most one entry.
     */
    private List<TracerouteContainer> traces = new ArrayList<>();

    /**
     * Runs one ping per task at the fragment's current ttl. ttl, ipToPing and elapsedTime live in
     * the fragment, so each chained task continues where the previous one stopped.
     */
    public class ExecuteTracerouteAsyncTask extends AsyncTask<Void, Void, String> {

        private int maxTtl;
        private String url;

        public ExecuteTracerouteAsyncTask(int maxTtl, String url) {
            this.maxTtl = maxTtl;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "";
            try {
                res = launchPing(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty result is returned as null, and onPostExecute then stops the chain.
            if (TextUtils.isEmpty(res)) {
                res = null;
            } else {
                TracerouteContainer traceContainer;
                // A reply with 100% loss and no time-exceeded message records the hop with the
                // whole ping command's duration as its delay.
                if (res.contains(UNREACHABLE_PING) && !res.contains(EXCEED_PING)) {
                    traceContainer = new TracerouteContainer(ttl,
                            parseIpFromPing(res), 0, elapsedTime);
                } else {
                    // The ping time is parsed only once ttl has reached maxTtl. Every entry
                    // records the current ttl as its TTL and a loss of 0.
                    traceContainer = new TracerouteContainer(ttl,
                            parseIpFromPing(res), 0, ttl == maxTtl ? Float.parseFloat(parseTimeFromPing(res)) : elapsedTime);
                }
                traces.add(traceContainer);
            }
            return res;
        }

        private String launchPing(String host) throws IOException {
            // -c 1 sends a single packet and -t sets its TTL, e.g. ttl 3 gives "ping -c 1 -t 3 "
            // followed by the host.
            String command = String.format("ping -c 1 -t %d ", ttl);
            long startTime = System.nanoTime();
            String res = CommonUtil.execute(command + host);
            // Nanoseconds divided by 1000000f give milliseconds as a float, e.g. 45000000 ns
            // becomes 45.0.
            elapsedTime = (System.nanoTime() - startTime) / 1000000f;
            if (res.equals("")) {
                res = null;
            } else {
                // Only the first task records the target address from the PING header; later tasks
                // compare hop addresses against it.
                if (ttl == 1) {
                    ipToPing = parseIpToPingFromPing(res);
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the last hop equals the target before maxTtl, ttl jumps to maxTtl, that entry is
            // dropped, and one more ping runs so the final entry carries the parsed ping time. At
            // maxTtl the hops are logged and appended to the text.
            if (!TextUtils.isEmpty(result)) {
                if (traces.get(traces.size() - 1).mIP.equals(ipToPing)) {
                    if (ttl < maxTtl) {
                        ttl = maxTtl;
                        traces.remove(traces.size() - 1);
                        new ExecuteTracerouteAsyncTask(maxTtl, url).execute();
                    } else {
                        for (TracerouteContainer trace : traces) {
                            Log.v("CommandUtil", "result = " + trace.toString());
                        }
                        getData(traces);
                    }
                } else {
                    // Otherwise ttl rises by one and the next hop is probed; if maxTtl is reached
                    // without matching the target, the chain stops without calling getData.
                    if (ttl < maxTtl) {
                        ttl++;
                        new ExecuteTracerouteAsyncTask(maxTtl, url).execute();
                    }
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * One hop: its ttl, the responding address, a loss value and a delay in milliseconds; toString
     * formats it for the log.
     */
    public class TracerouteContainer {

        public int mTTL;
        public String mIP;
        public float mLoss;
        public float mDelay;

        public TracerouteContainer(int ttl, String ip, float loss, float delay) {
            this.mTTL = ttl;
            this.mIP = ip;
            this.mLoss = loss;
            this.mDelay = delay;
        }

        @Override
        public String toString() {
            return "Ttl:" + mTTL + " " + mIP + " Loss:" + mLoss + " Delay:" + mDelay;
        }

    }

    public void getData(List<TracerouteContainer> containers) {
        if (containers == null && mContext.isFinishing()) {
            return;
        }
        // get route traces
        synchronized (this) {
            // One line per hop is appended under the same lock the reachability threads use.
            for (TracerouteContainer trace : containers) {
                msg += "USER IP: " + trace.mIP + "\n";
            }
        }
        if (!mContext.isFinishing()) {
            tvDefault.setText(msg);
        }
    }

    /**
     * Traceroute state kept between tasks: the next ttl to try, the target address from the first
     * reply, and the last ping's duration in ms.
     */
    private int ttl = 1;
    private String ipToPing;
    private float elapsedTime;

    private String parseIpFromPing(String pingResult) {
        int index;
        String ip;
        if (pingResult.contains(FROM_PING)) {
            index = pingResult.indexOf(FROM_PING);
            ip = pingResult.substring(index + 5);
            if (ip.contains(PARENTHESE_OPEN_PING)) {
                int indexOpen = ip.indexOf(PARENTHESE_OPEN_PING);
                int indexClose = ip.indexOf(PARENTHESE_CLOSE_PING);
                // In a "name (address)" form, the text inside the parentheses is used.
                ip = ip.substring(indexOpen + 1, indexClose);
            } else {
                ip = ip.substring(0, ip.indexOf("\n"));
                if (ip.contains(":")) {
                    index = ip.indexOf(":");
                } else {
                    index = ip.indexOf(" ");
                }
                ip = ip.substring(0, index);
            }
        } else {
            // Without From, the first parenthesized text is used, which in a normal reply is the
            // target address from the PING header.
            int indexOpen = pingResult.indexOf(PARENTHESE_OPEN_PING);
            int indexClose = pingResult.indexOf(PARENTHESE_CLOSE_PING);
            ip = pingResult.substring(indexOpen + 1, indexClose);
        }
        return ip;
    }

    /**
     * <pre>
     * PING 203.0.113.25 (203.0.113.25): 56 data bytes
     * </pre>
     */
    private String parseIpToPingFromPing(String pingResult) {
        // Takes the text inside the first parentheses, as in the header above; the result is empty
        // when no PING header appears.
        String targetIp = "";
        int indexOpen, indexClose;
        if (pingResult.contains(PING)) {
            indexOpen = pingResult.indexOf(PARENTHESE_OPEN_PING);
            indexClose = pingResult.indexOf(PARENTHESE_CLOSE_PING);
            targetIp = pingResult.substring(indexOpen + 1, indexClose);
        }
        return targetIp;
    }

    //        PING 203.0.113.18 (203.0.113.18): 56 data bytes
    //        64 bytes from 203.0.113.18: icmp_seq=0 ttl=249 time=0.583 ms
    //        --- 203.0.113.18 ping statistics ---
    //        1 packets transmitted, 1 packets received, 0.0% packet loss
    //        round-trip min/avg/max/stddev = 0.583/0.583/0.583/nan ms
    private String parseTimeFromPing(String pingResult) {
        String timeMilliSec = "";
        int index;
        if (pingResult.contains(TIME_PING)) {
            index = pingResult.indexOf(TIME_PING);
            // Skips the five characters of "time=" and cuts at the next space; for the sample
            // reply above this gives 0.583. The result is empty when no time appears.
            timeMilliSec = pingResult.substring(index + 5);
            index = timeMilliSec.indexOf(" ");
            timeMilliSec = timeMilliSec.substring(0, index);
        }
        return timeMilliSec;
    }
}
