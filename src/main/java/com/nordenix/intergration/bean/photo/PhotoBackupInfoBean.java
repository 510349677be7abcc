/*
 * Copies one picture's path and upload state out of a PhotoAutoBackupInfo for the backup list. A
 * later report of the same picture is merged in through updateFromPhotoBackupInfoBean. isUploading
 * and isUploadComplete compare the status with AppModuleCommonDefine's task states.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;

import java.io.File;

/**
 * A phone picture in the automatic backup queue, with its upload state and the box folder
 * (parent_name) it is backed up under.
 */
public class PhotoBackupInfoBean {
    private final String lpath;
    private int upload_status;
    private int upload_progress;
    private long upload_oper_time;
    /**
     * Not read from the record: it stays null until setParent_name is called.
     */
    private String parent_name;

    public PhotoBackupInfoBean(PhotoAutoBackupInfo info) {
        lpath = info.lpath;
        upload_status = info.upload_status;
        upload_progress = info.upload_progress;
        upload_oper_time = info.upload_oper_time;
    }

    public String getLpath() {
        return lpath;
    }

    public String getName() {
        // The last part of the path, so "/x/DCIM/a.jpg" gives "a.jpg"; it is worked out again on
        // each call.
        return new File(lpath).getName();
    }

    public int getUpload_status() {
        return upload_status;
    }

    public int getUpload_progress() {
        return upload_progress;
    }

    public long getUpload_oper_time() {
        return upload_oper_time;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public boolean isUploadComplete() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
    }

    public boolean isUploading() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING;
    }

    /**
     * Takes the later report's state of the same picture.
     */
    public void updateFromPhotoBackupInfoBean(PhotoBackupInfoBean bean) {
        // The path and parent_name stay as they were; only the status, progress and time are
        // taken.
        upload_status = bean.upload_status;
        upload_progress = bean.upload_progress;
        upload_oper_time = bean.upload_oper_time;
    }
}
