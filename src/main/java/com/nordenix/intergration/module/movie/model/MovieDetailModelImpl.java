package com.nordenix.intergration.module.movie.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

/**
 * Only YHSdkException reaches subscriber.a(e). Any other exception, such as one from a null movie,
 * is not caught here.
 */
public class MovieDetailModelImpl implements MovieDetailPresenter.MovieDetailModel {
    @Override
    public b_2<MovieBean> collectMovie(final MovieBean movie, final boolean fromShare) {
        return b_2.a(new b_2.a_2<MovieBean>() {
            @Override
            public void a(f_2<? super MovieBean> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().collectMovie(movie, fromShare));
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * Only the id is sent. The emitted true means the call returned without an exception.
     */
    @Override
    public b_2<Boolean> cancelCollectMovie(final MovieBean movie) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().cancelCollectMovie(movie.getId());
                    subscriber.a(true);
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * shareMovie and cancelShareMovie send the whole bean, while the other methods send ids.
     */
    @Override
    public b_2<Boolean> shareMovie(final MovieBean movie) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().shareMovie(movie);
                    subscriber.a(true);
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    @Override
    public b_2<Boolean> cancelShareMovie(final MovieBean movie) {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieManager().cancelShareMovie(movie);
                    subscriber.a(true);
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * The search is keyed by getIdInDouban, not getId. The result may be empty, and the presenter
     * falls back for that case.
     */
    @Override
    public b_2<String> searchMovieSummary(final MovieBean movie) {
        return b_2.a(new b_2.a_2<String>() {
            @Override
            public void a(f_2<? super String> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().searchMovieSummary(movie.getIdInDouban()));
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    /**
     * Emits the manager's bean after relation_id is removed from the movie with getId().
     */
    @Override
    public b_2<MovieBean> deleteRelation(final MovieBean movie, final String relation_id) {
        return b_2.a(new b_2.a_2<MovieBean>() {
            @Override
            public void a(f_2<? super MovieBean> subscriber) {
                try {
                    subscriber.a(CoreRegistry.getCurrent().getMovieManager().deleteRelation(movie.getId(), relation_id));
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }
}
