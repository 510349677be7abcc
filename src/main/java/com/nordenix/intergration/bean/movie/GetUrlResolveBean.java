/*
 * Turns the resolved-links reply into UrlResolveBean objects, one for each entry of its "list"
 * array, each filled by parsing that entry's JSON text again.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The links resolved so far for a keyword (sent with film/downs/UrlResolve2).
 */
public class GetUrlResolveBean extends BaseJsonBean {
    private List<UrlResolveBean> list = new ArrayList<>();

    @Override
    public void parseJson(String jsonString) {
        JSONArray array = getJsonObject(jsonString).optJSONArray("list");
        // A missing "list" leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            UrlResolveBean bean = new UrlResolveBean();
            bean.parseJson(array.optJSONObject(i).toString());
            list.add(bean);
        }
    }
}
