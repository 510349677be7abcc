package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * The folders from a space's root down to a folder: the reply bean of a ShareRequest. parseJson reads
 * nothing of the reply.
 */
public class DirPathListBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
