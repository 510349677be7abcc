package com.nordenix;

import java.util.List;

/**
 * One page of a paged list of T; start is where the next page begins ("" when none follows).
 */
public class PageInfo<T> {
    private List<T> datas;
    private String start;

    public PageInfo(List<T> datas, String start) {
        this.datas = datas;
        this.start = start;
    }

    public List<T> getDatas() {
        return datas;
    }

    public String getStart() {
        return start;
    }
}
