package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;

/**
 * Search on a disk plugged into the box; extras "FromType" and "FileId" as ActivityFileSearchN.
 */
public class ActivityFileSearchD extends BaseActivity {
}
