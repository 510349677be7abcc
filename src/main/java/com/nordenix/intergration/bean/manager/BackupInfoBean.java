package com.nordenix.intergration.bean.manager;

import org.json.JSONObject;

/**
 * The box's double backup as the server keeps it: the disk it backs up to and whether it runs.
 */
public class BackupInfoBean {
    private final String disk;
    private final boolean on;

    public BackupInfoBean(JSONObject json) {
        disk = json.optString("disk");
        on = json.optBoolean("state");
    }

    public String getDisk() {
        return disk;
    }

    public boolean isOn() {
        return on;
    }
}
