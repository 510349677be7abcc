package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.List;

/**
 * Shows the pictures of a folder one at a time, from the extra "position" in fileList; fromBinder
 * gives the list view they were opened from.
 */
public class ActivityFilePhotoDisplay extends BaseActivity {
    public static FromBinder fromBinder;
    public static List<FileBean> fileList;

    public interface FromBinder {
        IFileListView getPhotoListView();
    }
}
