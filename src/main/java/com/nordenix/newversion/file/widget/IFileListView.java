/*
 * Defines the contract for a file list widget that a caller drives from outside. The caller sets
 * the data with setFileListData and setParentFileBean, picks a layout through FileViewType, and
 * switches between showList, showLoading, empty text and an error message with a click handler.
 * Paging goes through the load-more methods and OnScrollEndListener. Selection runs through
 * setSelectMode, selectAllFile, invertAllFile and getSelectedFileList, and OnSelectChangeListener
 * reports mode and count changes back to the caller.
 */
package com.nordenix.newversion.file.widget;

import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;

import java.util.List;

public interface IFileListView {
    /**
     * Passed to setFileViewType to choose between the LIST_ITEM and LIST_IMAGE presentations of
     * the same data.
     */
    public static enum FileViewType {LIST_ITEM, LIST_IMAGE}

    public static enum LoadingType {/*加载中*/LOADING, /*隐藏加载中*/DISMISS, /**
     * 显示错误信息
     */SHOW_INFO}

    public interface OnFileItemClickListener {
        public void onFileItemClick(FileBean fileBean);
    }

    public interface OnScrollEndListener {
        /**
         * Receives a FileListBean when the list is scrolled to its end, the same type passed to
         * setFileListData and returned by getFileListBean.
         */
        public void onLoadMore(FileListBean fileListBeen);
    }

    /**
     * Has no public modifier, but members of an interface are implicitly public, so outside
     * callers can still implement it.
     */
    interface OnSelectChangeListener {
        /**
         * 选择模式状态改变
         */
        public void onSelectStatusChange(boolean isSelectStatus);

        //选中数量改变
        public void onSelectCountChange(int selectCount);
    }

    /**
     * 显示加载更多
     */
    public void startLoadMore();

    /**
     * 隐藏加载更多
     */
    public void stopLoadMore();

    /**
     * 是否可以看加载更多
     */
    public void setLoadMoreEnable(boolean hasMore);

    /**
     * The listener is given with the message, so the error display can react to a click on its
     * own.
     */
    public void loadingErrorInfo(String info, View.OnClickListener errorListener);

    public void loadMoreComplete();

    public void setEmptyInfo(String emptyInfo);

    /**
     * 获取当前可操作的文件数
     */
    public int getOperableFileCount();

    /**
     * 设置列表类型
     */
    public void setFileViewType(FileViewType fileListViewType);

    public void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener);

    /**
     * 展示列表
     */
    public void showList();

    /**
     * 显示加载中
     */
    public void showLoading();

    /**
     * 滚动到指定file是一给的位置
     */
    public int scrollToFile(FileBean fileBean);

    public boolean isAtTop();

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener);

    public void scrollToTop();

    public void setSelectMode(boolean isSelectMode);

    public boolean isSelectMode();


    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener);

    public void selectAllFile();

    public void invertAllFile();

    /**
     * This sets the bean that getFileListBean returns, so the two read and write the same list.
     */
    public void setFileListData(FileListBean fileListBean);

    public FileListBean getFileListBean();

    public FileBean getParentFileBean();

    /**
     * 设置父目录的bean
     */
    public void setParentFileBean(FileBean parentFileBean);

    /**
     * 获取选中的列表
     */
    public List<FileBean> getSelectedFileList();
}
