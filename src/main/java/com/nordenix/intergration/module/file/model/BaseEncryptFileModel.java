package com.nordenix.intergration.module.file.model;

import c.f_2;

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
 * Directory model for the hidden area. Its root comes from the file manager's encrypt root.
 */
public class BaseEncryptFileModel extends BaseFileModel{
    @Override
    public c.b_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {

        return c.b_2.a(new c.b_2.a_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void a(final f_2<? super DirFileRequestBean> emitter) {
                try {
                    final FileBean fileBean= CoreRegistry.getCurrent().getFileManager().getEncryptRoot();
                    // Each callback emits its own bean with the encrypt root as parent. onStart
                    // gives an empty list, onFilesLoaded gives the sorted list, and
                    // onAppFilesLoaded gives updateInfos with fileBeanList left null.
                    CoreRegistry.getCurrent().getFileManager().listFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=new ArrayList<>();
                            bean.parentFileBean=fileBean;
                            emitter.a(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=fileBeanList;
                            bean.parentFileBean=fileBean;
                            // The return value of sortList is not used, and the bean holds this
                            // same list object.
                            sorter.sortList(fileBeanList,true);
                            emitter.a(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.updateInfos=new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            bean.parentFileBean=fileBean;
                            emitter.a(bean);
                        }

                        @Override
                        public void onFailed(String s) {
                            emitter.a(new Exception(s));
                        }
                    });
                    // This is reached only if getEncryptRoot and listFiles did not throw.
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    @Override
    public c.b_2<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean fileBean,FileSorter sorter) {
        // Opening the root's fid goes through getRootFiles. A null encrypt root falls through to
        // the generic listing.
        FileBean encryptRoot= CoreRegistry.getCurrent().getFileManager().getEncryptRoot();
        if(encryptRoot!=null&&encryptRoot.getFid().equals(fileBean.getFid())){
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean,sorter);
    }
}
