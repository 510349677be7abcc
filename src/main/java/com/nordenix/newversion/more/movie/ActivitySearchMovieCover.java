/*
 * Lets the user pick a film cover found by a film's name. onCreate reads the film from the intent
 * and starts a search for that name on an io thread. Only results with a non-empty cover URL are
 * kept, and they are appended to found on the main thread. The list adapter draws found, and a tap
 * on a position returns that film's cover URL as the RESULT_OK result before closing.
 */
package com.nordenix.newversion.more.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Searches a cover for a film (UIShowMore.showSearchMovieCoverRequest, extra "movieBean"): the
 * films that a film search finds by its name, with their covers; the one tapped gives its cover
 * back as the result's "cover_url".
 */
public class ActivitySearchMovieCover extends BaseActivity {
    /**
     * The film read from the intent extra; only its name is used, as the search term.
     */
    private MovieBean movieBean;
    /**
     * Holds the films the list shows. It is written only on the main thread, in onNext, and read
     * by both the adapter and the click listener, so a clicked position indexes the same film the
     * row drew.
     */
    private final List<MovieBean> found = new ArrayList<>();
    /**
     * The adapter reads found directly, so it must be told after each change.
     */
    private final MovieAdapter adapter = new MovieAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_movie_choose_activity);
        movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
        initToolBar(getString(R.string.mv_search_cover_title));
        ListView listView = (ListView) findViewById(R.id.lv_movies);
        // While found is empty, including before the search returns, the list shows the empty view
        // instead.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChoose(found.get(position));
            }
        });
        // The film search runs inside this Observable on an io thread; any exception from it
        // becomes onError.
        Observable.create(new Observable.OnSubscribe<List<MovieBean>>() {
            @Override
            public void call(Subscriber<? super List<MovieBean>> subscriber) {
                try {
                    subscriber.onNext(search());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MovieBean>>() {
            @Override
            public void call(List<MovieBean> movies) {
                // Results are appended to found, then the adapter is told to redraw.
                found.addAll(movies);
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the list stays empty, and the toast joins the request-failed text and
                // the message with a comma.
                ToastUtil.show(getString(R.string.all_data_request_fail) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * Runs off the main thread.
     */
    private List<MovieBean> search() {
        List<MovieBean> covered = new ArrayList<>();
        // Example: if the search returns three films and one has an empty cover URL, two rows are
        // shown.
        for (MovieBean movie : CoreRegistry.getCurrent().getMovieManager().searchMovies(movieBean.getName())) {
            if (!movie.getCover_url().isEmpty()) {
                covered.add(movie);
            }
        }
        return covered;
    }

    private void onChoose(MovieBean movie) {
        // The caller receives RESULT_OK with the chosen film's cover URL in the extra cover_url.
        setResult(RESULT_OK, new Intent().putExtra("cover_url", movie.getCover_url()));
        finish();
    }

    private class MovieAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per film in found.
            return found.size();
        }

        @Override
        public MovieBean getItem(int position) {
            return found.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and otherwise inflates a new row;
            // cover and name are then set on either.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.mv_movie_choose_item, parent, false);
            ImageLoader.loadFile((ImageView) view.findViewById(R.id.iv_cover), getItem(position).getCover_url());
            ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).getName());
            return view;
        }
    }
}
