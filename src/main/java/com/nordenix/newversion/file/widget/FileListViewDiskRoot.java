package com.nordenix.newversion.file.widget;

import android.content.Context;

/**
 * The list of the disks plugged into the box (the disk root's entries), always as rows.
 */
public class FileListViewDiskRoot extends FileListViewNormal {

    public FileListViewDiskRoot(Context context) {
        super(context);
    }
}
