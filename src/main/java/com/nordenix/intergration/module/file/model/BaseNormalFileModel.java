package com.nordenix.intergration.module.file.model;

import c.c.f;
import c.f_2;

import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class BaseNormalFileModel extends BaseFileModel {
    @Override
    public c.b_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {

        return c.b_2.a(new c.b_2.a_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void a(final f_2<? super DirFileRequestBean> emitter) {
                try {
                    // Root of the normal area. Its listing also contains the hidden-area root,
                    // which the mapping below takes out.
                    final FileBean fileBean= CoreRegistry.getCurrent().getFileManager().getNormalRoot();
                    CoreRegistry.getCurrent().getFileManager().listFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  Empty");
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=new ArrayList<>();
                            bean.parentFileBean=fileBean;
                            emitter.a(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  GetFileCount  "+ (fileBeanList == null? 0:fileBeanList.size()));
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=fileBeanList;
                            bean.parentFileBean=fileBean;
                            sorter.sortList(fileBeanList,true);
                            emitter.a(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.log("GetDirFiles -> BaseNormalFileModel  RootFiles  UpdateFileCount  "+ (appModuleFileInfos == null? 0:appModuleFileInfos.length));
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.parentFileBean=fileBean;
                            bean.updateInfos=appModuleFileInfos==null?new ArrayList<AppModuleFileInfo>():new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            emitter.a(bean);
                        }

                        @Override
                        public void onFailed(String s) {
                            emitter.a(new Exception(s));
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }

                // This sits outside the try, so it also runs on the exception path after
                // emitter.a(e).
                emitter.a();
            }
        }).a(new f<DirFileRequestBean, DirFileRequestBean>() {
            //隐藏区根目录不在普通列表中显示，取出后交给文件管理保存
            @Override
            public DirFileRequestBean call(DirFileRequestBean bean) {
                // A bean with a fileBeanList returns here, so its updateInfos are never checked.
                // Only onAppFilesLoaded beans reach the loop below.
                if(bean.fileBeanList!=null){
                    for(int i=0;i< bean.fileBeanList.size();i++){
                        FileBean item= bean.fileBeanList.get(i);
                        if(item.isEncryptRoot()){
                            // Only the first encrypt root is removed. Returning right away keeps
                            // the loop from running over the shifted indices.
                            FileBean encryptBean=bean.fileBeanList.remove(i);
                            CoreRegistry.getCurrent().getFileManager().setEncryptRoot(encryptBean);
                            return bean;
                        }
                    }
                    return bean;
                }
                if(bean.updateInfos!=null){
                    for(int i=0;i< bean.updateInfos.size();i++){
                        AppModuleFileInfo item= bean.updateInfos.get(i);
                        // An update is treated as the encrypt root when its tags, parsed as
                        // Cookies, hold LF equal to "encrypt".
                        Cookies cookies=new Cookies(item.tags);
                        if("encrypt".equals(cookies.getValue("LF"))){
                            CoreRegistry.getCurrent().getFileManager().setEncryptRoot(new FileBean(item));
                            bean.updateInfos.remove(i);
                        }
                    }
                }
                return bean;
            }
        });
    }

    @Override
    public c.b_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean fileBean,FileSorter sorter) {
        // A YHSdkException here is only printed. normalRoot stays null, so the request falls
        // through to the generic getDirFiles.
        FileBean normalRoot=null;
        try {
            normalRoot=CoreRegistry.getCurrent().getFileManager().getNormalRoot();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        if(normalRoot!=null&&normalRoot.getFid().equals(fileBean.getFid())){
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean,sorter);
    }
}
