package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * The check of a box's key: err_code 0 for an unused key, else why not (95003 already activated,
 * 95004 and 95005 the box is off line), its message and the box's model.
 */
public class CheckKeyBean extends BaseJsonBean {
    private int err_code;
    private String err_msg;
    private String model;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        err_code = json.optInt("err_code");
        err_msg = json.optString("err_msg");
        model = json.optString("model");
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getModel() {
        return model;
    }
}
