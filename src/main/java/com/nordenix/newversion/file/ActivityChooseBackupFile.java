package com.nordenix.newversion.file;

import com.nordenix.BaseActivity;

/**
 * The list of box files to back up to a plugged disk (opened from the disk root).
 */
public class ActivityChooseBackupFile extends BaseActivity {
}
