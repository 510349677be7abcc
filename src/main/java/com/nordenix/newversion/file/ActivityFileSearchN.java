package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;

/**
 * Search in the box's files; extras "FromType" (FileSearchNPresenter.IFileSearchNView.FromType) and "FileId" (the folder searched).
 */
public class ActivityFileSearchN extends BaseActivity {
}
