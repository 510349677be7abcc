/*
 * Builds the dialogs for the current photo selection and runs the chosen action through the
 * current core's managers. Both methods return without a dialog when nothing is selected. After an
 * action, PhotoMsgSender.closeSelect ends the selection and a toast reports the result. The delete
 * runs on an io thread and reports on the main thread.
 */
package com.nordenix.intergration.module.photo;

import android.app.Activity;
import android.view.View;

import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The menus of an album's selected photos. Each action ends the multi-select when it is done.
 */
public class UIShowPhotoBottomMenu {

    /**
     * Which album a photo was opened from: one of the user's own or a shared one.
     */
    public enum FromType {
        FROM_ALBUM_NORMAL,
        FROM_ALBUM_SHARE
    }

    /**
     * Asks, then takes the selected photos out of the album; their files stay on the box.
     */
    public static void showAlbumDeleteDialog(final Activity activity, boolean isFromShare, final AlbumBean albumBean, final List<PhotoBean> selectList) {
        if (selectList.isEmpty()) {
            return;
        }
        // The title's format gets the count as text; for example, three photos fill it with "3".
        String title = activity.getResources().getString(isFromShare ? R.string.photo_album_removeFromShareAlbum_alert : R.string.photo_album_removeFromAlbum_alert);
        new CommonAlertDialog(activity)
                .setTitle(String.format(title, String.valueOf(selectList.size())))
                .addButton(activity.getResources().getString(R.string.all_cancel), null)
                .addButton(activity.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wrapped in fromCallable so the delete runs only when subscribed, on the
                        // io scheduler set below.
                        Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                // Runs off the main thread; an exception here goes to the error
                                // callback below.
                                CoreRegistry.getCurrent().getPhotoManager().deletePhotosFromAlbum(albumBean.getAid(), selectList);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean ok) {
                                // Only a successful delete closes the selection; on failure the
                                // selection stays as it was.
                                PhotoMsgSender.closeSelect();
                                ToastUtil.show(activity.getResources().getString(R.string.all_deleteCompleted));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failure shows only the exception's message.
                                ToastUtil.show(throwable.getMessage());
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Further actions on the selected photos: download them to the phone.
     */
    public static void showAlbumMoreDialog(final Activity activity, boolean isFromShare, final List<PhotoBean> selectList) {
        if (selectList.isEmpty()) {
            return;
        }
        new BottomSheetListDialogBuilder(activity)
                .addItem(0, activity.getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String item) {
                        // One download is started per photo, by its file id, into the app's
                        // download path; the dialog has only one item, so the position is not
                        // checked.
                        for (PhotoBean photoBean : selectList) {
                            CoreRegistry.getCurrent().getFileManager().downloadFile(photoBean.getFid(), AppGlobals.downloadPath);
                        }
                        // The toast follows the loop directly, without waiting for any result from
                        // downloadFile.
                        PhotoMsgSender.closeSelect();
                        ToastUtil.show(activity.getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                    }
                })
                .create().show();
    }
}
