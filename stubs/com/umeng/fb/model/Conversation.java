// Stand-in for Umeng feedback's conversation (com.umeng.fb.model.Conversation). No feedback server:
// the conversation is a local store (SharedPreferences) that keeps the replies the user adds; sync
// marks the unsent ones as sent and reports them to the listener.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Replies live only in SharedPreferences, and sync contacts no server.
 */
public class Conversation {

    private static final String TAG = "Conversation";
    private static final String KEY_REPLIES = "replies";

    private final SharedPreferences mPrefs;
    private final List<Reply> mReplies = new ArrayList<Reply>();
    private final List<Reply> mUnsent = new ArrayList<Reply>();

    public Conversation(Context context, String storeName) {
        mPrefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        load();
    }

    /** The replies of this conversation, oldest first (the live list). */
    public List<Reply> getReplyList() {
        return mReplies;
    }

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(UUID.randomUUID().toString(), content, Reply.TYPE_USER_REPLY, System.currentTimeMillis());
        mReplies.add(reply);
        mUnsent.add(reply);
        save();
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(mUnsent);
            mUnsent.clear();
            save();
        }
        if (listener != null) {
            // The list is always empty, so developer replies never arrive; Umeng's conversation
            // fetches them from its server.
            listener.onReceiveDevReply(new ArrayList<Reply>());
            listener.onSendUserReply(sent);
        }
    }

    private void load() {
        String stored = mPrefs.getString(KEY_REPLIES, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Reply reply = new Reply(o.optString("reply_id"), o.optString("content"), o.optString("type"), o.optLong("created_at"));
                mReplies.add(reply);
                if (!o.optBoolean("sent")) {
                    mUnsent.add(reply);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "stored conversation unreadable", e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : mReplies) {
                JSONObject o = new JSONObject();
                o.put("reply_id", reply.reply_id);
                o.put("content", reply.content);
                o.put("type", reply.type);
                o.put("created_at", reply.created_at);
                o.put("sent", !mUnsent.contains(reply));
                array.put(o);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        mPrefs.edit().putString(KEY_REPLIES, array.toString()).commit();
    }
}
