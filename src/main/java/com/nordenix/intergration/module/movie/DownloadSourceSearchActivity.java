/*
 * Takes the text in its field and, when the button is pressed, creates the download task on an io
 * thread through the current core's movie manager, then reports back on the main thread. A loading
 * dialog covers the request and is dismissed on both success and failure. Only success moves on to
 * the remote download list and closes this screen.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.LoadingDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Finds sources for a film (UIShowMovie.showDownloadSourceSearch): the field starts with the
 * extra "searchContent" (the film's name, or a link); what it holds is made into an offline
 * download on the box for the film "movieId" (0 for none), with searchContent as its keyword, and
 * the download list opens.
 */
public class DownloadSourceSearchActivity extends BaseActivity {
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_download_source_search_activity);
        initToolBar(getString(R.string.mv_movie_add_source));
        final String searchContent = getIntent().getStringExtra("searchContent");
        // A missing extra gives 0, which is passed on as the film id.
        final long movieId = getIntent().getLongExtra("movieId", 0);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText(searchContent);
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text is trimmed, so " abc " becomes "abc", while the keyword stays
                // the original extra even if the user edited the field.
                download(et_search.getText().toString().trim(), searchContent, movieId);
            }
        });
    }

    private void download(final String url, final String keyword, final long movieId) {
        LoadingDialog.show(this);
        Observable.create(new Observable.OnSubscribe<DownloadTaskBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskBean> subscriber) {
                try {
                    // A thrown exception is sent to onError, so it reaches the failure callback
                    // instead of escaping the io thread.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieManager().createDownloadTask(url, "", keyword, movieId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskBean>() {
            @Override
            public void call(DownloadTaskBean downloadTaskBean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getString(R.string.more_remoteDownload_add_success));
                UIShowMovie.showRemoteDownloadListActivity(DownloadSourceSearchActivity.this);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                // On failure the screen stays open with the field as typed, so the user can try
                // again.
                ToastUtil.show(getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }
}
