/*
 * Turns a MediaStore picture or video row into a bean whose fields become a PhotoAutoBackupInfo
 * for the automatic backup queue. Columns are looked up by name, so a missing column gives 0 or
 * null instead of failing. generateWidthAndHeight fills in a size that MediaStore lacked; it has
 * to run before toPhotoAutoBackupInfo for that size to be sent, or else the row's values, possibly
 * 0, go out.
 */
package com.nordenix.intergration.bean.photo;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.nordenix.library.appmodule.PhotoAutoBackupInfo;

import java.io.File;
import java.io.IOException;

/**
 * A picture or video on the phone, read from a MediaStore row.
 */
public class LocalPicBean {
    private long id;
    private String local_path;
    private String name;
    private long size;
    /**
     * When it was taken (ms); the file's modification time when MediaStore has none.
     */
    private long tm;
    private long bucket_id;
    private int width;
    private int height;
    /**
     * Set by the factory that is used: photo cursors give photo and video cursors give video.
     * generateWidthAndHeight chooses its reader by it.
     */
    private PhotoCategory category;

    public static LocalPicBean createFromPhotoCursor(Cursor cursor) {
        return fromCursor(cursor, PhotoCategory.photo);
    }

    public static LocalPicBean createFromVideoCursor(Cursor cursor) {
        return fromCursor(cursor, PhotoCategory.video);
    }

    private static LocalPicBean fromCursor(Cursor cursor, PhotoCategory category) {
        LocalPicBean bean = new LocalPicBean();
        bean.id = getLong(cursor, "_id");
        bean.local_path = getString(cursor, "_data");
        bean.name = getString(cursor, "_display_name");
        // Falls back to the last part of the path, so "/x/DCIM/a.jpg" gives "a.jpg"; with no path
        // the name stays null.
        if (bean.name == null && bean.local_path != null) {
            bean.name = new File(bean.local_path).getName();
        }
        bean.size = getLong(cursor, "_size");
        bean.tm = getLong(cursor, "datetaken");
        if (bean.tm == 0) {
            // date_modified is in seconds, so a value of 1,000 becomes 1,000,000 ms to match
            // datetaken.
            bean.tm = getLong(cursor, "date_modified") * 1000;
        }
        bean.bucket_id = getLong(cursor, "bucket_id");
        bean.width = (int) getLong(cursor, "width");
        bean.height = (int) getLong(cursor, "height");
        bean.category = category;
        return bean;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column (index -1) or a null cell gives 0, which is why tm falls back only when
        // it is 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Reads the size from the file when MediaStore had none.
     */
    public void generateWidthAndHeight() throws IOException {
        // Both sides must be positive to skip, so a row with a width but no height is read again.
        if (width > 0 && height > 0) {
            return;
        }
        if (category == PhotoCategory.video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(local_path);
                // A video without these keys gives null, and parseInt then throws a
                // NumberFormatException out of the method.
                width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                // Released in finally, so the retriever is freed even when setDataSource or
                // parsing throws.
                retriever.release();
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so no bitmap is allocated; for a file that cannot be
            // decoded, outWidth and outHeight are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(local_path, options);
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    public PhotoAutoBackupInfo toPhotoAutoBackupInfo(String userId, String deviceId) {
        PhotoAutoBackupInfo info = new PhotoAutoBackupInfo();
        info.app_uid = userId;
        info.device_id = deviceId;
        info.lpath = local_path;
        info.name = name;
        info.size = size;
        info.create_tm = tm;
        info.width = width;
        info.height = height;
        // The category is sent as its ordinal, so reordering PhotoCategory changes the number
        // sent.
        info.category = category.ordinal();
        info.bucket_id = bucket_id;
        info.media_id = id;
        return info;
    }

    public long getId() {
        return id;
    }

    public long getTm() {
        return tm;
    }

    public String getLocal_path() {
        return local_path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCategory(PhotoCategory category) {
        this.category = category;
    }
}
