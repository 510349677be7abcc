package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * The photos of one share dynamic: the reply bean of a ShareRequest. parseJson reads
 * nothing of the reply.
 */
public class SharePhotoInfoReqBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
