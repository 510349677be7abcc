package com.nordenix.intergration.push;

import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * A disk was plugged into or taken from the box (push "file/DiskChange"): the file screens list
 * the disks again.
 */
public class DiskChangePush extends BaseModel {
    @Override
    public void send(String uid) {
        MsgMgr.getInstance().sendMessage(MgrEventType.mgr_cluster_disk_change.toString());
    }
}
