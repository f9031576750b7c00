// Stand-in for Umeng feedback's sync callback (com.umeng.fb.SyncListener).
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    /** Developer replies that arrived in this sync (none when there are none). */
    void onReceiveDevReply(List<Reply> replies);

    /** The user's replies that this sync sent. */
    void onSendUserReply(List<Reply> replies);
}
