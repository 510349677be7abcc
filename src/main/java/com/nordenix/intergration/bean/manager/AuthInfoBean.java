package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * A third-party app's request for the user's storage: the app and the device that ask.
 */
public class AuthInfoBean extends BaseJsonBean {
    private String appName;
    private String devName;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        appName = json.optString("app_name");
        devName = json.optString("dev_name");
    }

    public String getAppName() {
        return appName;
    }

    public String getDevName() {
        return devName;
    }
}
