package com.nordenix.newversion.more.transfer;

import com.nordenix.BaseActivity;

/**
 * The uploads and downloads between the phone and the box; extra "showType" picks the list shown.
 */
public class ActivityTaskList extends BaseActivity {

    public enum ShowType {
        UPLOAD, DOWNLOAD
    }
}
