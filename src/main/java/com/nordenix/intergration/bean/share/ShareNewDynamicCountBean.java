package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * How many share dynamics are new: the reply bean of a ShareRequest. Nothing in the app sends that request yet, so the reply
 * is not read.
 */
public class ShareNewDynamicCountBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
