/*
 * Shows a film's candidate videos and binds the one tapped. onCreate reads the film from the
 * intent and shows a loading state. It then collects, off the main thread, every personal video
 * whose file id is not among the ids of the files of the user's films, and shows them as a single
 * page. A tap runs bind, which asks the movie manager on an io thread to add the video's file id
 * to the film and closes the screen on success. A failure in either step shows a toast and leaves
 * the screen open.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileListViewBindMovie;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Adds a source to a collected film (UIShowMore.showChooseUncoveredMovieActivity, extra
 * "movieBean"): the videos in my space that no collected film has as a source, in the bind-movie
 * file list; the one tapped becomes a source of the film, and the film messages bring it to the
 * film's detail screen.
 */
public class ActivityChooseUncoveredMovie extends BaseActivity {
    /**
     * The film read from the intent extra; only its id is used, as the target of the binding.
     */
    private MovieBean movieBean;
    /**
     * The bind-movie file list that shows the candidates and reports taps to bind.
     */
    private FileListViewBindMovie fileListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_movie_choose_uncovered_activity);
        movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
        initToolBar(getString(R.string.mv_choose_uncovered_title));
        fileListView = (FileListViewBindMovie) findViewById(R.id.file_list_view);
        // The text the list shows when the search finds no candidate.
        fileListView.setEmptyInfo(getString(R.string.mv_movie_nothing_found));
        fileListView.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                bind(fileBean);
            }
        });
        // The list shows its loading state until the asynchronous search below delivers a result
        // or fails.
        fileListView.showLoading();
        // findUncovered walks every collected film and the personal file search, so it runs inside
        // this Observable on an io thread. Any exception from it is routed to onError.
        Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> subscriber) {
                try {
                    subscriber.onNext(findUncovered());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
            @Override
            public void call(List<FileBean> videos) {
                FileListBean fileListBean = new FileListBean();
                // The whole result arrives at once, so the list is marked as having no further
                // page.
                fileListBean.setHasNext(false);
                fileListBean.setFileBeanList(videos);
                fileListView.setFileListData(fileListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the toast joins the request-failed text and the throwable's message
                // with a comma, and the loading list is left as it is.
                ToastUtil.show(getString(R.string.all_data_request_fail) + "，" + throwable.getMessage());
            }
        });
    }

    private List<FileBean> findUncovered() {
        // Collects the id of every file of every user film. Since it is a set, duplicates across
        // films count once.
        Set<String> covered = new HashSet<>();
        for (MovieBean movie : CoreRegistry.getCurrent().getMovieManager().getUserMovies()) {
            for (DownloadFileBean file : movie.getFiles()) {
                covered.add(file.getId());
            }
        }
        List<FileBean> uncovered = new ArrayList<>();
        // Example: if the films' files have the ids a and b, and the personal videos have the file
        // ids a and c, only the video c is kept.
        for (FileBean file : CoreRegistry.getCurrent().getFileManager().searchPersonalFiles("")) {
            // Files that are not videos are skipped, however they match.
            if (file.isVideo() && !covered.contains(file.getFid())) {
                uncovered.add(file);
            }
        }
        return uncovered;
    }

    private void bind(final FileBean video) {
        // The binding call runs on an io thread, and its outcome is handled on the main thread.
        Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    // Binds the chosen video's file id to the film's id.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().addMovieBinding(movieBean.getId(), video.getFid()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieBean>() {
            @Override
            public void call(MovieBean movie) {
                // The film returned by the binding is not used here; success just closes the
                // screen.
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the screen stays open, so the user can tap another video.
                ToastUtil.show(getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }
}
