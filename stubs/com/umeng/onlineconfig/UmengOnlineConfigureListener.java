// Stand-in for Umeng's online-config SDK (com.umeng.onlineconfig): the callback that receives the config params.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject json);
}
