package com.nordenix.newversion.more.boxmgr.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.ReleaseCapacityPresenter;

public class ReleaseCapacityModel implements ReleaseCapacityPresenter.IReleaseCapacityModel{

    public ReleaseCapacityModel(){}

    @Override
    public b_2<FilePageBean> getReleaseFileList(final String path) {
        return b_2.a(new b_2.a_2<FilePageBean>() {
            @Override
            public void a(f_2<? super FilePageBean> emitter) {
                try {
                    // The fixed arguments 100 and 3 go to every page request this screen makes. A
                    // YHSdkException is printed and then passed to the emitter as the error.
                    FilePageBean pageFileBeanList = CoreRegistry.getCurrent().getFileApi().listFilePage(path, 100, 3);
                    emitter.a(pageFileBeanList);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }
}
