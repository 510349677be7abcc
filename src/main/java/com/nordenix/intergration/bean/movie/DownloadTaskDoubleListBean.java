package com.nordenix.intergration.bean.movie;

import com.nordenix.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's offline download tasks in two lists: the ones not done (downloading, waiting, paused
 * or failed) and the done ones, newest first as the box sends them.
 */
public class DownloadTaskDoubleListBean {
    private List<DownloadTaskBean> downloadingTaskBeanList = new ArrayList<>();
    private List<DownloadTaskBean> downloadedTaskBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    public void init(PageInfo<DownloadTaskBean> downloading, PageInfo<DownloadTaskBean> downloaded) {
        this.downloadingTaskBeanList = downloading.getDatas();
        this.downloadedTaskBeanList = downloaded.getDatas();
    }

    public List<DownloadTaskBean> getDownloadingTaskBeanList() {
        return downloadingTaskBeanList;
    }

    public List<DownloadTaskBean> getDownloadedTaskBeanList() {
        return downloadedTaskBeanList;
    }

    /**
     * Takes the progress of the downloading tasks, given in their order, and tells the listener.
     * False, with nothing taken, when it no longer fits the list (a task is gone or done): the
     * list is then to be fetched again.
     */
    public boolean updateByProgress(List<DownloadTaskProgressBean> progressBeanList) {
        if (progressBeanList.size() != downloadingTaskBeanList.size()) {
            return false;
        }
        for (int i = 0; i < progressBeanList.size(); i++) {
            DownloadTaskProgressBean progressBean = progressBeanList.get(i);
            if (progressBean.getId() != downloadingTaskBeanList.get(i).getId() || progressBean.getStatus() == DownloadTaskBean.STATUS_DONE) {
                return false;
            }
        }
        for (int i = 0; i < progressBeanList.size(); i++) {
            downloadingTaskBeanList.get(i).update(progressBeanList.get(i));
        }
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
        return true;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();
    }

    public enum DownloadType {
        DOWNLOADING, DOWNLOADED
    }
}
