/*
 * Static helpers that build explicit intents to open the movie screens and start them from the
 * given context. Each extra key here must match the key the target activity reads; for example,
 * movieBean and fromType are read back in MovieDetailActivity.onCreate.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.content.Intent;

import com.nordenix.intergration.bean.movie.MovieBean;

public class UIShowMovie {

    /**
     * Without a movie, the search screen receives movieId 0.
     */
    public static void showDownloadSourceSearch(Context context, String searchContent) {
        showDownloadSourceSearch(context, searchContent, 0);
    }

    public static void showDownloadSourceSearch(Context context, String searchContent, long movieId) {
        Intent intent = new Intent(context, DownloadSourceSearchActivity.class);
        intent.putExtra("searchContent", searchContent);
        intent.putExtra("movieId", movieId);
        context.startActivity(intent);
    }

    public static void showRemoteDownloadListActivity(Context context) {
        Intent intent = new Intent(context, ActivityMovieDownloadList.class);
        context.startActivity(intent);
    }

    public static void showRemoteCompleteListActivity(Context context) {
        // Opens the same list screen as the download list; only the isComplete flag set here tells
        // the two apart: the screen then opens on its done tab.
        Intent intent = new Intent(context, ActivityMovieDownloadList.class);
        intent.putExtra("isComplete", true);
        context.startActivity(intent);
    }

    /**
     * The bean is put as a serializable extra and cast back to MovieBean on arrival, together with
     * the route that shapes the detail menu.
     */
    public static void showMovieDetail(Context context, MovieBean movie, MovieDetailActivity.FromType fromType) {
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtra("movieBean", movie);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

}
