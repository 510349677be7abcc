package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * Where a download task stands: its status (as in DownloadTaskBean), its size (0 while unknown),
 * the bytes downloaded so far and the percent done.
 */
public class DownloadTaskProgressBean extends BaseJsonBean {
    private long id;
    private int status;
    private long size;
    private long downloaded;
    private int progress;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.id = json.optLong("id");
        this.status = json.optInt("status");
        this.size = json.optLong("size");
        this.downloaded = json.optLong("downloaded");
        this.progress = json.optInt("progress");
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getSize() {
        return size;
    }

    public int getProgress() {
        return progress;
    }
}
