/*
 * Wraps PhotoManager calls of the current core in lazy Observables for the album presenter, plus a
 * loader for the whole library. Nothing runs until subscription, and no scheduler is set here, so
 * callers choose the threads, as the photos tab does with io and the main thread. The album load
 * turns a callback into a single DateSectionListBean. The share, cancel-share, delete and sync
 * actions emit true once the manager call returns, or an error if it throws.
 */
package com.nordenix.newversion.photo.model;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.newversion.core.PhotoService;
import com.nordenix.newversion.photo.presenter.PhotoAlbumNormalPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

/**
 * An album's photos and its share, cancel-share and delete, through the current core's
 * PhotoManager. Used by the normal and the kid album screens alike.
 */
public class PhotoNormalAlbumModelImpl implements PhotoAlbumNormalPresenter.PhotoNormalAlbumModel {

    /**
     * Looked up on every call, so each operation uses whatever core is current when it runs.
     */
    private PhotoManager photoManager() {
        return CoreRegistry.getCurrent().getPhotoManager();
    }

    /**
     * The album's first report of photos, in date sections; an empty album gives an empty list.
     */
    @Override
    public Observable<DateSectionListBean> reqDataFromAlbum(final long aid) {
        // Bridges the callback API: the first onLoad emits one value and completes, and onError
        // becomes the stream's error with the message wrapped in an Exception.
        return Observable.create(new Observable.OnSubscribe<DateSectionListBean>() {
            @Override
            public void call(final Subscriber<? super DateSectionListBean> subscriber) {
                photoManager().getAlbumPhotos(aid, new PhotoService.AlbumPhotosCallback() {
                    @Override
                    public void onError(String msg) {
                        subscriber.onError(new Exception(msg));
                    }

                    @Override
                    public void onEmpty() {
                        // An empty album goes through onLoad with an empty list, so the subscriber
                        // still receives sections and completion.
                        onLoad(new ArrayList<PhotoBean>());
                    }

                    @Override
                    public void onLoad(List<PhotoBean> photoBeanList) {
                        DateSectionListBean dateSectionListBean = new DateSectionListBean();
                        dateSectionListBean.init(photoBeanList);
                        subscriber.onNext(dateSectionListBean);
                        subscriber.onCompleted();
                    }

                    // Later changes are dropped; the stream carries only the first report.
                    @Override
                    public void onUpdate(List<AppModulePhotoInfo> changes) {
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> shareAlbum(final AlbumBean albumBean) {
        // fromCallable turns any exception from the manager into onError; true means only that the
        // call returned.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                photoManager().shareAlbum(albumBean);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> cancelShareAlbum(final AlbumBean albumBean) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                photoManager().cancelShareAlbum(albumBean);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAlbum(final long aid) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                photoManager().deleteAlbum(aid);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> syncAlbum(AlbumBean albumBean) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // albumBean is not passed on; the manager's syncAlbums is asked with false.
                photoManager().syncAlbums(false);
                return true;
            }
        });
    }

    /**
     * The whole photo library (pictures and videos) in date sections.
     */
    public Observable<DateSectionListBean> reqDataFromLibrary() {
        // Runs getPhotosByType inside the callable, so the whole load happens on the subscribing
        // thread.
        return Observable.fromCallable(new Callable<DateSectionListBean>() {
            @Override
            public DateSectionListBean call() {
                final List<PhotoBean> photos = new ArrayList<>();
                photoManager().getPhotosByType(PhotoManager.PhotoType.TYPE_ALL, new PhotoService.PhotoLoadCallback() {
                    @Override
                    public void onLoad(List<PhotoBean> photoBeanList) {
                        photos.addAll(photoBeanList);
                    }

                    @Override
                    public void onLoadMore(List<PhotoBean> photoBeanList) {
                        photos.addAll(photoBeanList);
                    }
                });
                // Sections are built from what onLoad and onLoadMore have added by the time
                // getPhotosByType returns; batches delivered after that are not in the result.
                DateSectionListBean dateSectionListBean = new DateSectionListBean();
                dateSectionListBean.init(photos);
                return dateSectionListBean;
            }
        });
    }
}
