/*
 * Adapts the movie manager from CoreRegistry's current entry to the download list presenter. The
 * list, pause, resume, delete and paging calls each return an Observable whose work runs only when
 * it is subscribed, on whatever scheduler the presenter picks. reqDownloadProgress instead calls
 * the manager directly on the caller's thread. No state is kept between calls, and each run looks
 * up CoreRegistry.getCurrent() again, so a core that changes between creating and subscribing is
 * the one used.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

/**
 * Each method wraps one call on the current movie manager inside the call(...) callback. Any
 * exception is printed and passed to subscriber.onError(e) rather than escaping.
 */
public class DownloadListModelImpl implements DownloadListPresenter.DownloadListModel {

    /**
     * Builds one bean that holds both the downloading and the completed lists, each fetched with
     * the same page token and a page size of 100. Java evaluates the arguments left to right, so
     * the downloading fetch runs before the completed fetch, and init receives both results.
     */
    @Override
    public Observable<DownloadTaskDoubleListBean> reqDownloadList() {
        // Observable.create defers the work: nothing reaches the manager until subscribe, and each
        // new subscription repeats both fetches.
        return Observable.create(new Observable.OnSubscribe<DownloadTaskDoubleListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskDoubleListBean> subscriber) {
                try {
                    DownloadTaskDoubleListBean downloadTaskDoubleListBean = new DownloadTaskDoubleListBean();
                    downloadTaskDoubleListBean.init(CoreRegistry.getCurrent().getMovieManager().getDownloadingTasks("", 100),
                            CoreRegistry.getCurrent().getMovieManager().getCompletedTasks("",100));
                    // The bean goes out first, then onCompleted(). Neither happens if init
                    // or a manager call throws.
                    subscriber.onNext(downloadTaskDoubleListBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * This is a plain blocking call rather than an Observable. It runs on the caller's thread,
     * which in the presenter is the polling thread, and any exception from the manager propagates
     * to that caller.
     */
    @Override
    public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> task_ids) throws Exception {
        return CoreRegistry.getCurrent().getMovieManager().getDownloadProgress(task_ids);
    }

    /**
     * Emits the manager's pause result for the task's id. The bean is only read through getId, so
     * a null bean throws inside call and the exception goes to onError.
     */
    @Override
    public Observable<DownloadTaskProgressBean> pauseDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().pauseDownloadTask(downloadTaskBean.getId()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Resuming goes through the manager's startDownloadTask with the task id, and the emitted
     * progress bean is the manager's result.
     */
    @Override
    public Observable<DownloadTaskProgressBean> resumeDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().startDownloadTask(downloadTaskBean.getId()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Whatever the manager's delete returns is not read here, so success is signalled by a
     * constant true. A failure does not emit false; it goes to onError instead.
     */
    @Override
    public Observable<Boolean> deleteDownloadTask(final DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().deleteDownloadTask(downloadTaskBean.getId());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fetches one page of completed tasks with the caller's token and size and emits the manager's
     * PageInfo as the single item.
     */
    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(final String page_token, final int page_size) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().getCompletedTasks(page_token, page_size));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same as appendDownloadedList, but for the downloading tasks.
     */
    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(final String page_token, final int page_size) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().getDownloadingTasks(page_token, page_size));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
