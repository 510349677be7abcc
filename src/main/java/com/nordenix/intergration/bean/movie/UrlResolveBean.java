package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * What a download link or BT seed holds: its name and size (0 when the box cannot tell).
 */
public class UrlResolveBean extends BaseJsonBean {
    private String url;
    private String name;
    private long size;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        this.url = json.optString("url");
        this.name = json.optString("name");
        this.size = json.optLong("size");
    }
}
