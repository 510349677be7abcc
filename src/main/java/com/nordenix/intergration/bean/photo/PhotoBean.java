package com.nordenix.intergration.bean.photo;

import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.io.Serializable;

/**
 * A picture or video of the box's photo library.
 */
public class PhotoBean implements Serializable {
    private long pid;
    private String fid;
    private String name;
    private String md5;
    private long size;
    private int type;
    private long take_tm;

    public PhotoBean(AppModulePhotoInfo info) {
        this.pid = info.pid;
        this.fid = info.fid;
        this.name = info.name;
        this.md5 = info.md5;
        this.size = info.size;
        this.type = info.type;
        this.take_tm = info.take_tm;
    }

    public AppModulePhotoInfo convertToPhotoInfo() {
        AppModulePhotoInfo info = new AppModulePhotoInfo();
        info.pid = pid;
        info.fid = fid;
        info.name = name;
        info.md5 = md5;
        info.size = size;
        info.type = type;
        info.take_tm = take_tm;
        return info;
    }

    public long getPid() {
        return pid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
