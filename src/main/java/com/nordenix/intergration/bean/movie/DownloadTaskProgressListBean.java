/*
 * Turns the box's progress reply into DownloadTaskProgressBean objects in the reply's order, which
 * DownloadTaskDoubleListBean.updateByProgress relies on when it matches them to its downloading
 * tasks by position.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of the tasks asked for, in the order asked.
 */
public class DownloadTaskProgressListBean extends BaseJsonBean {
    private List<DownloadTaskProgressBean> downloadTaskProgressBeanList = new ArrayList<>();

    @Override
    public void parseJson(String jsonString) {
        JSONArray list = getJsonObject(jsonString).optJSONArray("list");
        // With no "list" array the result is empty, and updateByProgress rejects it unless no
        // tasks are downloading, since it first compares the two sizes.
        for (int i = 0; list != null && i < list.length(); i++) {
            DownloadTaskProgressBean bean = new DownloadTaskProgressBean();
            bean.parseJson(list.optJSONObject(i).toString());
            downloadTaskProgressBeanList.add(bean);
        }
    }

    public List<DownloadTaskProgressBean> getDownloadTaskProgressBeanList() {
        return downloadTaskProgressBeanList;
    }
}
