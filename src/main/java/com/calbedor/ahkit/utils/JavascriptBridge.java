package com.calbedor.ahkit.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls between the app and the page in a WebView. It is the WebView's client: when a page has
 * loaded it puts window.AHJavascriptBridge into it, with bindMethod(name, fn(args, callback)) and
 * invoke(name, args, callback) on the page's side. The app binds methods the page may call
 * (bindMethod) and calls the methods the page bound (invoke); each side answers through the
 * callback it is handed. Values travel as JSON (JSONObject, JSONArray, String, Number, Boolean or
 * null on the app's side). Everything reaches the app on the main thread.
 */
public class JavascriptBridge extends WebViewClient {

    public interface Callback {
        void execute(Object result);
    }

    /**
     * A method the page may call. Implement one of the two forms: execute(args, callback) answers
     * through the callback; the older execute(JSONObject) answers with what it returns.
     */
    public interface Method {
        default void execute(Object args, Callback callback) {
            JSONObject answer = execute(args instanceof JSONObject ? (JSONObject) args : null);
            callback.execute(answer);
        }

        default JSONObject execute(JSONObject args) {
            return null;
        }
    }

    private static final String NATIVE_NAME = "AHJavascriptBridgeNative";
    private static final String GET_METHOD_NAMES = "_getJsBindMethodNames";

    /** The page side of the bridge. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.AHJavascriptBridge){return;}"
            + "var methods={},callbacks={},seq=0;"
            + "function send(m){" + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.AHJavascriptBridge={"
            + "bindMethod:function(n,f){methods[n]=f;},"
            + "invoke:function(n,a,cb){var id=null;if(cb){id='js'+(++seq);callbacks[id]=cb;}"
            + "send({type:'invoke',method:n,args:a===undefined?null:a,callbackId:id});},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.type==='callback'){var cb=callbacks[m.callbackId];if(cb){delete callbacks[m.callbackId];cb(m.result);}return;}"
            + "var reply=function(r){if(m.callbackId){send({type:'callback',callbackId:m.callbackId,result:r===undefined?null:r});}};"
            + "if(m.method==='" + GET_METHOD_NAMES + "'){reply(Object.keys(methods));return;}"
            + "var f=methods[m.method];if(f){f(m.args,reply);}else{reply(null);}}};"
            + "send({type:'ready'});"
            + "})();";

    private final WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Method> mMethods = new HashMap<String, Method>();
    private final Map<String, Callback> mCallbacks = new HashMap<String, Callback>();
    private int mSeq;
    private boolean mReady;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JavascriptBridge(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new NativeSide(), NATIVE_NAME);
    }

    /** Lets the page call name; a later bind of the same name replaces the earlier one. */
    public void bindMethod(String name, Method method) {
        mMethods.put(name, method);
    }

    /** Calls the page's method name with args; callback (may be null) gets what it answers. */
    public void invoke(String name, Object args, Callback callback) {
        String id = null;
        if (callback != null) {
            id = "native" + (++mSeq);
            mCallbacks.put(id, callback);
        }
        try {
            JSONObject message = new JSONObject();
            message.put("type", "invoke");
            message.put("method", name);
            message.put("args", args == null ? JSONObject.NULL : args);
            message.put("callbackId", id == null ? JSONObject.NULL : id);
            sendToPage(message);
        } catch (JSONException e) {
            mCallbacks.remove(id);
        }
    }

    /** True once the loaded page has the bridge; false again while a new page loads. */
    public boolean isJsBridgeReady() {
        return mReady;
    }

    /** callback gets a JSONArray of the names the page has bound. */
    public void getJsBindMethodNames(Callback callback) {
        invoke(GET_METHOD_NAMES, null, callback);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mReady = false;
        mCallbacks.clear();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        runScript(BRIDGE_JS);
    }

    private void sendToPage(JSONObject message) {
        runScript("window.AHJavascriptBridge&&AHJavascriptBridge._handleMessageFromNative(" + message + ");");
    }

    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    /** A message from the page: "ready", a call of a bound method, or the answer to an invoke. */
    void onMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String type = message.optString("type");
        if ("ready".equals(type)) {
            mReady = true;
        } else if ("callback".equals(type)) {
            Callback callback = mCallbacks.remove(message.optString("callbackId"));
            if (callback != null) {
                callback.execute(value(message.opt("result")));
            }
        } else if ("invoke".equals(type)) {
            final Object callbackId = value(message.opt("callbackId"));
            Method method = mMethods.get(message.optString("method"));
            if (method == null) {
                return;
            }
            method.execute(value(message.opt("args")), new Callback() {
                @Override
                public void execute(Object result) {
                    if (callbackId == null) {
                        return;
                    }
                    try {
                        JSONObject answer = new JSONObject();
                        answer.put("type", "callback");
                        answer.put("callbackId", callbackId);
                        answer.put("result", result == null ? JSONObject.NULL : result);
                        sendToPage(answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static Object value(Object json) {
        return json == JSONObject.NULL ? null : json;
    }

    private class NativeSide {
        @JavascriptInterface
        public void postMessage(final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMessage(json);
                }
            });
        }
    }
}
