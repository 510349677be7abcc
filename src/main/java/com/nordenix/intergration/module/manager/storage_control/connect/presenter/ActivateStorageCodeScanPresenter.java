/*
 * Turns a scanned code into an activation step through two chained server requests. setCode shows
 * a loading dialog and asks ModuleMgr for the storage key of the code; on success, checkKey asks
 * the server to check that key. Whichever request ends the chain dismisses the dialog. A failed
 * request or a non-zero err_code shows an alert whose button restarts the scan. Otherwise it opens
 * either the box exchange screen, with clusterId and preSerialNumber, or the key activation
 * result. Both receive the key and the model the check returned.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

/**
 * A scanned activation code: the server finds the box's key and checks it; an unused key goes on
 * to the activation (or, with isChangeStorage, to the exchange of the box), anything else is
 * shown and the scan goes on.
 */
public class ActivateStorageCodeScanPresenter extends AbstractStorageCodeScanPresenter {
    /**
     * Decides, once the key passes, between the box exchange and a plain activation.
     */
    private final boolean isChangeStorage;
    private final String preSerialNumber;
    private final String clusterId;

    public ActivateStorageCodeScanPresenter(BaseActivity context, IStorageCodeScanView scanView, boolean isChangeStorage, String preSerialNumber, String clusterId) {
        super(context, scanView);
        this.isChangeStorage = isChangeStorage;
        this.preSerialNumber = preSerialNumber;
        this.clusterId = clusterId;
    }

    @Override
    public void setCode(String code) {
        LoadingDialog.show(getContext());
        ModuleMgr.getInstance().requestStorageKey(code, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (!http.isOk()) {
                    // The dialog is dismissed here because checkKey, which would otherwise dismiss
                    // it, is never reached.
                    LoadingDialog.dismiss();
                    showError(http.getException().getMsg());
                    return;
                }
                // The loading dialog stays up through the second request.
                checkKey(((StorageKeyBean) http.getBaseBean()).getKey());
            }
        });
    }

    private void checkKey(final String key) {
        ModuleMgr.getInstance().requestCheckKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (!http.isOk()) {
                    showError(http.getException().getMsg());
                    return;
                }
                CheckKeyBean bean = (CheckKeyBean) http.getBaseBean();
                // Only an err_code of 0 is accepted; any other value shows err_msg and leads back
                // to scanning.
                if (bean.getErr_code() != 0) {
                    showError(bean.getErr_msg());
                } else if (isChangeStorage) {
                    UIShowManager.showStorageChangeKeyActivate(getContext(), key, clusterId, preSerialNumber, bean.getModel());
                } else {
                    UIShowManager.showKeyActivateResult(getContext(), key, bean.getModel());
                }
            }
        });
    }

    private void showError(String message) {
        new CommonAlertDialog(getContext(), message).addButton(getContext().getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning resumes only after the user acknowledges the error.
                scanView.restartScan();
            }
        }).show();
    }
}
