/*
 * Turns one page of the box's download tasks into a PageInfo holding the tasks, in the reply's
 * order, together with the reply's "start" value; DownloadTaskDoubleListBean.init takes two such
 * pages.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;
import com.nordenix.PageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of download tasks.
 */
public class DownloadTaskListReqBean extends BaseJsonBean {
    private PageInfo<DownloadTaskBean> pageInfo;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        JSONArray datas = json.optJSONArray("datas");
        List<DownloadTaskBean> tasks = new ArrayList<>();
        // With no "datas" array the page is empty.
        for (int i = 0; datas != null && i < datas.length(); i++) {
            DownloadTaskBean bean = new DownloadTaskBean();
            // Each entry is turned back into JSON text so that DownloadTaskBean.parseJson can read
            // it.
            bean.parseJson(datas.optJSONObject(i).toString());
            tasks.add(bean);
        }
        this.pageInfo = new PageInfo<>(tasks, json.optString("start"));
    }

    /**
     * Null until parseJson has run.
     */
    public PageInfo<DownloadTaskBean> getPageInfo() {
        return pageInfo;
    }
}
