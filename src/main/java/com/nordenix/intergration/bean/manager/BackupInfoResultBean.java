/*
 * Turns the server's double backup reply into a BackupInfoBean read from its "backup" object.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

/**
 * The server's reply to a double backup query: {"backup": {...}}.
 */
public class BackupInfoResultBean extends BaseJsonBean {
    private BackupInfoBean backupInfoBean;

    @Override
    public void parseJson(String jsonString) {
        // Other top-level fields of the reply are ignored.
        backupInfoBean = new BackupInfoBean(getJsonObject(jsonString).optJSONObject("backup"));
    }

    public BackupInfoBean getBackupInfoBean() {
        return backupInfoBean;
    }
}
