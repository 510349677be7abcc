package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * How many share dynamics the user has not seen yet: the reply bean of a ShareRequest.
 */
public class ShareNewDynamicCountBean extends BaseJsonBean {
    private int count;

    @Override
    public void parseJson(String jsonString) {
        this.count = getJsonObject(jsonString).optInt("count");
    }

    public int getCount() {
        return count;
    }
}
