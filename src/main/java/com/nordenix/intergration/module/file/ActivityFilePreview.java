package com.nordenix.intergration.module.file;

import com.nordenix.BaseActivity;

/**
 * Shows a box file that is no picture or video; extra "fileBean".
 */
public class ActivityFilePreview extends BaseActivity {
}
