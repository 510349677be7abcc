/*
 * Connects a disk-check view to its model through two one-shot requests. init fetches the disks to
 * choose from, and checkDisk sends the chosen disk's name together with the app-wide cluster id.
 * Each request runs on the RxJava io scheduler, and its result or error reaches the view on the
 * Android main thread. Every failure goes through the one showError handler, which passes on only
 * the throwable's message.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.newversion.more.boxmgr.model.CheckDiskModel;

import java.util.List;

/**
 * Checks a disk plugged into the box as the disk of its double backup: lists the disks, then asks
 * the server to check the one chosen.
 */
public class CheckDiskPresenter extends BasePresenter {

    /**
     * The contract the presenter needs from its data source; the field below always binds it to a
     * CheckDiskModel.
     */
    public interface ICheckDiskModel {
        Observable<BackupInfoBean> checkBackupDisk(String backupId, String disk);

        Observable<List<FileBean>> getCheckDiskList();
    }

    /**
     * The view callbacks the presenter drives; because of observeOn, each one is invoked on the
     * main thread.
     */
    public interface ICheckDiskView {
        void showDiskList(List<FileBean> disks);

        void showBackupInfo(BackupInfoBean backupInfoBean);

        void showError(String message);
    }

    private final ICheckDiskView checkDiskView;
    /**
     * Each presenter builds its own model instance when it is constructed.
     */
    private final ICheckDiskModel checkDiskModel = new CheckDiskModel();

    public CheckDiskPresenter(BaseActivity context, ICheckDiskView checkDiskView) {
        super(context);
        this.checkDiskView = checkDiskView;
    }

    @Override
    public void init() {
        // subscribeOn moves the disk listing to an io thread, and observeOn brings the list back
        // to the main thread, where the view may be updated.
        checkDiskModel.getCheckDiskList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FileBean>>() {
                    @Override
                    public void call(List<FileBean> disks) {
                        checkDiskView.showDiskList(disks);
                    }
                }, showError());
    }

    public void checkDisk(FileBean disk) {
        // The disk is identified only by its FileBean name. The backup id is whatever
        // AppGlobals.clusterId holds at call time.
        checkDiskModel.checkBackupDisk(AppGlobals.clusterId, disk.getName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackupInfoBean>() {
                    @Override
                    public void call(BackupInfoBean backupInfoBean) {
                        checkDiskView.showBackupInfo(backupInfoBean);
                    }
                }, showError());
    }

    /**
     * Builds a fresh error handler for each request; it forwards only the failure's message text
     * to the view, not the throwable.
     */
    private Action1<Throwable> showError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                checkDiskView.showError(throwable.getMessage());
            }
        };
    }
}
