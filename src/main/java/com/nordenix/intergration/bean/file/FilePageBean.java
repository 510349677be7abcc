package com.nordenix.intergration.bean.file;

import java.util.List;

/**
 * One page of a folder listing: its entries, where the next page starts and whether there is one.
 */
public class FilePageBean {
    private List<FileBean> fileBeanList;
    private String start;
    private boolean hasNext;

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public void setFileBeanList(List<FileBean> fileBeanList) {
        this.fileBeanList = fileBeanList;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
