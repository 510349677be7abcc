package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

/**
 * The disk folders that files are backed up from (ActivityChooseBackupFile): each folder a
 * FileListViewBackup, whose rows carry their backup button.
 */
public class FileListGroupBackup extends AbsFileListGroup {

    public FileListGroupBackup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean fileBean) {
        return new FileListViewBackup(getContext());
    }
}
