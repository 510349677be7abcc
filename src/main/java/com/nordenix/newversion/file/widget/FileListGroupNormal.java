/*
 * Creates the list view for each folder level inside AbsFileListGroup: a local disk root gets a
 * FileListViewDiskRoot, and any other folder gets a FileListViewNormal that takes the group's
 * owner-display setting.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupNormal extends AbsFileListGroup {
    private boolean showOwner;

    public FileListGroupNormal(Context context) {
        super(context);
    }

    public FileListGroupNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean data) {
        if (data.isLocalDiskRoot()) {
            return new FileListViewDiskRoot(getContext());
        } else {
            FileListViewNormal listViewNormal = new FileListViewNormal(getContext());
            listViewNormal.setShowOwner(showOwner);
            return listViewNormal;
        }
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }
}
