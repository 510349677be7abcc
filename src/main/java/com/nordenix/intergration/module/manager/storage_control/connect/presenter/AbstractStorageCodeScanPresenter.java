package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;

/**
 * Takes the code the scan screen read from the camera.
 */
public abstract class AbstractStorageCodeScanPresenter extends BasePresenter {

    public interface IStorageCodeScanView {
        /** Looks for a code again, after the one read was not taken. */
        void restartScan();
    }

    protected final IStorageCodeScanView scanView;

    public AbstractStorageCodeScanPresenter(BaseActivity context, IStorageCodeScanView scanView) {
        super(context);
        this.scanView = scanView;
    }

    @Override
    public void init() {
    }

    /** A code read from the camera. */
    public abstract void setCode(String code);
}
