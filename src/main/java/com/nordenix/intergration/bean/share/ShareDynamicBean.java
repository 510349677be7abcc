package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One share dynamic: a member (appuid) added count photos to a shared album at tm (ms); isNew
 * until the user has seen it in the list of dynamics.
 */
public class ShareDynamicBean extends BaseJsonBean implements Serializable {
    private long id;
    private String appuid;
    private long aid;
    private String albumName;
    private int count;
    private long tm;
    private boolean isNew;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.id = json.optLong("id");
        this.appuid = json.optString("appuid");
        this.aid = json.optLong("aid");
        this.albumName = json.optString("album_name");
        this.count = json.optInt("count");
        this.tm = json.optLong("tm");
        this.isNew = json.optBoolean("is_new");
    }

    public long getId() {
        return id;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getCount() {
        return count;
    }

    public long getTm() {
        return tm;
    }

    public boolean isNew() {
        return isNew;
    }
}
