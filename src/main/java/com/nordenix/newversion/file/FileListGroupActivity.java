/*
 * Base for screens that walk the box's folders as a stack of file lists inside an
 * AbsFileListGroup. A frame above it swaps between that group, an error message and a loading
 * view. Subclasses set their layout and call initFileListGroup. The presenter then drives the
 * screen through the BaseFileView calls; the folder calls pass straight to the group, and the back
 * key goes to the group first.
 */
package com.nordenix.newversion.file;

import android.view.KeyEvent;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.AbsFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.ui.CustomFrameLayout;

/**
 * A screen that goes down the box's folders for its presenter in a list group (file_group_list,
 * one list a folder, shown as rows), with its loading and error states; back goes up a folder.
 */
public abstract class FileListGroupActivity extends BaseActivity implements AbstractFilePresenter.BaseFileView {
    protected AbsFileListGroup fileListGroup;
    private CustomFrameLayout customFrameLayout;

    /**
     * Called after the layout is set.
     */
    protected void initFileListGroup() {
        // Every other method here uses these two fields, so this must run before the presenter
        // calls the view or a key arrives.
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.file_group_custom);
        customFrameLayout.setList(new int[]{R.id.file_group_list, R.id.file_group_empty, R.id.file_group_loading});
        fileListGroup = (AbsFileListGroup) findViewById(R.id.file_group_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The group gets the key first; only when it does not use it does the activity's own
        // handling run.
        return fileListGroup.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.file_group_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.file_group_list);
    }

    @Override
    public void showEmpty() {
        // An empty folder still shows the list child, whose message is the empty text handed to
        // each list in visitAppointedDir.
        customFrameLayout.showView(R.id.file_group_list);
    }

    @Override
    public void showErrorEmpty(String errMsg) {
        ((TextView) findViewById(R.id.file_group_empty)).setText(errMsg);
        customFrameLayout.showView(R.id.file_group_empty);
    }

    @Override
    public void clearDirList() {
        fileListGroup.clearFileListView();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListGroup.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroup.getPresentFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current list is the group stepping back one folder.
        fileListGroup.backToLastDir();
    }

    @Override
    public void visitAppointedDir(FileBean fileBean) {
        // Folders always open as rows on these screens.
        fileListGroup.visitAppointedDir(fileBean, getString(R.string.ActivityChooseBackupFile_not_has_data), IFileListView.FileViewType.LIST_ITEM);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroup.setFileListViewData(fileListBean);
    }
}
