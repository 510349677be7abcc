/*
 * Drives a FileDirPresenter over the disk root from the current file manager and wires the file
 * list widget to it. Taps on folders and back steps go to the presenter, which feeds the list back
 * through the IFileDirView callbacks. The toolbar's back button leaves the screen only at the
 * root, and a menu item opens the backup transport list.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;

/**
 * The files of the box's plugged disks to back up to the box (opened from the disk root): the
 * disks' folders open as on the disk screen (FileDirPresenter), and a file's backup button asks
 * for its backup. The bar opens the list of the backups asked for.
 */
public class ActivityChooseBackupFile extends FileListGroupActivity implements FileDirPresenter.IFileDirView {
    private FileDirPresenter fileDirPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_choose_backup_file);
        initToolBar(getString(R.string.file_directory_backup), R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a subfolder the back button steps up through the list widget, whose fileBack
                // callback then moves the presenter too.
                if (fileDirPresenter.isRoot()) {
                    finish();
                } else {
                    fileListGroup.backToLastDir();
                }
            }
        });
        addMenu(getString(R.string.disk_transport_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowFile.showDiskTransportListActivity(ActivityChooseBackupFile.this);
                return true;
            }
        });
        fileDirPresenter = new FileDirPresenter(this, this, DirectoryType.DISK, CoreRegistry.getCurrent().getFileManager().getLocalDiskRoot(""));
        bindPresenter(fileDirPresenter);
        initFileListGroup();
        fileListGroup.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // Only folders react to a tap here; tapping a file does nothing.
                if (fileBean.isDir()) {
                    fileDirPresenter.visitFile(fileBean);
                }
            }
        });
        fileListGroup.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean fileBean) {
            }

            @Override
            public void fileBack() {
                fileDirPresenter.backToLastDir();
            }
        });
        // Started last, after the presenter is bound and the widget's listeners are in place.
        fileDirPresenter.init();
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType viewType) {
        // The chosen view type is applied to every list the widget holds.
        fileListGroup.refreshALlFileViewType(viewType);
    }
}
