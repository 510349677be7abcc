package com.nordenix.newversion.more.boxmgr.model;

import c.b_2;
import c.f_2;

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
 * Each method wraps one request in a b_2 and reports its value or error through the emitter.
 */
public class CheckDiskModel implements CheckDiskPresenter.ICheckDiskModel{
    @Override
    public b_2<BackupInfoBean> checkBackupDisk(final String backupId,final String disk) {
        return b_2.a(new b_2.a_2<BackupInfoBean>() {
            @Override
            public void a(final f_2<? super BackupInfoBean> emitter) {
                ModuleMgr.getVersionDownloader().queryBackupInfo(backupId, disk, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // An ok response with a null body is still a failure. The Throwable
                        // message is the raw result text. On success, the BackupInfoBean inside
                        // the result bean is passed on, followed by the no-argument call.
                        if(responseHttp.isOk() && responseHttp.getBaseBean()!= null){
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

    @Override
    public b_2<List<FileBean>> getCheckDiskList() {
        return b_2.a(new b_2.a_2<List<FileBean>>() {
            @Override
            public void a(f_2<? super List<FileBean>> emitter) {
                // listFiles returns its list directly, so it runs on whatever thread runs this
                // source. Only YHSdkException becomes an error. Other exceptions are not caught
                // here.
                try {
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileApi().listFiles();
                    emitter.a(fileBeanList);
                    emitter.a();
                } catch (YHSdkException e) {
                    emitter.a(e);
                    e.printStackTrace();
                }
            }
        });
    }


}
