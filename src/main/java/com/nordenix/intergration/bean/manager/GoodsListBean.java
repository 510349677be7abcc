/*
 * Turns the server's goods reply into GoodsBean objects, kept in the order of its "list" array and
 * read through getGoodsBeanList once parseJson has run.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.BaseJsonBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods the server offers: {"list": [...]}.
 */
public class GoodsListBean extends BaseJsonBean {
    private final List<GoodsBean> goodsBeanList = new ArrayList<>();

    @Override
    public void parseJson(String jsonString) {
        JSONArray list = getJsonObject(jsonString).optJSONArray("list");
        // A missing "list" leaves the list empty, and each call to parseJson appends to it.
        for (int i = 0; list != null && i < list.length(); i++) {
            goodsBeanList.add(new GoodsBean(list.optJSONObject(i)));
        }
    }

    public List<GoodsBean> getGoodsBeanList() {
        return goodsBeanList;
    }
}
