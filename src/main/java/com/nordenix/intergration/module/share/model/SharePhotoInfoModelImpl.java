/*
 * Builds the observables that fetch a photo share's contents from the share service and turn them
 * into the beans the presenter consumes. reqFirst loads the opening page, wraps its photos in a
 * DateSectionListBean and also returns the share's album. reqNextPage returns a following page as
 * a plain PhotoBean list for the caller to append. Both return the page's start value, which the
 * caller passes to the next reqNextPage call. The blocking request runs inside Observable.create,
 * so it runs once per subscription, on whatever scheduler the subscriber picks.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.intergration.module.share.presenter.SharePhotoInfoPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoInfoModelImpl implements SharePhotoInfoPresenter.SharePhotoInfoModel {

    @Override
    public Observable<SharePhotoInfoPresenter.SharePhotoInfoReqResult> reqFirst(final long id) {
        // Nothing runs until subscription; any exception thrown while fetching or converting,
        // including one from a missing page or tag, is passed to onError instead of escaping the
        // subscription.
        return Observable.create(new Observable.OnSubscribe<SharePhotoInfoPresenter.SharePhotoInfoReqResult>() {

            @Override
            public void call(Subscriber<? super SharePhotoInfoPresenter.SharePhotoInfoReqResult> emitter) {
                try {
                    SharePhotoInfoPresenter.SharePhotoInfoReqResult result = new SharePhotoInfoPresenter.SharePhotoInfoReqResult();
                    // The opening request uses a fixed count of 100, while later pages use
                    // whatever count the caller gives reqNextPage.
                    SharePhotoInfoReqBean reqBean = CoreRegistry.getCurrent().getShareService().reqSharePhotoInfo(id, "", 100);
                    DateSectionListBean dateSectionListBean = new DateSectionListBean();
                    List<PhotoBean> list = new ArrayList<>();
                    for (SharePhotoInfoReqBean.PhotoShareInfoBean bean : reqBean.getPageInfo().getDatas()) {
                        list.add(bean.convertToPhotoBean());
                    }
                    // init receives the whole page at once; only this first result carries a
                    // DateSectionListBean and an album, and next-page results leave both null.
                    dateSectionListBean.init(list);
                    result.dateSectionListBean = dateSectionListBean;
                    result.start = reqBean.getPageInfo().getStart();
                    result.albumBean = reqBean.getTag().convertToAlbumBean();
                    emitter.onNext(result);
                    emitter.onCompleted();
                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<SharePhotoInfoPresenter.SharePhotoInfoReqResult> reqNextPage(final long id, final String start, final int count) {
        return Observable.create(new Observable.OnSubscribe<SharePhotoInfoPresenter.SharePhotoInfoReqResult>() {

            @Override
            public void call(Subscriber<? super SharePhotoInfoPresenter.SharePhotoInfoReqResult> emitter) {
                try {
                    SharePhotoInfoPresenter.SharePhotoInfoReqResult result = new SharePhotoInfoPresenter.SharePhotoInfoReqResult();
                    SharePhotoInfoReqBean reqBean = CoreRegistry.getCurrent().getShareService().reqSharePhotoInfo(id, start, count);
                    List<PhotoBean> list = new ArrayList<>();
                    for (SharePhotoInfoReqBean.PhotoShareInfoBean bean : reqBean.getPageInfo().getDatas()) {
                        list.add(bean.convertToPhotoBean());
                    }
                    // Only photoBeanList and start are filled here; the presenter adds this list
                    // to the section bean it kept from the first page.
                    result.photoBeanList = list;
                    result.start = reqBean.getPageInfo().getStart();
                    emitter.onNext(result);
                    emitter.onCompleted();
                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }

        });
    }

}
