/*
 * Shared base for model classes: it sends HTTP requests through HttpRequest, turns JSON into beans
 * with Gson, and gives access to the config preferences and the database manager. The typed
 * request overloads wrap the caller's callback in a listener that first runs isLoginOverdue on
 * every response, then parses it into a ResponseBean and hands it on. Failures and unparsable
 * replies are reported through AnalyticAgent. When the login check fires, it clears the user and
 * opens the login screen, and the callback is not called.
 */
package com.melrilio.ucdealer.funcmodule;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahkit.network.HttpContextWrapper;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.db.DatabaseManager;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.util.SharedPreferencesUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseModel {
    
    /**
     * Returns null for a null or empty string and for JSON that Gson cannot read; a failed parse
     * is reported with the text and the target class name, then logged.
     */
    protected static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                t = gson.fromJson(json, classOfT);
            } catch (Exception e) {
                AnalyticAgent.collectJsonError(json + "->" + classOfT.getSimpleName());
                Log.e("baseModel-formJson", "json can not convert to " + classOfT.getName(), e);
            }
        }
        return t;
    }

    /**
     * Same as the Class overload but takes a Type, so generic targets such as ResponseBean<T> from
     * a TypeToken keep their type argument.
     */
    protected static <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                result = gson.fromJson(json, typeOfT);
            } catch (Exception e) {
                AnalyticAgent.collectJsonError(json + "->" + typeOfT.toString());
                Log.e("baseModel-formJson", "json can not convert to " + typeOfT.toString(), e);
            }
        }
        return result;
    }
    
    /**
     * Sends no extra headers; otherwise the same as the overload that takes headHash.
     */
    protected static <T> HttpRequest request(final Context context, int method, final String url,
            final Map<String, String> paramHash, final TypeToken typeToken,
            final OnModelRequestCallback<T> callback) {
        final HttpRequest request = new HttpRequest(method, url, paramHash, null, new HttpContextWrapper(context));
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            
            @Override
            public void onSuccess(String response) {
                // An expired login ends handling here, so neither callback method runs for that
                // response.
                if (isLoginOverdue(context,response)) return;
                ResponseBean<T> result = fromJson(response, typeToken.getType());
                // A null result is reported but still passed to onSuccess, so callbacks must
                // accept a null bean.
                if (result == null) {
                    AnalyticAgent.collectNetworkError(context,url,paramHash,null);
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
            
            @Override
            public void onError(HttpRequest.HttpError error) {
                if (callback != null) {
                    // The callback runs before the error is reported.
                    callback.onFailure(request, error);
                }
                AnalyticAgent.collectNetworkError(context,url,paramHash,error);
            }
        });
        request.start();
        return request;
    }
    
    /**
     * Sets the caller's listener directly, so this request gets no login check, parsing or error
     * reporting.
     */
    protected static HttpRequest request(final Context context, int method, final String url,
            final Map<String, String> paramHash, Map<String, String> headHash,
            final HttpRequest.HttpRequestListener listener) {
        final HttpRequest request = new HttpRequest(method, url, paramHash, headHash, new HttpContextWrapper(context));
        request.setHttpRequestListener(listener);
        request.start();
        return request;
    }
    
    /**
     * Like the first typed overload, but with caller-supplied headers.
     */
    protected static <T> HttpRequest request(final Context context, int method, final String url,
            final Map<String, String> paramHash, Map<String, String> headHash, final TypeToken typeToken,
            final OnModelRequestCallback<T> callback) {
        final HttpRequest request = new HttpRequest(method, url, paramHash, headHash, new HttpContextWrapper(context));
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            
            @Override
            public void onSuccess(String response) {
                if (isLoginOverdue(context,response)) return;
                ResponseBean<T> result = fromJson(response, typeToken.getType());
                if (result == null) {
                    AnalyticAgent.collectNetworkError(context,url,paramHash,null);
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
            
            @Override
            public void onError(HttpRequest.HttpError error) {
                if (callback != null) {
                    callback.onFailure(request, error);
                }
                AnalyticAgent.collectNetworkError(context,url,paramHash,error);
            }
        });
        request.start();
        return request;
    }
    
    /**
     * 
     * isLoginOverdue:(判断登录是否失效). <br/>
     * 
     * @param response
     * @return boolean
     */
    public static boolean isLoginOverdue(Context context, String response) {
        // A null context or an empty response is never treated as expired.
        if (context == null || TextUtils.isEmpty(response)) return false;
        try {
            BaseBean bean = fromJson(response, BaseBean.class);
            // Only the bean's own isLoginOverdue decides; a response that does not parse gives
            // null and returns false.
            if (bean != null && bean.isLoginOverdue()) {
                // 清除用户信息
                UserModel.clearLoginInfo();
                // 登录页面
                Intent intentNet = new Intent(context, LoginBusinessActivity.class);
                // The login screen receives the API source and the server's returncode as extras.
                intentNet.putExtra("source", LoginBusinessActivity.Source.API);
                intentNet.putExtra("login_state", bean.returncode);
                context.startActivity(intentNet);
                return true;
            }
        } catch (Exception e) {
        }
        // Also reached when the check throws, because the catch above is empty.
        return false;
    }
    
    public interface OnModelRequestCallback<T> {
        
        public void onSuccess(HttpRequest request, ResponseBean<T> responseBean);
        
        public void onFailure(HttpRequest request, HttpRequest.HttpError error);
    }
    
    protected static SharedPreferencesUtil getConfigSharedPreferences() {
        return SharedPreferencesManage.getConfigSP();
    }
    
    protected static DatabaseManager getDatabaseManager() {
        return DatabaseManager.getInstance(UCDealerApplication.getContext());
    }
    
    protected static SQLiteDatabase openSQLiteDatabase(String path) {
        if (TextUtils.isEmpty(path)) return null;
        // Null when the path is empty or no manager instance is available; getDatabaseManager is
        // called twice, each time through DatabaseManager.getInstance.
        return getDatabaseManager() == null ? null : getDatabaseManager().getDatabase(path);
    }
}
