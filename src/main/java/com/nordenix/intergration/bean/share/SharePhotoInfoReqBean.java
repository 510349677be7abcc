package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * The photos of one share dynamic: the reply bean of a ShareRequest. Nothing in the app sends that request yet, so the reply
 * is not read.
 */
public class SharePhotoInfoReqBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
