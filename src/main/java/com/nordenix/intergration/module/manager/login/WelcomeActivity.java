package com.nordenix.intergration.module.manager.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.account.SignIn;
import com.nordenix.newversion.MainActivity;

/**
 * The app's start: signs the user in to their box unless they are, then opens the main screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(AppGlobals.appUid)) {
            SignIn.signIn();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
