/*
 * Lists the releasable files under a path through the current file manager, emitting one
 * FilePageBean and then completing. The call is synchronous, so it runs on whichever thread
 * subscribes.
 */
package com.nordenix.newversion.more.boxmgr.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.ReleaseCapacityPresenter;

public class ReleaseCapacityModel implements ReleaseCapacityPresenter.IReleaseCapacityModel{

    public ReleaseCapacityModel(){}

    @Override
    public Observable<FilePageBean> getReleaseFileList(final String path) {
        return Observable.create(new Observable.OnSubscribe<FilePageBean>() {
            @Override
            public void call(Subscriber<? super FilePageBean> emitter) {
                try {
                    // The values 100 and 3 are passed unchanged to listReleasableFiles.
                    FilePageBean pageFileBeanList = CoreRegistry.getCurrent().getFileManager().listReleasableFiles(path, 100, 3);
                    emitter.onNext(pageFileBeanList);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
