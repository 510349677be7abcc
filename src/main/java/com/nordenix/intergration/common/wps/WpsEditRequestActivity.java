package com.nordenix.intergration.common.wps;

import com.nordenix.BaseActivity;

/**
 * Hands a box document (extra "fileBean") to the WPS office app for editing.
 */
public class WpsEditRequestActivity extends BaseActivity {
}
