/*
 * Drives the movie detail screen for one MovieBean. init shows the movie and, when the bean is not
 * yet collected, fetches a summary to fill its info text. Collect, uncollect, share, unshare and
 * relation removal each show a loading dialog and call the model on an io thread. On the main
 * thread they then update the held bean and redraw the view, close the activity, or toast the
 * error. A movie_update listener registered in the constructor swaps in a newer bean with the same
 * id, so the held movieBean is changed both by these results and by messages.
 */
package com.nordenix.intergration.module.movie.presenter;

import android.text.TextUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.event.MessageType;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.model.MovieDetailModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.LoadingDialog;

public class MovieDetailPresenter extends BasePresenter {
    private MovieDetailView movieDetailView;
    private MovieDetailModel movieDetailModel;
    /**
     * The bean currently shown. Collect results, relation removal and matching update messages
     * replace it; init, setCover and the share results change it in place.
     */
    private MovieBean movieBean;
    /**
     * Decides the fromShare flag passed to collectMovie, and whether cancelShareMovie redraws the
     * screen or closes it.
     */
    private MovieDetailActivity.FromType fromType;

    public MovieDetailPresenter(BaseActivity baseActivity, MovieDetailActivity.FromType fromType, MovieDetailView movieDetailView, MovieBean movieBean) {
        super(baseActivity);
        this.movieDetailView = movieDetailView;
        this.fromType = fromType;
        movieDetailModel = new MovieDetailModelImpl();
        this.movieBean = movieBean;
        // The message is expected to carry a MovieBean under the movieBean key. It replaces the
        // held bean only when the ids match, and it is ignored while the held bean is null.
        addMessageListener(MessageType.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                MovieBean receivedMovieBean = (MovieBean) msg.getObject("movieBean");
                if(MovieDetailPresenter.this.movieBean != null){
                    if(MovieDetailPresenter.this.movieBean.getId() == receivedMovieBean.getId()) {
                        MovieDetailPresenter.this.movieBean = receivedMovieBean;
                        movieDetailView.showMovie(receivedMovieBean);
                    }
                }
            }
        });
    }

    /**
     * movieBean must be non-null here, because init calls isCollected on it right after showing
     * it.
     */
    @Override
    public void init() {
        movieDetailView.showMovie(movieBean);
        // Collected beans are shown as they are. For other beans the summary is looked up, and the
        // loading indicator stays on until a result or an error arrives.
        if(!movieBean.isCollected()){
            movieDetailView.showInfoLoading(true);
            movieDetailModel.searchMovieSummary(movieBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String summary) {

                            movieDetailView.showInfoLoading(false);

                            // An empty or null summary is replaced by the no-introduction text, so
                            // the info field is not left blank.
                            if (TextUtils.isEmpty(summary)) {
                                movieBean.setInfo(getContext().getResources().getString(R.string.MovieDetailPresenter_no_introduction));
                            }else{
                                movieBean.setInfo(summary);
                            }
                            movieDetailView.showMovie(movieBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed lookup shows the error and then falls back to the same
                            // no-introduction text as an empty summary.
                            ToastUtil.show(getContext().getResources().getString(R.string.all_data_request_fail) + "，" + throwable.getMessage());
                            movieDetailView.showInfoLoading(false);
                            movieBean.setInfo(getContext().getResources().getString(R.string.MovieDetailPresenter_no_introduction));
                            movieDetailView.showMovie(movieBean);
                        }
                    });
        }
    }

    public MovieBean getMovieBean() {
        return movieBean;
    }

    /**
     * Updates the held bean in place and redraws. The model is not called, so the change stays
     * local to this presenter.
     */
    public void setCover(String cover_url) {
        movieBean.setCover_url(cover_url);
        movieDetailView.showMovie(movieBean);
    }

    /**
     * The manager's returned bean replaces the held one, so later actions work on the collected
     * state.
     */
    public void collectMovie() {
        LoadingDialog.show(getContext());
        // fromShare is true only when the screen was opened with FROM_SHARE.
        movieDetailModel.collectMovie(movieBean, fromType == MovieDetailActivity.FromType.FROM_SHARE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.more_movie_collectSuccess));
                        MovieDetailPresenter.this.movieBean = movieBean;
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // All error paths here show the throwable's message as it is, without the
                        // operation-failed prefix the download list uses.
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * On success the activity finishes, and the held bean is left unchanged.
     */
    public void cancelCollectMovie() {
        LoadingDialog.show(getContext());
        movieDetailModel.cancelCollectMovie(movieBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * On success the share flag is set on the held bean locally; no bean comes back from the
     * model.
     */
    public void shareMovie() {
        LoadingDialog.show(getContext());
        movieDetailModel.shareMovie(movieBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.share_album_success));
                        movieBean.setNormalShare(true);
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * After success, a FROM_NORMAL screen marks the bean as unshared and redraws. Any other
     * fromType finishes the activity.
     */
    public void cancelShareMovie() {
        LoadingDialog.show(getContext());
        movieDetailModel.cancelShareMovie(movieBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        if (fromType == MovieDetailActivity.FromType.FROM_NORMAL) {
                            ToastUtil.show(getContext().getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShared));
                            movieBean.setNormalShare(false);
                            movieDetailView.showMovie(movieBean);
                        } else {
                            getContext().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * The model removes relation_id from the movie with the held bean's id and returns the updated
     * bean.
     */
    public void deleteRelation(String relation_id) {
        LoadingDialog.show(getContext());
        movieDetailModel.deleteRelation(movieBean, relation_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        LoadingDialog.dismiss();
                        // The returned bean, without the deleted relation, replaces the held one.
                        MovieDetailPresenter.this.movieBean = movieBean;
                        movieDetailView.showMovie(movieBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * showMovie is called after each change to the held bean, and showInfoLoading brackets only
     * the summary lookup in init.
     */
    public interface MovieDetailView {
        void showInfoLoading(boolean isLoading);

        void showMovie(MovieBean movieBean);
    }

    /**
     * Each method returns an Observable that does its work when subscribed. The presenter
     * subscribes on io and observes on the main thread.
     */
    public interface MovieDetailModel {
        Observable<MovieBean> collectMovie(MovieBean movieBean, boolean isFromShare);

        Observable<Boolean> cancelCollectMovie(MovieBean movieBean);

        Observable<Boolean> shareMovie(MovieBean movieBean);

        Observable<Boolean> cancelShareMovie(MovieBean movieBean);

        Observable<String> searchMovieSummary(MovieBean movieBean);

        Observable<MovieBean> deleteRelation(MovieBean movieBean, String relation_id);
    }
}
