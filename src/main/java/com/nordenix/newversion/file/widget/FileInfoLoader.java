/*
 * Fills a file row's text and icon views from a FileBean. The text helpers build lines from
 * modification time, byte size, folder item count or recycle-bin time left, and a share-row
 * variant cuts the time down to its first token. loadImageInfo decides which of two image views is
 * visible and hands the picture to FileImageLoader. A view tag then lets its asynchronous callback
 * change the video badge only while the row still shows the same file.
 */
package com.nordenix.newversion.file.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.util.TimeUtil;

/**
 * 文件信息的加载方式，如文件大小等
 */
public class FileInfoLoader {

    /**
     * Folder rows show the item count from the shared string resource and file rows show formatted
     * size, each followed by the time passed in.
     */
    static void loadListItemInfo(TextView info_textView, String time_str, FileBean file) {
        if (file.isDir()) {
            info_textView.setText(String.format(AppContext.getContext().getResources().getString(R.string.share_mainTableView_file_amount), String.valueOf(file.getFileCount())) + "，" + time_str);
        } else {
            info_textView.setText(SizeFormatter.formatSize(file.getSize()) + "，" + time_str);
        }
    }

    /**
     * Puts the time first and joins the parts with " - "; shared files get a shortened time from
     * getShareFileInfo.
     */
    public static void loadListItemInfo(TextView info_textView, FileBean file) {
        if (file.isDir()) {
            info_textView.setText(TimeUtil.formatTime(file.getmTime()) + " - "
                    + String.format(AppContext.getContext().getResources().getString(R.string.share_mainTableView_file_amount), String.valueOf(file.getFileCount())));
        } else if (file.isShare()) {
            info_textView.setText(getShareFileInfo(TimeUtil.formatTime(file.getmTime())) + " - " + SizeFormatter.formatSize(file.getSize()));
        } else {
            info_textView.setText(TimeUtil.formatTime(file.getmTime()) + " - " + SizeFormatter.formatSize(file.getSize()));
        }
    }

    /**
     * time must be non-empty, since charAt(0) is read unconditionally. A value whose first
     * character is a digit keeps only its first space-separated token, so a value "A B" gives "A".
     * A value starting with a letter, such as a relative time, is returned whole.
     */
    private static String getShareFileInfo(String time) {
        boolean isTimeFormat = Character.isDigit(time.charAt(0));
        if (isTimeFormat) {
            String[] timeSplite = time.split(" ");
            return timeSplite[0];
        } else
            return time;
    }

    public static void loadImageInfo(final FileBean data, ImageView imageView, final ImageView mediaImageView,
                                     final ImageView videoView) {
        // The tag records which file this row shows now. The async callback checks it so a
        // recycled row is not changed for an earlier file. The badge is hidden until this file's
        // thumbnail loads.
        videoView.setTag(data);
        // Hiding the badge at bind time stops a recycled row from showing the previous file's
        // badge while this file's thumbnail is still loading.
        videoView.setVisibility(View.GONE);
        boolean isMediaFile = false;
        FileClassification fileClassification = FileClassification.getFileExtend(data.getName());
        // Only IMAGE and VIDEO names count as media; every other type, folders included, goes to
        // the icon view.
        if (fileClassification == FileClassification.VIDEO
                || fileClassification == FileClassification.IMAGE) {
            isMediaFile = true;
        }
        //文件格式
        imageView.setVisibility(isMediaFile ? View.INVISIBLE : View.VISIBLE);
        //媒体格式
        mediaImageView.setVisibility(isMediaFile ? View.VISIBLE : View.INVISIBLE);
        // Both views use INVISIBLE rather than GONE, so the row layout keeps the same size
        // whichever one is shown.
        if (isMediaFile) {
            // Passes -1 as the default drawable, animation on and no grayscale; the callback only
            // reveals the badge and ignores failures.
            FileImageLoader.loadThumbByExtend(mediaImageView, data.getReqFileImageParam(), ThumbnailType.THUMBNAIL_200, -1, true, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable resource) {
                    if (data.equals(videoView.getTag())) {
                        videoView.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            // Non-media rows pass no callback, so the badge stays hidden for them.
            FileImageLoader.loadThumbByExtend(imageView, data.getReqFileImageParam(), ThumbnailType.THUMBNAIL_200, -1, true, false, null);
        }
    }

    /**
     * Grid cells hide the time line for folders and show only the item count; files show time and
     * size on separate views.
     */
    static void loadImageItemInfo(TextView time_textView, TextView info_textView, FileBean file) {
        if (file.isDir()) {
            time_textView.setVisibility(View.GONE);
            info_textView.setText(String.format(AppContext.getContext().getResources().getString(R.string.share_mainTableView_file_amount), String.valueOf(file.getFileCount())));
        } else {
            time_textView.setVisibility(View.VISIBLE);
            time_textView.setText(TimeUtil.formatTime(file.getmTime()));
            info_textView.setText(SizeFormatter.formatSize(file.getSize()));
        }
    }

    /**
     * Builds count or size first, then local-disk files show it alone while other files wrap it in
     * the recycle-bin format with getLeftTm as the second argument.
     */
    public static void loadRecycleItemInfo(TextView info_textView, FileBean file) {
        String info = "";
        if (file.isDir()) {
            info += String.format(AppContext.getContext().getResources().getString(R.string.share_mainTableView_file_amount), String.valueOf(file.getFileCount()));
        } else {
            info += SizeFormatter.formatSize(file.getSize());
        }
        if (file.isLocalDiskFile()) {
            info_textView.setText(info);
        } else {
            info_textView.setText(String.format(AppContext.getContext().getResources().getString(R.string.file_recycleBinFileTableView_recycleBinFileCell_fileSize), info, file.getLeftTm()));
        }
    }

}
