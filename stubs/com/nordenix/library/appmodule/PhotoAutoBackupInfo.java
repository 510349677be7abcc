// Stands in for the storage box's client SDK (README, "Stand-ins"): a phone picture queued for auto backup.
package com.nordenix.library.appmodule;

public class PhotoAutoBackupInfo {
    public String app_uid;
    public String device_id;
    /** The picture on the phone. */
    public String lpath;
    public String name;
    public long size;
    /** When it was taken (ms). */
    public long create_tm;
    public int width;
    public int height;
    /** 0 photo, 1 video, 2 screenshot. */
    public int category;
    /** The phone's media folder (bucket) and media id. */
    public long bucket_id;
    public long media_id;

    public String fid;
    public int upload_status;
    public int upload_progress;
    /** When its upload began (ms). */
    public long upload_oper_time;
    public String error_msg = "";
}
