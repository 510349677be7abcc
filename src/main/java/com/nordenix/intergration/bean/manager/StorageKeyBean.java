package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

/**
 * The key of the box whose activation code was given: {"key": "..."}.
 */
public class StorageKeyBean extends BaseJsonBean {
    private String key;

    @Override
    public void parseJson(String jsonString) {
        key = getJsonObject(jsonString).optString("key");
    }

    public String getKey() {
        return key;
    }
}
