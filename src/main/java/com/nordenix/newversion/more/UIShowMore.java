package com.nordenix.newversion.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.common.encrypt.EncryptInputActivity;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.more.movie.ActivityChooseUncoveredMovie;
import com.nordenix.newversion.more.movie.ActivitySearchMovieCover;

/**
 * Opens the screens of the "more" tab.
 */
public class UIShowMore {

    public static void showTransferActivity(Context context, ActivityTaskList.ShowType showType) {
        Intent intent = new Intent(context, ActivityTaskList.class);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    /**
     * The photo backups running to the box: the upload list.
     */
    public static void showAutoUploadActivity(Context context) {
        showTransferActivity(context, ActivityTaskList.ShowType.UPLOAD);
    }

    public static void showEncryptInputActivity(Context context, boolean fromLock) {
        Intent intent = new Intent(context, EncryptInputActivity.class);
        intent.putExtra("fromLock", fromLock);
        context.startActivity(intent);
    }

    /**
     * Searches a cover for the film; the chosen one comes back to the activity's onActivityResult
     * as the extra "cover_url".
     */
    public static void showSearchMovieCoverRequest(Activity activity, MovieBean movieBean) {
        Intent intent = new Intent(activity, ActivitySearchMovieCover.class);
        intent.putExtra("movieBean", movieBean);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Adds one of the box's videos that no film has yet as a source of the film.
     */
    public static void showChooseUncoveredMovieActivity(Activity activity, MovieBean movieBean) {
        Intent intent = new Intent(activity, ActivityChooseUncoveredMovie.class);
        intent.putExtra("movieBean", movieBean);
        activity.startActivity(intent);
    }
}
