package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * A page of share dynamics (what the box's members shared): the reply bean of a ShareRequest. parseJson reads
 * nothing of the reply.
 */
public class ShareDynamicReqBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
