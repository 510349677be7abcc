package com.nordenix.common.encrypt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.file.UIShowFile;

/**
 * Asks for the safe area's password; extra "fromLock" is set when the safe area was just locked.
 * The first time the password is set (typed twice); after that it is checked. Either way the
 * safe area then opens, and stays open for this run of the app until it is locked again.
 */
public class EncryptInputActivity extends BaseActivity {
    private EditText passwordView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromLock = getIntent().getBooleanExtra("fromLock", false);
        if (EncryptManager.getInstance().isUnlocked() && !fromLock) {
            openSafeArea();
            return;
        }
        setContentView(R.layout.v3_activity_encrypt_input);
        initToolBar(getString(R.string.all_safeArea));
        final boolean setting = !EncryptManager.getInstance().hasPassword();
        ((TextView) findViewById(R.id.encrypt_input_prompt)).setText(setting ? R.string.encrypt_set_prompt : fromLock ? R.string.encrypt_locked_prompt : R.string.encrypt_input_prompt);
        passwordView = (EditText) findViewById(R.id.encrypt_input_password);
        final EditText againView = (EditText) findViewById(R.id.encrypt_input_again);
        againView.setVisibility(setting ? View.VISIBLE : View.GONE);
        errorView = (TextView) findViewById(R.id.encrypt_input_error);
        findViewById(R.id.encrypt_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordView.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    errorView.setText(R.string.encrypt_empty);
                } else if (setting && !password.equals(againView.getText().toString())) {
                    errorView.setText(R.string.encrypt_mismatch);
                } else if (setting) {
                    EncryptManager.getInstance().setPassword(Integer.parseInt(password));
                    openSafeArea();
                } else if (EncryptManager.getInstance().checkPassword(Integer.parseInt(password))) {
                    openSafeArea();
                } else {
                    passwordView.setText("");
                    errorView.setText(R.string.encrypt_wrong);
                }
            }
        });
    }

    private void openSafeArea() {
        EncryptManager.getInstance().setUnlocked(true);
        UIShowFile.showEncryptActivity(this);
        finish();
    }
}
