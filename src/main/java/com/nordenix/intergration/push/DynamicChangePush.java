package com.nordenix.intergration.push;

import com.nordenix.PushType;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * The share dynamics changed (push "album/DynamicChange"): the share tab counts the new ones for
 * its dot again, on the message of this push's type.
 */
public class DynamicChangePush extends BaseModel {
    @Override
    public void send(String uid) {
        MsgMgr.getInstance().sendMessage(PushType.DYNAMIC_CHANGE.toString());
    }
}
