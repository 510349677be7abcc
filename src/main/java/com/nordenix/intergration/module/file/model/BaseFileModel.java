package com.nordenix.intergration.module.file.model;

import c.b_2;
import c.f_2;

import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared directory listing and sync for the file models. getRootFiles is left to subclasses.
 */
public abstract class BaseFileModel implements AbstractFilePresenter.BaseFileModel {
    @Override
    public c.b_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(final FileBean fileBean, final FileSorter sorter) {
        return c.b_2.a(new c.b_2.a_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void a(final f_2<? super DirFileRequestBean> emitter) {
                try {
                    // One request can emit several beans. onStart gives an empty list,
                    // onFilesLoaded gives the full sorted list, and onAppFilesLoaded gives
                    // updateInfos only. A failure becomes an Exception carrying the message.
                    CoreRegistry.getCurrent().getFileManager().listFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.log("GetDirFiles -> BaseFileModel  Empty");
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            bean.fileBeanList = new ArrayList<>();
                            emitter.a(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            // A null list is logged as 0 and still emitted as null.
                            AppLogger.log("GetDirFiles -> BaseFileModel  GetFileCount  " + (fileBeanList == null ? 0 : fileBeanList.size()));
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            bean.fileBeanList = fileBeanList;
                            // The bean holds fileBeanList itself, and the return value of sortList
                            // is not used.
                            sorter.sortList(fileBeanList, true);
                            emitter.a(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.log("GetDirFiles -> BaseFileModel  UpdateFileCount  " + (appModuleFileInfos == null ? 0 : appModuleFileInfos.length));
                            DirFileRequestBean bean = new DirFileRequestBean();
                            bean.parentFileBean = fileBean;
                            // A null array becomes an empty list, so beans from this path never
                            // carry null updateInfos. The copy into an ArrayList matters because
                            // Arrays.asList is fixed-size, and filters such as BaseNormalFileModel
                            // remove entries from it.
                            bean.updateInfos = appModuleFileInfos == null ? new ArrayList<AppModuleFileInfo>() : new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            emitter.a(bean);
                        }

                        @Override
                        public void onFailed(String s) {
                            AppLogger.log("GetDirFiles -> error    " + s);
                            emitter.a(new Exception(s));
                        }
                    });
                    // Reached only when listFiles did not throw. The catch path calls emitter.a(e)
                    // and skips this call.
                    emitter.a();
                } catch (YHSdkException e) {
                    AppLogger.logError("GetDirFiles -> exception    ", e);
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    @Override
    public c.b_2<List<AppModuleFileInfo>> syncDirFiles(final String dirPath) {
        return b_2.a(new b_2.a_2<List<AppModuleFileInfo>>() {
            @Override
            public void a(final f_2<? super List<AppModuleFileInfo>> emitter) {
                try {
                    LogUtil.debug("SyncDirFiles-> BaseFileM  Start " + dirPath);
                    CoreRegistry.getCurrent().getFileManager().syncFiles(dirPath, new FileCallbacks.AppFileCallback() {
                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            LogUtil.debug("SyncDirFiles-> BaseFileM  onNext  sync_count：" + appModuleFileInfos.length);
                            // Each batch is copied into a mutable list before it is emitted.
                            emitter.a(new ArrayList<AppModuleFileInfo>(Arrays.asList(appModuleFileInfos)));
                        }

                        @Override
                        public void onAppError(String s) {
                            LogUtil.debug("SyncDirFiles-> BaseFileM  onError");
                            emitter.a(new Exception(s));
                        }
                    });
                    emitter.a();
                } catch (YHSdkException e) {
                    // The exception goes to the emitter before the stack trace is printed.
                    emitter.a(e);
                    e.printStackTrace();
                }
                // Logged on both the success path and the exception path.
                LogUtil.debug("SyncDirFiles-> BaseFileM  End " + dirPath);
            }
        });
    }


}
