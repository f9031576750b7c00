/*
 * Holds the outcome of an HTTP request: the raw body bytes, a decoded string form and the response
 * header map. The string getter decodes the stored bytes again on each call and caches the result
 * in the string field. When no bytes are set, it returns whatever string was set directly. The
 * cookie getter joins the "Set-Cookie" header values onto a preset cookie string.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync.httprequest;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class HttpResponceBean {

    private String SET_COOKIE = "Set-Cookie";
    private Map<String, List<String>> headerFields;
    private byte[] resultByte;
    private String resultString;
    private String SetCookie = "";

    public byte[] getResultByte() {
        return resultByte;
    }

    public void setResultByte(byte[] resultByte) {
        this.resultByte = resultByte;
    }

    public String getResultString() {
        return getResultString(null);
    }

    /**
     * An empty or null charset means UTF-8. If the charset name is unsupported, the exception is
     * only printed and the previously held string is returned.
     */
    public String getResultString(String charset) {
        if (resultByte != null) {
            try {
                if (TextUtils.isEmpty(charset)) {
                    resultString = new String(resultByte, "UTF-8");
                } else {
                    resultString = new String(resultByte, charset);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public String getSetCookie() {
        // The key must match the exact spelling "Set-Cookie". With no such header, the preset
        // value is returned unchanged.
        if (headerFields != null && headerFields.size() > 0 && headerFields.containsKey(SET_COOKIE)) {
            List<String> cookies = headerFields.get(SET_COOKIE);
            // Joining starts from the preset value. For example, preset "a=1" with headers
            // ["b=2","c=3"] gives "a=1;b=2;c=3". With an empty preset, no leading semicolon is
            // added.
            String joined = SetCookie;
            for (int i = 0; i < cookies.size(); i++) {
                if (!TextUtils.isEmpty(joined)) {
                    joined += ";";
                }
                joined += cookies.get(i);
            }
            return joined;
        }
        return SetCookie;
    }

    public void setSetCookie(String setCookie) {
        SetCookie = setCookie;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }
}
