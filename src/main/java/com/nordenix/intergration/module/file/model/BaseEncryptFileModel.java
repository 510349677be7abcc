/*
 * Lists the hidden encrypted area for the file browser. The area's root is the file manager's
 * current file, which BaseNormalFileModel records when its root listing finds the encrypt root.
 * getDirFiles sends a request for that root to getRootFiles and every other folder to the shared
 * BaseFileModel listing. Both return cold Observables that start a new SDK request for each
 * subscription and emit beans as callbacks arrive, without completing.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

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

public class BaseEncryptFileModel extends BaseFileModel{
    /**
     * The current file is read inside the try. A YHSdkException from that read or from starting
     * the request reaches the subscriber as onError. Failures reported later arrive through
     * onFailed as a plain Exception carrying the SDK message.
     */
    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {

        return Observable.create(new Observable.OnSubscribe<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    final FileBean fileBean= CoreRegistry.getCurrent().getFileManager().getCurrentFile();
                    // Each callback emits its own bean with the encrypt root as parent. onStart
                    // gives an empty list, onFilesLoaded gives the sorted list, and
                    // onAppFilesLoaded gives updateInfoList with fileBeanList left null.
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(fileBean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=new ArrayList<>();
                            bean.parentFileBean=fileBean;
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.fileBeanList=fileBeanList;
                            bean.parentFileBean=fileBean;
                            // The list is sorted in place after it is stored in the bean, so the
                            // emitted bean holds the sorted order.
                            sorter.sortList(fileBeanList,true);
                            emitter.onNext(bean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            DirFileRequestBean bean=new DirFileRequestBean();
                            bean.updateInfoList=new ArrayList<>(Arrays.asList(appModuleFileInfos));
                            bean.parentFileBean=fileBean;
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
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean fileBean,FileSorter sorter) {
        // A null current file means no encrypt root has been recorded, and the request falls
        // through to the ordinary listing. If the recorded root has fid X, a bean with fid X goes
        // to getRootFiles and any other fid goes to super.
        FileBean encryptRoot= CoreRegistry.getCurrent().getFileManager().getCurrentFile();
        if(encryptRoot!=null&&encryptRoot.getFid().equals(fileBean.getFid())){
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean,sorter);
    }
}
