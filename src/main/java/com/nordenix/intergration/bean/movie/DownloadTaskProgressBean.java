package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * Where a download task stands: its status (as in DownloadTaskBean) and the bytes downloaded so far.
 */
public class DownloadTaskProgressBean extends BaseJsonBean {
    private long id;
    private int status;
    private long downloaded;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.id = json.optLong("id");
        this.status = json.optInt("status");
        this.downloaded = json.optLong("downloaded");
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
}
