/*
 * Base for screens that scan a code with the camera. onCreate sets the subclass layout, creates
 * the CameraManager, finds the viewfinder, and only then inits the subclass presenter. The preview
 * runs between onResume and onPause. A decoded code is posted to the UI thread, where the preview
 * stops and getResult receives the text and format. restartScan is also the view method a
 * presenter calls to look for a code again after rejecting one.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.common.zxing.view.ViewfinderView;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.AbstractStorageCodeScanPresenter;

/**
 * A screen that reads a code with the camera while it is in front: the layout (getLayoutRes)
 * holds the viewfinder; a code read stops the scan and goes to getResult.
 */
public abstract class AbstractStorageCodeScanActivity extends BaseActivity implements AbstractStorageCodeScanPresenter.IStorageCodeScanView {
    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        cameraManager = new CameraManager();
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        getActivateCodeScanPresenter().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a fresh preview, including the first one after onCreate.
        restartScan();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before the superclass pause, so the preview does not keep running
        // behind another screen.
        cameraManager.stopPreview();
        super.onPause();
    }

    @Override
    public void restartScan() {
        cameraManager.startPreview(new CameraManager.PreviewCallback() {
            @Override
            public void onDecoded(final String text, final BarcodeFormat format) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The preview is stopped before getResult, so the subclass handles this
                        // code before any new scan starts through restartScan.
                        cameraManager.stopPreview();
                        getResult(text, format);
                    }
                });
            }
        });
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public abstract int getLayoutRes();

    public abstract void getResult(String code, BarcodeFormat barcodeFormat);

    /**
     * Called in onCreate right after the views are found, so a subclass must be able to return its
     * presenter by then.
     */
    abstract AbstractStorageCodeScanPresenter getActivateCodeScanPresenter();
}
