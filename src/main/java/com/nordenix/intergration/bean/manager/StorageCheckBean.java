package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * The result of the box's storage check, kept in AppGlobals.storageCheck: the bytes its files
 * take, the bytes of its storage and the disks plugged into it.
 */
public class StorageCheckBean extends BaseJsonBean {
    private long used;
    private long total;
    private int diskCount;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        used = json.optLong("used");
        total = json.optLong("total");
        diskCount = json.optInt("disks");
    }

    public long getUsed() {
        return used;
    }

    public long getTotal() {
        return total;
    }

    public int getDiskCount() {
        return diskCount;
    }
}
