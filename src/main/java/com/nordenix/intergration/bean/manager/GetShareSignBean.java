package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

import org.json.JSONObject;

/**
 * The vendor server's signature for sharing an album outside the box, and the time (s) it signed.
 */
public class GetShareSignBean extends BaseJsonBean {
    private String sign;
    private long tm;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        this.sign = jsonObject.optString("sign");
        this.tm = jsonObject.optLong("tm");
    }

    public String getSign() {
        return sign;
    }

    public long getTm() {
        return tm;
    }
}
