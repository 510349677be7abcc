package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

/**
 * How many download tasks there are of a kind.
 */
public class DownloadTaskNumberBean extends BaseJsonBean {
    private int num;

    @Override
    public void parseJson(String jsonString) {
        this.num = getJsonObject(jsonString).optInt("num");
    }

    public int getNum() {
        return num;
    }
}
