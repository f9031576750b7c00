/*
 * Static network helpers for syncing car listings to outside sites. getSyncData and getRequest go
 * through BaseModel.request and report to a listener. Most other calls run
 * SyncPublishCarHttpRequest or ConnHTTPRequest and return their result directly, so they block the
 * calling thread. Several wrap a JSON reply in a ResultBean through
 * ConnUnPackParam.stripPublishNewCarInfoResult. Only getTaoCheLogingCode runs its own AsyncTask
 * and reports back through CarSyncModelInterface.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.bean.CarAssistantPost;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpResponceBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarHttpRequest;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.imageUtil.AsyncTask;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CarSyncModel extends BaseModel {
    /**
     * Page fetched by get58Token; the token is scraped from its HTML.
     */
    private static final String GET_58_TOKEN = "http://passport.58.com/uimobileregscript?regSuccessFunction=m58.PostX" +
            ".onLogonOK";
    private static final String GET_TAOCHE_LOGING_CODE = "http://dealer.easypass.cn/LoginCheckCode.ashx";

    /**
     * Server endpoints. All except GET_58_LOGIN use SERVER_ADDRESS_PUBLIC_CZY_V2 as their path
     * prefix.
     */
    private static final String GET_PUBLISH_CARINFO = APIHelper.SERVER_ADDRESS_APP
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_V2 + "/PublishTool/GetPublishCarInfo.ashx";

    private static final String GET_CHECK_SEND_CAR_RESULT = APIHelper.SERVER_ADDRESS_APP
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_V2 + "/PublishTool/CheckPubCarResult.ashx";

    private static final String GET_58_LOGIN = APIHelper.SERVER_ADDRESS_APP
            + "/n/czy/V2/PublishTool/GetEncryptionResult.ashx";

    private static final String GET_SYNC_DATA = APIHelper.SERVER_ADDRESS_APP
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_V2 + "/PublishTool/WinAppGetData.ashx";


    /**
     * Requests the dealer's site accounts with signed dataType and dealerId parameters and reports
     * the reply to httpRequestListener.
     */
    public static void getSyncData(Context context, HttpRequest.HttpRequestListener httpRequestListener) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("dataType", "dealerSiteAccount");
        param.put("dealerId", UserModel.getDealerId() + "");
        Map<String, String> header = new HashMap<>();
        // Sends the publish-tool cookie stored on the user bean, so getUserBean must be non-null
        // when this is called.
        header.put("Cookie", UserModel.getUserBean().getPublishtoolcookie());
        request(context, 0, GET_SYNC_DATA, APIHelper.toSigndMap(context, param), header, httpRequestListener);
    }

    /**
     * 获取发送车源基本信息
     *
     * @param context
     * @param dealerid
     * @param website
     * @param infoId
     */
    public static List<CarAssistantPost> getPublishCarinfo(Context context, long dealerid, int website, long infoId) {

        // Stays null when there is no reply or the body is empty; otherwise it is the parsed
        // ResponseBean's result, which may itself be null.
        List<CarAssistantPost> getPulishCarInfoBean = null;
        TreeMap<String, String> param = new TreeMap<>();
        param.put("dealerid", String.valueOf(dealerid));
        param.put("infoid", String.valueOf(infoId));
        param.put("websites", String.valueOf(website));
        // Blocking GET with signed dealerid, infoid and websites parameters and no extra headers.
        HttpResponceBean httpResponceBean = new SyncPublishCarHttpRequest().syncDoGet(GET_PUBLISH_CARINFO, APIHelper
                .toSigndMap(context, param), null);
        if (httpResponceBean != null && !TextUtils.isEmpty(httpResponceBean.getResultString())) {
            // The TypeToken carries the full generic type, so the list elements are parsed as
            // CarAssistantPost.
            ResponseBean<List<CarAssistantPost>> responseBean = (ResponseBean) JsonParser.fromJson(httpResponceBean
                    .getResultString(), new TypeToken<ResponseBean<List<CarAssistantPost>>>() {
            }.getType());
            getPulishCarInfoBean = responseBean.result;
        }
        return getPulishCarInfoBean;
    }

    /**
     * Plain GET to any URL with the given headers and no parameters, reported through the
     * listener.
     */
    public static void getRequest(Context context, String url, Map<String, String> heads, HttpRequest
            .HttpRequestListener httpRequestListener) {

        request(context, 0, url, null, heads, httpRequestListener);
    }

    /**
     * Fetches the 58 registration page with the login cookie and pulls out the value of the hidden
     * input named token.
     */
    public static String get58Token(Context context, String logingCookie) {
        String token = "";
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", logingCookie);
        // optString gives an empty string when result is missing, so the matcher still gets a
        // non-null string.
        String html = ConnHTTPRequest.doGet(GET_58_TOKEN, null, header).optString("result");
        // The pattern only matches this exact attribute order and a self-closing tag with no space
        // before the slash. (.+?) captures the value lazily, up to the first closing quote.
        String regExp = "<input\\s+type=\"hidden\"\\s+name=\"token\"\\s+id=\"token\"\\s+value=\"(.+?)\"/>";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(html);
        // With several matches, the last one wins; with none, the empty string from the start is
        // returned.
        while (m.find()) {
            token = m.group(1);
        }
        return token;
    }

    /**
     * 获取加密串
     *
     * @param context
     */
    public static String getSMSVerifyCodeRequest(Context context, String url, Map<String, String> header) {
        // Returns null if the reply or its data object is missing; otherwise it returns
        // data.msg_encryptedKey, which optString turns into an empty string when that key is
        // absent.
        String msgEncryptedKey = null;
        JSONObject jsonObject = ConnHTTPRequest.doGet(url, null, header);
        JSONObject dataJson = null;
        if (jsonObject != null) {
            dataJson = jsonObject.optJSONObject("data");
        }
        if (dataJson != null) {
            msgEncryptedKey = dataJson.optString("msg_encryptedKey");
        }
        return msgEncryptedKey;
    }

    /**
     * 发送短信验证码请求，返回Cookie
     *
     * @param context
     */
    public static String getSMSVerifyCodeSend(Context context, String url, Map<String, String> header) {
        JSONObject object = ConnHTTPRequest.doGet(url, null, header);
        // Gives an empty string when the reply has no value under ConnHTTPRequest.KEY_COOKIE.
        return object.optString(ConnHTTPRequest.KEY_COOKIE);
    }

    /**
     * 发送车源到新网站登录
     *
     * @param params   POST参数
     * @param url      POST url
     * @param postType 请求类型，1为POST，其他为GET
     */
    public static HttpResponceBean publishCarInfoToWebLogin(Map<String, String> params, String url, int postType,
                                                            Map<String, String> header) {
        // Example: postType 1 sends a POST with params, while 0 or any other value sends a GET
        // with them. A new request object is created on each call.
        return postType == 1 ? new SyncPublishCarHttpRequest().syncDoPost(url, params, header) :
                new SyncPublishCarHttpRequest().syncDoGet(url, params, header);
    }

    /**
     * 发送车源到新网站登录
     *
     * @param url        POST url
     * @param requestMod 请求类型，1为POST，其他为GET
     */
    public static HttpResponceBean publishCarInfoToWebLogin(int requestMod, String url, Map<String, String> params,
                                                            Map<String, String> header) {
        // Behaves like the overload above, with the mode given first and the URL before the
        // params.
        return requestMod == 1 ? new SyncPublishCarHttpRequest().syncDoPost(url,
                params, header) :
                new SyncPublishCarHttpRequest().syncDoGet(url, params, header);
    }

    /**
     * The TaoChe helpers differ mainly in which ConnHTTPRequest call they make. The ones returning
     * ResultBean unpack the JSON reply with the context.
     */
    public static ResultBean getTaoCheHtml(Context context, String url, Map<String, String> header) {
        JSONObject json = ConnHTTPRequest.doGetTaoCheHtml(url, null, header);
        return ConnUnPackParam.stripPublishNewCarInfoResult(json, context);
    }

    public static ResultBean postTaoChe(Context context, String url, Map<String, String> packagePublishNewCar, Map<String, String> header) {
        JSONObject json = ConnHTTPRequest.doPostHeader(url, packagePublishNewCar, header);
        return ConnUnPackParam.stripPublishNewCarInfoResult(json, context);
    }

    public static String getTaoCheSalerId(String url, Map<String, String> param, Map<String, String> headerMap) {
        // getTaoCheSalerId and getTaoCheConfig make the same call and both return the reply's
        // message, or an empty string if it is missing.
        return ConnHTTPRequest.doGetTaoCheSalerId(url, param, headerMap).optString("message");
    }

    public static ResultBean getTaoCheToKen(Context context, String url, Map<String, String> packagePublishNewCar, Map<String, String> header) {
        JSONObject json = ConnHTTPRequest.doGetHtml(url, packagePublishNewCar, header);
        return ConnUnPackParam.stripPublishNewCarInfoResult(json, context);
    }

    public static String getTaoCheConfig(String url, Map<String, String> param, Map<String, String> headerMap) {
        return ConnHTTPRequest.doGetTaoCheSalerId(url, param, headerMap).optString("message");
    }


    /**
     * Callback through which getTaoCheLogingCode delivers its unpacked result.
     */
    public interface CarSyncModelInterface {
        public void onTaoCheLoginCodeUrl(ResultBean resultBean);
    }

    public static void getTaoCheLogingCode(final Context context, final CarSyncModelInterface listener) {
        // doInBackground fetches the login-code endpoint with no params or headers. onPostExecute
        // unpacks the reply and hands it to the listener when one is given. The anonymous task
        // keeps a reference to the context until it finishes.
        new AsyncTask<Integer, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Integer... integers) {
                return ConnHTTPRequest.doGetTaoCheHeaderLocation(GET_TAOCHE_LOGING_CODE, null, null);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                ResultBean resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(jsonObject, context);
                if (listener != null) {
                    listener.onTaoCheLoginCodeUrl(resultBean);
                }
            }
        }.execute();
    }

    public static ResultBean get51Subid(Context context, Map<String, String> packagePublishNewCar, String url, Map<String, String> header) {
        // Follows the same pattern as the TaoChe helpers, using doGetHeaderHtml.
        JSONObject json = ConnHTTPRequest.doGetHeaderHtml(url, packagePublishNewCar, header);
        return ConnUnPackParam.stripPublishNewCarInfoResult(json, context);
    }

    /**
     * 发送车源到新网站---流方式
     *
     * @param postStream
     */
    public static HttpResponceBean postPublishCarInfoStream(Context context, int webSit, Map<String, String>
            packagePublishNewCar, String url, String postStream) {
        // Uses the syncDoPost overload that takes postStream as a string instead of a parameter
        // map.
        return new SyncPublishCarHttpRequest().syncDoPost(url, postStream, packagePublishNewCar);
    }

    /**
     * 检查车源信息
     *
     * @param context
     * @param packagePublishNewCar
     * @param sendCarId
     */
    public static ResultBean postCheckPubCarResult(Context context, Map<String, String> packagePublishNewCar, String sendCarId) {
        // Posts the map and the sent car id to the server's CheckPubCarResult endpoint and unpacks
        // the reply.
        JSONObject json = ConnHTTPRequest.doPostCheckPubCarResult(CarSyncModel.GET_CHECK_SEND_CAR_RESULT,
                packagePublishNewCar, sendCarId);
        return ConnUnPackParam.stripPublishNewCarInfoResult(json, context);
    }

    public static ResponseBean requestLogin58Body(String name, String password, int type) {
        ResponseBean responseBean = null;
        Map<String, String> params = new HashMap<>();
        // Example: type 1 logs in by phone and any other value by password. The name and password
        // are sent as the name and str parameters.
        if (type == 1) {
            params.put("type", "phone");
        } else {
            params.put("type", "password");
        }
        params.put("name", name);
        params.put("str", password);
        HttpResponceBean responceBean = new SyncPublishCarHttpRequest().syncDoGet(GET_58_LOGIN, params, null);


        // Returns null when there is no reply or its body is empty. fromJson parses into a raw
        // ResponseBean, so its result is not typed.
        if (responceBean != null) {
            String result = responceBean.getResultString();
            if (!TextUtils.isEmpty(result)) {
                responseBean = fromJson(result, ResponseBean.class);
            }
        }

        return responseBean;
    }


}
