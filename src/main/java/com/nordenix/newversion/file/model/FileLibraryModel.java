/*
 * Builds the observables that the files tab loads through: a one-time full dump of the box's file
 * list, an incremental sync, the header entries and the listing of the root. getRootFiles takes
 * the base class's root listing and attaches the header that rootHeader builds. getDirFiles sends
 * my space's root back through getRootFiles, so that folder gets the same header however it is
 * reached. Each observable does its work when subscribed, on whatever scheduler the caller picks.
 */
package com.nordenix.newversion.file.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.nordenix.AppGlobals;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files tab's folders (FileLibraryPresenter): my space from its root down, with the share
 * space and, for the box's admin, its disks above the root's files; the box's file list taken in
 * once and kept in step.
 */
public class FileLibraryModel extends BaseNormalFileModel {

    /**
     * Emits true once the file manager's dump callback reports no error message; a non-empty
     * message becomes an Exception that carries it.
     */
    public Observable<Boolean> dumpAllFile() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> emitter) {
                CoreRegistry.getCurrent().getFileManager().dumpAllFiles(new IAppModuleSyncCallback<AppModuleFileInfo>() {
                    @Override
                    public void indicateSyncResult(AppModuleFileInfo[] infos, String errMsg) {
                        // TextUtils.isEmpty counts both null and "" as success, and the infos
                        // array is never read.
                        if (TextUtils.isEmpty(errMsg)) {
                            emitter.onNext(true);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        });
    }

    /**
     * The changes since the last look go out as file messages, which the open lists take in.
     */
    public Observable<Boolean> syncFiles() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                // True is emitted as soon as syncFiles(false) returns; no result of the sync
                // reaches the subscriber here.
                CoreRegistry.getCurrent().getFileManager().syncFiles(false);
                emitter.onNext(true);
                emitter.onCompleted();
            }
        });
    }

    public Observable<List<FileBean>> getRootHeader() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                emitter.onNext(rootHeader());
                emitter.onCompleted();
            }
        });
    }

    /**
     * The share space root is always first. The disks' root (getLocalDiskRoot with an empty id) is
     * added second only when clusterInfo is set and reports admin, so a non-admin or an unknown
     * cluster gets a header of one entry.
     */
    private List<FileBean> rootHeader() {
        CloudFileManager fileManager = CoreRegistry.getCurrent().getFileManager();
        List<FileBean> header = new ArrayList<>();
        header.add(fileManager.getShareSpaceRoot());
        if (AppGlobals.clusterInfo != null && AppGlobals.clusterInfo.isAdmin()) {
            header.add(fileManager.getLocalDiskRoot(""));
        }
        return header;
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(FileSorter sorter) {
        return super.getRootFiles(sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                // A result without a list gets no header, so headFileList keeps whatever the base
                // class left in it.
                if (dirFileRequestBean.fileBeanList != null) {
                    dirFileRequestBean.headFileList = rootHeader();
                }
                return dirFileRequestBean;
            }
        });
    }

    /**
     * The root is listed as getRootFiles lists it, with its header and without the hidden
     * folders.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        // Fids are compared rather than objects, so any FileBean for my space's root takes the
        // root path; dir and its fid must be non-null or this throws.
        if (dir.getFid().equals(CoreRegistry.getCurrent().getFileManager().getMySpaceRoot().getFid())) {
            return getRootFiles(sorter);
        }
        return super.getDirFiles(dir, sorter);
    }
}
