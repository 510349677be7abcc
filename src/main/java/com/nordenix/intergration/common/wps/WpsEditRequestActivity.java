package com.nordenix.intergration.common.wps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.util.PathUtil;

import java.io.File;

/**
 * Hands a box document (extra "fileBean") to the WPS office app for editing: its copy on the phone
 * opens in the app of the document's kind; without that app, WpsInstallActivity says so.
 */
public class WpsEditRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileBean fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
        FileClassification kind = FileClassification.getFileExtend(fileBean.getName());
        Intent edit = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileBean.getLocalPath())),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtil.getExtension(fileBean.getName()).toLowerCase()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (kind.hasOpenApk()) {
            edit.setPackage(kind.openApks.get(0).packageName);
        }
        try {
            startActivity(edit);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(this, WpsInstallActivity.class));
        }
        finish();
    }
}
