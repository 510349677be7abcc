package com.nordenix.newversion.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.WebUrls;
import com.nordenix.common.encrypt.EncryptInputActivity;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.env.AppEnv;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.ActivitySuperDisk;
import com.nordenix.newversion.more.other.ActivityRecycleBin;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.more.movie.ActivityChooseUncoveredMovie;
import com.nordenix.newversion.more.movie.ActivitySearchMovieCover;
import com.nordenix.ui.BottomSheetListDialogBuilder;

import java.util.Collections;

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

    public static void showRecycleBinActivity(Context context) {
        context.startActivity(new Intent(context, ActivityRecycleBin.class));
    }

    /**
     * What can be done with an entry of the recycle bin: restore it where it was deleted from, or
     * delete it for good. The lists learn the result from the file messages.
     */
    public static void showRecycleFileBottomDialog(final Activity activity, final FileBean fileBean) {
        new BottomSheetListDialogBuilder(activity)
                .setTitle(fileBean.getName())
                .addItem(0, activity.getResources().getString(R.string.more_recyclebin_restore), R.mipmap.v3_ic_preserve)
                .addItem(1, activity.getResources().getString(R.string.more_recyclebin_delete), R.mipmap.v3_ic_delete)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id, String text) {
                        if (id == 0) {
                            CoreRegistry.getCurrent().getFileManager().recoverTrash(Collections.singletonList(fileBean), new FailureToast<AppModuleFileInfo>());
                        } else {
                            CoreRegistry.getCurrent().getFileManager().deleteTrash(Collections.singletonList(fileBean), new FailureToast<String>());
                        }
                    }
                }).create().show();
    }

    /**
     * Shows why a bin operation failed.
     */
    public static class FailureToast<T> implements IAppModuleProgressCallback<T> {
        @Override
        public void start() {
        }

        @Override
        public void notifyProgress(int state, String msg, long current, long total) {
            // state 2: failed
            if (state == 2) {
                ToastUtil.show(msg);
            }
        }

        @Override
        public void notifyResult(T[] results) {
        }

        @Override
        public void complete() {
        }
    }

    /**
     * The box's space to buy.
     */
    public static void showSuperDiskActivity(Context context) {
        context.startActivity(new Intent(context, ActivitySuperDisk.class));
    }

    /**
     * The online customer service: the vendor's service page for the signed-in user.
     */
    public static void showOnlineServiceActivity(Context context) {
        CommonUiHelper.startSobotWeb(context, context.getResources().getString(R.string.more_function_title_onlineService), AppEnv.webPath + "service" + WebUrls.getCommonQuery());
    }

    /**
     * The box's members.
     */
    public static void showUserManageActivity(Context context) {
        context.startActivity(new Intent(context, ActivityUserManage.class));
    }
}
