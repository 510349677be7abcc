/*
 * Adapts the current core's movie manager to the movie detail presenter. Each operation is an
 * Observable that calls the manager once per subscription with fields of the given MovieBean. It
 * then emits either the manager's result or a constant true, followed by onCompleted. Nothing is
 * stored between calls, and the caller chooses the scheduler.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

/**
 * Only YHSdkException reaches subscriber.onError(e). Any other exception, such as one from a null movie,
 * is not caught here.
 */
public class MovieDetailModelImpl implements MovieDetailPresenter.MovieDetailModel {
    /**
     * Passes the whole bean and the fromShare flag to the manager. The emitted MovieBean is the
     * manager's result, which the presenter adopts in place of its own.
     */
    @Override
    public Observable<MovieBean> collectMovie(final MovieBean movie, final boolean fromShare) {
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().collectMovie(movie, fromShare));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Removes the collection by the bean's id only. The manager's return is not read, so a
     * constant true marks success.
     */
    @Override
    public Observable<Boolean> cancelCollectMovie(final MovieBean movie) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().deleteMovieCollection(movie.getId());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Hands the whole bean to the manager. The presenter marks its bean as shared only after this
     * emits true.
     */
    @Override
    public Observable<Boolean> shareMovie(final MovieBean movie) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().shareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Mirrors shareMovie; on success the presenter either clears the share flag or closes the
     * screen, depending on how the screen was opened.
     */
    @Override
    public Observable<Boolean> cancelShareMovie(final MovieBean movie) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().cancelShareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Looks the summary up by the bean's getIdInDouban value, not by getId. The presenter treats
     * an empty or null string as having no summary.
     */
    @Override
    public Observable<String> searchMovieSummary(final MovieBean movie) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().searchMovieSummary(movie.getIdInDouban()));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Removes the binding given by relation_id from the movie with the bean's id, and emits the
     * MovieBean the manager returns.
     */
    @Override
    public Observable<MovieBean> deleteRelation(final MovieBean movie, final String relation_id) {
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().removeMovieBinding(movie.getId(), relation_id));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
