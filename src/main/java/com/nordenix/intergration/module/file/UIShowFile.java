/*
 * Opens a viewer for a file: a preview screen, a swipeable photo display or video playback. The
 * photo display receives its file list and source binder through static fields on
 * ActivityFilePhotoDisplay, set here before the activity starts; only the starting index travels
 * in the Intent. Video playback asks about the network only when the device is off Wi-Fi and the
 * file is not stored locally.
 */
package com.nordenix.intergration.module.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.network.NetworkUtil;
import com.nordenix.newversion.file.ActivityFilePhotoDisplay;
import com.nordenix.util.PathUtil;

import java.util.List;

public class UIShowFile {
	public static void showFilePreview(Context context, FileBean fileBean) {
		// Preview is refused with a toast while an upload is in progress. It goes ahead when the
		// upload is complete or its state is unknown.
		if(!fileBean.isUploadComplete() && !fileBean.isUploadUnknown()){
			ToastUtil.show(context.getResources().getString(R.string.UIShowFile_uploading_can_not_open_file));
			return;
		}
		Intent intent = new Intent(context, ActivityFilePreview.class);
		intent.putExtra("fileBean", fileBean);
		context.startActivity(intent);
	}

	public static void showFileImageDisplay(Context context, ActivityFilePhotoDisplay.FromBinder fromBinder, List<FileBean> fileList, FileBean fileBean) {
		ActivityFilePhotoDisplay.fromBinder = fromBinder;
		int position = 0;
		// The starting index is found by reference identity, not equals. With [a, b, c] and b the
		// index is 1. A bean not in the list gives 0, and if the same object appears twice the
		// last index wins.
		for(int i = 0; i < fileList.size(); i++) {
			if(fileBean == fileList.get(i)) {
				position = i;
			}
		}
		Intent intent = new Intent(context, ActivityFilePhotoDisplay.class);
		ActivityFilePhotoDisplay.fileList = fileList;
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	public static void showVideoPlay(final Activity activity, final FileBean fileBean) {
		if (NetworkUtil.isWifi()) {
            CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
        } else {
            if (!PathUtil.isFileExists(fileBean.getLocalPath())) {
                // The prompt is based on the file's full size, because the whole video would be
                // fetched over the current network.
                CommonUiHelper.checkNetworkForFile(activity, fileBean.getSize(), new CommonUiHelper.NetworkChoiceListener() {
                    @Override
                    public void onConfirm() {
                        CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            //本地已有，不提示直接播放
            else {
                CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
            }
        }
	}
}
