package com.nordenix.common.manager;

import android.content.Intent;

/**
 * Holds what another app shared with this one (files or a link) until the main screen takes it.
 */
public class IntentHolder {
    private volatile Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
