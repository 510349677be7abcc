package com.nordenix;

import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class SessionManager {

    /**
     * Forgets the signed-in user and box, and tells the app (mgr_logout, with the user's "UID").
     */
    public static void clearSession() {
        String uid = AppGlobals.appUid;
        AppGlobals.appUid = "";
        AppGlobals.sessionId = "";
        AppGlobals.clusterId = "";
        AppGlobals.clusterInfo = null;
        AppGlobals.isReady = false;
        MsgMgr.getInstance().post(MgrEventType.mgr_logout.toString(), new Msg().put("UID", uid));
    }
}
