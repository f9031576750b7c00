// Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent): the app's one default conversation
// and the user's profile, both kept in a local store (SharedPreferences).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The profile is stored only in the local "umeng_feedback" preferences, and the conversation is
 * the local one that Conversation keeps; Umeng's agent exchanges both with Umeng's feedback
 * server.
 */
public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String STORE = "umeng_feedback";
    private static final String KEY_USER_INFO = "user_info";

    private static Conversation sDefaultConversation;
    private static Context sConversationContext;

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            // One conversation object per application, shared by every agent of it.
            if (sDefaultConversation == null || sConversationContext != mContext) {
                sDefaultConversation = new Conversation(mContext, STORE + "_conversation");
                sConversationContext = mContext;
            }
            return sDefaultConversation;
        }
    }

    /** The stored profile, or null when none was set. */
    public UserInfo getUserInfo() {
        String stored = prefs().getString(KEY_USER_INFO, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(stored);
            UserInfo info = new UserInfo();
            info.setAgeGroup(o.optInt("age_group"));
            info.setGender(o.has("gender") ? o.optString("gender") : null);
            JSONObject contactJson = o.optJSONObject("contact");
            if (contactJson != null) {
                Map<String, String> contact = new HashMap<String, String>();
                Iterator<String> keys = contactJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    contact.put(key, contactJson.optString(key));
                }
                info.setContact(contact);
            }
            return info;
        } catch (JSONException e) {
            Log.w(TAG, "stored user info unreadable", e);
            return null;
        }
    }

    public void setUserInfo(UserInfo info) {
        JSONObject o = new JSONObject();
        try {
            o.put("age_group", info.getAgeGroup());
            if (info.getGender() != null) {
                o.put("gender", info.getGender());
            }
            if (info.getContact() != null) {
                o.put("contact", new JSONObject(info.getContact()));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        prefs().edit().putString(KEY_USER_INFO, o.toString()).commit();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
