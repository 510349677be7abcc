package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

/**
 * The folders a destination is picked from (ActivityFileOperation): each folder a
 * FileListViewOperation, where only folders open.
 */
public class FileListGroupOperation extends AbsFileListGroup {

    public FileListGroupOperation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean fileBean) {
        return new FileListViewOperation(getContext());
    }
}
