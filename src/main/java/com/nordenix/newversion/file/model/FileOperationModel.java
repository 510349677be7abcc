/*
 * Picks the listing that a destination picker starts from, by the root type given at construction.
 * SHARE and ENCRYPT list a known folder through the inherited getDirFiles, DISK builds the disks'
 * list itself, and NORMAL falls to the base class's root listing.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;

/**
 * The folders a destination is picked from (FileOperationPresenter): my space without its hidden
 * folders, the share space, the safe area or the box's disks, by the screen's root type.
 */
public class FileOperationModel extends BaseNormalFileModel {
    /**
     * Fixed for the model's life; each getRootFiles call switches on it.
     */
    private final FileOperationPresenter.OperationRootType rootType;

    public FileOperationModel(FileOperationPresenter.OperationRootType rootType) {
        this.rootType = rootType;
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(FileSorter sorter) {
        CloudFileManager fileManager = CoreRegistry.getCurrent().getFileManager();
        switch (rootType) {
            case SHARE:
                return getDirFiles(fileManager.getShareSpaceRoot(), sorter);
            case ENCRYPT:
                // ENCRYPT uses the file manager's current file as the safe area's folder; with
                // none, the subscriber gets a YHSdkException instead of a listing.
                if (fileManager.getCurrentFile() == null) {
                    return Observable.error(new YHSdkException("未获取到隐藏目录信息"));
                }
                return getDirFiles(fileManager.getCurrentFile(), sorter);
            case DISK:
                return getDiskRoot();
            // Only NORMAL reaches here, since the other three constants have their own cases.
            default:
                return super.getRootFiles(sorter);
        }
    }

    /**
     * The disks plugged into the box, under the disks' root.
     */
    private Observable<DirFileRequestBean> getDiskRoot() {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    // The disks' root is set as the parent so that the picker can open it and
                    // return to it like any folder; hasNext and start are not set here.
                    dirFileRequestBean.parentFileBean = CoreRegistry.getCurrent().getFileManager().getLocalDiskRoot("");
                    dirFileRequestBean.fileBeanList = new ArrayList<>(CoreRegistry.getCurrent().getFileManager().listDiskRoot());
                    emitter.onNext(dirFileRequestBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    // A YHSdkException from either call ends the observable with onError and no
                    // value.
                    emitter.onError(e);
                }
            }
        });
    }
}
