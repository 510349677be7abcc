package com.nordenix.common.push;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * The user's unread notice changed (push "common/Unread"): it is kept as the server's replies
 * keep it.
 */
public class UnreadPush extends BaseModel {
    private String unread;

    @Override
    public void send(String uid) {
        ModuleMgr.getUnreadMgr().setUnread(unread);
    }
}
