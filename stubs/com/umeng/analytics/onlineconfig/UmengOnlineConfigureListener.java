// Stand-in for the online-config callback of Umeng's statistics SDK (com.umeng.analytics.onlineconfig).
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject json);
}
