// Stands in for the storage box's client SDK (README, "Stand-ins"): a picture or video in the box's photo library.
package com.nordenix.library.appmodule;

public class AppModulePhotoInfo {
    /** The number of the file's fid. */
    public long pid;
    public String fid;
    public String name;
    public String md5;
    public long size;
    /** 1 photo, 2 video, 3 screenshot: the codes getUserPhotosByType takes. */
    public int type;
    /** When it was taken (ms): the time given at upload, else the file's time. */
    public long take_tm;
    public int update_type;
}
