package com.nordenix.intergration.common.wps;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.file.bean.FileClassification;

/**
 * Asks for the WPS office app to be installed, which new Word and Excel files open in: the
 * button shows it in the app market.
 */
public class WpsInstallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_wps_install);
        initToolBar("");
        findViewById(R.id.wps_install_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileClassification.DOC.toFirstOpenAppInMarket();
            }
        });
    }
}
