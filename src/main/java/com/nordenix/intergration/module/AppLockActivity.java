/*
 * The unlock button passes the field's text to AppLockHelper.unlock; a wrong code only shows a
 * toast and leaves the screen up.
 */
package com.nordenix.intergration.module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordenix.AppLockHelper;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;

/**
 * Asks for the app lock code over the main screen and closes when it is right.
 */
public class AppLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        final EditText code = (EditText) findViewById(R.id.app_lock_code);
        findViewById(R.id.app_lock_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppLockHelper.unlock(code.getText().toString())) {
                    finish();
                } else {
                    ToastUtil.show(getString(R.string.app_lock_wrong));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the lock can't be
        // dismissed to reveal the screen beneath it.
        moveTaskToBack(true);
    }
}
