/*
 * Turns the reply's "datas" array into ShareDynamicBean objects, each parsed by its own parseJson
 * from the element's JSON text, and keeps them with the reply's "start" value as one PageInfo
 * page.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;
import com.nordenix.PageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of share dynamics (what the box's members shared), newest first: the reply bean of a
 * ShareRequest.
 */
public class ShareDynamicReqBean extends BaseJsonBean {
    private PageInfo<ShareDynamicBean> pageInfo;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        // optJSONArray gives null when "datas" is missing or not an array, and the null test in
        // the loop then yields an empty page instead of an error.
        JSONArray datas = json.optJSONArray("datas");
        List<ShareDynamicBean> dynamics = new ArrayList<>();
        for (int i = 0; datas != null && i < datas.length(); i++) {
            ShareDynamicBean bean = new ShareDynamicBean();
            bean.parseJson(datas.optJSONObject(i).toString());
            dynamics.add(bean);
        }
        this.pageInfo = new PageInfo<>(dynamics, json.optString("start"));
    }

    public PageInfo<ShareDynamicBean> getPageInfo() {
        return pageInfo;
    }
}
