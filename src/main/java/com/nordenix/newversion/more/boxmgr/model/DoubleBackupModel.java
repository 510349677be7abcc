/*
 * Wraps two backup-state requests as Observables, each of which sends its request only when it is
 * subscribed. When the response is ok and has a non-null body, the Observable emits one value and
 * completes. Otherwise it fails with a Throwable whose message is the raw result text.
 */
package com.nordenix.newversion.more.boxmgr.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.newversion.more.boxmgr.presenter.DoubleBackupPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

public class DoubleBackupModel implements DoubleBackupPresenter.IDoubleBackupModel{
    @Override
    public Observable<BackupStateBean> setBackupState(final String backupId, final boolean isShowLog) {
        return Observable.create(new Observable.OnSubscribe<BackupStateBean>() {
            @Override
            public void call(final Subscriber<? super BackupStateBean> emitter) {
                ModuleMgr.getVersionDownloader().setBackupState(backupId, isShowLog, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            emitter.onNext((BackupStateBean) responseHttp.getBaseBean());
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
    public Observable<BackupInfoBean> getBackupState(final String backupId) {
        return Observable.create(new Observable.OnSubscribe<BackupInfoBean>() {
            @Override
            public void call(final Subscriber<? super BackupInfoBean> emitter) {
                ModuleMgr.getVersionDownloader().queryBackupState(backupId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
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
}
