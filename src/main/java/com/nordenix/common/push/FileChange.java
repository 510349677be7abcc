/*
 * Handles a file-change push: send logs the receiving uid, then starts a directory file sync
 * through FileMsgSender.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.log.LogUtil;
import com.nordenix.request.sdk.BaseModel;

public class FileChange extends BaseModel {
    private String cmd;
    private String data;

    @Override
    public void send(String uid) {
        LogUtil.info("FileChange Notify:" + uid);
        FileMsgSender.syncDirFiles();
    }
}
