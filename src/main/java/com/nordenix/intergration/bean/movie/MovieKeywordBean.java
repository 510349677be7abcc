package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

/**
 * The words a film's download sources are searched by.
 */
public class MovieKeywordBean extends BaseJsonBean {
    private String keyword;

    @Override
    public void parseJson(String jsonString) {
        this.keyword = getJsonObject(jsonString).optString("keyword");
    }

    public String getKeyword() {
        return keyword;
    }
}
