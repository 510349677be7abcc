package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * An offline download task on the box. status: 0 waiting for its source, 1 downloading,
 * 2 paused, 3 done, 4 failed.
 */
public class DownloadTaskBean extends BaseJsonBean {
    private long id;
    private String name;
    private int status;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.status = json.optInt("status");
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
}
