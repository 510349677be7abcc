package com.nordenix.intergration.module.manager.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.account.SignIn;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.newversion.MainActivity;

/**
 * The app's start: signs the user in to their box unless they are, then opens the main screen, or
 * the boot screen that binds a box when the user has none; with no one signed in it stays.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(AppGlobals.appUid)) {
            SignIn.signIn();
        }
        if (TextUtils.isEmpty(AppGlobals.appUid)) {
            // signed out (the box released the phone, or the session ended): the start stays
            TextView signedOut = new TextView(this);
            signedOut.setText(R.string.welcome_signedOut);
            setContentView(signedOut);
            return;
        }
        if (AppGlobals.clusterInfo == null) {
            UIShowManager.showActivateStorageBoot(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
