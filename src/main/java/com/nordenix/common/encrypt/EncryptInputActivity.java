package com.nordenix.common.encrypt;

import com.nordenix.BaseActivity;

/**
 * Asks for the safe area's password; extra "fromLock" is set when the safe area was just locked.
 */
public class EncryptInputActivity extends BaseActivity {
}
