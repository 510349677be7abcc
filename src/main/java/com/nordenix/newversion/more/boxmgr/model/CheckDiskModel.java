package com.nordenix.newversion.more.boxmgr.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.CheckDiskPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.List;

/**
 * Each method wraps one request in an Observable and reports its value or error to the emitter.
 */
public class CheckDiskModel implements CheckDiskPresenter.ICheckDiskModel{
    @Override
    public Observable<BackupInfoBean> checkBackupDisk(final String backupId,final String disk) {
        return Observable.create(new Observable.OnSubscribe<BackupInfoBean>() {
            @Override
            public void call(final Subscriber<? super BackupInfoBean> emitter) {
                ModuleMgr.getVersionDownloader().queryBackupInfo(backupId, disk, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // An ok response with a null body is still a failure. The Throwable
                        // message is the raw result text. On success, the BackupInfoBean inside
                        // the result bean is passed on, followed by onCompleted.
                        if(responseHttp.isOk() && responseHttp.getBaseBean()!= null){
                            emitter.onNext(((BackupInfoResultBean) responseHttp.getBaseBean()).getBackupInfoBean());
                            emitter.onCompleted();
                        }else {
                            emitter.onError(new Throwable(responseHttp.getResult()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<FileBean>> getCheckDiskList() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                // listDiskRoot returns its list directly, so it runs on whatever thread runs this
                // source. Only YHSdkException becomes an error. Other exceptions are not caught
                // here.
                try {
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().listDiskRoot();
                    emitter.onNext(fileBeanList);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }


}
