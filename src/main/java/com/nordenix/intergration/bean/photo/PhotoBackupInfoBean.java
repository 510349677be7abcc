package com.nordenix.intergration.bean.photo;

import com.nordenix.library.appmodule.PhotoAutoBackupInfo;

/**
 * A phone picture in the automatic backup queue, with its upload state.
 */
public class PhotoBackupInfoBean {
    private final String lpath;
    private final int upload_status;
    private final int upload_progress;

    public PhotoBackupInfoBean(PhotoAutoBackupInfo info) {
        lpath = info.lpath;
        upload_status = info.upload_status;
        upload_progress = info.upload_progress;
    }

    public String getLpath() {
        return lpath;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public int getUpload_progress() {
        return upload_progress;
    }
}
