package com.nordenix.newversion.file.bean;

import com.nordenix.BaseJsonBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the box was asked to back up to its storage, by fid.
 */
public class StorageBackupListBean extends BaseJsonBean {
    private final List<String> fids = new ArrayList<>();

    @Override
    public void parseJson(String jsonString) {
        JSONArray array = getJsonObject(jsonString).optJSONArray("fids");
        for (int i = 0; array != null && i < array.length(); i++) {
            fids.add(array.optString(i));
        }
    }

    public List<String> getFids() {
        return fids;
    }
}
