// Stand-in for Umeng feedback's reply model (com.umeng.fb.model.Reply): one message of a conversation.
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public String reply_id;
    public String content;
    /** "user_reply" or "dev_reply". */
    public String type;
    /** Milliseconds since the epoch. */
    public long created_at;

    public Reply(String replyId, String content, String type, long createdAt) {
        this.reply_id = replyId;
        this.content = content;
        this.type = type;
        this.created_at = createdAt;
    }
}
