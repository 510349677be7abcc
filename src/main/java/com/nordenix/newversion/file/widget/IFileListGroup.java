/*
 * Contract for a container that manages several file list views. It takes list data and reports
 * item clicks, selection changes and directory moves through its listener interfaces. Callers can
 * also move into a directory, back one level or back to a given directory, change the view type of
 * every list, and fetch a list by index or the current one.
 */
package com.nordenix.newversion.file.widget;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;

public interface IFileListGroup {

    interface OnFileItemClickListener{
        void onFileItemClick(FileBean fileBean);
    }

    interface OnDirChangeListener{
        void fileVisit(FileBean fileBean);
        void fileBack();
    }

    /**
     * Reports the selected count and whether select mode is on as two separate callbacks.
     */
    interface OnSelectChangeListener{
        void onSelectCountChange(int count);
        void onSelectStatusChange(boolean isSelecting);
    }

    void setFileListViewData(FileListBean fileListBean);

    void setOnFileItemClickListener(OnFileItemClickListener listener);

    void setOnSelectChangeListener(OnSelectChangeListener listener);

    void setOnDirChangeListener(OnDirChangeListener onDirChangeListener);

    void visitAppointedDir(FileBean dir, String emptyInfo, IFileListView.FileViewType type);

    void backToLastDir();

    void backToAppointedDir(FileBean dir);

    void refreshALlFileViewType(IFileListView.FileViewType fileViewType);

    AbsFileListView getFileListViewByIndex(int index);

    IFileListView getPresentFileListView();

    void clearFileListView();

}
