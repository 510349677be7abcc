package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;

/**
 * The transfers between the box and its plugged disks.
 */
public class ActivityDiskTransportList extends BaseActivity {
}
