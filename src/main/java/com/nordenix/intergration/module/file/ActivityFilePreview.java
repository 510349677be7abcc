/*
 * Shows a file from the box that must first be fetched to the phone before another app can open
 * it. onCreate reads the FileBean extra and fills in the icon, name and size. It then asks the
 * current core's file manager to fetch the file into a folder named after the file id. That folder
 * sits under the core's cache path, or under the app's cache directory when that path is null. The
 * fetch callbacks post to the UI thread: progress moves the bar, a message shows the failure, and
 * completion stores localFile and offers the opening apps at once. localFile also marks that the
 * fetch finished, which onDestroy uses to decide whether to cancel.
 */
package com.nordenix.intergration.module.file;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.open.OpenApps;
import com.nordenix.open.SystemOpenAppChooser;
import com.nordenix.util.PathUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a box file that is no picture or video; extra "fileBean". The file is fetched to the
 * phone's cache with its progress, then the phone's apps that open it are offered.
 */
public class ActivityFilePreview extends BaseActivity {
    private FileBean fileBean;
    private ProgressBar progressBar;
    private TextView stateView;
    private View openButton;
    /**
     * Handle returned by openFile; it is used only to cancel the fetch in onDestroy.
     */
    private long openTask;
    /**
     * Null until onFileChanged runs; showOpenApps needs it to build the content URI.
     */
    private File localFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_preview);
        // The intent must carry this extra, since every later line reads fileBean without a null
        // check.
        fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
        initToolBar(fileBean.getName());
        FileImageLoader.loadThumb200ByExtend((ImageView) findViewById(R.id.file_preview_icon), fileBean.getReqFileImageParam(), -1, false, false);
        ((TextView) findViewById(R.id.file_preview_name)).setText(fileBean.getName());
        ((TextView) findViewById(R.id.file_preview_size)).setText(SizeFormatter.formatSize(fileBean.getSize()));
        progressBar = (ProgressBar) findViewById(R.id.file_preview_progress);
        stateView = (TextView) findViewById(R.id.file_preview_state);
        openButton = findViewById(R.id.file_preview_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenApps();
            }
        });
        stateView.setText(R.string.file_preview_fetching);
        String cachePath = CoreRegistry.getCurrent().getCachePath();
        File cache = new File(cachePath == null ? getCacheDir().getPath() : cachePath, fileBean.getFid());
        // The target path is <cache>/<fid>/<name>, so two files with the same name but different
        // ids land in different folders.
        openTask = CoreRegistry.getCurrent().getFileManager().openFile(fileBean.getFid(), new File(cache, fileBean.getName()).getPath(), fileBean.getmTime(), fileBean.getSize(), new FileCallbacks.FileOperationCallback() {
            @Override
            public void onFileChanged(final FileBean opened) {
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The path the manager reports back, not the one requested, becomes the
                        // file to share.
                        localFile = new File(opened.getLocalPath());
                        // The bar is set to 100 regardless of the last value onCount reported.
                        progressBar.setProgress(100);
                        stateView.setText("");
                        openButton.setEnabled(true);
                        showOpenApps();
                    }
                });
            }

            @Override
            public void onOperationMessage(final String result) {
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateView.setText(getString(R.string.file_preview_failed, result));
                    }
                });
            }

            @Override
            public void onCount(final int progress) {
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }

            /**
             * CloudFileManager reports here that the fetch has begun.
             */
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Lists the other apps that view the file's type (this one takes files up to the box); a tap
     * opens the file in the app picked.
     */
    private void showOpenApps() {
        // The authority is the package name plus ".fileprovider"; FileProvider throws if no
        // provider with that authority is declared for this app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", localFile);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtil.getExtension(fileBean.getName()).toLowerCase());
        // The read-permission flag travels with each copy of this intent made below, so the chosen
        // app can read the URI.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = getPackageManager();
        ArrayList<OpenApps.OpenApp> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(view, 0)) {
            // Activities of this app are skipped, so it is never offered to itself.
            if (info.activityInfo.packageName.equals(getPackageName())) {
                continue;
            }
            // Each entry gets its own explicit copy of the view intent, aimed at that one
            // activity.
            apps.add(new OpenApps.OpenApp(info.loadIcon(packageManager), info.loadLabel(packageManager).toString(),
                    new Intent(view).setClassName(info.activityInfo.packageName, info.activityInfo.name)));
        }
        // When no other app is left, the state text says so instead of opening an empty chooser.
        if (apps.isEmpty()) {
            stateView.setText(R.string.file_preview_noApp);
        } else {
            new SystemOpenAppChooser(this, apps).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fetch is cancelled only while localFile is still null, that is, before onFileChanged
        // has run.
        if (localFile == null) {
            CoreRegistry.getCurrent().getFileManager().cancelOpen(openTask);
        }
    }
}
