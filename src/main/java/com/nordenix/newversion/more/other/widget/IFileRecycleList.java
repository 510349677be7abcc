package com.nordenix.newversion.more.other.widget;

import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.other.bean.RecycleListBean;

import java.util.List;

/**
 * A list of the recycle bin's entries, a page at a time, with a select mode.
 */
public interface IFileRecycleList {

    /** The footer's state: loading the next page, hidden (or its description), or a message. */
    enum LoadingType {
        LOADING, DISMISS, SHOW_INFO
    }

    interface OnFileItemClickListener {
        void onFileItemClick(FileBean fileBean);
    }

    /** The footer came into view while there are more pages: load the next one into the bean. */
    interface OnScrollEndListener {
        void onLoadMore(RecycleListBean recycleListBean);
    }

    interface OnSelectChangeListener {
        void onSelectStatusChange(boolean isSelectStatus);

        void onSelectCountChange(int selectCount);
    }

    void setFileListData(RecycleListBean recycleListBean);

    List<FileBean> getFileBeanList();

    List<FileBean> getSelectedFileList();

    void setSelectMode(boolean isSelecting);

    boolean isSelectMode();

    void selectAllFile();

    void invertAllFile();

    void setSupportPagination(boolean supportPage);

    void startLoading();

    void stopLoading();

    void loadingErrorInfo(String errorInfo, View.OnClickListener errorClickListener);

    void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener);

    void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener);

    void setOnScrollEndListener(OnScrollEndListener onScrollEndListener);
}
