/*
 * Turns the file manager's callback-driven folder listing and sync calls into RxJava Observables.
 * For one folder, getDirFiles can emit several DirFileRequestBean values: an empty list on start,
 * the sorted file list when it loads, and update entries when app-module info arrives. Each of
 * these has the requested folder as its parent. syncDirFiles emits one list of sync results and
 * then completes. Both wait until subscription to call the SDK, and both send SDK exceptions and
 * failure messages to onError. getRootFiles and appendDirFiles from the presenter interface are
 * not implemented here.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class AbstractFileModel implements AbstractFilePresenter.BaseFileModel {

    @Override
    public Observable<DirFileRequestBean> getDirFiles(final FileBean dir, final FileSorter sorter) {
        // Observable.create runs call() on every subscription, so each subscriber starts its own
        // getDirFiles request to the file manager.
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(dir.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.debug("GetDirFiles -> AbstractFileModel  Empty");

                            // Emitted before any data arrives, so the view can show the folder at
                            // once with an empty list; updateInfoList is not set here.
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = dir;
                            dirFileRequestBean.fileBeanList = new ArrayList<>();
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> list) {
                            AppLogger.debug("GetDirFiles -> AbstractFileModel  GetFileCount  " + (null == list ? 0 : list.size()));

                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = dir;
                            dirFileRequestBean.fileBeanList = list;
                            // The list is sorted in place after it is stored in the bean, so the
                            // emitted bean holds the sorted order; true is passed as sortList's
                            // second argument.
                            sorter.sortList(list, true);
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.debug("GetDirFiles -> AbstractFileModel  UpdateFileCount  " + (null == appModuleFileInfos ? 0 : appModuleFileInfos.length));

                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = dir;
                            // The array is copied into a new ArrayList so that removals, such as
                            // BaseNormalFileModel's root filter, can change it. A null array
                            // becomes an empty list, not null. fileBeanList is not assigned here,
                            // and that root filter checks fileBeanList before updateInfoList.
                            dirFileRequestBean.updateInfoList = appModuleFileInfos != null ? new ArrayList<>(Arrays.asList(appModuleFileInfos)) : new ArrayList<AppModuleFileInfo>();
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onFailed(String s) {
                            // The SDK's failure text becomes the message of a plain Exception,
                            // which ends the stream with an error.
                            emitter.onError(new Exception(s));
                        }
                    });
                    // The SDK may call back again after getDirFiles returns and gives no end
                    // signal, so the stream is not completed here and stays open for its results.
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String dir) {

        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppModuleFileInfo>> emitter) {
                try {
                    AppLogger.debug("SyncDirFiles-> AbstractFileModel  start  "+dir);
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(dir, new FileCallbacks.AppFileCallback() {
                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.debug("SyncDirFiles-> AbstractFileModel  onNext  sync_count："+appModuleFileInfos.length);
                            emitter.onNext(new ArrayList<>(Arrays.asList(appModuleFileInfos)));
                            // Completes right after the first batch, so a successful syncDirFiles
                            // subscription yields a single list.
                            emitter.onCompleted();
                        }

                        @Override
                        public void onAppError(String s) {
                            AppLogger.debug("SyncDirFiles-> AbstractFileModel  onError  sync_count："+s);
                            emitter.onError(new Exception(s));
                        }
                    });
                } catch (YHSdkException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
                // Logged whether syncDirFiles succeeded or threw.
                AppLogger.debug("SyncDirFiles-> AbstractFileModel  end  "+dir);
            }
        });


    }
}
