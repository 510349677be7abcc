package com.nordenix.newversion.file.bean;

import com.nordenix.BaseJsonBean;

/**
 * The box's backup to storage: how many files it was asked to back up.
 */
public class StorageBackupStateBean extends BaseJsonBean {
    private int count;

    @Override
    public void parseJson(String jsonString) {
        this.count = getJsonObject(jsonString).optInt("count");
    }

    public int getCount() {
        return count;
    }
}
