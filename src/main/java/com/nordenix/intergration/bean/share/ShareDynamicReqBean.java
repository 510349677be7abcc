package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * A page of share dynamics (what the box's members shared): the reply bean of a ShareRequest. Nothing in the app sends that request yet, so the reply
 * is not read.
 */
public class ShareDynamicReqBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
