/*
 * Shared folder-listing model for the file browser, built on the SDK file manager. getDirFiles
 * turns the manager's callback-based directory load into an Observable of DirFileRequestBean
 * updates that does not complete on its own. syncDirFiles wraps an app-file sync that emits a list
 * and completes, and appendDirFiles offers no paging. Subclasses override getDirFiles to send
 * their own root folder to getRootFiles and fall back to this listing for other folders. Because
 * each Observable is built with Observable.create, every subscription starts a new SDK request.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.log.LogUtil;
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

/**
 * getRootFiles comes from the AbstractFilePresenter.BaseFileModel interface and is left to
 * subclasses, which is why this class is abstract.
 */
public abstract class BaseFileModel implements AbstractFilePresenter.BaseFileModel {
    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(final FileBean fileBean, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    // One request can emit several beans. onStart gives an empty list,
                    // onFilesLoaded gives the full sorted list, and onAppFilesLoaded gives
                    // updateInfoList only. A failure becomes an Exception carrying the message.
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.log("GetDirFiles -> BaseFileModel  Empty");
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            bean.fileBeanList = new ArrayList<>();
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            AppLogger.log("GetDirFiles -> BaseFileModel  GetFileCount  " + (fileBeanList == null ? 0 : fileBeanList.size()));
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            bean.fileBeanList = fileBeanList;
                            // The sort happens in place on the same list object stored in the
                            // bean, so the emitted list is already sorted.
                            sorter.sortList(fileBeanList, true);
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.log("GetDirFiles -> BaseFileModel  UpdateFileCount  " + (appModuleFileInfos == null ? 0 : appModuleFileInfos.length));
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            // A null array becomes an empty list, so beans from this path never
                            // carry null updateInfoList. The copy into an ArrayList matters because
                            // Arrays.asList is fixed-size, and filters such as BaseNormalFileModel
                            // remove entries from it.
                            bean.updateInfoList = appModuleFileInfos == null ? new ArrayList<AppModuleFileInfo>() : new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onFailed(String s) {
                            AppLogger.log("GetDirFiles -> error    " + s);
                            // onError ends the stream for the subscriber, so nothing from later
                            // callbacks of this request should be expected.
                            emitter.onError(new Exception(s));
                        }
                    });
                    // Not completed here: the SDK may call back again after getDirFiles returns.
                } catch (YHSdkException e) {
                    AppLogger.logError("GetDirFiles -> exception    ", e);
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String dirPath) {
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(final Subscriber<? super List<AppModuleFileInfo>> emitter) {
                try {
                    LogUtil.debug("SyncDirFiles-> BaseFileM  Start " + dirPath);
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(dirPath, new FileCallbacks.AppFileCallback() {
                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            LogUtil.debug("SyncDirFiles-> BaseFileM  onNext  sync_count：" + appModuleFileInfos.length);
                            emitter.onNext(new ArrayList<AppModuleFileInfo>(Arrays.asList(appModuleFileInfos)));
                            emitter.onCompleted();
                        }

                        @Override
                        public void onAppError(String s) {
                            LogUtil.debug("SyncDirFiles-> BaseFileM  onError");
                            emitter.onError(new Exception(s));
                        }
                    });
                } catch (YHSdkException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
                LogUtil.debug("SyncDirFiles-> BaseFileM  End " + dirPath);
            }
        });
    }

    /**
     * The box lists these folders whole, so there is never a next page to append.
     */
    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> appendDirFiles(FileBean fileBean, String start, FileSorter sorter) {
        // The stream completes at once without a bean, so a caller asking for the next page just
        // sees the stream finish.
        return Observable.empty();
    }
}
