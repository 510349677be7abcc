package com.nordenix.intergration.bean.movie;

import java.io.Serializable;

/**
 * A source file of a collected film: a video on the box, by its fid.
 */
public class DownloadFileBean implements Serializable {
    private String id;
    private String name;
    private long size;

    public DownloadFileBean(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
