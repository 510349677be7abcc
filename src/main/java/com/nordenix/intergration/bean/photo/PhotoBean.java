package com.nordenix.intergration.bean.photo;

import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.io.Serializable;

/**
 * A picture or video of the box's photo library. Two beans are equal when they are the same
 * library item (the same pid), so the lists find a bean rebuilt from a later report.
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

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public long getTakePhotoTm() {
        return take_tm;
    }

    public PhotoType getType() {
        return type == 2 ? PhotoType.video : PhotoType.photo;
    }

    /**
     * The box makes pictures of images only; a video has none.
     */
    public boolean isThumbExist() {
        return getType() != PhotoType.video;
    }

    public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
        return new PhotoImageLoader.ReqPhotoParam("", fid, name, size, isThumbExist(), md5);
    }

    /**
     * Takes the other report's details of the same item.
     */
    public void updateByPhotoBean(PhotoBean photoBean) {
        this.fid = photoBean.fid;
        this.name = photoBean.name;
        this.md5 = photoBean.md5;
        this.size = photoBean.size;
        this.type = photoBean.type;
        this.take_tm = photoBean.take_tm;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoBean && ((PhotoBean) o).pid == pid;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(pid).hashCode();
    }
}
