/*
 * Runs the screen that pushes one car's listing to the dealer's bound external sites. initData
 * reads the car id, sales phone and bound accounts from the host activity's intent, builds one row
 * per usable account plus a fixed first row, and queues a PostCar job for each row that starts in
 * the in-progress state. Each job runs on SyncPublishCarThread: it fetches publish instructions
 * from CarSyncModel, logs in to the site, posts the listing, reports the site's reply to the
 * server and turns the server's verdict into a row state. Jobs report through mHandler with
 * Messages whose what is the site id and arg1 the state index. When a site asks for an image or
 * SMS code, tapping the row opens a code screen, and onActivityResult stores the entered value in
 * fields that the restarted job reads.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.CarAssistantPost;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.TaoCheConfigEntity;
import com.melrilio.ucdealer.bean.TaoCheSalerIdEntity;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncModel;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpResponceBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarHttpRequest;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarThread;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's retry callback so that a tapped row re-enters the flow that matches its
 * current state.
 */
public class CarSyncFragment extends BaseFragment implements CarSyncAdapter.CarSyncAdapterInterface {
    private long mCarId;//车源主键
    private String mSalesPhone;//销售电话
    private List<SyncPlatformDataBean> mSyncPlatformDataBean;  //能邦定的车源
    private CarSyncView mView;
    private List<CarSyncBean> carSyncBeans;

    /**
     * titles and titleIcon are parallel arrays indexed by site id. Index 0 belongs to the fixed
     * first row, and indexes 1 to 7 match the WEBSIT_ constants below.
     */
    private String[] titles = {"二手车之家", "51汽车", "百姓网", "赶集好车", "华夏二手车", "搜狐二手车", "淘车网","58同城"};
    public static final int WEBSIT_51 = 1; //51
    public static final int WEBSIT_BAIXING = 2; //百姓网
    public static final int WEBSIT_GANJI = 3; //赶集
    public static final int WEBSIT_HUAXIA = 4; //华夏
    public static final int WEBSIT_SOUHU = 5; //搜狐
    public static final int WEBSIT_TAOCHE = 6; //淘车网
    public static final int WEBSIT_58 = 7; //58同城

    /**
     * Must stay the same length as titles, because initListView only checks ids against
     * titles.length before indexing both arrays.
     */
    private int[] titleIcon = {R.drawable.sync_icon1, R.drawable.sync_icon7, R.drawable.sync_icon5, R.drawable.sync_icon3,
                               R.drawable.sync_icon6, R.drawable.sync_icon8, R.drawable.sync_icon4, R.drawable.sync_icon2};

    /**
     * These state values also serve as indexes into states, so mHandler's states[msg.arg1] needs
     * every state sent to be below states.length (7).
     */
    public static final int SYNC_SUCCESS = 0;
    public static final int SYNC_FAILURE = 1;
    public static final int SYNC_AUDIT = 2;
    public static final int SYNC_ONGOING = 3;
    public static final int SYNC_VERIFICATION = 4;
    public static final int SYNC_SMS = 5;
    public static final int SYNC_MAINTENANCE = 6;
    private String taoCheCode;
    private String taoCheCodeCookie;
    private String[] states = {"发送成功", "发车失败", "等待审核", "正在发送中...", "请输入验证码", "需要短信验证码", "网站维护中，暂不支持同步车源"};
    /**
     * The request codes tell onActivityResult which code screen has returned: the image-code
     * screen or the SMS entry screen.
     */
    private final int REQUEST_CODE_VRRIFICATION = 0x112;//验证码信息获取
    private final int REQUEST_CODE_SMS = 0x114;//验证码信息获取
    public static final String KEY_CAR_ID = "carId";
    public static final String KEY_SALES_PHONE = "salesPhone";
    public static final String KEY_BIND_LIST = "bindList";

    private long dealerId;

    /**
     * Collects the site id of each bound account that initListView accepts.
     */
    private List<Integer> assisTypes = null;

    //58图形验证码值
    private String imgCode58;

    //58发车获取验证码信息
    private CarAssistantPost mCarAssistantPost58;
    //58证吗信息,图形验证码
    private String vcodekey58;
    //58警告信息
    private String warnkey58;
    //58短信验证码
    private String publishaCarSmsCode58;
    //58cookie
    private String smsCodeCookie58;
    //创建指纹
    private String fingerprint58;
    /**
     * Set to true when the server answers a 58 post with 2049058, and reset by each 58 login.
     * retryClick uses it to decide whether an SMS row fetches a code at once (Get58SMSCode) or
     * first opens the message authentication screen.
     */
    private boolean isPublishCarSmeCode = false;
    private static final int REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE = 0x3123;//验证码信息获取


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view gets this fragment as its adapter callback, so row retry taps arrive in
        // retryClick.
        mView = new CarSyncView(mContext, this);
        return mView.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run before any job is queued, because PostCar reads mCarId and dealerId. A missing car
     * id becomes 0, and a missing bind list stays null, which initListView tolerates.
     */
    @Override
    protected void initData() {
        super.initData();
        // Created before initListView, which appends to it.
        assisTypes = new ArrayList<>();
        mCarId = getActivity().getIntent().getLongExtra(KEY_CAR_ID, 0);
        mSalesPhone = getActivity().getIntent().getStringExtra(KEY_SALES_PHONE);
        //noinspection unchecked
        mSyncPlatformDataBean = (ArrayList) getActivity().getIntent().getSerializableExtra(KEY_BIND_LIST);
        // The dealer id is read once here and passed to every job, including retries.
        dealerId = UserModel.getDealerId();
        initListView();
    }

    /**
     * Builds the row list, shows it, and then queues a job for each row left in SYNC_ONGOING.
     */
    private void initListView() {
        //初始化数据源
        carSyncBeans = new ArrayList<>();
        // The first row is always present and shown as awaiting audit. Its website is never set,
        // and because its state is not SYNC_ONGOING it is never queued.
        CarSyncBean defult = new CarSyncBean();
        defult.setTitle(titles[0]);
        defult.setIconId(titleIcon[0]);
        defult.setState(SYNC_AUDIT);
        defult.setStateStr(states[SYNC_AUDIT]);
        carSyncBeans.add(defult);

        if (mSyncPlatformDataBean != null && mSyncPlatformDataBean.size() > 0) {
            for (SyncPlatformDataBean bindBean : mSyncPlatformDataBean) {
                // Accounts with an empty name are skipped, so those sites get no row.
                if (!TextUtils.isEmpty(bindBean.getName())) {
                    int id = bindBean.getCarSiteId();
                    // Ids at or above titles.length (8) are dropped so that titles[id] and
                    // titleIcon[id] stay in range.
                    if (id < titles.length) {
                        assisTypes.add(id);
                        CarSyncBean carSyncBean = new CarSyncBean();
                        carSyncBean.setWebsit(id);
                        carSyncBean.setTitle(titles[id]);
                        carSyncBean.setIconId(titleIcon[id]);
                        // These two sites get state SYNC_MAINTENANCE but the failure label, with
                        // the maintenance text as the message. Because their state is not
                        // SYNC_ONGOING they are never queued, and retryClick ignores them.
                        if (id == WEBSIT_HUAXIA || id == WEBSIT_BAIXING) {
                            carSyncBean.setState(SYNC_MAINTENANCE);
                            carSyncBean.setStateStr(states[SYNC_FAILURE]);
                            carSyncBean.setMessage(states[SYNC_MAINTENANCE]);
                        } else {
                            carSyncBean.setState(SYNC_ONGOING);
                            carSyncBean.setStateStr(states[SYNC_ONGOING]);
                        }
                        carSyncBeans.add(carSyncBean);
                    }
                }
            }
        }
        // The list is complete before any job starts, so every handler update can find its row by
        // site id.
        mView.updateState(carSyncBeans);
        // Example: bound ids 2 and 6 give a maintenance row for 2 and an in-progress row for 6,
        // and only site 6 gets a job.
        for (int i = 0; i < carSyncBeans.size(); i++) {
            if (carSyncBeans.get(i).getState() == SYNC_ONGOING) {
                startCarSync(carSyncBeans.get(i).getWebsit());
            }
        }
    }

    @Override
    public void retryClick(int position, CarSyncBean bean) {
        // The row's state picks the action; states not listed here, such as success, do nothing on
        // tap.
        switch (bean.getState()) {
            case SYNC_MAINTENANCE:
                break;
            // A failed row reruns the whole fetch, login and post job.
            case SYNC_FAILURE:
                addTask(bean.getWebsit(), mCarId, dealerId);
                break;
            // Opens the code screen for this row. For site 58 it also passes the image URL from
            // the stored instructions and the vcodekey from the last login reply. The entered code
            // returns under REQUEST_CODE_VRRIFICATION.
            case SYNC_VERIFICATION:
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SYNC_CODE);
                intent.putExtra("syncBean", bean);
                if (bean.getWebsit() == WEBSIT_58 && mCarAssistantPost58 != null) {
                    intent.putExtra("getCodeUrl", mCarAssistantPost58.getVerifyCodeUrl());
                    intent.putExtra("vcodekey58", vcodekey58);
                }
                startActivityForResult(intent, REQUEST_CODE_VRRIFICATION);
                break;
            case SYNC_SMS:
                // SMS taps are handled only for site 58 once a 58 login has stored its
                // instructions; for any other site the tap does nothing.
                if (bean.getWebsit() == WEBSIT_58 && mCarAssistantPost58 != null) {
                    // When the SMS demand came from the publish step, the code is fetched
                    // directly. When it came from the login phone check, the authentication screen
                    // is opened with the account credentials.
                    if (isPublishCarSmeCode) {
                        SyncPublishCarThread.getInstance().execute(new Get58SMSCode(bean));
                    } else {
                        String username = "";
                        String password = "";
                        // If several accounts share site id 58, the last one wins; if none
                        // matches, both values stay empty.
                        for (SyncPlatformDataBean syncPlatformDataBean : mSyncPlatformDataBean) {
                            if (syncPlatformDataBean.getCarSiteId() == WEBSIT_58) {
                                username = syncPlatformDataBean.getName();
                                password = syncPlatformDataBean.getPassword();
                            }
                        }
                        Intent intent2 = new Intent(mContext, FragmentRootActivity.class);
                        intent2.putExtra("fragment", FragmentRootActivity.LoadFragment.MESSAGE_AUTHENTICATION_CODE);
                        intent2.putExtra("warnkey", warnkey58);
                        intent2.putExtra("username", username);
                        intent2.putExtra("password", password);
                        intent2.putExtra("getSecurityCheckParm", mCarAssistantPost58.getGetSecurityCheckParm());
                        intent2.putExtra("getVerSecurityCheckCode", mCarAssistantPost58.getVerSecurityCheckCode());
                        intent2.putExtra("getPostCarHeaders", mCarAssistantPost58.getPostCarHeaders());
                        intent2.putExtra("getVerSecurityCheckCodePostData", mCarAssistantPost58.getVerSecurityCheckCodePostData());
                        // The screen returns a fingerprint, which onActivityResult stores before
                        // restarting the 58 sync.
                        startActivityForResult(intent2, REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE);
                    }
                }
                break;
        }
    }


    /**
     * 处理同步结果
     */

    class PostCar implements Runnable {
        /**
         * Site id, car id and dealer id are fixed per job, so a retry always builds a new PostCar.
         */
        private int website;
        private long infoId;
        /**
         * Set by loging or login58 before sendCar and checkResult read it.
         */
        private CarAssistantPost carAssistantPostBean;
        private long dealerId;

        public PostCar(int websites, long infoId, long dealerid) {
            this.website = websites;
            this.infoId = infoId;
            this.dealerId = dealerid;
        }

        /**
         * Each entry in the fetched list gets its own login and post pass on this worker thread,
         * all reporting to the same row, so the last message wins.
         */
        @Override
        public void run() {
            sendMessage(website, SYNC_ONGOING, states[SYNC_ONGOING]);
            List<CarAssistantPost> carAssistantPosts = CarSyncModel.getPublishCarinfo(mContext, dealerId, website, infoId);
            if (carAssistantPosts != null && !carAssistantPosts.isEmpty()) {
                for (CarAssistantPost assistant : carAssistantPosts) {
                    if (assistant.getResult()) { //获取基本信息成功
                        if (website == WEBSIT_58) {  //58走指纹登录
                            login58(assistant);
                        } else {
                            loging(assistant);
                        }
                    } else { //基本信息获取失败
                        sendMessage(website, SYNC_FAILURE, assistant.getMessage());
                    }
                }
            } else {
                // A null or empty instruction list ends the job as a failure.
                sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
            }
        }

        /**
         * Every call posts a new Message: what carries the site id that mHandler matches rows by,
         * arg1 the state index, and obj the row message.
         */
        private void sendMessage(int website, int state, String msg) {
            Message message = new Message();
            message.what = website;
            message.arg1 = state;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

        /**
         * Login path for every site except 58.
         */
        private void loging(CarAssistantPost assistant) {
            carAssistantPostBean = assistant;
            // Site 6 needs a cookie from the code screen first. Without it, only a verification
            // request is posted; the retry tap opens the code screen, and its result fills
            // taoCheCode and taoCheCodeCookie and restarts this job.
            if (website == WEBSIT_TAOCHE && TextUtils.isEmpty(taoCheCodeCookie)) {
                sendMessage(website, SYNC_VERIFICATION, states[SYNC_VERIFICATION]);
            } else {

                String loginUrl = assistant.getLoginUrl();
                String LoginPostData = assistant.getLoginPostData();
                String referer = assistant.getPostCarHeaders().getReferer();
                String content_Type = assistant.getPostCarHeaders().getContentType();

                // 0: GET, 1: POST
                int requestMethod = 0;
                Map<String, String> header = new HashMap<>();
                Map<String, String> loginParam = new HashMap<>();

                // The cookie is sent under both header names.
                if (website == WEBSIT_TAOCHE && !TextUtils.isEmpty(taoCheCodeCookie)) {
                    header.put("Set-Cookie", taoCheCodeCookie);
                    header.put("cookie", taoCheCodeCookie);
                }

                if (!TextUtils.isEmpty(referer)) {
                    header.put("Referer", referer);
                }


                if (!TextUtils.isEmpty(content_Type)) {
                    header.put("Content-Type", content_Type);
                }

                // Any post data switches to POST and is split into a form map with decoded values.
                // Example: "a=1&b=x%20y&c" gives a to "1", b to "x y" and c to "".
                if (!TextUtils.isEmpty(LoginPostData)) {
                    requestMethod = 1;
                    String[] paramPart = LoginPostData.split("&");
                    if (paramPart.length > 0) {
                        for (int i = 0; i < paramPart.length; i++) {
                            String[] keyValue = paramPart[i].split("=");
                            try {
                                if (keyValue.length > 0) {
                                    loginParam.put(keyValue[0], keyValue.length <= 1 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //淘车网
                    if (website == WEBSIT_TAOCHE) {
                        // Without post data the login is a GET, and the site 6 URL has its literal
                        // text "undefined" replaced by the entered code.
                        loginUrl = loginUrl.replace("undefined", taoCheCode);
                    }
                }

                // A null reply is a failure; otherwise its cookies carry on into sendCar.
                HttpResponceBean resultBean = CarSyncModel.publishCarInfoToWebLogin(loginParam, loginUrl, requestMethod, header);
                if (resultBean != null) {
                    sendCar(resultBean);
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }
            }
        }

        /**
         * Login path for site 58. The instructions are also kept in mCarAssistantPost58 for
         * retryClick and Get58SMSCode, and the flag is reset so that a phone check from this login
         * leads to the authentication screen.
         */
        private void login58(CarAssistantPost assistant) {
            carAssistantPostBean = assistant;
            mCarAssistantPost58 = assistant;
            isPublishCarSmeCode = false;
            Map<String, String> header = new HashMap<>();
            BindingSyncModel.LoginSyncBean.PostCarHeaders postCarHeaders = carAssistantPostBean.getPostCarHeaders();
            if (postCarHeaders != null) {
                header.put("Referer", postCarHeaders.getReferer());
                header.put("Content-Type", postCarHeaders.getContentType());
            }
            String loginBody = carAssistantPostBean.getLoginPostData();
            // The vcodekey from an earlier login reply and the image code from the code screen are
            // appended only when both are known.
            if (!TextUtils.isEmpty(vcodekey58) && !TextUtils.isEmpty(imgCode58) && !TextUtils.isEmpty(loginBody)) {
                loginBody = loginBody + "&vcodekey=" + vcodekey58 + "&validcode=" + imgCode58;
            }
            // The fingerprint from the authentication screen fills the body's {fingerprint}
            // placeholder.
            if (!TextUtils.isEmpty(fingerprint58)) {
                loginBody = loginBody.replace("{fingerprint}", fingerprint58);
            }
            HttpResponceBean loginResponceBean = new SyncPublishCarHttpRequest().syncDoPost(carAssistantPostBean.getLoginUrl(), loginBody, header);
            if (loginResponceBean != null) {
                String loginResponce = loginResponceBean.getResultString();
                //判断是否登录成功
                if (!TextUtils.isEmpty(loginResponce)) {
                    // When the reply is wrapped in a callback call, only the text between the first
                    // "(" and the last ")" is kept. Example: cb({"data":{}}) gives {"data":{}}.
                    int openIndex = loginResponce.indexOf("(");
                    int closeIndex = loginResponce.lastIndexOf(")");
                    if (openIndex != -1 && closeIndex > openIndex) {
                        loginResponce = loginResponce.substring(openIndex + 1, closeIndex);
                    }
                    // Starting from an empty object means an unparsable reply leaves "data"
                    // absent, so vcodekey58 and warnkey58 keep their earlier values.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(loginResponce);
                    } catch (JSONException e) {
                        // keep the empty object
                    }
                    // Stores the keys that the next image-code or SMS retry sends back.
                    if (jsonObject.optJSONObject("data") != null) {
                        vcodekey58 = jsonObject.optJSONObject("data").optString("vcodekey");
                        warnkey58 = jsonObject.optJSONObject("data").optString("warnkey");
                    }
                    // The reply text is checked in this order: image code, phone check, success. A
                    // reply containing both the phone-check text and the success text therefore
                    // ends in the SMS state.
                    if (loginResponce.contains("图片验证码")) {
                        sendMessage(website, SYNC_VERIFICATION, states[SYNC_VERIFICATION]);
                    } else if (loginResponce.contains("验证手机号")) {
                        sendMessage(website, SYNC_SMS, states[SYNC_SMS]);
                    } else if (loginResponce.contains("成功")) {
                        // On success the login reply itself carries the cookies used for posting.
                        sendCar(loginResponceBean);
                    } else {
                        sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                    }
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }
            } else {
                sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
            }
        }

        /**
         * The login cookie is stored on the instructions, and Get58SMSCode later reads it from
         * mCarAssistantPost58.
         */
        private void sendCar(HttpResponceBean resultBean) {
            carAssistantPostBean.setLogingCookie(resultBean.getSetCookie());
            String PostCarUrl = carAssistantPostBean.getPostCarUrl();
            String PostCarData = carAssistantPostBean.getPostCarData();
            BindingSyncModel.LoginSyncBean.PostCarHeaders postCarHeaders = carAssistantPostBean.getPostCarHeaders();
            // Missing headers are tolerated here, leaving Referer and Content-Type out of the
            // post.
            String Referer = postCarHeaders != null ? postCarHeaders.getReferer() : null;
            String Content_Type = postCarHeaders != null ? postCarHeaders.getContentType() : null;
            String CarId = carAssistantPostBean.getCarId();
            String AppHomeIndexUrl = carAssistantPostBean.getAppHomeIndexUrl();
            String Oslogin = carAssistantPostBean.getOslogin();
            // tcCookie starts from the code-screen cookie and is only used for site 6.
            String tcCookie = taoCheCodeCookie;
            String loginCookie = resultBean.getSetCookie();
            String salerID = "";
            String token = "";
            String config = "";
            // For site 6, a chain of requests appends each returned cookie to tcCookie with ";"
            // and collects salerID, token and config for placeholders in the post body. A failed
            // step posts SYNC_FAILURE, and the chain carries on with the values gathered so far.
            if (website == WEBSIT_TAOCHE) {
                tcCookie = tcCookie + ";" + loginCookie;
                Map<String, String> hMap = new HashMap<>();
                //AppHomeIndexUrl
                hMap.put("Set-Cookie", tcCookie);
                hMap.put("cookie", tcCookie);
                // The first request fetches the home page URL from the instructions with the
                // combined cookie.
                ResultBean loginSubResult = CarSyncModel.getTaoCheHtml(mContext, AppHomeIndexUrl, hMap);
                if (loginSubResult != null && !TextUtils.isEmpty(loginSubResult.getMessage())) {
                    if (!TextUtils.isEmpty(tcCookie)) {
                        tcCookie = tcCookie + ";" + loginSubResult.getCookie();
                    } else {
                        tcCookie = loginSubResult.getCookie();
                    }
                    String appKeyReply = loginSubResult.getMessage();
                    String[] appKeyParts = new String[0];

                    if (appKeyReply.indexOf(",") != -1) {
                        appKeyParts = appKeyReply.split(",");
                    }
                    Map<String, String> map = new HashMap<>();
                    if (appKeyParts.length > 2) {
                        map.put("ClientIp", appKeyParts[2]);
                    }
                    if (appKeyParts.length > 0) {
                        map.put("AppKey", appKeyParts[0]);
                    }
                    if (appKeyParts.length > 1) {
                        map.put("AppValue", appKeyParts[1]);
                    }
                    // The client time is sent in local time as yyyy-MM-dd HH:mm:ss, and radomCode
                    // is the current epoch milliseconds.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    map.put("ClientTime", date + "");
                    map.put("OP_uSERID", "0");
                    map.put("Check_Code", "0");
                    map.put("radomCode", System.currentTimeMillis() + "");
                    hMap.put("charset", "UTF-8");
                    hMap.put("connection", "keep-alive");
                    hMap.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
                    // These overwrite the combined cookie in hMap, so this request carries only
                    // the home page's cookie.
                    hMap.put("Set-Cookie", loginSubResult.getCookie());
                    hMap.put("cookie", loginSubResult.getCookie());
                    ResultBean tc2Result = CarSyncModel.postTaoChe(mContext, Oslogin, map, hMap);
                    if (tc2Result != null && tc2Result.getReturncode() == 0 && !TextUtils.isEmpty(tc2Result.getCookie())) {
                        tcCookie = tcCookie + ";" + tc2Result.getCookie();
                    } else {
                        sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                    }
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }
                Map<String, String> salerIdGetMap = new HashMap<>();
                salerIdGetMap.put("Set-Cookie", tcCookie);
                salerIdGetMap.put("cookie", tcCookie);
                // The seller id is the DVLId of the first contact whose DefaultLinkMan is 1; if
                // none matches, it stays empty.
                String idData = CarSyncModel.getTaoCheSalerId("http://dealer.taoche.com/DealerLinkMan/GetDealerLinkMans", null, salerIdGetMap);
                if (!TextUtils.isEmpty(idData)) {
                    //noinspection unchecked
                    List<TaoCheSalerIdEntity> list = (List<TaoCheSalerIdEntity>) JsonParser.fromJson(idData, new TypeToken<List<TaoCheSalerIdEntity>>() {
                    }.getType());
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getDefaultLinkMan() == 1) {
                                salerID = list.get(i).getDVLId() + "";
                                break;
                            }
                        }
                    }

                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }

                Map<String, String> tokengGetMap = new HashMap<>();
                tokengGetMap.put("Set-Cookie", tcCookie);
                tokengGetMap.put("cookie", tcCookie);
                // The token comes from the reply message, and the reply cookie is appended
                // separately.
                ResultBean tokenResultBean = CarSyncModel.getTaoCheToKen(mContext, "http://dealer.taoche.com/CarSourceManage/SellCar", null, tokengGetMap);
                if (tokenResultBean != null && !TextUtils.isEmpty(tokenResultBean.getMessage())) {
                    token = tokenResultBean.getMessage();
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }

                if (tokenResultBean != null && !TextUtils.isEmpty(tokenResultBean.getCookie())) {
                    tcCookie = tcCookie + ";" + tokenResultBean.getCookie();
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }

                Map<String, String> configGetMap = new HashMap<>();
                configGetMap.put("Set-Cookie", tcCookie);
                configGetMap.put("cookie", tcCookie);
                Map<String, String> configParms = new HashMap<>();
                configParms.put("carid", CarId);
                configParms.put("r", System.currentTimeMillis() + "");
                // The r parameter is the current time in milliseconds.
                String configData = CarSyncModel.getTaoCheConfig("http://dealer.taoche.com/SellCar/GetCarTypeConfig", configParms, configGetMap);
                // config is the CCStatus of each entry joined in list order. Example: statuses 1,
                // 0, 1 give "101".
                if (!TextUtils.isEmpty(configData)) {
                    //noinspection unchecked
                    List<TaoCheConfigEntity> list = (List<TaoCheConfigEntity>) JsonParser.fromJson(configData, new TypeToken<List<TaoCheConfigEntity>>() {
                    }.getType());
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            config = config + list.get(i).getCCStatus();
                        }
                    }
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }
                // The placeholders appear in the body with percent-encoded braces, so they must be
                // matched in that form. A value that was never found replaces its placeholder with
                // empty text.
                PostCarData = PostCarData.replace("%7bconfig%7d", config);
                PostCarData = PostCarData.replace("%7bDealerCarSourceLinkMan%7d", salerID);
                PostCarData = PostCarData.replace("%7bddlLinkman%7d", salerID);
                PostCarData = PostCarData.replace("%7bRequestVerificationToken%7d", token);

            }

            Map<String, String> params = new HashMap<>();
            String subId = "";
            //获取51汽车同步车源的subid
            if (website == WEBSIT_51) {
                // Site 1 needs a subid. The same timestamp fills both URL parameters, and the
                // reply message later replaces the literal "{subid}" in the body.
                long timeS = System.currentTimeMillis();
                Map<String, String> hMap = new HashMap<>();
                hMap.put("Set-Cookie", resultBean.getSetCookie());
                hMap.put("cookie", resultBean.getSetCookie());
                ResultBean loginSubResultBean = CarSyncModel.get51Subid(mContext, null, "http://v.51auto.com/control/DealerPublishAd?opt=new&rd=" + timeS + "&d=" + timeS, hMap);
                if (loginSubResultBean != null && !TextUtils.isEmpty(loginSubResultBean.getMessage())) {
                    subId = loginSubResultBean.getMessage();
                } else {
                    sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                }
            } else if (website == WEBSIT_58) {
                // Site 58 fills its body placeholders only after an SMS code has been entered: a
                // fresh token from the login cookie, the code, and the fixed type 400.
                if (!TextUtils.isEmpty(publishaCarSmsCode58)) {
                    loginCookie = resultBean.getSetCookie();
                    //获取最新token
                    token = CarSyncModel.get58Token(mContext, loginCookie);
                    PostCarData = PostCarData.replace("%7byzm%7d", publishaCarSmsCode58);
                    PostCarData = PostCarData.replace("%7btype%7d", "400");
                    PostCarData = PostCarData.replace("%7btoken%7d", token);
                }
            }

            // Without a post URL nothing is sent and the row fails.
            if (!TextUtils.isEmpty(PostCarUrl)) {
                if (Referer != null) {
                    params.put("Referer", Referer);
                }
                // For site 58 the post URL replaces any Referer put above, since put overwrites
                // the key.
                if (website == WEBSIT_58) {
                    params.put("Referer", PostCarUrl);
                }
                if (Content_Type != null) {
                    params.put("Content-Type", Content_Type);
                }
                // Site 6 sends its accumulated cookie and a fixed form Content-Type that overrides
                // the one from the instructions.
                if (website == WEBSIT_TAOCHE) {
                    params.put("Cookie", tcCookie);
                    params.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
                    params.put("Accept-Encoding", "gzip, deflate");
                    params.put("X-Requested-With", "XMLHttpRequest");
                    params.put("Pragma", "no-cache");
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                } else if (!TextUtils.isEmpty(resultBean.getSetCookie())) {
                    // For site 58, the cookie returned by the SMS send step is appended to the
                    // login cookie.
                    if (website == WEBSIT_58 && !TextUtils.isEmpty(smsCodeCookie58)) {
                        params.put("Cookie", resultBean.getSetCookie() + ";" + smsCodeCookie58);
                    } else {
                        params.put("Cookie", resultBean.getSetCookie());
                    }
                }


                if (!TextUtils.isEmpty(subId)) {
                    PostCarData = PostCarData.replace("{subid}", subId);
                }
                // The post's reply goes straight to checkResult, which handles a null reply as a
                // failure.
                HttpResponceBean httpResponceBean = CarSyncModel.postPublishCarInfoStream(mContext, website, params, PostCarUrl, PostCarData);
                checkResult(httpResponceBean);
            } else {
                sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
            }
        }

        /**
         * Turns the site's reply into a row state. A 58 reply containing errMsg fails at once with
         * bizExt.msg (empty when absent) and is not reported. Every other reply goes to the server
         * for a verdict.
         */
        private void checkResult(HttpResponceBean resultBean) {
            if (resultBean == null) {
                sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
            } else {
                String result = resultBean.getResultString();
                if (website == WEBSIT_58 && !TextUtils.isEmpty(result) && result.contains("errMsg")) {
                    String errMsg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optJSONObject("bizExt") != null) {
                            errMsg = jsonObject.optJSONObject("bizExt").optString("msg");
                        }
                    } catch (JSONException e) {
                        // report an empty message
                    }
                    sendMessage(website, SYNC_FAILURE, errMsg);
                } else {
                    //向服务器发送同步车源结果
                    Map<String, String> paramRes = new TreeMap<>();
                    // paramRes is a TreeMap, so these keys reach ConnPackParam in sorted key
                    // order.
                    paramRes.put("websiteid", String.valueOf(website));
                    paramRes.put("infoid", String.valueOf(infoId));
                    paramRes.put("syncType", "1");
                    // The raw site reply is sent Base64 encoded.
                    paramRes.put("responsebase64string", Base64.encodeToString(result.getBytes(), Base64.DEFAULT));
                    if (website == WEBSIT_GANJI) {
                        paramRes.put("resurl", carAssistantPostBean.getPostCarUrl());
                    } else {
                        paramRes.put("resurl", carAssistantPostBean.getPostCarUrl());
                    }
                    // The request is packed with the dealer id and the device id.
                    ResultBean postResultBean = CarSyncModel.postCheckPubCarResult(mContext, ConnPackParam.postAppGetDataMap(mContext, paramRes, dealerId, DeviceIdNew.getInstance().getDeviceId(), 0), null);
                    if (postResultBean != null) {
                        if (postResultBean.getReturncode() == 0) {
                            // The verdict is read as two comma-separated key:value pairs: the
                            // first gives the failure text, the second the site state. Example:
                            // "msg":"bad","state":"0" fails with the message "bad" in quotes,
                            // while "state":"1" succeeds only if the value is exactly "1"
                            // including its quotes.
                            String checkResult = postResultBean.getCheckResult();
                            String[] arr = checkResult.split(",");
                            String[] resultS = null;
                            String[] siteState = null;
                            if (arr != null && arr.length >= 2) {
                                resultS = arr[0].split(":");
                                siteState = arr[1].split(":");
                            }
                            if (siteState != null && siteState.length >= 2 && siteState[1].equals("\"1\"")) {
                                sendMessage(website, SYNC_SUCCESS, states[SYNC_SUCCESS]);
                                // Clearing the used SMS code keeps a later 58 sync from sending it
                                // again.
                                if (website == WEBSIT_58) {
                                    publishaCarSmsCode58 = "";
                                }
                            } else if (resultS != null && resultS.length >= 2) {
                                sendMessage(website, SYNC_FAILURE, resultS[1]);
                            } else {
                                sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                            }
                        } else if (postResultBean.getReturncode() == 2049058) {
                            sendMessage(website, SYNC_SMS, states[SYNC_SMS]);
                            if (website == WEBSIT_58) {
                                isPublishCarSmeCode = true;
                            }
                        } else if (postResultBean.getReturncode() == 2049057) {
                            sendMessage(website, SYNC_VERIFICATION, states[SYNC_VERIFICATION]);
                        } else {
                            sendMessage(website, SYNC_FAILURE, postResultBean.getMessage());
                        }
                    } else {
                        sendMessage(website, SYNC_FAILURE, states[SYNC_FAILURE]);
                    }
                }
            }
        }
    }

    /**
     * Each call queues a new PostCar on the shared SyncPublishCarThread. Both the first sync and
     * failure retries go through here.
     */
    public void addTask(int websites, long infoId, long dealerid) {
        SyncPublishCarThread.getInstance().execute(new PostCar(websites, infoId, dealerid));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each branch restarts the sync so the stored
        // value is used at once.
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_VRRIFICATION) {
                // A returned site id of -1 means no site, so the values may be stored but no job
                // is started.
                int websit = data.getIntExtra("keyWebsit", -1);
                if (websit == WEBSIT_TAOCHE) {
                    taoCheCode = data.getStringExtra("keyCode");
                    taoCheCodeCookie = data.getStringExtra("keyCookie");
                } else if (websit == WEBSIT_58) {
                    imgCode58 = data.getStringExtra("keyCode");
                }
                if (websit != -1) {
                    startCarSync(websit);
                }
            } else if (requestCode == REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE) {
                fingerprint58 = data.getStringExtra("fingerprint");
                startCarSync(WEBSIT_58);
            } else if (requestCode == REQUEST_CODE_SMS) {
                // The SMS code is put into the 58 post body by the restarted job's sendCar.
                publishaCarSmsCode58 = data.getStringExtra("smsCode");
                int websit = data.getIntExtra("keyWebsit", -1);
                if (websit != -1) {
                    startCarSync(websit);
                }
            }
        }
    }

    /**
     * Restarts the whole job for one site with the fragment's car and dealer ids.
     */
    private void startCarSync(int websit) {
        addTask(websit, mCarId, dealerId);
    }

    /**
     * Created with the no-argument Handler constructor, so messages from worker jobs are handled
     * on the thread that created the fragment, where the row list and view are updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every row whose website equals msg.what is updated; a message for a site with no row
            // changes nothing but still refreshes the view.
            for (int i = 0; i < carSyncBeans.size(); i++) {
                CarSyncBean bean = carSyncBeans.get(i);
                if (bean.getWebsit() == msg.what) {
                    bean.setState(msg.arg1);
                    // The label always comes from the state index, and the message from the job,
                    // which may be null or empty.
                    bean.setStateStr(states[msg.arg1]);
                    bean.setMessage((String) msg.obj);
                }
            }
            mView.updateState(carSyncBeans);
        }
    };


    /**
     * Fetches a 58 SMS code in two steps on the worker thread: the request URL returns a key, and
     * the key fills "{value}" in the send URL. The cookie returned by the send step is kept for
     * the later post, and the SMS entry screen then opens with the sales phone.
     */
    class Get58SMSCode implements Runnable {
        private CarSyncBean syncBean;

        public Get58SMSCode(CarSyncBean bean) {
            syncBean = bean;
        }

        @Override
        public void run() {
            // Nothing happens, not even a toast, when the instructions give no SMS request URL.
            if (!TextUtils.isEmpty(mCarAssistantPost58.getSMSVerifyCodeRequest())) {
                Map<String, String> heads = new HashMap<>();
                heads.put("Set-Cookie", mCarAssistantPost58.getLogingCookie());
                heads.put("cookie", mCarAssistantPost58.getLogingCookie());
                heads.put("Referer", mCarAssistantPost58.getPostCarHeaders().getReferer());
                heads.put("Content-Type", mCarAssistantPost58.getPostCarHeaders().getContentType());
                heads.put("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 5.0.2; Moto X Pro Build/LXG22.67-7.1)");

                String msgEncryptedKey = CarSyncModel.getSMSVerifyCodeRequest(mContext, mCarAssistantPost58.getSMSVerifyCodeRequest(), heads);
                if (!TextUtils.isEmpty(msgEncryptedKey)) {
                    String SMSVerifyCodeSendUrl = mCarAssistantPost58.getSMSVerifyCodeSend().replace("{value}", msgEncryptedKey);
                    smsCodeCookie58 = CarSyncModel.getSMSVerifyCodeSend(mContext, SMSVerifyCodeSendUrl, heads);
                    if (!TextUtils.isEmpty(smsCodeCookie58)) {
                        Intent intent1 = new Intent(mContext, FragmentRootActivity.class);
                        intent1.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SYNC_SMS);
                        intent1.putExtra("syncBean", syncBean);
                        intent1.putExtra("keyMessage", mSalesPhone);
                        // The code screen is not started once the activity is finishing.
                        if (mContext != null && !mContext.isFinishing()) {
                            startActivityForResult(intent1, REQUEST_CODE_SMS);
                        }
                    } else {
                        // Failures go through mHandler58 because this code runs off the thread
                        // that owns the fragment.
                        mHandler58.obtainMessage(HANDLER_CODE_SHOW_TOAST, "获取短信验证码失败请再试一次").sendToTarget();
                    }
                } else {
                    mHandler58.obtainMessage(HANDLER_CODE_SHOW_TOAST, "获取短信验证码失败请再试一次").sendToTarget();
                }
            }
        }
    }


    /**
     * The message id that mHandler58 reacts to; other ids are ignored.
     */
    private final int HANDLER_CODE_SHOW_TOAST = 0x1005;
    /**
     * Shows toasts requested by Get58SMSCode, on the thread that created the fragment.
     */
    private Handler mHandler58 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_CODE_SHOW_TOAST) {
                showToast(msg.obj.toString());
            }

        }
    };
}
