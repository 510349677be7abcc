package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * How many share dynamics are new: the reply bean of a ShareRequest. parseJson reads
 * nothing of the reply.
 */
public class ShareNewDynamicCountBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
