/*
 * Deprecated model for the user's own space that keeps the encrypted area out of the normal
 * listing. getDirFiles sends the space root to getRootFiles and other folders to the shared
 * BaseFileModel listing. getRootFiles loads the root's children and, in a map step, removes the
 * encrypt root from each emitted bean. It stores that root with setCurrentFile, which is where
 * BaseEncryptFileModel later reads the hidden area's root.
 */
package com.nordenix.intergration.module.file.model;

import rx.functions.Func1;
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
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class BaseNormalFileModel extends BaseFileModel {
    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {

        return Observable.create(new Observable.OnSubscribe<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    // The space root is fetched inside the try, so a YHSdkException there becomes
                    // onError. The callbacks mirror BaseFileModel.getDirFiles, with the space root
                    // as parentFileBean.
                    final FileBean fileBean= CoreRegistry.getCurrent().getFileManager().getMySpaceRoot();
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  Empty");
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=new ArrayList<>();
                            bean.parentFileBean=fileBean;
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  GetFileCount  "+ (fileBeanList == null? 0:fileBeanList.size()));
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=fileBeanList;
                            bean.parentFileBean=fileBean;
                            // The list is sorted in place before the map step, which later removes
                            // entries from this same list, so the list the SDK passes in must
                            // support remove.
                            sorter.sortList(fileBeanList,true);
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  UpdateFileCount  "+ (appModuleFileInfos == null? 0:appModuleFileInfos.length));
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.parentFileBean=fileBean;
                            bean.updateInfoList=appModuleFileInfos==null?new ArrayList<AppModuleFileInfo>():new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onFailed(String s) {
                            emitter.onError(new Exception(s));
                        }
                    });
                    // Not completed here: the SDK may call back again after getDirFiles returns.
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            //隐藏区根目录不在普通列表中显示，取出后交给文件管理保存
            @Override
            public DirFileRequestBean call(DirFileRequestBean bean) {
                // A bean with a fileBeanList returns here, so its updateInfoList is never checked.
                // Only onAppFilesLoaded beans reach the loop below.
                if(bean.fileBeanList!=null){
                    // In a file listing only the first encrypt root is taken out, because the loop
                    // returns as soon as it removes one. For example, [docs, enc, photos] becomes
                    // [docs, photos], and enc becomes the current file.
                    for(int i=0;i< bean.fileBeanList.size();i++){
                        FileBean item= bean.fileBeanList.get(i);
                        if(item.isEncryptRoot()){
                            FileBean encryptBean=bean.fileBeanList.remove(i);
                            CoreRegistry.getCurrent().getFileManager().setCurrentFile(encryptBean);
                            return bean;
                        }
                    }
                    return bean;
                }
                if(bean.updateInfoList!=null){
                    // Example of the index step: with [a, enc, b], i=1 removes enc to give [a, b],
                    // i drops back to 0, and the next pass checks b at index 1.
                    for(int i=0;i< bean.updateInfoList.size();i++){
                        AppModuleFileInfo item= bean.updateInfoList.get(i);
                        // Each entry's tags string is parsed as cookies, and the entry counts as
                        // the encrypt root when its LF value is "encrypt". Unlike the file-list
                        // branch, every match is removed and stored, so the last match remains the
                        // current file.
                        Cookies cookies=new Cookies(item.tags);
                        if("encrypt".equals(cookies.getValue("LF"))){
                            CoreRegistry.getCurrent().getFileManager().setCurrentFile(new FileBean(item));
                            bean.updateInfoList.remove(i);
                            // Steps back so the entry shifted into slot i is checked too.
                            i--;
                        }
                    }
                }
                // Beans with neither list pass through unchanged.
                return bean;
            }
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean fileBean,FileSorter sorter) {
        // A YHSdkException from getMySpaceRoot is only printed. normalRoot stays null and the
        // folder goes to the shared BaseFileModel path, which does no encrypt-root filtering. When
        // the root has fid R, a request for fid R goes to getRootFiles.
        FileBean normalRoot=null;
        try {
            normalRoot=CoreRegistry.getCurrent().getFileManager().getMySpaceRoot();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        if(normalRoot!=null&&normalRoot.getFid().equals(fileBean.getFid())){
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean,sorter);
    }
}
