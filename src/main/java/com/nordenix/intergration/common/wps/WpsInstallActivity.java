package com.nordenix.intergration.common.wps;

import com.nordenix.BaseActivity;

/**
 * Asks for the WPS office app to be installed, which new Word and Excel files open in.
 */
public class WpsInstallActivity extends BaseActivity {
}
