package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

/**
 * The double backup's state after it was switched: {"state": true}.
 */
public class BackupStateBean extends BaseJsonBean {
    private boolean on;

    @Override
    public void parseJson(String jsonString) {
        on = getJsonObject(jsonString).optBoolean("state");
    }

    public boolean isOn() {
        return on;
    }
}
