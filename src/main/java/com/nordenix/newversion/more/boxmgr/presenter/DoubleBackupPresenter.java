/*
 * Connects the double-backup screen to its model. init loads the backup's current info for the
 * app-wide cluster id and shows it. switchBackup asks the server to turn the backup on or off and
 * shows the state the server reports back. Both requests run on the RxJava io scheduler and
 * deliver to the view on the main thread; failures reach the view as the throwable's message
 * through showError.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.newversion.more.boxmgr.model.DoubleBackupModel;

/**
 * The box's double backup: its disk and state, and the switch that turns it on or off.
 */
public class DoubleBackupPresenter extends BasePresenter {

    public interface IDoubleBackupModel {
        /**
         * switchBackup passes the wanted on or off value as the boolean here.
         */
        Observable<BackupStateBean> setBackupState(String backupId, boolean isShowLog);

        Observable<BackupInfoBean> getBackupState(String backupId);
    }

    /**
     * View callbacks, each one invoked on the main thread.
     */
    public interface IDoubleBackupView {
        void showBackupInfo(BackupInfoBean backupInfoBean);

        void showBackupState(boolean on);

        void showError(String message);
    }

    private final IDoubleBackupView doubleBackupView;
    /**
     * Each presenter owns its own DoubleBackupModel instance.
     */
    private final IDoubleBackupModel doubleBackupModel = new DoubleBackupModel();

    public DoubleBackupPresenter(BaseActivity context, IDoubleBackupView doubleBackupView) {
        super(context);
        this.doubleBackupView = doubleBackupView;
    }

    @Override
    public void init() {
        // The info request runs on an io thread and its result is handed to the view on the main
        // thread.
        doubleBackupModel.getBackupState(AppGlobals.clusterId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackupInfoBean>() {
                    @Override
                    public void call(BackupInfoBean backupInfoBean) {
                        doubleBackupView.showBackupInfo(backupInfoBean);
                    }
                }, showError());
    }

    public void switchBackup(boolean on) {
        // The view shows the state in the server's reply rather than the requested value. For
        // example, switchBackup(true) answered with isOn() false shows the switch as off.
        doubleBackupModel.setBackupState(AppGlobals.clusterId, on).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackupStateBean>() {
                    @Override
                    public void call(BackupStateBean backupStateBean) {
                        doubleBackupView.showBackupState(backupStateBean.isOn());
                    }
                }, showError());
    }

    /**
     * Builds a fresh error handler for each request; only the message text reaches the view.
     */
    private Action1<Throwable> showError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                doubleBackupView.showError(throwable.getMessage());
            }
        };
    }
}
