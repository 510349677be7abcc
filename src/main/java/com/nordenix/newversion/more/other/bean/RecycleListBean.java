package com.nordenix.newversion.more.other.bean;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycle bin's entries loaded so far, page by page, and where the next page starts.
 */
public class RecycleListBean {

    public interface OnFileListChangeListener {
        void onFileListChange();
    }

    private final List<FileBean> fileBeanList = new ArrayList<>();
    private boolean hasNext = true;
    private String nextStart = "";
    private OnFileListChangeListener onFileListChangeListener;

    /** Adds a page of the bin and takes where the next one starts. */
    public void addPage(FilePageBean page) {
        fileBeanList.addAll(page.getFileBeanList());
        hasNext = page.isHasNext();
        nextStart = page.getStart();
        notifyChange();
    }

    /** Takes the entries out of the list (restored, deleted for good). */
    public void removeAll(List<FileBean> fileBeans) {
        if (fileBeanList.removeAll(fileBeans)) {
            notifyChange();
        }
    }

    public void clear() {
        fileBeanList.clear();
        hasNext = false;
        notifyChange();
    }

    private void notifyChange() {
        if (onFileListChangeListener != null) {
            onFileListChangeListener.onFileListChange();
        }
    }

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getNextStart() {
        return nextStart;
    }

    public void setOnFileListChangeListener(OnFileListChangeListener onFileListChangeListener) {
        this.onFileListChangeListener = onFileListChangeListener;
    }
}
