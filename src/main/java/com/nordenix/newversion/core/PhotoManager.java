/*
 * Reads the device's MediaStore for images and videos and turns the rows into LocalPicBean and
 * BackupDirBean lists. Folders enabled for auto backup are scanned for media newer than what
 * AppModuleManager already holds, and the new items are handed to it. Calls for cloud photos,
 * albums, sync, upload, deletion and backup switches go to AppModuleManager; the Func1 converters
 * turn its arrays into beans, and PhotoMsgSender broadcasts the changes. syncPhotos waits on a
 * zero-permit semaphore that the photo-load methods release. Content observers registered in the
 * constructor start the backup scan on a new thread whenever media changes.
 */
package com.nordenix.newversion.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.BackupDirBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoCategory;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.library.appmodule.AppModuleAlbumInfo;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.util.DeviceUtil;
import com.nordenix.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import rx.functions.Func1;

public class PhotoManager implements PhotoService {
    /**
     * Created with zero permits, so the first syncPhotos blocks until getPhotosByType,
     * getPhotosByYear or getUserBackupPhotos releases permits. Each release adds 99999, and only
     * syncPhotos takes them, one per call. Once any load has run, later syncs pass without waiting
     * until those permits are used up.
     */
    private Semaphore syncSemaphore;
    /**
     * Held around the load requests and around starting a sync, so that these calls never reach
     * appModuleManager at the same time. The lock covers only the issuing call itself, not the
     * callbacks the module may deliver afterwards.
     */
    private final Object lock = new Object();
    private AppModuleManager appModuleManager;
    private Core host;
    /**
     * userId and deviceId are stamped into each PhotoAutoBackupInfo that findAndReportLocalPhotos
     * builds.
     */
    private String userId;
    private String deviceId;
    /**
     * The converters are built once in the constructor and keep no state. Each maps every input
     * element to one output element and keeps the order, so a null input throws in its for-each
     * loop.
     */
    private Func1<AppModuleFileInfo[], List<FileBean>> fileConverter;
    private Func1<AppModulePhotoInfo[], List<PhotoBean>> photoConverter;
    private Func1<PhotoAutoBackupInfo[], List<PhotoBackupInfoBean>> backupInfoConverter;
    /**
     * The pid of each bean, in list order. Album add and delete calls use it to send only ids.
     */
    private Func1<List<PhotoBean>, long[]> photoIdsConverter;
    private Func1<List<PhotoBean>, AppModulePhotoInfo[]> photoInfoConverter;
    private Func1<AppModuleAlbumInfo[], List<AlbumBean>> albumConverter;

    public PhotoManager(Core host, String userId, String deviceId, AppModuleManager appModuleManager) {
        // Fair, so blocked syncPhotos callers get permits in the order they began waiting.
        this.syncSemaphore = new Semaphore(0, true);
        this.fileConverter = new Func1<AppModuleFileInfo[], List<FileBean>>() {
            @Override
            public List<FileBean> call(AppModuleFileInfo[] input) {
                List<FileBean> result = new ArrayList<>();
                for (AppModuleFileInfo info : input) {
                    result.add(new FileBean(info));
                }

                return result;
            }
        };
        this.photoConverter = new Func1<AppModulePhotoInfo[], List<PhotoBean>>() {
            @Override
            public List<PhotoBean> call(AppModulePhotoInfo[] input) {
                // Presized to the array length because the number of beans is known up front.
                ArrayList<PhotoBean> result = new ArrayList<>(input.length);
                for (AppModulePhotoInfo item : input) {
                    result.add(new PhotoBean(item));
                }

                return result;
            }
        };
        this.backupInfoConverter = new Func1<PhotoAutoBackupInfo[], List<PhotoBackupInfoBean>>() {
            @Override
            public List<PhotoBackupInfoBean> call(PhotoAutoBackupInfo[] input) {
                ArrayList<PhotoBackupInfoBean> result = new ArrayList<>(input.length);
                for (PhotoAutoBackupInfo item : input) {
                    result.add(new PhotoBackupInfoBean(item));
                }

                return result;
            }
        };
        this.photoIdsConverter = new Func1<List<PhotoBean>, long[]>() {
            @Override
            public long[] call(List<PhotoBean> input) {
                // Slot i holds the pid of bean i. An empty list gives an empty array.
                long[] photoIds = new long[input.size()];

                for (int i = 0; i < input.size(); ++i) {
                    photoIds[i] = input.get(i).getPid();
                }

                return photoIds;
            }
        };
        this.photoInfoConverter = new Func1<List<PhotoBean>, AppModulePhotoInfo[]>() {
            @Override
            public AppModulePhotoInfo[] call(List<PhotoBean> input) {
                AppModulePhotoInfo[] result = new AppModulePhotoInfo[input.size()];

                for (int i = 0; i < input.size(); ++i) {
                    // Each bean builds its own AppModulePhotoInfo, which deletePhotos and
                    // deletePhotoFiles pass on.
                    AppModulePhotoInfo info = input.get(i).convertToPhotoInfo();
                    result[i] = info;
                }

                return result;
            }
        };
        this.albumConverter = new Func1<AppModuleAlbumInfo[], List<AlbumBean>>() {
            @Override
            public List<AlbumBean> call(AppModuleAlbumInfo[] input) {
                ArrayList<AlbumBean> result = new ArrayList<>(input.length);
                for (AppModuleAlbumInfo item : input) {
                    result.add(new AlbumBean(item));
                }

                return result;
            }
        };
        this.host = host;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appModuleManager = appModuleManager;
        // Called last, once every field is set, because the observers lead to
        // findAndReportLocalPhotos, which reads appModuleManager, userId and deviceId.
        this.registerMediaObservers();
    }

    /**
     * Merges the images and the videos of one bucket whose _id is above startId, then sorts the
     * result by id with the largest first. Images and videos come from separate tables, so the
     * sort interleaves them. For example, photos 5 and 9 with video 7 give 9, 7, 5.
     */
    public List<LocalPicBean> getLocalMediaByIdRange(long startId, long bucketId) {
        List<LocalPicBean> allList = this.scanPhotosByBucket(startId, bucketId);
        List<LocalPicBean> localPicBeans = this.scanVideosByBucket(startId, bucketId);
        allList.addAll(localPicBeans);
        Collections.sort(allList, new Comparator<LocalPicBean>() {
            public int compare(LocalPicBean localPicBean, LocalPicBean t1) {
                // Reduces the long difference to its sign instead of casting it, because casting a
                // large long to int can flip the sign. Subtracting the first bean's id from the
                // second's puts the largest id first.
                long result = t1.getId() - localPicBean.getId();
                return result > 0L ? 1 : (result < 0L ? -1 : 0);
            }
        });
        return allList;
    }

    /**
     * Pages by key: each query asks for 500 rows with _id above the last id seen, in ascending
     * order, and the loop stops at the first empty page. Starting at 0 with ids 1 to 1200, the
     * pages are 1-500, 501-1000 and 1001-1200, and a fourth query comes back empty and ends the
     * loop.
     */
    public List<LocalPicBean> scanPhotosByBucket(long startId, long id) {
        List<LocalPicBean> mAllList = new ArrayList<>();
        List<LocalPicBean> list = this.queryPhotoPage(startId, 500, id, true);

        while (!list.isEmpty()) {
            mAllList.addAll(list);
            if (!list.isEmpty()) {
                // Pages are ascending by _id, so the last element collected so far has the highest
                // id and is the next key.
                long lastId = mAllList.get(mAllList.size() - 1).getId();
                list = this.queryPhotoPage(lastId, 500, id, true);
            }
        }

        LogUtil.print("scanPhoto " + mAllList.size());
        return mAllList;
    }

    /**
     * Newest by _id, not by date, among JPEG and PNG rows. Returns null when there is none.
     */
    public LocalPicBean getLatestPhoto() {
        StringBuilder imageSelection = new StringBuilder();
        imageSelection.append("(mime_type=? or mime_type=? or mime_type=?)");
        String[] imageSelectionArgs = new String[]{"image/jpeg", "image/jpg", "image/png"};
        List<LocalPicBean> pics = this.queryPhotos(imageSelection.toString(), imageSelectionArgs, "_id desc LIMIT 1");
        return pics.isEmpty() ? null : pics.get(0);
    }

    /**
     * Every image and video on external storage, sorted by getTm with the largest value first,
     * using the same sign comparison as getLocalMediaByIdRange.
     */
    public List<LocalPicBean> getAllLocalMedia() {
        List<LocalPicBean> allList = this.scanAllPhotos();
        List<LocalPicBean> localPicBeans = this.scanAllVideos();
        allList.addAll(localPicBeans);
        Collections.sort(allList, new Comparator<LocalPicBean>() {
            public int compare(LocalPicBean localPicBean, LocalPicBean t1) {
                long result = t1.getTm() - localPicBean.getTm();
                return result > 0L ? 1 : (result < 0L ? -1 : 0);
            }
        });
        return allList;
    }

    public List<LocalPicBean> scanAllPhotos() {
        List<LocalPicBean> mAllList = new ArrayList<>();
        // A start of -1 admits every row with a non-negative _id, and a bucket of -1 is ignored
        // because the filter flag is false.
        List<LocalPicBean> list = this.queryPhotoPage(-1L, 500, -1L, false);

        while (!list.isEmpty()) {
            mAllList.addAll(list);
            if (!list.isEmpty()) {
                long lastId = mAllList.get(mAllList.size() - 1).getId();
                list = this.queryPhotoPage(lastId, 500, -1L, false);
            }
        }

        AppLogger.log("scanAllPhoto " + mAllList.size());
        return mAllList;
    }

    /**
     * The start id is a bound argument, while the bucket id is written into the selection text.
     * The row limit rides on the end of the sort order. For example, start 42, bucket 7 and filter
     * true give "_id>? and (bucket_id == 7)" with args ["42"] and order "_id asc LIMIT 500".
     */
    public List<LocalPicBean> queryPhotoPage(long start, int count, long bucketId, boolean isFilterBucket) {
        StringBuilder imageSelection = new StringBuilder();
        imageSelection.append("_id>?");
        if (isFilterBucket) {
            imageSelection.append(" and ");
            imageSelection.append("(");
            imageSelection.append("bucket_id == " + bucketId);
            imageSelection.append(")");
        }

        String[] imageSelectionArgs = new String[]{String.valueOf(start)};
        return this.queryPhotos(imageSelection.toString(), imageSelectionArgs, "_id asc LIMIT " + count);
    }

    /**
     * Uses a COUNT(*) projection, so the provider returns one row. The count stays 0 when the
     * cursor is null or has no row.
     */
    public int getPhotoCount() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = AppContext.getCurrentContext().getContentResolver().query(mImageUri, new String[]{"COUNT(*) AS count"}, null, null, null);
        int count = 0;
        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();
        }

        return count;
    }

    /**
     * Queries every column (null projection) and builds one LocalPicBean per row with
     * createFromPhotoCursor, in cursor order. A null cursor gives an empty list. The timing lines
     * only log.
     */
    private List<LocalPicBean> queryPhotos(String imageSelection, String[] imageSelectionArgs, String sortOrder) {
        List<LocalPicBean> allList = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = AppContext.getCurrentContext().getContentResolver();
        LogUtil.print("==== query start ====");
        Cursor cursor = cr.query(mImageUri, null, imageSelection, imageSelectionArgs, sortOrder);
        LogUtil.print("==== query end ====");
        long time = System.currentTimeMillis();
        LogUtil.print("==== read start ====");
        if (cursor != null) {
            int allSize = 0;

            while (cursor.moveToNext()) {
                ++allSize;
                LocalPicBean localPicBean = LocalPicBean.createFromPhotoCursor(cursor);
                allList.add(localPicBean);
            }

            cursor.close();
            LogUtil.print("==== read end ====");
            LogUtil.print("\n耗时：" + (System.currentTimeMillis() - time) + "ms");
            LogUtil.print("\ncount:" + allSize);
            LogUtil.print("\ntotalSize:" + SizeFormatter.formatSizeCopy(0L));
        }

        LogUtil.print("scanPhoto " + allList.size());
        return allList;
    }

    /**
     * Same as getLatestPhoto, but over the video table for AVI, MP4 and MPEG rows.
     */
    public LocalPicBean getLatestVideo() {
        StringBuilder imageSelection = new StringBuilder();
        imageSelection.append("(mime_type=? or mime_type=? or mime_type=?)");
        String[] imageSelectionArgs = new String[]{"video/avi", "video/mp4", "video/mpeg"};
        List<LocalPicBean> pics = this.queryVideos(imageSelection.toString(), imageSelectionArgs, "_id desc LIMIT 1");
        return pics.isEmpty() ? null : pics.get(0);
    }

    /**
     * Same keyed paging as scanAllPhotos, over the video table, with the same stop on the first
     * empty page.
     */
    public List<LocalPicBean> scanAllVideos() {
        List<LocalPicBean> mAllList = new ArrayList<>();
        List<LocalPicBean> list = this.queryVideoPage(-1L, 500, -1L, false);

        while (!list.isEmpty()) {
            mAllList.addAll(list);
            if (!list.isEmpty()) {
                long lastId = mAllList.get(mAllList.size() - 1).getId();
                list = this.queryVideoPage(lastId, 500, -1L, false);
            }
        }

        return mAllList;
    }

    /**
     * COUNT(*) over the video table, read from the single returned row.
     */
    public int getVideoCount() {
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = AppContext.getCurrentContext().getContentResolver().query(mImageUri, new String[]{"COUNT(*) AS count"}, null, null, null);
        int count = 0;
        if (cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();
        }

        return count;
    }

    /**
     * Same keyed paging as scanPhotosByBucket, over videos, limited to one bucket.
     */
    public List<LocalPicBean> scanVideosByBucket(long startId, long id) {
        List<LocalPicBean> mAllList = new ArrayList<>();
        List<LocalPicBean> list = this.queryVideoPage(startId, 500, id, true);

        while (!list.isEmpty()) {
            mAllList.addAll(list);
            if (!list.isEmpty()) {
                long lastId = mAllList.get(mAllList.size() - 1).getId();
                list = this.queryVideoPage(lastId, 500, id, true);
            }
        }

        return mAllList;
    }

    /**
     * Same selection, arguments and limit as queryPhotoPage, but sent to queryVideos.
     */
    public List<LocalPicBean> queryVideoPage(long start, int count, long bucketId, boolean isFilterBucket) {
        StringBuilder imageSelection = new StringBuilder();
        imageSelection.append("_id>?");
        if (isFilterBucket) {
            imageSelection.append(" and ");
            imageSelection.append("(");
            imageSelection.append("bucket_id == " + bucketId);
            imageSelection.append(")");
        }

        String[] imageSelectionArgs = new String[]{String.valueOf(start)};
        return this.queryVideos(imageSelection.toString(), imageSelectionArgs, "_id asc LIMIT " + count);
    }

    /**
     * Same reading loop as queryPhotos, but each row is built with createFromVideoCursor.
     */
    public List<LocalPicBean> queryVideos(String imageSelection, String[] imageSelectionArgs, String sortOrder) {
        List<LocalPicBean> allList = new ArrayList<>();
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = AppContext.getCurrentContext().getContentResolver();
        LogUtil.print("==== query start ====");
        Cursor cursor = cr.query(mImageUri, null, imageSelection, imageSelectionArgs, sortOrder);
        LogUtil.print("==== query end ====");
        long time = System.currentTimeMillis();
        LogUtil.print("==== read start ====");
        if (cursor != null) {
            int allSize = 0;

            while (cursor.moveToNext()) {
                ++allSize;
                LocalPicBean localPicBean = LocalPicBean.createFromVideoCursor(cursor);
                allList.add(localPicBean);
            }

            cursor.close();
            LogUtil.print("==== read end ====");
            LogUtil.print("\n耗时：" + (System.currentTimeMillis() - time) + "ms");
            LogUtil.print("\ncount:" + allSize);
            LogUtil.print("\ntotalSize:" + SizeFormatter.formatSizeCopy(0L));
        }

        LogUtil.print("scanVideo " + allList.size());
        return allList;
    }

    /**
     * Returns one BackupDirBean per image bucket (folder), holding the bucket id, its name, its
     * row count and one _data path from the group. The provider wraps the selection in
     * parentheses, so the WHERE text becomes "(0==0) GROUP BY (bucket_id)".
     */
    public List<BackupDirBean> getPhotoBackupDirs() {
        List<BackupDirBean> list = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (AppContext.getCurrentContext() != null) {
            ContentResolver cr = AppContext.getCurrentContext().getContentResolver();
            // COUNT(1) counts the rows in each bucket group. _data and date_modified come from
            // whichever row SQLite picks for that group.
            String[] projection = new String[]{"_data", "bucket_id", "bucket_display_name", "date_modified", "COUNT(1) AS count"};
            // Closes the WHERE clause early so the query is grouped by bucket
            String selection = "0==0) GROUP BY (bucket_id";
            String sortOrder = "date_modified";
            LogUtil.print("==== query start ====");
            Cursor cursor = cr.query(mImageUri, projection, selection, null, sortOrder);
            LogUtil.print("==== query end ====");
            long time = System.currentTimeMillis();
            LogUtil.print("==== read start ====");
            if (cursor != null) {
                int allSize = 0;

                while (cursor.moveToNext()) {
                    ++allSize;
                    int dataIndex = cursor.getColumnIndex("_data");
                    int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                    int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                    int photoCountIndex = cursor.getColumnIndex("count");
                    String dataPath = cursor.getString(dataIndex);
                    long bucketId = cursor.getLong(bucketIdIndex);
                    String bucketName = cursor.getString(bucketNameIndex);
                    int photoCount = cursor.getInt(photoCountIndex);
                    BackupDirBean backupDirBean = new BackupDirBean(bucketId, dataPath, bucketName, photoCount);
                    list.add(backupDirBean);
                }

                LogUtil.print("==== read end ====");
                LogUtil.print("\n耗时：" + (System.currentTimeMillis() - time) + "ms");
                LogUtil.print("\ncount:" + allSize);
                LogUtil.print("\ntotalSize:" + SizeFormatter.formatSizeCopy(0L));
                cursor.close();
            }
        } else {
            // With no current context, the user sees a toast and the list comes back empty.
            ToastUtil.show(AppContext.getContext().getResources().getString(R.string.all_notGetData));
        }

        return list;
    }

    /**
     * Same grouping query over the video table. Unlike the image version, it returns an empty list
     * silently when there is no current context.
     */
    public List<BackupDirBean> getVideoBackupDirs() {
        List<BackupDirBean> list = new ArrayList<>();
        if (AppContext.getCurrentContext() != null) {
            Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = AppContext.getCurrentContext().getContentResolver();
            String[] projection = new String[]{"_data", "bucket_id", "bucket_display_name", "date_modified", "COUNT(1) AS count"};
            // Closes the WHERE clause early so the query is grouped by bucket
            String selection = "0==0) GROUP BY (bucket_id";
            String sortOrder = "date_modified";
            LogUtil.print("==== query start ====");
            Cursor cursor = cr.query(mImageUri, projection, selection, null, sortOrder);
            LogUtil.print("==== query end ====");
            long time = System.currentTimeMillis();
            LogUtil.print("==== read start ====");
            if (cursor != null) {
                int allSize = 0;

                while (cursor.moveToNext()) {
                    ++allSize;
                    int dataIndex = cursor.getColumnIndex("_data");
                    int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                    int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                    int photoCountIndex = cursor.getColumnIndex("count");
                    String dataPath = cursor.getString(dataIndex);
                    long bucketId = cursor.getLong(bucketIdIndex);
                    String bucketName = cursor.getString(bucketNameIndex);
                    int photoCount = cursor.getInt(photoCountIndex);
                    BackupDirBean backupDirBean = new BackupDirBean(bucketId, dataPath, bucketName, photoCount);
                    list.add(backupDirBean);
                }

                LogUtil.print("==== read end ====");
                LogUtil.print("\n耗时：" + (System.currentTimeMillis() - time) + "ms");
                LogUtil.print("\ncount:" + allSize);
                LogUtil.print("\ntotalSize:" + SizeFormatter.formatSizeCopy(0L));
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Merges image and video buckets into one list per bucket id. A bucket found in both tables
     * keeps its image entry, with the video count added to it. For example, bucket 10 with 30
     * images and 4 videos becomes one entry of 34, and a video-only bucket 11 is added as it is.
     */
    public List<BackupDirBean> getAllBackupDirs() {
        List<BackupDirBean> allList = new ArrayList<>();
        Map<Long, BackupDirBean> maps = new HashMap<>();
        List<BackupDirBean> imageBackupDirBeans = this.getPhotoBackupDirs();
        Iterator<BackupDirBean> imageIterator = imageBackupDirBeans.iterator();

        while (imageIterator.hasNext()) {
            BackupDirBean beanIn = imageIterator.next();
            maps.put(beanIn.getId(), beanIn);
        }

        allList.addAll(imageBackupDirBeans);
        List<BackupDirBean> videoBackupDirBeans = this.getVideoBackupDirs();
        Iterator<BackupDirBean> videoIterator = videoBackupDirBeans.iterator();

        while (videoIterator.hasNext()) {
            BackupDirBean beanIn = videoIterator.next();
            if (maps.containsKey(beanIn.getId())) {
                BackupDirBean temp = maps.get(beanIn.getId());
                int oldCount = temp.getPhotoCount();
                // Changes the bean from getPhotoBackupDirs, which was just queried, so no other
                // list holds it.
                temp.setPhotoCount(beanIn.getPhotoCount() + oldCount);
            } else {
                allList.add(beanIn);
            }
        }

        // Orders by the PhotoBackupDir constant each bean reports, in declaration order from
        // CAMERA to OTHER, and breaks ties by folder name.
        Collections.sort(allList, new Comparator<BackupDirBean>() {
            public int compare(BackupDirBean bean1, BackupDirBean bean2) {
                if (bean1.getPhotoBackupDirEnum().ordinal() < bean2.getPhotoBackupDirEnum().ordinal()) {
                    return -1;
                } else if (bean1.getPhotoBackupDirEnum().ordinal() > bean2.getPhotoBackupDirEnum().ordinal()) {
                    return 1;
                } else {
                    return bean1.getName().compareTo(bean2.getName());
                }
            }
        });
        return allList;
    }

    /**
     * Builds a virtual "all" entry whose count is all images plus all videos. Its cover is the
     * newer of the latest photo and the latest video by getTm. A tie goes to the video, because
     * the comparison is strict: photo tm 100 against video tm 100 picks the video path. With
     * neither present, no cover is set.
     */
    public BackupDirBean getAllPhotoAndVideoDir() {
        LocalPicBean picBean = this.getLatestPhoto();
        LocalPicBean videoBean = this.getLatestVideo();
        BackupDirBean dirBean = new BackupDirBean();
        dirBean.setName(AppContext.getContext().getResources().getString(R.string.all_photo_and_video));
        dirBean.setVirtual(true);
        dirBean.setPhotoCount(this.getPhotoCount() + this.getVideoCount());
        if (picBean != null && videoBean != null) {
            dirBean.setCoverPath(picBean.getTm() > videoBean.getTm() ? picBean.getLocal_path() : videoBean.getLocal_path());
        } else if (videoBean != null) {
            dirBean.setCoverPath(videoBean.getLocal_path());
        } else if (picBean != null) {
            dirBean.setCoverPath(picBean.getLocal_path());
        }

        return dirBean;
    }

    public String getBackupTitle() {
        return AppContext.getContext().getResources().getString(R.string.v3_more_photo_backup) + DeviceUtil.getDeviceName();
    }

    /**
     * The ordinal is sent as the type code, so reordering PhotoType changes what appModuleManager
     * receives. TYPE_ALL is never sent: its count is the sum over ordinals 1 to 4. For example,
     * counts of 10, 3, 2 and 1 give 16.
     */
    public long getPhotoCountByType(PhotoType photoType) {
        long allCount = 0L;
        int i;
        if (photoType == PhotoType.TYPE_ALL) {
            // Sum every concrete type, skipping TYPE_ALL itself at index 0
            for (i = 1; i < PhotoType.values().length; ++i) {
                allCount += this.appModuleManager.getUserPhotoCountByType(PhotoType.values()[i].ordinal());
            }
        } else {
            i = this.appModuleManager.getUserPhotoCountByType(photoType.ordinal());
            allCount = i;
        }

        return allCount;
    }

    /**
     * The first batch from the module goes to onLoad and every later batch goes to onLoadMore.
     * callCount is a one-element array because the anonymous callback cannot assign to a captured
     * local.
     */
    public void getPhotosByType(PhotoType type, PhotoService.PhotoLoadCallback callback) {
        synchronized (this.lock) {
            final int[] callCount = new int[]{0};
            this.appModuleManager.getUserPhotosByType(type.ordinal(), new IAppModuleSyncCallback<AppModulePhotoInfo>() {
                @Override
                public void indicateSyncResult(AppModulePhotoInfo[] result, String msg) {
                    this.handleInfos(result, msg);
                }

                public void handleInfos(AppModulePhotoInfo[] result, String msg) {
                    AppLogger.log("getPhotoTypeList:" + callCount[0] + " " + result.length);
                    if (callCount[0] == 0) {
                        callback.onLoad(PhotoManager.this.photoConverter.call(result));
                    } else {
                        callback.onLoadMore(PhotoManager.this.photoConverter.call(result));
                    }

                    callCount[0]++;
                }
            });
            // Lets a waiting syncPhotos call proceed
            this.syncSemaphore.release(99999);
        }
    }

    /**
     * Same first-batch and later-batch split as getPhotosByType, for one year. It also releases
     * the sync semaphore.
     */
    public void getPhotosByYear(int year, PhotoService.PhotoLoadCallback callback) {
        synchronized (this.lock) {
            final int[] callCount = new int[]{0};
            this.appModuleManager.getUserPhotosByYear(year, new IAppModuleSyncCallback<AppModulePhotoInfo>() {
                @Override
                public void indicateSyncResult(AppModulePhotoInfo[] result, String msg) {
                    this.handleInfos(result, msg);
                }

                public void handleInfos(AppModulePhotoInfo[] result, String msg) {
                    AppLogger.log("getPhotoYearList:" + callCount[0] + " " + result.length);
                    if (callCount[0] == 0) {
                        callback.onLoad(PhotoManager.this.photoConverter.call(result));
                    } else {
                        callback.onLoadMore(PhotoManager.this.photoConverter.call(result));
                    }

                    callCount[0]++;
                }
            });
            this.syncSemaphore.release(99999);
        }
    }

    /**
     * Drops every year of 1970 or earlier and keeps the module's order. For example, [0, 1970,
     * 2015] gives [2015].
     */
    public ArrayList<Integer> getPhotoYears() {
        int[] yearList = this.appModuleManager.getUserPhotoYears();
        ArrayList<Integer> list = new ArrayList<>();

        for (int year : yearList) {
            if (year > 1970) {
                list.add(year);
            }
        }

        return list;
    }

    /**
     * Both task lists go through fileConverter, one FileBean per module entry.
     */
    public List<FileBean> getUploadTaskFiles() {
        return this.fileConverter.call(this.appModuleManager.getUploadTasks());
    }

    public List<FileBean> getDownloadTaskFiles() {
        return this.fileConverter.call(this.appModuleManager.getDownloadTasks());
    }

    /**
     * Synchronized, so scans started by media changes in quick succession run one after another,
     * each from the highest id that the one before reported.
     */
    public synchronized void findAndReportLocalPhotos() {
        // Image buckets come first and video-only buckets are appended, so a bucket that holds
        // both is scanned once.
        List<BackupDirBean> imageDirs = this.getPhotoBackupDirs();
        List<BackupDirBean> videoDirs = this.getVideoBackupDirs();
        List<BackupDirBean> dirs = new ArrayList<>();
        Set<Long> has = new HashSet<>();

        for (BackupDirBean bean : imageDirs) {
            if (!has.contains(bean.getId())) {
                dirs.add(bean);
                has.add(bean.getId());
            }
        }

        for (BackupDirBean bean : videoDirs) {
            if (!has.contains(bean.getId())) {
                dirs.add(bean);
                has.add(bean.getId());
            }
        }

        List<LocalPicBean> localAddPhotos = new ArrayList<>();
        for (BackupDirBean bean : dirs) {
            try {
                // Buckets whose PhotoBackupDir is a default backup (only CAMERA is built that way)
                // are re-enrolled for auto backup on each scan if they were switched off.
                if (bean.getPhotoBackupDirEnum().isDefaultBackup() && !this.appModuleManager.getAndroidAlbumAutoBackup(bean.getId())) {
                    this.appModuleManager.addAndroidAlbumAutoBackup(bean.getId());
                }

                // Read back after the possible enrolment, so a newly enrolled camera folder is
                // scanned in this same pass.
                boolean isAuto = this.appModuleManager.getAndroidAlbumAutoBackup(bean.getId());
                YHLog.d(this.getClass().getSimpleName(), "BackupDirBean " + bean.getId() + "    " + bean.getName() + " " + isAuto);
                AppLogger.log("BackupDirBean -> isAuto " + bean.getId() + "    " + bean.getName() + " " + isAuto);
                if (isAuto) {
                    // Only media with an _id above the highest pid the module already holds for
                    // this bucket is collected. For lastId 120, that means images and videos with
                    // id 121 and up. The two tables share this single threshold.
                    long lastId = this.appModuleManager.getMaxPidFromAndroidAlbum(bean.getId());
                    AppLogger.log("BackupDirBean -> lastId " + bean.getId() + "    " + bean.getName() + " " + lastId);
                    List<LocalPicBean> list = this.getLocalMediaByIdRange(lastId, bean.getId());
                    // Items from a screenshot folder are tagged before they are reported, matching
                    // the category uploadPhoto picks for such paths.
                    if (bean.getPhotoBackupDirEnum() == PhotoManager.PhotoBackupDir.SCREENSHOT) {
                        for (LocalPicBean picBean : list) {
                            picBean.setCategory(PhotoCategory.screenShot);
                        }
                    }

                    AppLogger.log("BackupDirBean -> size " + bean.getId() + "    name:" + bean.getName() + "    size:" + list.size());
                    localAddPhotos.addAll(list);
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
                YHLog.d(this.getClass().getSimpleName(), "BackupDirBean Exception msg:" + e.getMessage());
            }
        }

        YHLog.d(this.getClass().getSimpleName(), "findLocalAdd generateWidthAndHeight length :" + localAddPhotos.size());
        PhotoAutoBackupInfo[] photoBackupInfos = new PhotoAutoBackupInfo[localAddPhotos.size()];

        for (int i = 0; i < localAddPhotos.size(); ++i) {
            LocalPicBean localPicBean = localAddPhotos.get(i);

            try {
                // If the dimensions cannot be read, the item is still reported, without them.
                localPicBean.generateWidthAndHeight();
            } catch (Exception ignored) {
            }

            AppLogger.log("backupPhoto path:" + localPicBean.getLocal_path());
            photoBackupInfos[i] = localPicBean.toPhotoAutoBackupInfo(this.userId, this.deviceId);
        }

        AppLogger.log("findLocalAddStart invoke  length :" + photoBackupInfos.length);
        // The whole batch goes over in one call, even when it is empty.
        this.appModuleManager.findLocalAddedPhotos(photoBackupInfos);
        AppLogger.log("findLocalAddEnd invoke  length :" + photoBackupInfos.length);
    }

    /**
     * Blocks until a photo-load method has released permits, then holds the lock while it starts
     * the module sync. Each change record becomes a one-element list broadcast by its update type,
     * and any other type is ignored. If the wait is interrupted, the stack trace is printed and no
     * sync starts.
     */
    public void syncPhotos(boolean isFullSync) {
        try {
            AppLogger.log("syncPhotos acquire");
            this.syncSemaphore.acquire();
            AppLogger.log("syncPhotos start");
            synchronized (this.lock) {
                this.appModuleManager.syncPhotos(new IAppModuleSyncCallback<AppModulePhotoInfo>() {
                    @Override
                    public void indicateSyncResult(AppModulePhotoInfo[] result, String msg) {
                        this.handleSyncResult(result, msg);
                    }

                    public void handleSyncResult(AppModulePhotoInfo[] result, String msg) {
                        for (AppModulePhotoInfo info : result) {
                            List<PhotoBean> list;
                            if (info.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                                list = new ArrayList<>();
                                list.add(new PhotoBean(info));
                                PhotoMsgSender.addPhotoToLibrary(list);
                            } else if (info.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                                list = new ArrayList<>();
                                list.add(new PhotoBean(info));
                                PhotoMsgSender.deletePhotoInStorage(list);
                            } else if (info.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                                list = new ArrayList<>();
                                list.add(new PhotoBean(info));
                                PhotoMsgSender.updatePhoto(list);
                            }
                        }

                    }
                }, isFullSync);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses neither the semaphore nor the lock. Added and updated albums are broadcast as beans,
     * while deleted ones are broadcast by aid only.
     */
    public void syncAlbums(boolean isFullSync) {
        this.appModuleManager.syncAlbums(new IAppModuleSyncCallback<AppModuleAlbumInfo>() {
            @Override
            public void indicateSyncResult(AppModuleAlbumInfo[] result, String msg) {
                this.handleAlbumSync(result, msg);
            }

            public void handleAlbumSync(AppModuleAlbumInfo[] result, String msg) {
                LogUtil.print("syncAlbums indicateSyncResult " + result.length);

                for (AppModuleAlbumInfo item : result) {
                    LogUtil.print("syncAlbums indicateSyncResult item " + item.update_type + "   " + item.aid + "  " + item.name);
                    if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        PhotoMsgSender.createAlbum(new AlbumBean(item));
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        PhotoMsgSender.deleteAlbum(item.aid);
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        PhotoMsgSender.updateAlbum(new AlbumBean(item));
                    }
                }

            }
        }, isFullSync);
    }

    /**
     * Throws when filePath does not exist. The category is checked in order: a screenshot folder
     * wins, then a video extension, then photo. For example, ".../DCIM/Screenshots/a.mp4" is sent
     * as screenShot. The category ordinal and the file's length on disk go to the module.
     */
    public void uploadPhoto(String path, String filePath, String srcPath, long modified, double lat, double lon, long createTM, int width, int height) throws YHSdkException {
        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            throw new YHSdkException("文件不存在");
        } else {
            String fileName = srcFile.getName();
            // Matches the file's parent folder against each constant's suffixes. Unmatched paths
            // get OTHER.
            PhotoBackupDir backupDir = PhotoBackupDir.findEnumByFilePath(filePath);
            PhotoCategory photoCategory = PhotoCategory.photo;
            if (backupDir == PhotoBackupDir.SCREENSHOT) {
                photoCategory = PhotoCategory.screenShot;
            } else if (FileClassification.getFileExtend(PathUtil.getExtension(fileName)) == FileClassification.VIDEO) {
                photoCategory = PhotoCategory.video;
            }

            this.appModuleManager.uploadPhoto(path, filePath, srcPath, fileName, modified, lat, lon, createTM, width, height, srcFile.length(), photoCategory.ordinal());
        }
    }

    public void registerMediaObservers() {
        // Posted so registration runs on the thread behind AppContext.runOnUiThread. The no-argument
        // Handler attaches to that thread's Looper, which is where onChange is delivered.
        AppContext.runOnUiThread(new Runnable() {
            public void run() {
                ContentResolver contentResolver = AppContext.getContext().getContentResolver();
                Uri uri = Uri.parse("content://media/external/images");
                // true watches the whole subtree under the images root, so a change to any single
                // item triggers the callback.
                contentResolver.registerContentObserver(uri, true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        (new Thread(new Runnable() {
                            public void run() {
                                PhotoManager.this.backupIfEnabled();
                            }
                        })).start();
                    }
                });
            }
        });
        // Same registration as above, for the video subtree.
        AppContext.runOnUiThread(new Runnable() {
            public void run() {
                ContentResolver contentResolver = AppContext.getContext().getContentResolver();
                Uri uri = Uri.parse("content://media/external/video");
                contentResolver.registerContentObserver(uri, true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        (new Thread(new Runnable() {
                            public void run() {
                                PhotoManager.this.backupIfEnabled();
                            }
                        })).start();
                    }
                });
            }
        });
    }

    /**
     * An exception while reading the switch leaves it treated as off, so no scan runs.
     */
    public void backupIfEnabled() {
        boolean isEnable = false;

        try {
            isEnable = this.isAutoBackupEnabled();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }

        if (isEnable) {
            try {
                this.findAndReportLocalPhotos();
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }

    }

    public AlbumBean getAlbumById(long aid) {
        return new AlbumBean(this.appModuleManager.getAlbumById(aid));
    }

    /**
     * Same first-batch and later-batch split as getPhotosByType, over the user's backed-up photos.
     * It also releases the sync semaphore.
     */
    public void getUserBackupPhotos(PhotoService.PhotoLoadCallback callback) {
        AppLogger.log("getUserBackupPhoto Start");
        synchronized (this.lock) {
            final int[] callCount = new int[]{0};
            this.appModuleManager.getUserBackupPhotos(new IAppModuleSyncCallback<AppModulePhotoInfo>() {
                @Override
                public void indicateSyncResult(AppModulePhotoInfo[] result, String msg) {
                    this.handleInfos(result, msg);
                }

                public void handleInfos(AppModulePhotoInfo[] result, String msg) {
                    AppLogger.log("getUserBackupPhoto:" + callCount[0] + " " + result.length);
                    if (callCount[0] == 0) {
                        callback.onLoad(PhotoManager.this.photoConverter.call(result));
                    } else {
                        callback.onLoadMore(PhotoManager.this.photoConverter.call(result));
                    }

                    callCount[0]++;
                }
            });
            this.syncSemaphore.release(99999);
        }
    }

    public List<AlbumBean> getUserAlbums() {
        return this.albumConverter.call(this.appModuleManager.getUserAlbums());
    }

    public List<AlbumBean> getSharedAlbums() {
        return this.albumConverter.call(this.appModuleManager.getSharedAlbums());
    }

    public List<AlbumBean> getLocationAlbums() {
        return this.albumConverter.call(this.appModuleManager.getLocationAlbums());
    }

    public PhotoBean getLocationAlbumCover(String album) {
        return new PhotoBean(this.appModuleManager.getLocationAlbumCover(album));
    }

    /**
     * Marks the bean locally and broadcasts that same changed instance instead of re-reading it
     * from the module.
     */
    public AlbumBean shareAlbum(AlbumBean bean) {
        this.appModuleManager.shareAlbum(bean.getAid());
        bean.setMyAlbumShare();
        PhotoMsgSender.updateAlbum(bean);
        return bean;
    }

    /**
     * Leaves the bean untouched. The change reaches listeners through an incremental syncAlbums,
     * and the caller gets back its own bean as it was.
     */
    public AlbumBean cancelShareAlbum(AlbumBean bean) {
        this.appModuleManager.cancelShareAlbum(bean.getAid());
        this.syncAlbums(false);
        return bean;
    }

    /**
     * Uses neither the lock nor the semaphore. callback may be null, and every use checks for it.
     */
    public void getAlbumPhotos(final long aid, final PhotoService.AlbumPhotosCallback callback) {
        final int[] callCount = new int[]{0};
        this.appModuleManager.getAlbumPhotos(aid, new IAppModuleSyncCallback<AppModulePhotoInfo>() {
            @Override
            public void indicateSyncResult(AppModulePhotoInfo[] result, String msg) {
                this.handleAlbumPhotos(result, msg);
            }

            public void handleAlbumPhotos(AppModulePhotoInfo[] result, String msg) {
                // callCount is raised only on this branch, so it goes from 0 to 1 once, and every
                // later batch takes the else branch.
                if (callCount[0] == 0) {
                    // First batch: the initial album content
                    if (!TextUtils.isEmpty(msg)) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    } else if (result.length != 0) {
                        // Deleted records are dropped from the first batch. For example, three
                        // records with one deleted give onLoad with two beans, and all deleted
                        // gives onEmpty.
                        List<AppModulePhotoInfo> temp = new ArrayList<>();

                        for (AppModulePhotoInfo item : result) {
                            if (item.update_type != AppModuleCommonDefine.UPDATETYPE_DELETED) {
                                temp.add(item);
                            }
                        }

                        if (temp.isEmpty()) {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        } else if (callback != null) {
                            callback.onLoad(PhotoManager.this.photoConverter.call(temp.toArray(new AppModulePhotoInfo[temp.size()])));
                        }
                    } else if (callback != null) {
                        callback.onEmpty();
                    }

                    callCount[0]++;
                } else {
                    // Later batches: incremental changes
                    ArrayList<AppModulePhotoInfo> allList = new ArrayList<>(Arrays.asList(result));

                    for (AppModulePhotoInfo item : allList) {
                        List<PhotoBean> list;
                        if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                            list = new ArrayList<>();
                            list.add(new PhotoBean(item));
                            PhotoMsgSender.addPhotoToAlbum(aid, list);
                        } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                            list = new ArrayList<>();
                            list.add(new PhotoBean(item));
                            PhotoMsgSender.deletePhotoInAlbum(aid, list);
                        } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                            list = new ArrayList<>();
                            list.add(new PhotoBean(item));
                            PhotoMsgSender.updatePhoto(list);
                        }
                    }

                    if (callback != null) {
                        callback.onUpdate(new ArrayList<>(Arrays.asList(result)));
                    }

                }
            }
        });
    }

    public List<PhotoBean> getLocationAlbumPhotos(String album) {
        return this.photoConverter.call(this.appModuleManager.getLocationAlbumPhotos(album));
    }

    /**
     * The new album is broadcast as soon as the module returns it.
     */
    public AlbumBean createNormalAlbum(boolean isShare, String name) {
        AppLogger.withLevel(Log.WARN).log("createNormalAlbum");
        AlbumBean bean = new AlbumBean(this.appModuleManager.createAlbum(name, isShare));
        PhotoMsgSender.createAlbum(bean);
        return bean;
    }

    public AlbumBean createKidAlbum(boolean isShare, String name, long birthday) {
        AppLogger.withLevel(Log.WARN).log("createKidAlbum");
        AlbumBean bean = new AlbumBean(this.appModuleManager.createGrowAlbum(name, isShare, birthday));
        PhotoMsgSender.createAlbum(bean);
        return bean;
    }

    /**
     * The broadcast uses the caller's beans, while the returned bean is built from the album info
     * the module sends back.
     */
    public AlbumBean addPhotosToAlbum(long aid, List<PhotoBean> photoList) {
        long[] photoIds = this.photoIdsConverter.call(photoList);
        AlbumBean bean = new AlbumBean(this.appModuleManager.addPhotosToAlbum(aid, photoIds));
        PhotoMsgSender.addPhotoToAlbum(aid, photoList);
        return bean;
    }

    public AlbumBean deletePhotosFromAlbum(long aid, List<PhotoBean> photoList) {
        long[] photoIds = this.photoIdsConverter.call(photoList);
        AlbumBean bean = new AlbumBean(this.appModuleManager.deletePhotosFromAlbum(aid, photoIds));
        PhotoMsgSender.deletePhotoInAlbum(aid, photoList);
        return bean;
    }

    /**
     * Adds first, then removes. The returned bean comes from the delete call, so it reflects both
     * steps. If the add call throws, the removal and its broadcast never run.
     */
    public AlbumBean replacePhotosInAlbum(long aid, List<PhotoBean> addPhotos, List<PhotoBean> removePhotos) {
        long[] addPhotoIds = this.photoIdsConverter.call(addPhotos);
        this.appModuleManager.addPhotosToAlbum(aid, addPhotoIds);
        PhotoMsgSender.addPhotoToAlbum(aid, addPhotos);
        long[] removePhotoIds = this.photoIdsConverter.call(removePhotos);
        AppModuleAlbumInfo info = this.appModuleManager.deletePhotosFromAlbum(aid, removePhotoIds);
        PhotoMsgSender.deletePhotoInAlbum(aid, removePhotos);
        return new AlbumBean(info);
    }

    /**
     * Broadcasts a bean built from the renamed info, but returns the caller's bean as it was
     * passed in.
     */
    public AlbumBean renameAlbum(AlbumBean bean, String newName) {
        AppModuleAlbumInfo info = this.appModuleManager.renameAlbum(bean.getAid(), newName);
        PhotoMsgSender.updateAlbum(new AlbumBean(info));
        return bean;
    }

    public AlbumBean updateGrowAlbum(long aid, String newName, long birthday) {
        AppModuleAlbumInfo info = this.appModuleManager.updateGrowAlbum(aid, newName, birthday);
        AlbumBean bean = new AlbumBean(info);
        PhotoMsgSender.updateAlbum(bean);
        return bean;
    }

    public void deleteAlbum(long aid) {
        this.appModuleManager.deleteAlbum(aid);
        PhotoMsgSender.deleteAlbum(aid);
    }

    /**
     * The broadcast follows the module call at once, without waiting for any file work.
     */
    public void deletePhotos(List<PhotoBean> photoList) {
        AppModulePhotoInfo[] photoInfos = this.photoInfoConverter.call(photoList);
        this.appModuleManager.deletePhotos(photoInfos);
        PhotoMsgSender.deletePhotoInStorage(photoList);
    }

    /**
     * Progress and start are forwarded to the caller's callback when one is given. Per-file
     * results are discarded. The storage deletion is broadcast on complete, before the caller's
     * complete runs.
     */
    public void deletePhotoFiles(final List<PhotoBean> photoList, final IAppModuleProgressCallback callback) {
        AppModulePhotoInfo[] photoInfos = this.photoInfoConverter.call(photoList);
        this.appModuleManager.deletePhotoFiles(photoInfos, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            public void ignoreResult(AppModuleFileInfo[] data) {
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }

            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) {
                    callback.notifyProgress(state, msg, current, total);
                }

            }

            @Override
            public void complete() {
                PhotoMsgSender.deletePhotoInStorage(photoList);
                if (callback != null) {
                    callback.complete();
                }

            }

            @Override
            public void notifyResult(AppModuleFileInfo[] data) {
                this.ignoreResult(data);
            }
        });
    }

    /**
     * 备份目录或文件夹
     */
    public void addAndroidAlbumAutoBackup(long aid) {
        this.appModuleManager.addAndroidAlbumAutoBackup(aid);
    }

    /**
     * 解除备份目录或文件夹
     */
    public void removeAndroidAlbumAutoBackup(long aid) {
        this.appModuleManager.removeAndroidAlbumAutoBackup(aid);
    }

    /**
     * 获取目录或文件夹是否备份
     */
    public boolean isAndroidAlbumAutoBackup(long aid) {
        return this.appModuleManager.getAndroidAlbumAutoBackup(aid);
    }

    /**
     * 设置自动备份开关
     * Switched on, the new media of the chosen folders is looked for and queued at once, from a
     * thread of its own.
     */
    public void setAutoBackupSwitch(boolean on) {
        this.appModuleManager.setAutoBackupSwitch(on);
        // Listeners hear of every change, on or off. The scan starts only when the switch is
        // turned on.
        PhotoMsgSender.photoBackupSwitchChange();
        if (on) {
            new Thread(new Runnable() {
                public void run() {
                    PhotoManager.this.backupIfEnabled();
                }
            }).start();
        }
    }

    /**
     * 获取自动备份开关
     */
    public boolean isAutoBackupEnabled() {
        return this.appModuleManager.getAutoBackupSwitch();
    }

    /**
     * 设置自动备份视频开关
     */
    public void setAutoBackupVideoSwitch(boolean on) {
        this.appModuleManager.setAutoBackupVideoSwitch(on);
    }

    /**
     * 设置手机流量备份开关
     */
    public void setCellularBackupSwitch(boolean on) {
        this.appModuleManager.setCellularBackupSwitch(on);
    }

    /**
     * 获取手机流量备份开关
     */
    public boolean isCellularBackupEnabled() {
        return this.appModuleManager.getCellularBackupSwitch();
    }

    /**
     * 获取自动备份视频开关
     */
    public boolean isAutoBackupVideoEnabled() {
        return this.appModuleManager.getAutoBackupVideoSwitch();
    }

    /**
     * 获取需要备份的照片数
     */
    public int getPhotoAutoBackupCount() {
        return this.appModuleManager.getPhotoAutoBackupCount();
    }

    /**
     * One PhotoBackupInfoBean per pending auto-backup task, in the module's order.
     */
    public List<PhotoBackupInfoBean> getPhotoAutoBackupTasks() {
        return this.backupInfoConverter.call(this.appModuleManager.getPhotoAutoBackupTasks());
    }

    /**
     * Ordinals are sent to appModuleManager as type codes. TYPE_ALL has to stay first, because
     * getPhotoCountByType sums from index 1.
     */
    public enum PhotoType {
        TYPE_ALL,
        TYPE_PHOTO,
        TYPE_VIDEO,
        TYPE_SCREEN_SHOT,
        TYPE_SELFIE
    }

    /**
     * Each constant lists folder suffixes that a file's parent path is tested against, and
     * findEnumByFilePath returns the first constant that matches, in declaration order. OTHER has
     * no paths, so it never matches and serves as the fallback. CAMERA also matches a bare DCIM
     * parent, but ".../DCIM/Screenshots" does not end in "DCIM", so it reaches SCREENSHOT.
     */
    public enum PhotoBackupDir {
        CAMERA("相机", new String[]{Environment.DIRECTORY_DCIM + "/Camera", "/相机", Environment.DIRECTORY_DCIM + "/100Android", Environment.DIRECTORY_DCIM + "/100ANDRO", Environment.DIRECTORY_DCIM}, true),
        SCREENSHOT("截屏", new String[]{Environment.DIRECTORY_DCIM + "/Screenshots", "/Screenshots"}),
        VIDEO("视频", new String[]{Environment.DIRECTORY_DCIM + "/Video"}),
        BAIDU_CLOUD("百度云", new String[]{"/BaiduNetDisk"}),
        WEIXIN_PHOTO("微信", new String[]{"/tencent/MicroMsg/WeiXin"}),
        QQ_PHOTO("QQ", new String[]{"/tencent/QQ_Images"}),
        OTHER;

        private String[] paths;
        private String alias;
        private boolean isDefaultBackup;

        /**
         * The constructor for OTHER: no paths, an empty alias and, by default, no default backup.
         */
        private PhotoBackupDir() {
            this.paths = new String[0];
            this.alias = "";
        }

        private PhotoBackupDir(String alias, String[] paths, boolean isDefaultBackup) {
            this.alias = alias;
            this.paths = paths;
            this.isDefaultBackup = isDefaultBackup;
        }

        /**
         * Constants built with this constructor keep isDefaultBackup false, which leaves CAMERA as
         * the only default-backup folder.
         */
        private PhotoBackupDir(String alias, String[] paths) {
            this.alias = alias;
            this.paths = paths;
        }

        /**
         * Strips the file name with PathUtil.getParentPath and then tests whether the folder path
         * ends with any of this constant's suffixes.
         */
        public boolean isFileParent(String filePath) {
            boolean found = false;
            filePath = PathUtil.getParentPath(filePath);

            for (String p : this.paths) {
                if (filePath.endsWith(p)) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        /**
         * Tries the constants in declaration order, so an earlier constant wins when its suffixes
         * also match a later one's.
         */
        public static PhotoBackupDir findEnumByFilePath(String filePath) {
            for (PhotoBackupDir dir : values()) {
                if (dir.isFileParent(filePath)) {
                    return dir;
                }
            }

            return OTHER;
        }

        public String getAlias() {
            return this.alias;
        }

        public boolean isDefaultBackup() {
            return this.isDefaultBackup;
        }
    }
}
