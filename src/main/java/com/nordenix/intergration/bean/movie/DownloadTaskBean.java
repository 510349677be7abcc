package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * An offline download task on the box. status: 0 waiting for its source, 1 downloading,
 * 2 paused, 3 done, 4 failed; its size (0 while unknown), bytes downloaded and percent done.
 */
public class DownloadTaskBean extends BaseJsonBean {
    public static final int STATUS_DONE = 3;
    private long id;
    private String name;
    private int status;
    private long size;
    private long downloaded;
    private int progress;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.status = json.optInt("status");
        this.size = json.optLong("size");
        this.downloaded = json.optLong("downloaded");
        this.progress = json.optInt("progress");
    }

    /**
     * Takes what the box last told of the task.
     */
    public void update(DownloadTaskProgressBean progressBean) {
        this.status = progressBean.getStatus();
        this.size = progressBean.getSize();
        this.downloaded = progressBean.getDownloaded();
        this.progress = progressBean.getProgress();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Waiting for its source or downloading: what pausing stops.
     */
    public boolean isRunning() {
        return status == 0 || status == 1;
    }

    public long getSize() {
        return size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public int getProgress() {
        return progress;
    }
}
