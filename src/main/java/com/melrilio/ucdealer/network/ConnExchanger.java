/*
 * Wraps blocking requests made through ConnHTTPRequest. Most methods pick a request variant, pass
 * the JSON reply to ConnUnPackParam to build a ResultBean, and return a map whose "result" key
 * holds it; some add parsed data under other keys. Each call replaces the shared resultBean and
 * map fields, so the instance keeps only the latest call's outcome and the returned map is that
 * same object. The TaoChe salerid and config lookups work differently and return the reply's
 * "message" string directly.
 */
package com.melrilio.ucdealer.network;

import android.content.Context;
import android.util.Log;

import com.melrilio.ucdealer.bean.CarAssistantPost;
import com.melrilio.ucdealer.bean.ResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConnExchanger {
    private final Context mContext;
    private ResultBean resultBean;
    private HashMap<String, Object> map;

    public ConnExchanger(Context context) {
        this.mContext = context;
    }

    /**
     * The "result" entry is always set, even on failure. "referenceprice" and "newcarprice" appear
     * only when returncode matches and a non-null "resultBean" object is present, and optString
     * turns a missing field into an empty string.
     */
    public HashMap<String, Object> getReferencePriceSaleCar(Map<String, String> refernece) {
        JSONObject jsonobject = ConnHTTPRequest.doGet("http://apps.api.dealer.example/phone/v40/cars/referenceprice.ashx", refernece);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        if (isSuccess(jsonobject)) {
            if (!jsonobject.isNull("resultBean")) {
                JSONObject obj = jsonobject.optJSONObject("resultBean");
                map.put("referenceprice", obj.optString("referenceprice"));
                map.put("newcarprice", obj.optString("newcarprice"));

            }
        }
        resultBean = ConnUnPackParam.stripCommonResult(jsonobject,
                mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 判断一个json是否请求成功（returncode==0请求成功）
     */
    public static boolean isSuccess(JSONObject obj) {
        // A null object, a missing returncode or a JSON null all give false before the comparison;
        // optInt also accepts a numeric string, so "0" compares as 0.
        return obj != null && !obj.isNull("returncode") && obj.optInt("returncode") == ConnConstant.SERVER_OK_PUB_STATUS;
    }

    /**
     * Same checks as isSuccess, but on the "success" field and against SERVER_OK_M_PUB_STATUS, a
     * separate constant.
     */
    private boolean isSuccessM(JSONObject obj) {
        return obj != null && !obj.isNull("success") && obj.optInt("success") == ConnConstant.SERVER_OK_M_PUB_STATUS;
    }

    /**
     * The request goes out with a null third argument. "model" holds the parsed CarAssistantPost
     * list only on success, while "result" is always stripped and added.
     */
    public Map<String, Object> postGetPublishCarInfo(Map<String, String> publishInfo) {
        JSONObject jsonobject = ConnHTTPRequest.doGetHeader("http://app.api.dealer.example/n/czy/V1/PublishTool/GetPublishCarInfo.ashx", publishInfo, null);
        map = new HashMap<String, Object>();
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        if (isSuccess(jsonobject)) {
            Log.i("", "jjjjj===" + jsonobject.toString());
            List<CarAssistantPost> listCarAssistantPost = ConnUnPackParam
                    .carAssistantPostList(jsonobject);
            map.put("model", listCarAssistantPost);
        }
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 根据不同网站 不同请求方法发布车源登录动作
     */
    public Map<String, Object> postGetPublishCarInfoToWebLogin(int website, Map<String, String> regParam, String postUrl, String method, Map<String, String> location) {
        JSONObject jsonobject = null;

        // Any method other than "post" (case ignored), including null, takes the GET path, where
        // website is not passed on.
        if ("post".equalsIgnoreCase(method)) {
            jsonobject = ConnHTTPRequest.doPostCarLogin(website, postUrl, regParam, location);
            Log.i("", "ddddddddddd---=====post登陆后返回信息===" + jsonobject);
        } else {
            jsonobject = ConnHTTPRequest.doGetHeader1(postUrl, regParam, location);
            Log.i("", "ddddddddddd---=====get登陆后返回信息===" + jsonobject);
        }
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        if (isSuccess(jsonobject)) {

        }
        return map;
    }

    /**
     * Sends the request with a null second argument and publishInfo as the third; the returned map
     * holds only the "result" entry.
     */
    public Map<String, Object> getTaoCheHtml(String url, Map<String, String> publishInfo) {
        JSONObject jsonobject = ConnHTTPRequest.doGetTaoCheHtml(url, null, publishInfo);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    public Map<String, Object> postTaoChe2(String url, Map<String, String> publishInfo, Map<String, String> location) {
        JSONObject jsonobject = ConnHTTPRequest.doPostHeader(url, publishInfo, location);
        Log.i("", "tttttttttttttttt---------rrrrr----70---=" + jsonobject.toString());
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 淘车网获取salerid
     */
    public String getTaoCheSalerId(String url, Map<String, String> publishInfo, Map<String, String> location) {
        // Returns the reply's "message" text, or an empty string when that key is absent.
        JSONObject jsonobject = ConnHTTPRequest.doGetTaoCheSalerId(url, publishInfo, location);
        return jsonobject.optString("message");
    }

    /**
     * 淘车网获取车辆配置信息
     */
    public String getTaoCheConfig(String url, Map<String, String> publishInfo, Map<String, String> location) {
        // Uses the same request call as getTaoCheSalerId; only the url and parameters passed in
        // differ.
        JSONObject jsonobject = ConnHTTPRequest.doGetTaoCheSalerId(url, publishInfo, location);
        return jsonobject.optString("message");
    }

    /**
     * 淘车网获取token
     */
    public Map<String, Object> getTaoCheToken(String url, Map<String, String> publishInfo, Map<String, String> location) {
        // Same result shape as getTaoCheHtml, but fetched through doGetHtml with the location map.
        JSONObject jsonobject = ConnHTTPRequest.doGetHtml(url, publishInfo, location);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 获取51subid
     */
    public Map<String, Object> get51Subid(Map<String, String> regParam, String postUrl, Map<String, String> location) {
        // The location map travels with the parameters, and only the "result" entry is returned.
        JSONObject jsonobject = ConnHTTPRequest.doGetHeaderHtml(postUrl, regParam, location);

        Log.i("", "ddddddddddd---=====get登陆后获取subid===" + jsonobject);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 校验车源是否通过
     */
    public Map<String, Object> postCheckPubCarResult(Map<String, String> regParam, String postUrl, String postData) {
        // postData is passed as a separate string alongside regParam, unlike the map-only requests
        // above.
        JSONObject jsonobject = ConnHTTPRequest.doPostCheckPubCarResult(postUrl, regParam, postData);
        Log.i("", "dddddddddddd------22222--==" + jsonobject);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 流方式的车辆请求方法
     */
    public Map<String, Object> postPublishCarInfoStream(int website, Map<String, String> regParam, String postUrl, String postData) {
        // Every website value other than 3 goes through the generic doPostCarData.
        JSONObject jsonobject = null;
        // website 3 is posted with the Ganji-specific request
        if (website == 3)
            jsonobject = ConnHTTPRequest.doPostCarDataGanji(postUrl, regParam, postData);
        else
            jsonobject = ConnHTTPRequest.doPostCarData(postUrl, regParam, postData);
        Log.i("", "gggggggggg----opopopop-----=" + jsonobject);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }

    /**
     * 获取重定向的URL
     */
    public Map<String, Object> getTaoCheLocationOrCookie(String url, Map<String, String> publishInfo) {
        // Uses the header-location request variant with the same null second argument as
        // getTaoCheHtml, and likewise returns only "result".
        JSONObject jsonobject = ConnHTTPRequest.doGetTaoCheHeaderLocation(url, null, publishInfo);
        resultBean = new ResultBean();
        map = new HashMap<String, Object>();
        resultBean = ConnUnPackParam.stripPublishNewCarInfoResult(
                jsonobject, mContext);
        map.put("result", resultBean);
        return map;
    }
}
