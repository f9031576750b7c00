// Stand-in for Xiaomi push's message (com.xiaomi.mipush.sdk.MiPushMessage): what a pushed message carries.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

/**
 * This stub keeps only the message id, title, description, content and pass-through flag, while
 * the SDK's MiPushMessage also carries other fields, such as the alias, topic and extra map.
 */
public class MiPushMessage {

    private String messageId;
    private String title;
    private String description;
    private String content;
    private boolean passThrough;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    /** The message as a bundle: keys "messageId", "title", "description", "content", "passThrough". */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("content", content);
        bundle.putBoolean("passThrough", passThrough);
        return bundle;
    }

    public static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString("messageId");
        message.title = bundle.getString("title");
        message.description = bundle.getString("description");
        message.content = bundle.getString("content");
        message.passThrough = bundle.getBoolean("passThrough");
        return message;
    }
}
