package com.nordenix.newversion.more.boxmgr.model;

import c.b_2;
import c.f_2;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.newversion.more.boxmgr.presenter.DoubleBackupPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 * Both methods call the version downloader and pass the parsed bean or a Throwable to the emitter.
 */
public class DoubleBackupModel implements DoubleBackupPresenter.IDoubleBackupModel{
    @Override
    public b_2<BackupStateBean> setBackupState(final String backupId, final boolean isShowLog) {
        return b_2.a(new b_2.a_2<BackupStateBean>() {
            @Override
            public void a(final f_2<? super BackupStateBean> emitter) {
                ModuleMgr.getVersionDownloader().setBackupState(backupId, isShowLog, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // The call fails when the response is not ok or has no body. In that case
                        // the error message is the raw result text.
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            emitter.a((BackupStateBean) responseHttp.getBaseBean());
                            emitter.a();
                        }else {
                            emitter.a(new Throwable(responseHttp.getResult()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the BackupInfoBean unwrapped from the BackupInfoResultBean that queryBackupState
     * produces, not a BackupStateBean.
     */
    @Override
    public b_2<BackupInfoBean> getBackupState(final String backupId) {
        return b_2.a(new b_2.a_2<BackupInfoBean>() {
            @Override
            public void a(final f_2<? super BackupInfoBean> emitter) {
                ModuleMgr.getVersionDownloader().queryBackupState(backupId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            emitter.a(((BackupInfoResultBean) responseHttp.getBaseBean()).getBackupInfoBean());
                            emitter.a();
                        }else {
                            emitter.a(new Throwable(responseHttp.getResult()));
                        }
                    }
                });
            }
        });
    }
}
