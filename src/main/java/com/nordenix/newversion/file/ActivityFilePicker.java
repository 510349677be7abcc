package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;

/**
 * Picks phone files to upload; extras "defaultDestinationFile" (the box folder they go to, a FileBean) and "listViewType" (FileListViewPick.PickListViewType).
 */
public class ActivityFilePicker extends BaseActivity {
}
