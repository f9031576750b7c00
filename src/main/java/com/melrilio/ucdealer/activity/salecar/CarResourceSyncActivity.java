/*
 * Publishes one car listing to a set of outside websites, each known by a numeric site id, and
 * shows each site's progress in its own row. On create, the activity starts a one-thread pool,
 * reads dealer, device and user ids from shared preferences and the car, site list and site-6
 * cookie values from the intent. It then shows only the rows of the listed sites and queues one
 * TaskThread per listed site in the order of types, with site 6 queued only when the synctaoche
 * extra is "true". Each TaskThread asks the backend for login and post instructions, logs in to
 * the site, posts the car, and hands the site's reply back to the backend for a verdict. Workers
 * never touch views: they send Messages whose what is the site id and whose arg1 is 2 (sending), 0
 * (success) or 1 (failure, error text in obj), and the handler applies them through setIcon. A row
 * marked as failed can be tapped to queue the same task again.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.CarAssistantPost;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.TaoCheConfigEntity;
import com.melrilio.ucdealer.bean.TaoCheSalerIdEntity;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.network.ConnExchanger;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 二手车卖车助手页面
 *
 */
public class CarResourceSyncActivity extends BaseActivity {

    /**
     * Seven status labels numbered by row slot, not by site id: slot n belongs to site id
     * types[n-1], so tv_car_sync_status1 is site 7, tv_car_sync_status3 is site 6 and
     * tv_car_sync_status6 is site 1. onClick reads this text back to decide whether a retry is
     * allowed, so the label is both display and state.
     */
    private TextView tv_car_sync_status1, tv_car_sync_status2, tv_car_sync_status3, tv_car_sync_status4, tv_car_sync_status5, tv_car_sync_status6, tv_car_sync_status7;
    /**
     * Per-slot error labels. They are only made visible when a failure carries non-empty text, and
     * onClick empties and hides them again before queuing a retry.
     */
    private TextView tv_error1, tv_error2, tv_error3, tv_error4, tv_error5, tv_error6, tv_error7;
    /**
     * Per-slot status icons, numbered like the labels. setIcon switches them between sync_wait
     * (spinning while sending), radio on success and sync_error on failure.
     */
    private ImageView accuratefindcar_arrow1;
    private ImageView accuratefindcar_arrow2;
    private ImageView accuratefindcar_arrow3;
    private ImageView accuratefindcar_arrow4;
    private ImageView accuratefindcar_arrow5;
    private ImageView accuratefindcar_arrow6;
    private ImageView accuratefindcar_arrow7;
    private RelativeLayout rl_sellcarassistant;
    /**
     * Row containers, one per site in types order. initView shows a row and makes it clickable
     * only when its site id is in assisTypes; otherwise the row is GONE and can never trigger a
     * retry.
     */
    private RelativeLayout rl_sellcarassistant_58;
    private RelativeLayout rl_sellcarassistant_ganji;
    private RelativeLayout rl_sellcarassistant_taoche;
    private RelativeLayout rl_sellcarassistant_baixing;
    private RelativeLayout rl_sellcarassistant_huaxia;
    private RelativeLayout rl_sellcarassistant_51;
    private RelativeLayout rl_sellcarassistant_souhu;
    /**
     * Car being published, taken from the "model" intent extra. Only its car id is used, as the
     * infoId of every task, including tasks queued by retries.
     */
    private CarInfoBean carInfoBean;
    /**
     * mDeviceId, mUserId and dealerId come from shared preferences with 0 as the default when the
     * key is absent; they are passed into every backend request map built through ConnPackParam.
     */
    private int mDeviceId;
    private long mUserId;
    private String userkey;
    /**
     * Intent extra compared with "true". Only then is site 6 queued at start and its row set to
     * the waiting text; its row is still shown whenever site 6 is in assisTypes, so a tap can
     * queue it later only after a failure label has been set.
     */
    private String syncTaoChe;
    /**
     * Starting cookie for site 6, sent as both "Set-Cookie" and "cookie" headers on the login call
     * when non-empty, and used as the first piece of the cookie string that later steps keep
     * appending to.
     */
    private String taoCheCodeCookie;
    /**
     * Text substituted for every "undefined" in the site-6 login URL when that login is done with
     * GET.
     */
    private String taoCheCode;
    private long dealerId;
    private UserDb mUseDb;
    private UserBean mUserBean;
    /**
     * assis is the raw site list from the "websites" intent extra; assisTypes holds the site ids
     * of the entries that have a usable name and is the one list the rest of the class consults.
     */
    List<CarAssistant> assis = null;
    List<Integer> assisTypes = null;
    /**
     * Order matters twice: types[i] is the site id shown in row slot i+1, and the start-up loop
     * queues sites in this order, so with one worker thread sites 7, 3, 6, 2, 4, 1, 5 are sent
     * strictly one after another.
     */
    int[] types = new int[]{7, 3, 6, 2, 4, 1, 5};

    /**
     * Created by start() as a fixed pool of one thread, so at most one TaskThread runs at a time
     * and later tasks, including retries, wait in submission order.
     */
    private ExecutorService executorService; // 线程池

    /**
     * A single exchanger shared by every task; all network calls in TaskThread go through it.
     */
    ConnExchanger mExchanger = null;

    /**
     * start() runs before initValue() because initValue() submits tasks to the pool; with the
     * order swapped, executorService would still be null at the first addTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carresource_sync);
        start();
        initValue();
    }

    /**
     * Gathers ids and intent extras, builds assisTypes, lays out the rows, then queues the
     * start-up tasks. initView() must run after assisTypes is filled, since row visibility depends
     * on it, and before any task, since tasks post messages that touch the views it looks up.
     */
    private void initValue() {
        // Preferences are read from the "usedcar_pre" file; missing ids fall back to 0 and a
        // missing userkey to an empty string.
        mPreferences = mContext.getSharedPreferences("usedcar_pre",
                Context.MODE_PRIVATE);
        mDeviceId = mPreferences.getInt("DEVICEID", 0);
        mUserId = mPreferences.getLong("userId", 0l);
        userkey = mPreferences.getString("userkey", "");
        dealerId = mPreferences.getLong("dealerid", 0);

        mUseDb = UserDb.getInstance(mContext);
        mUserBean = mUseDb.queryUser(SharedPreferencesData.getUserId());

        syncTaoChe = getIntent().getStringExtra("synctaoche");
        taoCheCodeCookie = getIntent().getStringExtra("taochecookie");
        taoCheCode = getIntent().getStringExtra("taochecode");
        mExchanger = new ConnExchanger(mContext);

        // assisTypes is created even when no "websites" extra arrived, so the contains() checks
        // below work on an empty list: every row is hidden and no task is queued.
        assisTypes = new ArrayList<Integer>();
        carInfoBean = (CarInfoBean) getIntent()
                .getSerializableExtra("model");
        assis = (List<CarAssistant>) getIntent().getSerializableExtra(
                "websites");
        // A site counts only if its name is non-null, non-empty and not the literal text "null".
        // Example: entries (name "A", id 3), (name "null", id 6), (name "", id 2) give assisTypes
        // = [3].
        if (assis != null && assis.size() > 0) {
            for (CarAssistant assistant : assis) {
                if (assistant.getName() != null
                        && !TextUtils.isEmpty(assistant.getName())
                        && !assistant.getName().equals("null")) {
                    assisTypes.add(Integer.valueOf(assistant.getCarSiteId()));
                }
            }
        }
        initView();
        // Walks types rather than assisTypes so the send order is fixed by types, not by the order
        // of the intent list. Example: assisTypes [6, 3] with synctaoche "false" queues only site
        // 3.
        for (int webSite : types) {
            if (assisTypes.contains(webSite)) {
                //type 6 表示 淘车 ,仅在需要同步淘车时才添加任务
                if (webSite == 6) {
                    if (syncTaoChe.equals("true")) {
                        addTask(webSite, carInfoBean.getCarId(), dealerId);
                    }
                } else {
                    addTask(webSite, carInfoBean.getCarId(), dealerId);
                }
            }
        }
    }

    /**
     * Looks up the title bar, rows, icons and labels, shows only the rows of listed sites, and
     * puts listed and unlisted slots alike into the waiting state.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("车源同步");
        rl_sellcarassistant = (RelativeLayout) findViewById(R.id.rl_sellcarassistant);
        rl_sellcarassistant_58 = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_58);
        rl_sellcarassistant_ganji = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_ganji);
        rl_sellcarassistant_taoche = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_taoche);
        rl_sellcarassistant_baixing = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_baixing);
        rl_sellcarassistant_huaxia = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_huaxia);
        rl_sellcarassistant_51 = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_51);
        rl_sellcarassistant_souhu = (RelativeLayout) findViewById(R.id.rl_sellcarassistant_souhu);

        // Each block tests one entry of types against assisTypes; the block order matches the row
        // order, so types[2] (site 6) controls rl_sellcarassistant_taoche and types[5] (site 1)
        // controls rl_sellcarassistant_51.
        if (assisTypes.contains(types[0])) {
            rl_sellcarassistant_58.setVisibility(View.VISIBLE);
            rl_sellcarassistant_58.setOnClickListener(this);
        } else {
            rl_sellcarassistant_58.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[1])) {
            rl_sellcarassistant_ganji.setVisibility(View.VISIBLE);
            rl_sellcarassistant_ganji.setOnClickListener(this);
        } else {
            rl_sellcarassistant_ganji.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[2])) {
            rl_sellcarassistant_taoche.setVisibility(View.VISIBLE);
            rl_sellcarassistant_taoche.setOnClickListener(this);
        } else {
            rl_sellcarassistant_taoche.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[3])) {
            rl_sellcarassistant_baixing.setVisibility(View.VISIBLE);
            rl_sellcarassistant_baixing.setOnClickListener(this);
        } else {
            rl_sellcarassistant_baixing.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[4])) {
            rl_sellcarassistant_huaxia.setVisibility(View.VISIBLE);
            rl_sellcarassistant_huaxia.setOnClickListener(this);
        } else {
            rl_sellcarassistant_huaxia.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[5])) {
            rl_sellcarassistant_51.setVisibility(View.VISIBLE);
            rl_sellcarassistant_51.setOnClickListener(this);
        } else {
            rl_sellcarassistant_51.setVisibility(View.GONE);
        }

        if (assisTypes.contains(types[6])) {
            rl_sellcarassistant_souhu.setVisibility(View.VISIBLE);
            rl_sellcarassistant_souhu.setOnClickListener(this);
        } else {
            rl_sellcarassistant_souhu.setVisibility(View.GONE);
        }

        // Icons and labels are looked up after the row checks; nothing in those checks uses them.
        accuratefindcar_arrow1 = (ImageView) findViewById(R.id.accuratefindcar_arrow1);
        accuratefindcar_arrow2 = (ImageView) findViewById(R.id.accuratefindcar_arrow2);
        accuratefindcar_arrow3 = (ImageView) findViewById(R.id.accuratefindcar_arrow3);
        accuratefindcar_arrow4 = (ImageView) findViewById(R.id.accuratefindcar_arrow4);
        accuratefindcar_arrow5 = (ImageView) findViewById(R.id.accuratefindcar_arrow5);
        accuratefindcar_arrow6 = (ImageView) findViewById(R.id.accuratefindcar_arrow6);
        accuratefindcar_arrow7 = (ImageView) findViewById(R.id.accuratefindcar_arrow7);
        tv_car_sync_status1 = (TextView) findViewById(R.id.tv_car_sync_status1);
        tv_car_sync_status2 = (TextView) findViewById(R.id.tv_car_sync_status2);
        tv_car_sync_status3 = (TextView) findViewById(R.id.tv_car_sync_status3);
        tv_car_sync_status4 = (TextView) findViewById(R.id.tv_car_sync_status4);
        tv_car_sync_status5 = (TextView) findViewById(R.id.tv_car_sync_status5);
        tv_car_sync_status6 = (TextView) findViewById(R.id.tv_car_sync_status6);
        tv_car_sync_status7 = (TextView) findViewById(R.id.tv_car_sync_status7);
        tv_error1 = (TextView) findViewById(R.id.error1);
        tv_error2 = (TextView) findViewById(R.id.error2);
        tv_error3 = (TextView) findViewById(R.id.error3);
        tv_error4 = (TextView) findViewById(R.id.error4);
        tv_error5 = (TextView) findViewById(R.id.error5);
        tv_error6 = (TextView) findViewById(R.id.error6);
        tv_error7 = (TextView) findViewById(R.id.error7);
        // Sets the waiting text and icon for the slots of the ids in types, whether or not their
        // rows are visible; site 6's own slot is only set when syncTaoChe is "true", so otherwise
        // slot 3 keeps its layout text.
        for (int webSite : types) {
            switch (webSite) {
                case 7:
                    tv_car_sync_status1.setText("等待发送中...");
                    accuratefindcar_arrow1
                            .setImageResource(R.drawable.sync_wait);
                    break;
                case 6:
                    if (syncTaoChe.equals("true")) {
                        tv_car_sync_status3.setText("等待发送中...");
                        accuratefindcar_arrow3
                                .setImageResource(R.drawable.sync_wait);
                    }
                case 2:
                    tv_car_sync_status4.setText("等待发送中...");
                    accuratefindcar_arrow4
                            .setImageResource(R.drawable.sync_wait);
                    break;
                case 3:
                    tv_car_sync_status2.setText("等待发送中...");
                    accuratefindcar_arrow2
                            .setImageResource(R.drawable.sync_wait);
                    break;
                case 4:
                    tv_car_sync_status5.setText("等待发送中...");
                    accuratefindcar_arrow5
                            .setImageResource(R.drawable.sync_wait);
                    break;
                case 1:
                    tv_car_sync_status6.setText("等待发送中...");
                    accuratefindcar_arrow6
                            .setImageResource(R.drawable.sync_wait);
                    break;
                case 5:
                    tv_car_sync_status7.setText("等待发送中...");
                    accuratefindcar_arrow7
                            .setImageResource(R.drawable.sync_wait);
                    break;
            }
        }
    }

    /**
     * A tap on a row re-queues that row's site only when its label reads exactly the failure text
     * that setIcon writes; rows that are waiting, sending or done ignore taps, so a site cannot be
     * queued twice while its earlier task is still pending.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_sellcarassistant_58:
                // The comparison string must stay identical to the failure text in setIcon; if
                // either changes alone, no row can be retried.
                if (tv_car_sync_status1.getText().toString().equals("发车失败")) {
                    // The row is reset to waiting before the task is queued, which also stops a
                    // second tap from queuing a duplicate, because the label no longer matches the
                    // failure text.
                    tv_car_sync_status1.setText("等待发送中...");
                    tv_error1.setText("");
                    tv_error1.setVisibility(View.GONE);
                    accuratefindcar_arrow1
                            .setImageResource(R.drawable.sync_wait);
                    // Same car id and dealer id as the start-up task; on the one-thread pool the
                    // retry runs only after every task queued before it.
                    addTask(7, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_ganji:
                if (tv_car_sync_status2.getText().toString().equals("发车失败")) {
                    tv_car_sync_status2.setText("等待发送中...");
                    tv_error2.setText("");
                    tv_error2.setVisibility(View.GONE);
                    accuratefindcar_arrow2
                            .setImageResource(R.drawable.sync_wait);
                    addTask(3, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_taoche:
                if (tv_car_sync_status3.getText().toString().equals("发车失败")) {
                    tv_car_sync_status3.setText("等待发送中...");
                    tv_error3.setText("");
                    tv_error3.setVisibility(View.GONE);
                    accuratefindcar_arrow3
                            .setImageResource(R.drawable.sync_wait);
                    addTask(6, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_baixing:
                if (tv_car_sync_status4.getText().toString().equals("发车失败")) {
                    tv_car_sync_status4.setText("等待发送中...");
                    tv_error4.setText("");
                    tv_error4.setVisibility(View.GONE);
                    accuratefindcar_arrow4
                            .setImageResource(R.drawable.sync_wait);
                    addTask(2, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_huaxia:
                if (tv_car_sync_status5.getText().toString().equals("发车失败")) {
                    tv_car_sync_status5.setText("等待发送中...");
                    tv_error5.setText("");
                    tv_error5.setVisibility(View.GONE);
                    accuratefindcar_arrow5
                            .setImageResource(R.drawable.sync_wait);
                    addTask(4, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_51:
                if (tv_car_sync_status6.getText().toString().equals("发车失败")) {
                    tv_car_sync_status6.setText("等待发送中...");
                    tv_error6.setText("");
                    tv_error6.setVisibility(View.GONE);
                    accuratefindcar_arrow6
                            .setImageResource(R.drawable.sync_wait);
                    addTask(1, carInfoBean.getCarId(), dealerId);
                }
                break;
            case R.id.rl_sellcarassistant_souhu:
                if (tv_car_sync_status7.getText().toString().equals("发车失败")) {
                    tv_car_sync_status7.setText("等待发送中...");
                    tv_error7.setText("");
                    tv_error7.setVisibility(View.GONE);
                    accuratefindcar_arrow7
                            .setImageResource(R.drawable.sync_wait);
                    addTask(5, carInfoBean.getCarId(), dealerId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread;
     * this is why TaskThread reports through messages instead of changing views from the pool
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // arg1 protocol: 2 means the task has started sending, 0 means success, any other
            // value means failure. what is the site id, mapped to the same slot as in types, for
            // example 6 to slot 3 and 1 to slot 6.
            if (msg.arg1 == 2) {
                // 正在发送中
                switch (msg.what) {
                    case 7:
                        setIcon(accuratefindcar_arrow1, tv_car_sync_status1,
                                tv_error1, null, true, 0, false);
                        break;
                    case 3:
                        setIcon(accuratefindcar_arrow2, tv_car_sync_status2,
                                tv_error2, null, true, 0, false);
                        break;
                    case 6:
                        setIcon(accuratefindcar_arrow3, tv_car_sync_status3,
                                tv_error3, null, true, 0, false);
                        break;
                    case 2:
                        setIcon(accuratefindcar_arrow4, tv_car_sync_status4,
                                tv_error4, null, true, 0, false);
                        break;
                    case 4:
                        setIcon(accuratefindcar_arrow5, tv_car_sync_status5,
                                tv_error5, null, true, 0, false);
                        break;
                    case 1:
                        setIcon(accuratefindcar_arrow6, tv_car_sync_status6,
                                tv_error6, null, true, 0, false);
                        break;
                    case 5:
                        setIcon(accuratefindcar_arrow7, tv_car_sync_status7,
                                tv_error7, null, true, 0, false);
                        break;
                }
            } else {
                // 发送完成
                boolean isSuccess;
                // Any arg1 other than 2 or 0 counts as failure; in this class failures are always
                // sent with arg1 1 and a String in obj.
                if (msg.arg1 == 0) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                switch (msg.what) {
                    case 7:
                        setIcon(accuratefindcar_arrow1, tv_car_sync_status1,
                                tv_error1, msg.obj, false, 0, isSuccess);
                        break;
                    case 3:
                        setIcon(accuratefindcar_arrow2, tv_car_sync_status2,
                                tv_error2, msg.obj, false, 0, isSuccess);
                        break;
                    case 6:
                        setIcon(accuratefindcar_arrow3, tv_car_sync_status3,
                                tv_error3, msg.obj, false, 0, isSuccess);
                        break;
                    case 2:
                        setIcon(accuratefindcar_arrow4, tv_car_sync_status4,
                                tv_error4, msg.obj, false, 0, isSuccess);
                        break;
                    case 4:
                        setIcon(accuratefindcar_arrow5, tv_car_sync_status5,
                                tv_error5, msg.obj, false, 0, isSuccess);
                        break;
                    case 1:
                        setIcon(accuratefindcar_arrow6, tv_car_sync_status6,
                                tv_error6, msg.obj, false, 0, isSuccess);
                        break;
                    case 5:
                        setIcon(accuratefindcar_arrow7, tv_car_sync_status7,
                                tv_error7, msg.obj, false, 0, isSuccess);
                        break;

                }
            }

        }
    };

    /**
     * Applies one state to a slot's icon and label. isRefresh true shows the spinning wait icon
     * and the sending text; otherwise the spin stops and status picks success (radio icon) or
     * failure (sync_error icon plus optional error text). obj must be a String or null because it
     * is cast for the error label.
     */
    public void setIcon(ImageView mIVRefresh, TextView mTextView,
                        TextView tv_error, Object obj, boolean isRefresh, int imageId,
                        boolean status) {
        // With a null icon view nothing at all is changed, label included.
        if (mIVRefresh != null) {
            if (isRefresh) {
                mIVRefresh.setImageResource(R.drawable.sync_wait);
                mIVRefresh.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.home_refresh_rotate));
                mTextView.setText("正在发送中...");
            } else {
                // The rotation started in the sending state must be cleared here, or the result
                // icon would keep spinning.
                mIVRefresh.clearAnimation();
                if (status) {
                    mTextView.setText("发送成功");
                    mIVRefresh.setImageResource(R.drawable.radio);
                } else {
                    mTextView.setText("发车失败");
                    mIVRefresh.setImageResource(R.drawable.sync_error);
                    // The error label is shown only for non-empty text; a failure with empty or
                    // null text leaves it as it was, which after a retry means hidden and blank.
                    if (obj != null && !TextUtils.isEmpty((String) obj)) {
                        tv_error.setVisibility(View.VISIBLE);
                        tv_error.setText((String) obj);
                    }
                }

            }
        }
    }

    /**
     * Wraps the site id, car id and dealer id in a TaskThread and hands it to the one-thread pool;
     * after stop() has shut the pool down, submit throws RejectedExecutionException.
     */
    public void addTask(int websites, long infoId, long dealerid) {
        executorService.submit(new TaskThread(websites, infoId, dealerid));
    }

    /**
     * 线程池使用
     */
    class TaskThread implements Runnable {

        /**
         * Site id, car id and dealer id captured per task, so a retry and the start-up task use
         * the values given at submit time.
         */
        private int website;
        private long infoId;
        private long dealerId;

        public TaskThread(int websites, long infoId, long dealerid) {
            this.website = websites;
            this.infoId = infoId;
            this.dealerId = dealerid;
        }

        /**
         * Does one site end to end and always ends with at least one result message for its site
         * id: every branch that cannot reach a verdict, and any thrown exception, reports failure
         * so the row becomes tappable again.
         */
        @Override
        public void run() {
            try {
                // 发送中状态
                Message startMessage = new Message();
                // Sent before any network call so the row spins while the backend and site
                // requests are in flight.
                startMessage.what = website;
                startMessage.arg1 = 2;
                handler.sendMessage(startMessage);
                // 获得参数接口
                Map<String, Object> resMap = mExchanger
                        .postGetPublishCarInfo(ConnPackParam
                                .getPublishCarInfoDataMap(
                                        mContext, dealerId, mDeviceId, mUserId,
                                        website, infoId));
                // The backend reply map carries a ResultBean under "result" and the list of
                // per-site post instructions under "model"; a null map, null result or non-zero
                // return code all fall to a plain failure message.
                if (resMap != null) {
                    ResultBean resultBean = (ResultBean) resMap.get("result");
                    if (resultBean != null
                            && resultBean.getReturncode() == 0) {
                        List<CarAssistantPost> posts = (List<CarAssistantPost>) resMap
                                .get("model");
                        // With no instructions, only site 2 gets a result check; every other site
                        // is marked failed.
                        if (posts.size() > 0) {
                            // Each instruction sends its own final message for the same site id,
                            // so with several entries the row ends on the outcome of the last one.
                            for (CarAssistantPost carPost : posts) {
                                // Entries whose result flag is false are not tried; their own
                                // message text is shown with the retry hint.
                                if (carPost.getResult()) {
                                    ResultBean streamResultBean = null;
                                    String loginUrl = carPost.getLoginUrl();

                                    Log.i("", "eeeeeeeeee---------登录--=" + loginUrl);
                                    String LoginPostData = carPost
                                            .getLoginPostData();
                                    String PostCarUrl = carPost.getPostCarUrl();
                                    String PostCarData = carPost.getPostCarData();
                                    String Referer = carPost.getReferer();
                                    String Content_Type = carPost
                                            .getContent_Type();

                                    String CarId = carPost.getCarId();
                                    String AppHomeIndexUrl = carPost.getAppHomeIndexUrl();
                                    String Oslogin = carPost.getOslogin();
                                    // tcCookie collects every cookie piece of the site-6 session,
                                    // joined with ";", and is what the final post sends as its
                                    // Cookie header.
                                    String tcCookie = "";
                                    Map<String, String> taoCheHeader = new HashMap();
                                    Map<String, String> loginParam = new HashMap();
                                    // Only site 6 sends a starting cookie on login, placed under
                                    // both header names; the headers map stays empty for other
                                    // sites.
                                    if (website == 6) {
                                        //淘车
                                        tcCookie = taoCheCodeCookie;
                                        if (!TextUtils.isEmpty(tcCookie)) {
                                            taoCheHeader.put("Set-Cookie", tcCookie);
                                            taoCheHeader.put("cookie", tcCookie);
                                        }
                                    }
                                    Map<String, Object> loginResMap;
                                    // Login data present means a POST with decoded form fields;
                                    // absent means a GET to loginUrl alone.
                                    if (LoginPostData != null
                                            && !TextUtils.isEmpty(LoginPostData)) {
                                        // Splits on "&" and then "=" and URL-decodes each value as
                                        // UTF-8. Example: "u=a%40b&p=x&flag" gives u -> "a@b", p
                                        // -> "x", flag -> ""; "k=" also gives k -> "" because
                                        // split drops trailing empty parts, and in "k=v=w" only
                                        // "v" is kept.
                                        String[] loginPairs = LoginPostData.split("&");
                                        if (loginPairs.length > 0) {
                                            for (int i = 0; i < loginPairs.length; i++) {
                                                String[] pair = loginPairs[i].split("=");
                                                if (pair.length > 0) {
                                                    loginParam
                                                            .put(pair[0],
                                                                    pair.length > 1 ? URLDecoder
                                                                            .decode(pair[1], "UTF-8")
                                                                            : "");
                                                }

                                            }
                                        }
                                        loginResMap = mExchanger
                                                .postGetPublishCarInfoToWebLogin(
                                                        website, loginParam,
                                                        loginUrl,
                                                        "post", taoCheHeader);
                                    } else {
                                        if (website == 6) {
                                            // For a GET login on site 6, every "undefined" in the
                                            // URL is replaced with taoCheCode.
                                            loginUrl = loginUrl.replace("undefined", taoCheCode);
                                        }
                                        loginResMap = mExchanger
                                                .postGetPublishCarInfoToWebLogin(
                                                        website, null,
                                                        loginUrl,
                                                        "get", taoCheHeader);
                                    }
                                    // With no login reply map nothing is posted and
                                    // streamResultBean stays null, so the task ends in the failure
                                    // message further down.
                                    if (loginResMap != null) {

                                        ResultBean loginResultBean = (ResultBean) loginResMap
                                                .get("result");
                                        // The login ResultBean's message is treated as cookie text
                                        // from here on: site 6 appends it to tcCookie, site 1
                                        // sends it to fetch subId, and other sites send it as the
                                        // post's Cookie header.
                                        if (loginResultBean != null) {

                                            /**
                                             * 淘车：经 OsLogin 登录后获取 salerID、token 和车型配置，
                                             * 填入发车数据
                                             */
                                            String salerID = "";
                                            String token = "";
                                            String config = "";
                                            // Site 6 needs extra values before posting: it extends
                                            // the session cookie, logs in through Oslogin, then
                                            // reads a saler id, a verification token and a config
                                            // string, and writes them into PostCarData.
                                            if (website == 6) {
                                                // Appends the login cookie after the starting
                                                // cookie; with an empty starting cookie the result
                                                // begins with ";".
                                                tcCookie = tcCookie + ";" + loginResultBean.getMessage();
                                                Map<String, String> hMap = new HashMap();
                                                hMap.put("Set-Cookie", tcCookie);
                                                hMap.put("cookie", tcCookie);
                                                // Fetches AppHomeIndexUrl with the cookie so far;
                                                // only a reply with a non-empty message continues to
                                                // the Oslogin step.
                                                Map<String, Object> tc1Map = mExchanger.getTaoCheHtml(AppHomeIndexUrl, hMap);
                                                if (tc1Map != null) {
                                                    ResultBean loginSubResult = (ResultBean) tc1Map.get("result");
                                                    if (loginSubResult != null && !"".equals(loginSubResult.getMessage())) {
                                                        if (!TextUtils.isEmpty(tcCookie)) {
                                                            tcCookie = (tcCookie + ";" + loginSubResult.getCookie());
                                                        } else {
                                                            tcCookie = (loginSubResult.getCookie());
                                                        }

                                                        // The reply message is read as comma-separated
                                                        // fields: field 0 is AppKey, field 1 AppValue, field
                                                        // 2 ClientIp. Example: "k,v,ip" fills all three;
                                                        // "k,v" fills AppKey and AppValue only; a message
                                                        // without a comma leaves loginParts empty and fills
                                                        // none.
                                                        String loginMessage = loginSubResult.getMessage();
                                                        String[] loginParts = new String[0];
                                                        if (loginMessage.indexOf(",") != -1) {
                                                            loginParts = loginMessage.split(",");
                                                        }
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        if (loginParts.length > 2) {
                                                            map.put("ClientIp", loginParts[2]);
                                                        }
                                                        if (loginParts.length > 0) {
                                                            map.put("AppKey", loginParts[0]);
                                                        }
                                                        if (loginParts.length > 1) {
                                                            map.put("AppValue", loginParts[1]);
                                                        }
                                                        // ClientTime is the device's local time in this
                                                        // exact pattern, four spaces included, and radomCode
                                                        // is the current time in milliseconds; the other two
                                                        // fields are fixed "0" values.
                                                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
                                                        String date = sDateFormat.format(new Date());
                                                        map.put("ClientTime", date + "");
                                                        map.put("OP_uSERID", "0");
                                                        map.put("Check_Code", "0");
                                                        map.put("radomCode", System.currentTimeMillis() + "");
                                                        // These headers go on the same hMap used for the
                                                        // home-page request, and the two cookie entries are
                                                        // overwritten with just the home-page reply's cookie
                                                        // rather than the accumulated tcCookie.
                                                        hMap.put("charset", "UTF-8");
                                                        hMap.put("connection", "keep-alive");
                                                        hMap.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                                                                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
                                                        hMap.put("Set-Cookie", loginSubResult.getCookie());
                                                        hMap.put("cookie", loginSubResult.getCookie());
                                                        // Only a reply with return code 0 and a non-empty
                                                        // cookie adds to tcCookie; any other reply leaves
                                                        // the cookie as it was and the steps below still
                                                        // run.
                                                        Map<String, Object> tc2Map = mExchanger.postTaoChe2(Oslogin, map, hMap);
                                                        if (tc2Map != null) {
                                                            ResultBean tc2Result = (ResultBean) tc2Map.get("result");
                                                            if (tc2Result != null && tc2Result.getReturncode() == 0 && !"".equals(tc2Result.getCookie())) {
                                                                tcCookie = (tcCookie + ";" + tc2Result.getCookie());
                                                            }
                                                        }

                                                    }
                                                }
                                                // Each of the next three requests sends the current
                                                // tcCookie under both header names; the token
                                                // request can extend tcCookie before the config
                                                // request uses it, so their order matters.
                                                Map<String, String> salerIdGetMap = new HashMap();
                                                salerIdGetMap.put("Set-Cookie", tcCookie);
                                                salerIdGetMap.put("cookie", tcCookie);
                                                String idData = mExchanger.getTaoCheSalerId("http://dealer.taoche.com/DealerLinkMan/GetDealerLinkMans", null, salerIdGetMap);
                                                if (idData != null) {
                                                    Type type = new TypeToken<List<TaoCheSalerIdEntity>>() {
                                                    }.getType();
                                                    // Parses the reply as a JSON array; parse returns
                                                    // null on bad JSON, and then salerID stays empty.
                                                    List<TaoCheSalerIdEntity> list = parse(idData, type);
                                                    if (list != null) {
                                                        for (int i = 0; i < list.size(); i++) {
                                                            // Takes the DVLId of the first entry whose
                                                            // DefaultLinkMan is 1; with no such entry salerID
                                                            // stays "" and the placeholders below are filled
                                                            // with an empty string.
                                                            if (list.get(i).getDefaultLinkMan() == 1) {
                                                                salerID = list.get(i).getDVLId() + "";
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                Map<String, String> tokengGetMap = new HashMap();
                                                tokengGetMap.put("Set-Cookie", tcCookie);
                                                tokengGetMap.put("cookie", tcCookie);
                                                Map<String, Object> tokenMap = mExchanger.getTaoCheToken("http://dealer.taoche.com/CarSourceManage/SellCar", null, tokengGetMap);
                                                if (tokenMap != null) {
                                                    ResultBean tokenResultBean = (ResultBean) tokenMap.get("result");
                                                    // The token is the reply's message when non-empty,
                                                    // otherwise "". A non-empty reply cookie is appended
                                                    // to tcCookie so the final post carries it.
                                                    if (tokenResultBean != null && !TextUtils.isEmpty(tokenResultBean.getMessage())) {
                                                        token = tokenResultBean.getMessage();
                                                    }
                                                    if (tokenResultBean != null && !TextUtils.isEmpty(tokenResultBean.getCookie())) {
                                                        tcCookie = tcCookie + ";" + tokenResultBean.getCookie();
                                                    }
                                                }
                                                Map<String, String> configGetMap = new HashMap();
                                                configGetMap.put("Set-Cookie", tcCookie);
                                                configGetMap.put("cookie", tcCookie);
                                                Map<String, String> configParms = new HashMap();
                                                // carid is the site-side car id from the post
                                                // instruction, not infoId, and r is the current time
                                                // in milliseconds.
                                                configParms.put("carid", CarId);
                                                configParms.put("r", System.currentTimeMillis() + "");
                                                String configData = mExchanger.getTaoCheConfig("http://dealer.taoche.com/SellCar/GetCarTypeConfig", configParms, configGetMap);
                                                if (configData != null) {
                                                    Type type = new TypeToken<List<TaoCheConfigEntity>>() {
                                                    }.getType();
                                                    List<TaoCheConfigEntity> list = parse(configData, type);
                                                    // Joins every entry's CCStatus in list order with no
                                                    // separator. Example: statuses 1, 0, 1 give config
                                                    // "101".
                                                    for (int i = 0; i < list.size(); i++) {
                                                        config = config + (list.get(i).getCCStatus());
                                                    }
                                                }
                                                // Fills four URL-encoded placeholders in the post
                                                // body; both link-man placeholders receive the same
                                                // salerID, and any placeholder whose value was not
                                                // found gets an empty string.
                                                PostCarData = PostCarData.replace("%7bconfig%7d", config);
                                                PostCarData = PostCarData.replace("%7bDealerCarSourceLinkMan%7d", salerID);
                                                PostCarData = PostCarData.replace("%7bddlLinkman%7d", salerID);
                                                PostCarData = PostCarData.replace("%7bRequestVerificationToken%7d", token);
                                            }
                                            String subId = "";
                                            // Site 1 needs a subId for its post body: a GET sent
                                            // with the login message as cookie, where both rd and
                                            // d carry the same millisecond timestamp; a non-empty
                                            // reply message becomes subId.
                                            if (website == 1) {
                                                long timeS = System.currentTimeMillis();
                                                Map<String, String> hMap = new HashMap();
                                                hMap.put("Set-Cookie", loginResultBean.getMessage());
                                                hMap.put("cookie", loginResultBean.getMessage());
                                                Map<String, Object> loginResSubMap = mExchanger.get51Subid(null, "http://v.51auto.com/control/DealerPublishAd?opt=new&rd=" + timeS + "&d=" + timeS, hMap);
                                                if (loginResSubMap != null) {
                                                    ResultBean loginSubResultBean = (ResultBean) loginResSubMap.get("result");
                                                    if (loginSubResultBean != null && !"".equals(loginSubResultBean.getMessage())) {
                                                        subId = (loginSubResultBean.getMessage());
                                                    }
                                                }

                                            }

                                            // Without a PostCarUrl nothing is posted,
                                            // streamResultBean stays null and the task reports
                                            // failure.
                                            if (PostCarUrl != null
                                                    && !TextUtils
                                                    .isEmpty(PostCarUrl)) {
                                                Map<String, String> params = new HashMap<String, String>();
                                                // Referer and Content-Type from the instruction are
                                                // passed along as header entries only when present.
                                                if (Referer != null) {
                                                    params.put("Referer",
                                                            Referer);
                                                }
                                                if (Content_Type != null) {
                                                    params.put("Content-Type",
                                                            Content_Type);
                                                }
                                                // Site 6 sends the accumulated tcCookie plus a fixed
                                                // set of browser-style headers, and its Content-Type
                                                // is forced to form encoding even if the instruction
                                                // gave another one.
                                                if (website == 6) {

                                                    params.put("Cookie", tcCookie);
                                                    params.put(
                                                            "Accept-Language",
                                                            "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
                                                    params.put(
                                                            "Accept-Encoding",
                                                            "gzip, deflate");
                                                    params.put(
                                                            "X-Requested-With",
                                                            "XMLHttpRequest");
                                                    params.put("Pragma",
                                                            "no-cache");
                                                    params.put("Content-Type",
                                                            "application/x-www-form-urlencoded");
                                                } else {
                                                    // Other sites send the login message as Cookie only
                                                    // when it is not empty.
                                                    if (!"".equals(loginResultBean
                                                            .getMessage())) {
                                                        Log.i("",
                                                                "eeeeeeeeee---------cookie set");
                                                        params.put(
                                                                "Cookie",
                                                                loginResultBean
                                                                        .getMessage());
                                                    }
                                                }
                                                // The "{subid}" placeholder is replaced only when a
                                                // subId was obtained, which happens only for site 1.
                                                if (!"".equals(subId)) {
                                                    PostCarData = PostCarData
                                                            .replace("{subid}",
                                                                    subId);
                                                }

                                                // Posts PostCarData to PostCarUrl; the reply's
                                                // ResultBean is what the backend check below
                                                // receives.
                                                Map<String, Object> resMapStream = mExchanger
                                                        .postPublishCarInfoStream(
                                                                website,
                                                                params,
                                                                PostCarUrl,
                                                                PostCarData);
                                                if (resMapStream != null) {
                                                    streamResultBean = (ResultBean) resMapStream
                                                            .get("result");
                                                }
                                            }
                                        } else {
                                            // A login reply without a ResultBean is reported as
                                            // failure at once; streamResultBean is still null, so
                                            // the failure branch further down sends a second
                                            // failure message for the same row.
                                            Message message = new Message();
                                            message.what = website;
                                            message.arg1 = 1;
                                            message.obj = "点击重试";
                                            handler.sendMessage(message);
                                        }
                                    }

                                    // A non-null post reply is sent to the backend check endpoint,
                                    // which decides success; the site's own reply is never judged
                                    // here.
                                    if (streamResultBean != null) {
                                        String stream = streamResultBean
                                                .getMessage();
                                        String url = "http://api.dealerapp.example/n/czy/V1/PublishTool/CheckPubCarResult.ashx";
                                        // A TreeMap keeps the check parameters in sorted key order
                                        // when ConnPackParam.postAppGetDataMap receives them; the
                                        // site-2 path below uses a HashMap instead.
                                        Map<String, String> paramRes = new TreeMap<String, String>();
                                        paramRes.put("websiteid",
                                                String.valueOf(website));
                                        paramRes.put("infoid",
                                                String.valueOf(infoId));
                                        paramRes.put("syncType", "1");
                                        // The post reply's message is passed on unchanged under
                                        // this key.
                                        paramRes.put("responsebase64string",
                                                stream);
                                        // For site 3 the resurl is the post reply's cookie value;
                                        // every other site sends the PostCarUrl it posted to.
                                        if (website == 3) {
                                            String resurl = streamResultBean
                                                    .getCookie();
                                            paramRes.put("resurl", resurl);
                                        } else {
                                            paramRes.put("resurl", PostCarUrl);
                                        }

                                        // loginResMap is reused to hold the check reply; the login
                                        // reply is no longer needed at this point.
                                        loginResMap = mExchanger
                                                .postCheckPubCarResult(
                                                        ConnPackParam
                                                                .postAppGetDataMap(
                                                                        mContext,
                                                                        paramRes,
                                                                        dealerId,
                                                                        mDeviceId,
                                                                        mUserId),
                                                        url, null);
                                        if (loginResMap != null) {
                                            Log.i("postGetPublishCarInfo", "12");
                                            ResultBean postResultBean = (ResultBean) loginResMap
                                                    .get("result");
                                            if (postResultBean != null
                                                    && postResultBean
                                                    .getReturncode() == 0) {
                                                // checkResult is read as comma-separated "key:value"
                                                // pairs: pair 0 carries the message and pair 1 the
                                                // status, and values keep their JSON quotes.
                                                // Example: "\"m\":\"ok\",\"s\":\"1\"" gives
                                                // statusEntry[1] = "\"1\"", which is success.
                                                String checkResult = postResultBean
                                                        .getCheckResult();
                                                String checkResults[] = checkResult
                                                        .split(",");
                                                String messageEntry[] = null;
                                                String statusEntry[] = null;
                                                if (checkResults != null
                                                        && checkResults.length >= 2) {
                                                    messageEntry = checkResults[0]
                                                            .split(":");
                                                    statusEntry = checkResults[1]
                                                            .split(":");
                                                }

                                                // Success needs the status value to equal "1"
                                                // including its quotes; fewer than two pairs, a
                                                // missing value or any other status is failure.
                                                if (statusEntry != null && statusEntry.length >= 2
                                                        && statusEntry[1].equals("\"1\"")) {
                                                    Message message = new Message();
                                                    message.what = website;
                                                    message.arg1 = 0;
                                                    handler.sendMessage(message);
                                                } else {
                                                    // On failure the message value, quotes included, is
                                                    // shown before the retry hint. Example:
                                                    // "\"m\":\"busy\",\"s\":\"0\"" shows "\"busy\"
                                                    // 点击重试"; a message containing ":" is cut at its
                                                    // first colon.
                                                    Message message = new Message();
                                                    message.what = website;
                                                    message.arg1 = 1;
                                                    if (messageEntry != null
                                                            && messageEntry.length >= 2) {
                                                        message.obj = messageEntry[1]
                                                                + " 点击重试";
                                                    } else {
                                                        message.obj = "点击重试";
                                                    }
                                                    handler.sendMessage(message);
                                                    Log.i("postGetPublishCarInfo",
                                                            "13");
                                                }
                                            } else {
                                                // A non-zero return code shows the backend's
                                                // message; a reply with no ResultBean shows only the
                                                // retry hint.
                                                Log.i("postGetPublishCarInfo",
                                                        "14");
                                                Message message = new Message();
                                                message.what = website;
                                                message.arg1 = 1;
                                                message.obj = postResultBean != null
                                                        ? postResultBean.getMessage() + " 点击重试"
                                                        : "点击重试";
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            // No check reply at all is reported as a failure with
                                            // the bare retry hint.
                                            Message message = new Message();
                                            message.what = website;
                                            message.arg1 = 1;
                                            message.obj = "点击重试";
                                            handler.sendMessage(message);
                                        }
                                    } else {
                                        // Reached when nothing was posted or the post returned no
                                        // reply map, including the paths where login failed.
                                        Log.i("postGetPublishCarInfo", "15");
                                        Message message = new Message();
                                        message.what = website;
                                        message.arg1 = 1;
                                        message.obj = "点击重试";
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    // Posts whose result flag is false show the instruction's own
                                    // message before the retry hint.
                                    Message message = new Message();
                                    message.what = website;
                                    message.arg1 = 1;
                                    message.obj = carPost.getMessage() + " 点击重试";
                                    handler.sendMessage(message);
                                }
                            }
                        } else {
                            // With an empty instruction list, site 2 goes straight to the backend
                            // check without logging in or posting, with no response text or
                            // resurl.
                            if (website == 2) {
                                String infoID = String.valueOf(infoId);
                                // Blocks the single pool thread for 3 seconds before checking, so
                                // every task queued behind this one waits as well.
                                Thread.sleep(3000);
                                String url = "http://api.dealerapp.example/n/czy/V1/PublishTool/CheckPubCarResult.ashx";
                                Map<String, String> paramRes = new HashMap<String, String>();
                                paramRes.put("websiteid", "2");
                                paramRes.put("infoid", infoID);
                                paramRes.put("syncType", "1");
                                Map<String, Object> loginResMap = mExchanger
                                        .postCheckPubCarResult(
                                                ConnPackParam
                                                        .postAppGetDataMap(
                                                                mContext,
                                                                paramRes,
                                                                dealerId,
                                                                mDeviceId,
                                                                mUserId),
                                                url, null);
                                if (loginResMap != null) {
                                    Log.i("postGetPublishCarInfo", "12");
                                    ResultBean postResultBean = (ResultBean) loginResMap
                                            .get("result");
                                    if (postResultBean != null
                                            && postResultBean.getReturncode() == 0) {
                                        String checkResult = postResultBean
                                                .getCheckResult();
                                        String checkResults[] = checkResult
                                                .split(",");
                                        String messageEntry[] = null;
                                        String statusEntry[] = null;
                                        // Same pair parsing as the main check: pair 0 gives the
                                        // message, pair 1 the status, and only a quoted "1" counts
                                        // as success.
                                        if (checkResults != null
                                                && checkResults.length >= 2) {
                                            messageEntry = checkResults[0].split(":");
                                            statusEntry = checkResults[1].split(":");
                                        }

                                        if (statusEntry != null && statusEntry.length >= 2
                                                && statusEntry[1].equals("\"1\"")) {
                                            Message message = new Message();
                                            message.what = website;
                                            message.arg1 = 0;
                                            handler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = website;
                                            message.arg1 = 1;
                                            if (messageEntry != null && messageEntry.length >= 2) {
                                                message.obj = messageEntry[1]
                                                        + " 点击重试";
                                            } else {
                                                // This fallback text starts with a space, unlike the
                                                // other bare retry hints.
                                                message.obj = " 点击重试";
                                            }
                                            handler.sendMessage(message);
                                            Log.i("postGetPublishCarInfo", "13");
                                        }
                                    } else {
                                        Log.i("postGetPublishCarInfo", "14");
                                        Message message = new Message();
                                        message.what = website;
                                        message.arg1 = 1;
                                        message.obj = postResultBean != null
                                                ? postResultBean.getMessage() + " 点击重试"
                                                : "点击重试";
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = website;
                                    message.arg1 = 1;
                                    message.obj = "点击重试";
                                    handler.sendMessage(message);
                                }
                            } else {
                                // Any site other than 2 with an empty instruction list is simply
                                // marked failed.
                                Message message = new Message();
                                message.what = website;
                                message.arg1 = 1;
                                message.obj = "点击重试";
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // Backend returned no ResultBean or a non-zero return code for the
                        // instruction request.
                        Message message = new Message();
                        message.what = website;
                        message.arg1 = 1;
                        message.obj = "点击重试";
                        handler.sendMessage(message);
                    }
                } else {
                    // No reply map came back from the instruction request.
                    Message message = new Message();
                    message.what = website;
                    message.arg1 = 1;
                    message.obj = "点击重试";
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // Any exception from parsing, casting, string work or the network calls ends here
                // and marks the site failed, so one bad site never stops the tasks queued after
                // it.
                e.printStackTrace();
                Log.i("ex", "ex=====================");
                Message message = new Message();
                message.what = website;
                message.obj = "点击重试";
                message.arg1 = 1;
                handler.sendMessage(message);
            }

        }

    }

    /**
     * shutdown() stops the pool from taking new tasks but lets the running task and any queued
     * ones run to the end; it does not interrupt them.
     */
    public void stop() {
        executorService.shutdown();// 关闭线程池
    }

    /**
     * Shutting the pool down here lets its thread end once the queue is empty; messages from tasks
     * still finishing can arrive after this point.
     */
    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * A fixed pool of exactly one thread; it must be created before the first addTask, which is
     * why onCreate calls this before initValue.
     */
    public void start() {
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Executors.newFixedThreadPool returns a ThreadPoolExecutor, so the cast holds; with one
     * thread the count is only ever 0 or 1.
     */
    public int getActiveThreadCount() {
        return ((ThreadPoolExecutor) executorService)
                .getActiveCount();
    }

    /**
     * True once stop() has run; after that addTask cannot queue work.
     */
    public boolean isStop() {
        return executorService.isShutdown();
    }

    /**
     * Parses JSON into the given Type with a new Gson each call; any parse error is logged and
     * null is returned, so callers must handle a null result.
     */
    protected <T> T parse(String json, Type cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, cls);

        } catch (Exception e) {
            Log.i("", "zz数据解析异常--" + e.getMessage());
        }
        return t;

    }
}
