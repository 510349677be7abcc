package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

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
        used = getJsonObject(jsonString).optLong("used");
        total = getJsonObject(jsonString).optLong("total");
        diskCount = getJsonObject(jsonString).optInt("disks");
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
