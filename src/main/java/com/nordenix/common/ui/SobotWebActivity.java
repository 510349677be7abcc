package com.nordenix.common.ui;

import android.os.Bundle;

/**
 * The customer-service page: the web page named by the extra "address", shown as CommonWebActivity
 * shows a page.
 */
public class SobotWebActivity extends CommonWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("address"));
        super.onCreate(savedInstanceState);
    }
}
