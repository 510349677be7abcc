package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;

/**
 * The folders from a space's root down to a folder: the reply bean of a ShareRequest. Nothing in the app sends that request yet, so the reply
 * is not read.
 */
public class DirPathListBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
