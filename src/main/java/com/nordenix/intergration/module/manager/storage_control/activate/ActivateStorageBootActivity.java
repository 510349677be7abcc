package com.nordenix.intergration.module.manager.storage_control.activate;

import com.nordenix.BaseActivity;

/**
 * The start of binding a box, shown while the user has none.
 */
public class ActivateStorageBootActivity extends BaseActivity {
}
