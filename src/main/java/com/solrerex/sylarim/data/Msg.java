package com.solrerex.sylarim.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message as MessageDao keeps it: the "message" column holds toJson(msg) (type, content,
 * time); the row id, the send / image / voice failure flags, the read and incoming flags and the
 * time have columns of their own and are set back on the entity after toEntity.
 */
public class Msg {
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TIME = "time";

    private int id;
    private int type;
    private String content;
    private String time;
    private boolean fail;
    private boolean read;
    private boolean in;
    private boolean imageFail;
    private boolean voiceFail;

    /** The message body kept in the "message" column. */
    public static JSONObject toJson(Msg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, msg.type);
            json.put(KEY_CONTENT, msg.content);
            json.put(KEY_TIME, msg.time);
        } catch (JSONException e) {
            // put fails only for a null key or a non-finite number: neither can occur here
        }
        return json;
    }

    /** The message read back from the "message" column. */
    public static Msg toEntity(JSONObject json) throws JSONException {
        Msg msg = new Msg();
        msg.type = json.getInt(KEY_TYPE);
        msg.content = json.isNull(KEY_CONTENT) ? null : json.getString(KEY_CONTENT);
        msg.time = json.isNull(KEY_TIME) ? null : json.getString(KEY_TIME);
        return msg;
    }

    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isFail() { return fail; }
    public void setFail(boolean fail) { this.fail = fail; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public boolean isIn() { return in; }
    public void setIn(boolean in) { this.in = in; }
    public boolean isImageFail() { return imageFail; }
    public void setImageFail(boolean imageFail) { this.imageFail = imageFail; }
    public boolean isVoiceFail() { return voiceFail; }
    public void setVoiceFail(boolean voiceFail) { this.voiceFail = voiceFail; }
}
