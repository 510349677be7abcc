// Stands in for the storage box's client SDK (README, "Stand-ins"): the app's way to the box's files,
// photos, albums, films and transfers, doing the real work on the box folder (BoxStore).
package com.nordenix.library.appmodule;

import android.content.Context;

import com.nordenix.library.apputil.AppUtilFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.sdk.result.DiskListResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.nordenix.library.appmodule.AppModuleCommonDefine.*;
import static com.nordenix.library.appmodule.BoxStore.*;

/**
 * One per signed-in user and box. The box is the folder named by the system property
 * "nordenix.box.dir", else files/box in the app's data (see BoxStore for its layout).
 * Listings, syncs and searches answer on the caller's thread before they return; operations,
 * transfers and the registered change callback answer on the SDK's worker thread "box-sdk".
 * A sync reports what changed since the phone last listed or synced the same things.
 */
public class AppModuleManager {
    private static final int QUEUED = 0, RUNNING = 1, DONE = 2, FAILED = 3;
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mov", "3gp", "avi", "mkv", "m4v", "wmv", "flv");
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Set<AppModuleManager> LIVE = Collections.newSetFromMap(new WeakHashMap<AppModuleManager, Boolean>());
    /** The newest manager of each user and box ("uid_cid"): the session requests are answered in. */
    private static final Map<String, AppModuleManager> SESSIONS = new HashMap<>();

    private final BoxStore store;
    private final String appUid;
    private final String clusterId;
    private IAppModuleSyncCallback<AppModuleFileInfo> localChange;
    private final Queue uploads = new Queue(), downloads = new Queue(), backups = new Queue();
    private final Set<Long> cancelled = ConcurrentHashMap.newKeySet();
    // what the phone was last told: folder fid to its entries, and photos, albums, films by id
    private final Map<String, Map<String, AppModuleFileInfo>> seenDirs = new HashMap<>();
    private final Map<Long, Object[]> seenPhotos = new HashMap<>(), seenAlbums = new HashMap<>(), seenFilms = new HashMap<>();

    public AppModuleManager(Context context, String appUid, String clusterId) {
        String dir = System.getProperty("nordenix.box.dir");
        this.store = BoxStore.open(dir != null && !dir.isEmpty() ? new File(dir) : new File(context.getFilesDir(), "box"));
        this.appUid = appUid;
        this.clusterId = clusterId;
        synchronized (LIVE) {
            LIVE.add(this);
            SESSIONS.put(appUid + "_" + clusterId, this);
        }
    }

    /** For the SDK's SdkManager (com.yunshang): init starts the worker thread, release stops it. */
    public static void startWorker() {
        BoxStore.worker();
    }

    public static void stopWorker() {
        BoxStore.stopWorker();
    }

    /** For the SDK's SdkManager (library.sdk): drops the transfers and sync state of a user's managers. */
    public static void logout(String appUid) {
        synchronized (LIVE) {
            for (AppModuleManager m : LIVE) {
                if (!m.appUid.equals(appUid)) continue;
                synchronized (m) {
                    for (Queue q : new Queue[]{m.uploads, m.downloads, m.backups}) q.tasks.clear();
                    m.seenDirs.clear();
                    m.seenPhotos.clear();
                    m.seenAlbums.clear();
                    m.seenFilms.clear();
                }
            }
        }
    }

    // ================= callbacks and counts =================

    public void registerLocalChangeCallback(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        localChange = callback;
    }

    public void registerFileUploadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        uploads.cb = callback;
    }

    public void registerPhotoAutoBackupCallback(IAppModuleFileTaskCallback<PhotoAutoBackupInfo> callback) {
        backups.cb = callback;
    }

    public void registerFileDownloadCallback(IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        downloads.cb = callback;
    }

    public synchronized int getUploadTaskCount() {
        return count(uploads, QUEUED) + count(uploads, RUNNING);
    }

    public synchronized int getUploadFailCount() {
        return count(uploads, FAILED);
    }

    public synchronized int getPhotoAutoBackupCount() {
        return count(backups, QUEUED) + count(backups, RUNNING);
    }

    public synchronized int getPhotoAutoBackupFailCount() {
        return count(backups, FAILED);
    }

    public synchronized int getDownloadTaskCount() {
        return count(downloads, QUEUED) + count(downloads, RUNNING);
    }

    public synchronized int getDownloadTaskFailCount() {
        return count(downloads, FAILED);
    }

    public synchronized AppModuleFileInfo[] getUploadTasks() {
        return infos(uploads);
    }

    public synchronized AppModuleFileInfo[] getDownloadTasks() {
        return infos(downloads);
    }

    public synchronized PhotoAutoBackupInfo[] getPhotoAutoBackupTasks() {
        List<PhotoAutoBackupInfo> result = new ArrayList<>();
        for (Task t : backups.tasks) result.add(t.photo);
        return result.toArray(new PhotoAutoBackupInfo[0]);
    }

    // ================= listing and sync =================

    public AppModuleFileInfo getFileRootInfo() {
        return store.info(HOME);
    }

    public AppModuleFileInfo getShareRootInfo() {
        return store.info(SHARE);
    }

    /** Lists a folder; later changes come through the local-change callback or a sync. */
    public void getDirFiles(String dirFid, IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        String path = store.path(dirFid);
        if (path == null || !store.file(path).isDirectory()) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "not found on the box: " + dirFid);
            return;
        }
        Map<String, AppModuleFileInfo> now;
        synchronized (this) {
            now = listing(dirFid);
            seenDirs.put(dirFid, now);
        }
        callback.indicateSyncResult(now.values().toArray(new AppModuleFileInfo[0]), "");
    }

    /** What changed in a folder since the phone last listed or synced it. */
    public void syncDirFiles(String dirFid, IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        String path = store.path(dirFid);
        if (path == null || !store.file(path).isDirectory()) {
            callback.indicateSyncResult(new AppModuleFileInfo[0], "not found on the box: " + dirFid);
            return;
        }
        callback.indicateSyncResult(changes(dirFid), "");
    }

    /** What changed in every folder the phone has listed; justUpdateLocalDb takes it in silently. */
    public void syncFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback, boolean justUpdateLocalDb) {
        AppModuleFileInfo[] changes = changes(null);
        callback.indicateSyncResult(justUpdateLocalDb ? new AppModuleFileInfo[0] : changes, "");
    }

    /** Everything in my space and the share space, as added entries. */
    public void dumpAllFilesFromStorage(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        List<AppModuleFileInfo> all = new ArrayList<>();
        for (String root : new String[]{HOME, SHARE}) {
            for (String path : store.tree(root)) {
                AppModuleFileInfo info = store.info(path);
                info.update_type = UPDATETYPE_ADDED;
                all.add(info);
            }
        }
        callback.indicateSyncResult(all.toArray(new AppModuleFileInfo[0]), "");
    }

    /** The folders from the space's (or disk's) root down to dirFid. */
    public AppModuleFileInfo[] getLocalCrumb(String dirFid) {
        String[] parts = store.existing(dirFid).split("/");
        List<AppModuleFileInfo> crumbs = new ArrayList<>();
        String path = "";
        for (int i = 0; i < parts.length; i++) {
            path = i == 0 ? parts[0] : path + "/" + parts[i];
            if (i > 0 || !path.equals(DISKS) || parts.length == 1) crumbs.add(store.info(path));
        }
        return crumbs.toArray(new AppModuleFileInfo[0]);
    }

    /** The box's disks (fid "") or a folder's entries, count a page, page from 1. */
    public AppModuleDiskFileInfo listDiskFiles(String fid, int count, int page) {
        String folder = fid == null || fid.isEmpty() ? DISKS : store.folder(fid);
        return page(entries(folder, order(1)), String.valueOf(Math.max(0, page - 1) * count), count);
    }

    /** The disks plugged into the box, by name; each hangs on its own port, numbered from 0. */
    public DiskListResult getDiskList() {
        DiskListResult result = new DiskListResult();
        List<String> disks = store.children(DISKS);
        for (int i = 0; i < disks.size(); i++) {
            DiskListResult.Disk disk = new DiskListResult.Disk();
            disk.id = store.info(disks.get(i)).disk_id;
            disk.index = i;
            result.list.add(disk);
        }
        return result;
    }

    /** Ejects the disks on a port: their folders leave disks/ for .sdk/ejected/. */
    public void popDisk(int index) {
        List<String> disks = store.children(DISKS);
        if (index < 0 || index >= disks.size()) throw new YHSdkException(404, "no disk on port " + index);
        String path = disks.get(index);
        try {
            BoxStore.move(store.file(path), new File(store.root, ".sdk/ejected/" + store.file(path).getName()));
        } catch (IOException e) {
            throw new YHSdkException(e.getMessage());
        }
        store.removed(path);
    }

    /** A page of a folder from start ("" the first), order 1 name, 2 newest, 3 largest first. */
    public AppModuleDiskFileInfo listDiskDirFiles(String dirFid, String start, int count, int order) {
        return page(entries(store.folder(dirFid), order(order)), start, count);
    }

    /** A page of the recycle bin (parent "") or of a folder in it; the bin keeps an entry 30 days. */
    public AppModuleDiskFileInfo listRecyclebin(String parent, String start, int count) {
        String folder = parent == null || parent.isEmpty() ? RECYCLE : store.folder(parent);
        AppModuleDiskFileInfo page = page(entries(folder, order(1)), start, count);
        synchronized (store) {
            for (AppModuleFileInfo info : page.fileInfos) {
                JSONObject binned = store.record("trash").optJSONObject(info.fid);
                if (binned != null) {
                    info.left_tm = Math.max(0, 30 - (System.currentTimeMillis() - binned.optLong("time")) / 86400000L) + " days left";
                }
            }
        }
        return page;
    }

    public AppModuleFileInfo[] getRecyclebinList() {
        return entries(RECYCLE, order(1)).toArray(new AppModuleFileInfo[0]);
    }

    /** The count biggest (order 3) or newest (2) files below a folder, to free space with. */
    public AppModuleDiskFileInfo listReleasableFiles(String fid, int count, int order) {
        List<AppModuleFileInfo> files = new ArrayList<>();
        for (String path : store.tree(store.folder(fid))) {
            if (store.file(path).isFile()) files.add(store.info(path));
        }
        Collections.sort(files, order(order));
        return page(files, "", count);
    }

    public AppModuleFileInfo[] searchInPersonalFiles(String keyword) {
        return search(HOME, keyword, order(1), SAFE, RECYCLE).toArray(new AppModuleFileInfo[0]);
    }

    public AppModuleFileInfo[] searchInSharedFiles(String keyword) {
        return search(SHARE, keyword, order(1)).toArray(new AppModuleFileInfo[0]);
    }

    public AppModuleFileInfo[] searchInDir(String dirFid, String keyword) {
        return search(store.folder(dirFid), keyword, order(1)).toArray(new AppModuleFileInfo[0]);
    }

    /** Searches below a folder on the worker thread; results come a hundred at a time. */
    public long searchDiskFiles(String dirFid, final String keyword, final int order, final boolean asc, final IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final long handle = HANDLES.incrementAndGet();
        final String folder = store.folder(dirFid);
        BoxStore.worker().execute(() -> {
            callback.start();
            List<AppModuleFileInfo> found = search(folder, keyword, order(order, asc));
            for (int i = 0; i < found.size() && !cancelled.contains(handle); i += 100) {
                callback.notifyResult(found.subList(i, Math.min(found.size(), i + 100)).toArray(new AppModuleFileInfo[0]));
            }
            if (!cancelled.remove(handle)) callback.complete();
        });
        return handle;
    }

    // ================= changing files =================

    public AppUtilFileInfo createDir(String parentFid, String name) {
        String path = store.folder(parentFid) + "/" + checkName(name);
        if (store.file(path).exists()) throw new YHSdkException("already on the box: " + name);
        if (!store.file(path).mkdirs()) throw new YHSdkException("cannot make folder " + name);
        own(path);
        changedLater();
        return store.info(path);
    }

    public AppModuleFileInfo renameFile(String fid, String name) {
        String path = changeable(fid);
        String to = path.substring(0, path.lastIndexOf('/') + 1) + checkName(name);
        if (!to.equals(path)) {
            if (store.file(to).exists()) throw new YHSdkException("already on the box: " + name);
            if (!store.file(path).renameTo(store.file(to))) throw new YHSdkException("cannot rename " + store.file(path).getName());
            store.moved(path, to);
            changedLater();
        }
        return store.info(to);
    }

    public long moveFiles(String[] fids, final String destFid, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final String dest = store.folder(destFid);
        return op(fids, callback, new AppModuleFileInfo[0], true, fid -> {
            String path = changeable(fid);
            String parent = path.substring(0, path.lastIndexOf('/'));
            if (dest.equals(path) || dest.startsWith(path + "/")) throw new YHSdkException("cannot move a folder into itself");
            String to = parent.equals(dest) ? path : store.freePath(dest, store.file(path).getName());
            BoxStore.move(store.file(path), store.file(to));
            store.moved(path, to);
            AppModuleFileInfo info = store.info(to);
            info.srcFid = fid;
            info.srcParent = store.fid(parent);
            return info;
        });
    }

    public long copyFiles(String[] fids, final String destFid, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final String dest = store.folder(destFid);
        return op(fids, callback, new AppModuleFileInfo[0], true, fid -> copyInto(fid, dest));
    }

    /** Copies entries into the share space; emailP is the note for the box's members, not kept. */
    public long shareFiles(String[] fids, String emailP, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        return op(fids, callback, new AppModuleFileInfo[0], true, fid -> copyInto(fid, SHARE));
    }

    /** Deletes for good (no recycle bin). */
    public long deleteFiles(String[] fids, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        return op(fids, callback, new AppModuleFileInfo[0], false, this::erase);
    }

    /** Deletes files to free the box's space. */
    public long releaseFiles(String[] fids, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        return op(fids, callback, new AppModuleFileInfo[0], false, this::erase);
    }

    public long moveToRecyclebin(String[] fids, IAppModuleProgressCallback<String> callback) {
        return op(fids, callback, new String[0], false, fid -> {
            String path = changeable(fid);
            if (path.startsWith(RECYCLE + "/")) throw new YHSdkException("already in the recycle bin");
            String name = store.file(path).getName();
            String to = store.freePath(RECYCLE, name);
            BoxStore.move(store.file(path), store.file(to));
            store.moved(path, to);
            synchronized (store) {
                BoxStore.put(store.record("trash"), fid, new JSONObject().put("from", path.substring(0, path.lastIndexOf('/'))).put("name", name).put("time", System.currentTimeMillis()));
                store.save("trash");
            }
            return fid;
        });
    }

    /** Empties the recycle bin (fid "" or the bin's own) or deletes one entry in it. */
    public long clearRecyclebin(String fid, IAppModuleProgressCallback<String> callback) {
        List<String> fids = new ArrayList<>();
        if (fid == null || fid.isEmpty() || RECYCLE.equals(store.path(fid))) {
            for (String path : store.children(RECYCLE)) fids.add(store.fid(path));
        } else {
            fids.add(fid);
        }
        return deleteTrash(fids.toArray(new String[0]), callback);
    }

    public long deleteTrash(String[] fids, IAppModuleProgressCallback<String> callback) {
        return op(fids, callback, new String[0], false, fid -> {
            if (!store.existing(fid).startsWith(RECYCLE + "/")) throw new YHSdkException("not in the recycle bin");
            erase(fid);
            return fid;
        });
    }

    /** Puts binned entries back where they were deleted from, as new entries (new fids; srcFid is the bin entry's). */
    public long RecoverTrash(String[] fids, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        return op(fids, callback, new AppModuleFileInfo[0], false, fid -> {
            String path = store.existing(fid);
            JSONObject from;
            synchronized (store) {
                from = store.record("trash").optJSONObject(fid);
            }
            if (!path.startsWith(RECYCLE + "/")) throw new YHSdkException("not in the recycle bin");
            String folder = from == null ? HOME : from.optString("from", HOME);
            store.file(folder).mkdirs();
            String to = store.freePath(folder, from == null ? store.file(path).getName() : from.optString("name"));
            BoxStore.move(store.file(path), store.file(to));
            store.removed(path);
            synchronized (store) {
                store.record("trash").remove(fid);
                store.save("trash");
            }
            AppModuleFileInfo info = store.info(to);
            info.srcFid = fid;
            info.srcParent = store.fid(RECYCLE);
            return info;
        });
    }

    public void cancelTask(long handle) {
        cancelled.add(handle);
    }

    // ================= transfers =================

    /** Uploads a phone file into the box folder fid (or, without one, the folder at path in the box). */
    public void uploadFile(String lpath, String name, String path, String fid) {
        String folder = store.folder(fid == null || fid.isEmpty() ? path : fid);
        enqueue(uploads, upload(new File(lpath), folder, name, null));
    }

    /** Uploads a phone folder with all in it into the box folder path (a fid or a path in the box). */
    public void uploadDir(String lpath, String path) {
        File dir = new File(lpath);
        String folder = store.freePath(store.folder(path), dir.getName());
        store.file(folder).mkdirs();
        changedLater();
        uploadTree(dir, folder);
    }

    private void uploadTree(File dir, String folder) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                store.file(folder + "/" + f.getName()).mkdirs();
                uploadTree(f, folder + "/" + f.getName());
            } else {
                enqueue(uploads, upload(f, folder, f.getName(), null));
            }
        }
    }

    /** Uploads a phone file as a new box file, telling only the given callback. */
    public void createFile(String parentFid, String localPath, String name, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        enqueue(uploads, upload(new File(localPath), store.folder(parentFid), name, callback));
    }

    /** Uploads a phone file over the box file fid, telling only the given callback. */
    public void updateFile(String localPath, String fid, IAppModuleFileTaskCallback<AppModuleFileInfo> callback) {
        String path = store.existing(fid);
        Task t = upload(new File(localPath), path.substring(0, path.lastIndexOf('/')), store.file(path).getName(), callback);
        t.path = path;
        t.info.fid = fid;
        enqueue(uploads, t);
    }

    public void uploadPhoto(String path, String filePath, String srcPath, String fileName, long modified, double lat, double lon,
                            long createTM, int width, int height, long size, int category) {
        Task t = upload(new File(filePath), store.folder(path), fileName, null);
        t.mtime = modified;
        t.meta = new JSONObject();
        BoxStore.put(t.meta, "category", category);
        BoxStore.put(t.meta, "take_tm", createTM);
        BoxStore.put(t.meta, "lat", lat);
        BoxStore.put(t.meta, "lon", lon);
        BoxStore.put(t.meta, "backup", true);
        enqueue(uploads, t);
    }

    /** Any fid: the upload's own, or the one it was queued under. */
    public void cancelFileUpload(String fid) {
        cancelUploadTasks(new String[]{fid});
    }

    public synchronized void cancelUploadTasks(String[] fids) {
        List<String> ids = Arrays.asList(fids);
        for (Queue q : new Queue[]{uploads, backups}) {
            for (Iterator<Task> it = q.tasks.iterator(); it.hasNext(); ) {
                Task t = it.next();
                if (ids.contains(t.id) || ids.contains(t.photo != null ? t.photo.fid : t.info.fid)) it.remove();
            }
        }
    }

    public synchronized void clearCompletedUploadTasks() {
        clear(uploads, null);
    }

    public synchronized void clearCompletedUploadTask(String fid) {
        clear(uploads, fid);
    }

    public void stopPhotoUploads() {
        stop(uploads);
    }

    /** Carries on, trying the failed ones again. */
    public void resumePhotoUploads() {
        resume(uploads);
    }

    public void downloadFile(String fid, String path) {
        String from = store.existing(fid);
        enqueue(downloads, download(from, new File(path, store.file(from).getName()), 0));
    }

    /** Downloads to path/fileName, giving the copy the time mtime. */
    public void downloadFile(String fid, String path, String fileName, long mtime) {
        enqueue(downloads, download(store.existing(fid), new File(path, fileName), mtime));
    }

    public void downloadDir(String fid, String path) {
        String from = store.folder(fid);
        File to = new File(path, store.file(from).getName());
        to.mkdirs();
        for (String child : store.tree(from)) {
            File local = new File(to, child.substring(from.length() + 1));
            if (store.file(child).isDirectory()) local.mkdirs();
            else enqueue(downloads, download(child, local, 0));
        }
    }

    public void cancelDownload(String fid) {
        cancelDownloadTasks(new String[]{fid});
    }

    public synchronized void cancelDownloadTasks(String[] fids) {
        List<String> ids = Arrays.asList(fids);
        for (Iterator<Task> it = downloads.tasks.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().id)) it.remove();
        }
    }

    public synchronized void clearCompletedDownloadTasks() {
        clear(downloads, null);
    }

    public synchronized void clearCompletedDownloadTask(String fid) {
        clear(downloads, fid);
    }

    public void stopDownloadTasks() {
        stop(downloads);
    }

    public void resumeDownloadTasks() {
        resume(downloads);
    }

    /** Copies a box file to the phone file path for viewing; a copy there of that size and time is kept. */
    public long openFile(String fid, final IAppModuleFileTaskCallback<AppModuleFileInfo> callback, final String path, final long mtime, final long size) {
        final long handle = HANDLES.incrementAndGet();
        final String from = store.existing(fid);
        BoxStore.worker().execute(() -> {
            AppModuleFileInfo info = store.info(from);
            File to = new File(path);
            info.download_status = SINGLETASKSTATUS_TASKBEGIN;
            callback.notifyProgress(info, "", 1);
            try {
                if (!to.isFile() || to.length() != size || to.lastModified() != mtime) {
                    BoxStore.copy(store.file(from), to, p -> {
                        info.download_status = SINGLETASKSTATUS_DOWNLOADING;
                        info.download_progress = p;
                        callback.notifyProgress(info, "", 1);
                        return !cancelled.contains(handle);
                    });
                    to.setLastModified(store.file(from).lastModified());
                }
                info.local_path = to.getPath();
                info.download_status = SINGLETASKSTATUS_DOWNLOADCOMPLETE;
                info.download_progress = 100;
                callback.notifyProgress(info, "", 0);
                callback.complete(0, info);
            } catch (IOException e) {
                if (cancelled.remove(handle)) return;
                info.download_status = SINGLETASKSTATUS_TASKFAILED;
                info.error_msg = e.getMessage();
                callback.notifyProgress(info, e.getMessage(), 0);
                callback.complete(1, info);
            }
        });
        return handle;
    }

    public void cancelOpen(long handle) {
        cancelled.add(handle);
    }

    // ================= photos =================

    public int getUserPhotoCountByType(int type) {
        return photos(type, 0).size();
    }

    /** type 0 all, 1 photos, 2 videos, 3 screenshots, 4 selfies. */
    public void getUserPhotosByType(int type, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        callback.indicateSyncResult(seen(photos(type, 0)), "");
    }

    public void getUserPhotosByYear(int year, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        callback.indicateSyncResult(seen(photos(0, year)), "");
    }

    public int[] getUserPhotoYears() {
        Set<Integer> years = new TreeSet<>(Collections.reverseOrder());
        for (AppModulePhotoInfo p : photos(0, 0)) years.add(year(p.take_tm));
        int[] result = new int[years.size()];
        int i = 0;
        for (int year : years) result[i++] = year;
        return result;
    }

    /** The photos that came from a phone (backed up or uploaded as photos). */
    public void getUserBackupPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        List<AppModulePhotoInfo> result = new ArrayList<>();
        for (AppModulePhotoInfo p : photos(0, 0)) {
            if (meta(p.fid).optBoolean("backup")) result.add(p);
        }
        callback.indicateSyncResult(seen(result), "");
    }

    public void syncPhotos(IAppModuleSyncCallback<AppModulePhotoInfo> callback, boolean isFull) {
        Map<Long, Object[]> now = new LinkedHashMap<>();
        for (AppModulePhotoInfo p : photos(0, 0)) now.put(p.pid, new Object[]{p, p.name + p.size + p.md5 + p.type + p.take_tm});
        callback.indicateSyncResult(diff(seenPhotos, now, isFull, AppModulePhotoInfo.class), "");
    }

    /** Takes photos out of the library; their files stay. */
    public void deletePhotos(AppModulePhotoInfo[] photos) {
        synchronized (store) {
            for (AppModulePhotoInfo p : photos) {
                JSONObject meta = meta(String.valueOf(p.pid));
                BoxStore.put(meta, "hidden", true);
                BoxStore.put(store.record("photos"), String.valueOf(p.pid), meta);
            }
            store.save("photos");
        }
    }

    public long deletePhotoFiles(AppModulePhotoInfo[] photos, IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        String[] fids = new String[photos.length];
        for (int i = 0; i < photos.length; i++) fids[i] = String.valueOf(photos[i].pid);
        return deleteFiles(fids, callback);
    }

    /** Places named by where the photos were taken, as "lat,lon" to a tenth of a degree. */
    public AppModuleAlbumInfo[] getLocationAlbums() {
        List<AppModuleAlbumInfo> result = new ArrayList<>();
        for (Map.Entry<String, List<AppModulePhotoInfo>> place : places().entrySet()) {
            AppModuleAlbumInfo a = new AppModuleAlbumInfo();
            a.cluster = clusterId;
            a.appuid = appUid;
            a.name = place.getKey();
            a.exist = 1;
            a.photo_count = place.getValue().size();
            a.cover = place.getValue().get(0).fid;
            a.time_range = timeRange(place.getValue());
            result.add(a);
        }
        return result.toArray(new AppModuleAlbumInfo[0]);
    }

    public AppModulePhotoInfo getLocationAlbumCover(String album) {
        AppModulePhotoInfo[] photos = getLocationAlbumPhotos(album);
        if (photos.length == 0) throw new YHSdkException("no photos taken at " + album);
        return photos[0];
    }

    public AppModulePhotoInfo[] getLocationAlbumPhotos(String album) {
        List<AppModulePhotoInfo> photos = places().get(album);
        return photos == null ? new AppModulePhotoInfo[0] : photos.toArray(new AppModulePhotoInfo[0]);
    }

    // ================= albums =================

    public AppModuleAlbumInfo[] getUserAlbums() {
        List<AppModuleAlbumInfo> result = new ArrayList<>();
        for (AppModuleAlbumInfo a : albums()) if (appUid.equals(a.appuid)) result.add(a);
        return seenAlbums(result);
    }

    public AppModuleAlbumInfo[] getSharedAlbums() {
        List<AppModuleAlbumInfo> result = new ArrayList<>();
        for (AppModuleAlbumInfo a : albums()) if (a.share == 1 || a.share == 2) result.add(a);
        return seenAlbums(result);
    }

    public void syncAlbums(IAppModuleSyncCallback<AppModuleAlbumInfo> callback, boolean isFull) {
        Map<Long, Object[]> now = new LinkedHashMap<>();
        for (AppModuleAlbumInfo a : albums()) now.put(a.aid, new Object[]{a, a.ver});
        callback.indicateSyncResult(diff(seenAlbums, now, isFull, AppModuleAlbumInfo.class), "");
    }

    public AppModuleAlbumInfo getAlbumById(long aid) {
        return album(aid, album(aid), library());
    }

    public void getAlbumPhotos(long aid, IAppModuleSyncCallback<AppModulePhotoInfo> callback) {
        JSONObject a;
        synchronized (store) {
            a = store.record("albums").optJSONObject(String.valueOf(aid));
        }
        if (a == null) {
            callback.indicateSyncResult(new AppModulePhotoInfo[0], "no album " + aid);
            return;
        }
        callback.indicateSyncResult(albumPhotos(a, library()).toArray(new AppModulePhotoInfo[0]), "");
    }

    public AppModuleAlbumInfo createAlbum(String name, boolean isShare) {
        return newAlbum(name, isShare, 11, null);
    }

    /** A kid album, with the kid's birthday. */
    public AppModuleAlbumInfo createGrowAlbum(String name, boolean isShare, long birthday) {
        return newAlbum(name, isShare, 12, growUp(name, birthday));
    }

    public AppModuleAlbumInfo addPhotosToAlbum(long aid, long[] pids) {
        synchronized (store) {
            JSONArray list = album(aid).optJSONArray("pids");
            Set<Long> has = new LinkedHashSet<>();
            for (int i = 0; i < list.length(); i++) has.add(list.optLong(i));
            List<Long> added = new ArrayList<>();
            for (long pid : pids) if (has.add(pid)) added.add(pid);
            for (long pid : added) list.put(pid);
            if (album(aid).optInt("share") != 0) ShareDynamics.record(store, appUid, aid, added);
            return changedAlbum(aid);
        }
    }

    public AppModuleAlbumInfo deletePhotosFromAlbum(long aid, long[] pids) {
        synchronized (store) {
            JSONObject a = album(aid);
            JSONArray list = a.optJSONArray("pids"), kept = new JSONArray();
            Set<Long> gone = new LinkedHashSet<>();
            for (long pid : pids) gone.add(pid);
            for (int i = 0; i < list.length(); i++) if (!gone.contains(list.optLong(i))) kept.put(list.optLong(i));
            BoxStore.put(a, "pids", kept);
            return changedAlbum(aid);
        }
    }

    public AppModuleAlbumInfo renameAlbum(long aid, String name) {
        synchronized (store) {
            BoxStore.put(album(aid), "name", checkName(name));
            return changedAlbum(aid);
        }
    }

    public AppModuleAlbumInfo updateGrowAlbum(long aid, String name, long birthday) {
        synchronized (store) {
            BoxStore.put(album(aid), "name", checkName(name));
            BoxStore.put(album(aid), "grow_up", growUp(name, birthday));
            return changedAlbum(aid);
        }
    }

    public void shareAlbum(long aid) {
        synchronized (store) {
            BoxStore.put(album(aid), "share", 2);
            changedAlbum(aid);
        }
    }

    public void cancelShareAlbum(long aid) {
        synchronized (store) {
            BoxStore.put(album(aid), "share", 0);
            changedAlbum(aid);
        }
    }

    public void deleteAlbum(long aid) {
        synchronized (store) {
            album(aid);
            store.record("albums").remove(String.valueOf(aid));
            store.save("albums");
        }
    }

    // ================= photo auto backup =================

    public void setAutoBackupSwitch(boolean on) {
        setting("auto_backup", on);
    }

    public boolean getAutoBackupSwitch() {
        return settings().optBoolean("auto_backup");
    }

    public void setAutoBackupVideoSwitch(boolean on) {
        setting("backup_video", on);
    }

    public boolean getAutoBackupVideoSwitch() {
        return settings().optBoolean("backup_video");
    }

    public void setCellularBackupSwitch(boolean on) {
        setting("backup_cellular", on);
    }

    public boolean getCellularBackupSwitch() {
        return settings().optBoolean("backup_cellular");
    }

    /** Whether the phone's media folder (bucket) is backed up. */
    public boolean getAndroidAlbumAutoBackup(long bucketId) {
        return bucket(bucketId).optBoolean("on");
    }

    public void addAndroidAlbumAutoBackup(long bucketId) {
        synchronized (store) {
            BoxStore.put(bucket(bucketId), "on", true);
            store.save("settings");
        }
    }

    public void removeAndroidAlbumAutoBackup(long bucketId) {
        synchronized (store) {
            BoxStore.put(bucket(bucketId), "on", false);
            store.save("settings");
        }
    }

    /** The highest phone media id of a bucket already queued for backup. */
    public long getMaxPidFromAndroidAlbum(long bucketId) {
        return bucket(bucketId).optLong("max");
    }

    /** Queues new phone pictures for backup, while auto backup is on (videos only with its switch). */
    public void findLocalAddedPhotos(PhotoAutoBackupInfo[] photos) {
        if (!getAutoBackupSwitch()) return;
        boolean videos = getAutoBackupVideoSwitch();
        for (PhotoAutoBackupInfo p : photos) {
            synchronized (store) {
                JSONObject bucket = bucket(p.bucket_id);
                BoxStore.put(bucket, "max", Math.max(bucket.optLong("max"), p.media_id));
                store.save("settings");
            }
            if (p.category == 1 && !videos) continue;
            Task t = new Task("backup" + HANDLES.incrementAndGet(), new File(p.lpath), null, null);
            t.photo = p;
            enqueue(backups, t);
        }
    }

    public void resumePhotoAutoBackup() {
        resume(backups);
    }

    public void stopPhotoAutoBackup() {
        stop(backups);
    }

    // ================= films =================

    public void syncFilms(IAppModuleSyncCallback<AppModuleFilmInfo> callback, boolean isAll) {
        Map<Long, Object[]> now = new LinkedHashMap<>();
        for (AppModuleFilmInfo f : films()) now.put(f.id, new Object[]{f, store.record("films").optJSONObject(String.valueOf(f.id)).optLong("ver")});
        callback.indicateSyncResult(diff(seenFilms, now, isAll, AppModuleFilmInfo.class), "");
    }

    public AppModuleFilmInfo[] getUserFilms() {
        return seenFilms(films());
    }

    public AppModuleFilmInfo[] getSharedFilms() {
        List<AppModuleFilmInfo> result = new ArrayList<>();
        for (AppModuleFilmInfo f : films()) if (f.share == 1) result.add(f);
        return seenFilms(result);
    }

    /** The videos on the box whose name holds key. */
    public FilmSearchInfo[] searchFilmFromWeb(String key) {
        List<FilmSearchInfo> result = new ArrayList<>();
        for (String path : store.tree(HOME, SAFE, RECYCLE)) {
            String name = store.file(path).getName();
            if (!VIDEOS.contains(ext(name)) || !name.toLowerCase().contains(key.toLowerCase())) continue;
            FilmSearchInfo f = new FilmSearchInfo();
            f.douban_id = store.fid(path);
            f.name = name.substring(0, name.lastIndexOf('.'));
            Matcher year = Pattern.compile("(19|20)\\d\\d").matcher(f.name);
            f.year = year.find() ? year.group() : "";
            f.info = searchFilmSummary(f.douban_id);
            String cover = beside(path, IMAGES);
            f.cover_url = cover == null ? "" : store.file(cover).toURI().toString();
            f.actors = f.directors = f.rating = f.stars = "";
            result.add(f);
        }
        return result.toArray(new FilmSearchInfo[0]);
    }

    /** The summary of the video with that fid: the text file of its name beside it, else "". */
    public String searchFilmSummary(String key) {
        String path = store.path(key);
        String text = path == null ? null : beside(path, Collections.singletonList("txt"));
        try {
            return text == null ? "" : new String(Files.readAllBytes(store.file(text).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new YHSdkException("cannot read " + text + ": " + e.getMessage());
        }
    }

    /**
     * isOnlySearchName keeps just the name (it is searched for by name later). The box's videos
     * whose name holds the film's become its sources.
     */
    public AppModuleFilmInfo collectFilm(String name, String coverUrl, String info, String actors, String directors,
                                         String year, String rating, String stars, boolean isOnlySearchName) {
        synchronized (store) {
            long id = store.nextId("films");
            JSONObject f = new JSONObject();
            BoxStore.put(f, "name", name);
            BoxStore.put(f, "keyword", name);
            if (!isOnlySearchName) {
                String[] values = {coverUrl, info, actors, directors, year, rating, stars};
                String[] keys = {"cover_url", "info", "actors", "directors", "year", "rating", "stars"};
                for (int i = 0; i < keys.length; i++) BoxStore.put(f, keys[i], values[i]);
            }
            JSONArray urls = new JSONArray();
            for (FilmSearchInfo video : searchFilmFromWeb(name)) urls.put(video.douban_id);
            BoxStore.put(f, "urls", urls);
            BoxStore.put(store.record("films"), String.valueOf(id), f);
            return changedFilm(id);
        }
    }

    public void deleteFilmCollection(long filmId) {
        synchronized (store) {
            film(filmId);
            store.record("films").remove(String.valueOf(filmId));
            store.save("films");
        }
    }

    public void updateFilmCollection(long filmId, String name, String keyword, String profile) {
        synchronized (store) {
            JSONObject f = film(filmId);
            BoxStore.put(f, "name", name);
            BoxStore.put(f, "keyword", keyword);
            BoxStore.put(f, "profile", profile);
            changedFilm(filmId);
        }
    }

    public void shareFilm(long filmId) {
        synchronized (store) {
            BoxStore.put(film(filmId), "share", 1);
            changedFilm(filmId);
        }
    }

    public void cancelShareFilm(long filmId) {
        synchronized (store) {
            BoxStore.put(film(filmId), "share", 0);
            changedFilm(filmId);
        }
    }

    /** Binds sources (links or box fids) to a film. */
    public AppModuleFilmInfo addFilmBinding(long filmId, String[] urls) {
        synchronized (store) {
            Set<String> all = new LinkedHashSet<>(Arrays.asList(strings(film(filmId).optJSONArray("urls"))));
            all.addAll(Arrays.asList(urls));
            BoxStore.put(film(filmId), "urls", new JSONArray(all));
            return changedFilm(filmId);
        }
    }

    public AppModuleFilmInfo removeFilmBinding(long filmId, String[] urls) {
        synchronized (store) {
            Set<String> all = new LinkedHashSet<>(Arrays.asList(strings(film(filmId).optJSONArray("urls"))));
            all.removeAll(Arrays.asList(urls));
            BoxStore.put(film(filmId), "urls", new JSONArray(all));
            return changedFilm(filmId);
        }
    }

    /** The links in the page at url that match pattern, group offset of each, put after prefix; domain is not used. */
    public String[] getSubUrl(String url, String domain, String pattern, String prefix, int offset) {
        Set<String> result = new LinkedHashSet<>();
        Matcher m = Pattern.compile(pattern).matcher(page(url));
        while (m.find()) result.add(prefix + m.group(Math.min(offset, m.groupCount())));
        return result.toArray(new String[0]);
    }

    /** Whatever in the page at url matches one of the patterns cfgs. */
    public String[] parseDownloadUrl(String url, String[] cfgs) {
        String page = page(url);
        Set<String> result = new LinkedHashSet<>();
        for (String cfg : cfgs) {
            Matcher m = Pattern.compile(cfg).matcher(page);
            while (m.find()) result.add(m.group());
        }
        return result.toArray(new String[0]);
    }

    public String[] getDownloadableUrl(String url, String[] cfgs) {
        return parseDownloadUrl(url, cfgs);
    }

    // ================= requests =================

    /**
     * The box's request channel: BaseManager.sendSdk hands every SDK request here. name is the
     * request's "module/uri" (e.g. "film/downs/DownList"), params its params as a JSON object
     * text, with the user's "uid" and box "cid" added. The answer is the reply envelope
     * ResponseParser reads: {"status":"ok","res":...} or {"status":"fail","code":...,"msg":...}.
     * The film app (FilmDownloads) answers "film/..." requests, the web page saver (WebPages)
     * "file/file/DownloadYHWeb", the record of shares (ShareDynamics) the share dynamics' requests,
     * from the box of the user's manager.
     */
    public static String request(String name, String params) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject p = new JSONObject(params);
            AppModuleManager manager = live(p.optString("uid"), p.optString("cid"));
            if (name.equals("file/file/DownloadYHWeb")) {
                BoxStore.put(reply, "res", WebPages.save(manager.store, p.optJSONArray("urls")));
            } else if (name.equals("file/file/CountNewDynamic") || name.equals("file/file/ShareDynamic") || name.equals("photo/share/Info")) {
                BoxStore.put(reply, "res", ShareDynamics.answer(manager, manager.store, manager.appUid, name, p));
            } else if (name.equals("storage/storage/Check")) {
                BoxStore.put(reply, "res", manager.storageCheck());
            } else if (name.startsWith("film/")) {
                BoxStore.put(reply, "res", FilmDownloads.of(manager.store).answer(manager, name.substring(5), p));
            } else {
                throw new YHSdkException(404, "unknown request: " + name);
            }
            BoxStore.put(reply, "status", "ok");
        } catch (org.json.JSONException | YHSdkException e) {
            BoxStore.put(reply, "status", "fail");
            BoxStore.put(reply, "code", e instanceof YHSdkException ? ((YHSdkException) e).getCode() : 400);
            BoxStore.put(reply, "msg", e.getMessage());
        }
        return reply.toString();
    }

    /** The bytes the box's files take (my space, the share space and the disks), its storage's bytes and its disks. */
    private JSONObject storageCheck() {
        JSONObject check = new JSONObject();
        BoxStore.put(check, "used", store.sizeOf(HOME) + store.sizeOf(SHARE) + store.sizeOf(DISKS));
        BoxStore.put(check, "total", store.root.getTotalSpace());
        BoxStore.put(check, "disks", store.children(DISKS).size());
        return check;
    }

    /** The manager of that user on that box. */
    private static AppModuleManager live(String appUid, String clusterId) {
        synchronized (LIVE) {
            AppModuleManager m = SESSIONS.get(appUid + "_" + clusterId);
            if (m == null) throw new YHSdkException(401, "not signed in to the box: " + appUid);
            return m;
        }
    }

    /** The address a file is streamed from: here the file itself in the box folder (flag and arg unused). */
    public String getFidDownloadUrl(String fid, boolean flag, long arg) {
        return store.file(store.existing(fid)).toURI().toString();
    }

    /** The HTTP address the box serves a file's picture at, in the size type asks for (ThumbnailServer). */
    public String getThumbnailUrl(String fid, ThumbnailType type) {
        return ThumbnailServer.url(store, fid, type);
    }

    // ================= inner workings: files =================

    private interface Step<T> {
        T run(String fid) throws Exception;
    }

    /** Runs step on each fid on the worker thread: progress by count or bytes, results, then complete. */
    private <T> long op(final String[] fids, final IAppModuleProgressCallback<T> callback, final T[] type, final boolean bySize, final Step<T> step) {
        final long handle = HANDLES.incrementAndGet();
        BoxStore.worker().execute(() -> {
            List<T> results = new ArrayList<>();
            long total = 0, done = 0;
            for (String fid : fids) total += weight(fid, bySize);
            if (callback != null) callback.start();
            for (String fid : fids) {
                if (cancelled.remove(handle)) {
                    changed();
                    return;
                }
                long w = weight(fid, bySize);
                try {
                    results.add(step.run(fid));
                } catch (Exception e) {
                    changed();
                    if (callback != null) callback.notifyProgress(2, e.getMessage(), done, total);
                    return;
                }
                done += w;
                if (callback != null) callback.notifyProgress(1, fid, done, total);
            }
            changed();
            if (callback != null) {
                callback.notifyResult(results.toArray(type));
                callback.complete();
            }
        });
        return handle;
    }

    private long weight(String fid, boolean bySize) {
        String path = store.path(fid);
        return !bySize ? 1 : path == null ? 0 : store.sizeOf(path);
    }

    private AppModuleFileInfo copyInto(String fid, String dest) throws IOException {
        String path = store.existing(fid);
        if (dest.equals(path) || dest.startsWith(path + "/")) throw new YHSdkException("cannot copy a folder into itself");
        String to = store.freePath(dest, store.file(path).getName());
        BoxStore.copy(store.file(path), store.file(to), null);
        return store.info(to);
    }

    private AppModuleFileInfo erase(String fid) {
        String path = changeable(fid);
        AppModuleFileInfo info = store.info(path);
        info.update_type = UPDATETYPE_DELETED;
        BoxStore.delete(store.file(path));
        store.removed(path);
        synchronized (store) {
            if (store.record("trash").remove(fid) != null) store.save("trash");
        }
        return info;
    }

    /** The path of an entry that may be renamed, moved or deleted: not a space, disk or special folder. */
    private String changeable(String fid) {
        String path = store.existing(fid);
        if (path.split("/").length < 2 || path.equals(SAFE) || path.equals(RECYCLE) || path.matches(DISKS + "/[^/]+")) {
            throw new YHSdkException("cannot change " + store.file(path).getName());
        }
        return path;
    }

    private static String checkName(String name) {
        if (name == null || name.trim().isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
            throw new YHSdkException("not a good name: " + name);
        }
        return name;
    }

    private List<AppModuleFileInfo> entries(String folder, Comparator<AppModuleFileInfo> order) {
        List<AppModuleFileInfo> result = new ArrayList<>();
        for (String path : store.children(folder)) result.add(store.info(path));
        Collections.sort(result, order);
        return result;
    }

    private List<AppModuleFileInfo> search(String folder, String keyword, Comparator<AppModuleFileInfo> order, String... skip) {
        List<AppModuleFileInfo> result = new ArrayList<>();
        for (String path : store.tree(folder, skip)) {
            if (store.file(path).getName().toLowerCase().contains(keyword.toLowerCase())) result.add(store.info(path));
        }
        Collections.sort(result, order);
        return result;
    }

    private static Comparator<AppModuleFileInfo> order(int order) {
        return order(order, order != 2 && order != 3);
    }

    /** Folders first, then by order: 2 time, 3 size, else name. */
    private static Comparator<AppModuleFileInfo> order(int order, boolean asc) {
        Comparator<AppModuleFileInfo> by = order == 2 ? Comparator.comparingLong((AppModuleFileInfo i) -> i.mtime)
                : order == 3 ? Comparator.comparingLong((AppModuleFileInfo i) -> i.size)
                : Comparator.comparing((AppModuleFileInfo i) -> i.name, String.CASE_INSENSITIVE_ORDER);
        return Comparator.comparing((AppModuleFileInfo i) -> !i.is_dir).thenComparing(asc ? by : by.reversed());
    }

    private static AppModuleDiskFileInfo page(List<AppModuleFileInfo> all, String start, int count) {
        int from = start == null || start.isEmpty() ? 0 : Math.min(all.size(), Integer.parseInt(start));
        int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
        AppModuleDiskFileInfo page = new AppModuleDiskFileInfo();
        page.fileInfos = all.subList(from, to).toArray(new AppModuleFileInfo[0]);
        page.page = String.valueOf(to);
        page.has_next = to < all.size();
        return page;
    }

    private Map<String, AppModuleFileInfo> listing(String dirFid) {
        Map<String, AppModuleFileInfo> result = new LinkedHashMap<>();
        String path = store.path(dirFid);
        if (path != null && store.file(path).isDirectory()) {
            for (String child : store.children(path)) {
                AppModuleFileInfo info = store.info(child);
                result.put(info.fid, info);
            }
        }
        return result;
    }

    /** Changes in one listed folder (or all) since last told; an entry gone to another place is a move. */
    private synchronized AppModuleFileInfo[] changes(String onlyDir) {
        List<AppModuleFileInfo> out = new ArrayList<>();
        Map<String, AppModuleFileInfo> gone = new LinkedHashMap<>();
        for (String dir : onlyDir == null ? new ArrayList<>(seenDirs.keySet()) : Collections.singletonList(onlyDir)) {
            Map<String, AppModuleFileInfo> before = seenDirs.containsKey(dir) ? seenDirs.get(dir) : new HashMap<String, AppModuleFileInfo>();
            Map<String, AppModuleFileInfo> now = listing(dir);
            for (AppModuleFileInfo info : now.values()) {
                AppModuleFileInfo old = before.get(info.fid);
                if (old == null || !same(old, info)) {
                    info.update_type = old == null ? UPDATETYPE_ADDED : UPDATETYPE_UPDATED;
                    out.add(info);
                }
            }
            for (AppModuleFileInfo old : before.values()) if (!now.containsKey(old.fid)) gone.put(old.fid, old);
            if (store.path(dir) == null) seenDirs.remove(dir);
            else seenDirs.put(dir, now);
        }
        for (AppModuleFileInfo old : gone.values()) {
            for (Iterator<AppModuleFileInfo> it = out.iterator(); it.hasNext(); ) if (it.next().fid.equals(old.fid)) it.remove();
            String path = store.path(old.fid);
            AppModuleFileInfo info;
            if (path != null && store.file(path).exists()) {
                info = store.info(path);
                info.update_type = UPDATETYPE_MOVED;
                info.srcFid = old.fid;
                info.srcParent = old.parent;
            } else {
                info = new AppModuleFileInfo();
                info.fid = old.fid;
                info.parent = old.parent;
                info.name = old.name;
                info.is_dir = old.is_dir;
                info.update_type = UPDATETYPE_DELETED;
            }
            out.add(info);
        }
        return out.toArray(new AppModuleFileInfo[0]);
    }

    private static boolean same(AppModuleFileInfo a, AppModuleFileInfo b) {
        return a.name.equals(b.name) && a.size == b.size && a.mtime == b.mtime && a.file_count == b.file_count;
    }

    /** Tells the registered callback what changed in the listed folders (on the worker thread). */
    private void changed() {
        AppModuleFileInfo[] changes = changes(null);
        if (changes.length > 0 && localChange != null) localChange.indicateSyncResult(changes, "");
    }

    private void changedLater() {
        BoxStore.worker().execute(this::changed);
    }

    // ================= inner workings: transfers =================

    private static final class Task {
        final String id;
        final File local;
        final String folder;
        final IAppModuleFileTaskCallback<AppModuleFileInfo> own;
        String path;
        AppModuleFileInfo info;
        PhotoAutoBackupInfo photo;
        JSONObject meta;
        long mtime;
        int state = QUEUED;

        Task(String id, File local, String folder, IAppModuleFileTaskCallback<AppModuleFileInfo> own) {
            this.id = id;
            this.local = local;
            this.folder = folder;
            this.own = own;
        }
    }

    private static final class Queue {
        IAppModuleFileTaskCallback cb;
        final List<Task> tasks = new ArrayList<>();
        boolean suspended, running, pumping;
        Object last;
    }

    private Task upload(File local, String folder, String name, IAppModuleFileTaskCallback<AppModuleFileInfo> own) {
        Task t = new Task("upload" + HANDLES.incrementAndGet(), local, folder, own);
        t.info = new AppModuleFileInfo();
        t.info.fid = t.id;
        t.info.parent = store.fid(folder);
        t.info.name = checkName(name);
        t.info.size = local.length();
        t.info.mtime = local.lastModified();
        t.info.tags = "";
        t.info.is_share = folder.startsWith(SHARE);
        return t;
    }

    private Task download(String path, File local, long mtime) {
        Task t = new Task(store.fid(path), local, null, null);
        t.path = path;
        t.info = store.info(path);
        t.mtime = mtime;
        return t;
    }

    private void enqueue(final Queue q, final Task t) {
        synchronized (this) {
            q.tasks.add(t);
        }
        BoxStore.worker().execute(() -> {
            status(q, t, SINGLETASKSTATUS_QUEUEING, 0);
            emit(q, t, "");
        });
        pump(q);
    }

    private void pump(final Queue q) {
        synchronized (this) {
            if (q.pumping || q.suspended) return;
            q.pumping = true;
        }
        BoxStore.worker().execute(() -> step(q));
    }

    /** Runs the queue's next transfer, then comes back for the one after; tells complete when none is left. */
    @SuppressWarnings("unchecked")
    private void step(Queue q) {
        Task t = null;
        boolean first = false;
        int all, fails = 0;
        synchronized (this) {
            if (!q.suspended) for (Task x : q.tasks) if (x.state == QUEUED && t == null) t = x;
            all = q.tasks.size();
            if (t == null) {
                q.pumping = false;
                if (q.suspended || !q.running) return;
                q.running = false;
                fails = count(q, FAILED);
            } else {
                t.state = RUNNING;
                first = !q.running;
                q.running = true;
            }
        }
        try {
            if (t == null) {
                if (q.cb != null) q.cb.complete(fails, q.last);
                return;
            }
            if (first && q.cb != null) {
                q.cb.indicateTaskStatus(TASKSTATUS_RUNNING);
                q.cb.notifyFirstTask(payload(t), all, remaining(q));
            }
            if (q == downloads) runDownload(q, t);
            else runUpload(q, t);
            q.last = payload(t);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (t != null) BoxStore.worker().execute(() -> step(q));
    }

    private void runUpload(Queue q, Task t) {
        String path = t.path;
        if (path == null) {
            String folder = t.folder;
            if (t.photo != null) {
                String device = q.cb == null ? "" : q.cb.getDeviceName();
                String album = q.cb == null ? "" : q.cb.getPhotoAutoBackupAlbum(t.photo.lpath);
                folder = HOME + "/" + (device == null || device.isEmpty() ? "Phone" : device) + (album == null || album.isEmpty() ? "" : "/" + album);
                store.file(folder).mkdirs();
                t.photo.name = t.photo.name == null ? t.local.getName() : t.photo.name;
                File there = store.file(folder + "/" + t.photo.name);
                path = there.length() == t.local.length() ? folder + "/" + t.photo.name : store.freePath(folder, t.photo.name);
            } else {
                path = store.freePath(folder, t.info.name);
            }
        }
        final String newFid = store.fid(path);
        if (t.photo != null) t.photo.upload_oper_time = System.currentTimeMillis();
        status(q, t, SINGLETASKSTATUS_TASKBEGIN, 0);
        emit(q, t, newFid);
        if (t.photo != null) t.photo.fid = newFid;
        else t.info.fid = newFid;
        try {
            File to = store.file(path);
            if (!(t.photo != null && to.length() == t.local.length())) {
                BoxStore.copy(t.local, to, p -> alive(q, t) && progress(q, t, SINGLETASKSTATUS_UPLOADING, p));
            }
            if (t.mtime > 0) to.setLastModified(t.mtime);
            JSONObject meta = t.meta;
            if (t.photo != null) {
                meta = new JSONObject().put("category", t.photo.category).put("take_tm", t.photo.create_tm).put("backup", true);
            }
            if (meta != null) {
                synchronized (store) {
                    BoxStore.put(store.record("photos"), newFid, meta);
                    store.save("photos");
                }
            }
            own(path);
            finish(q, t, true, newFid, path);
        } catch (Exception e) {
            if (alive(q, t)) finish(q, t, false, e.getMessage(), path);
        }
        changed();
    }

    /** Keeps that this user made the entry, when it is in the share space. */
    private void own(String path) {
        if (!path.startsWith(SHARE + "/")) return;
        synchronized (store) {
            BoxStore.put(store.record("owners"), store.fid(path), appUid);
            store.save("owners");
        }
    }

    private void runDownload(Queue q, Task t) {
        t.info.download_oper_time = System.currentTimeMillis();
        status(q, t, SINGLETASKSTATUS_TASKBEGIN, 0);
        emit(q, t, "");
        try {
            BoxStore.copy(store.file(store.existing(t.info.fid)), t.local, p -> alive(q, t) && progress(q, t, SINGLETASKSTATUS_DOWNLOADING, p));
            if (t.mtime > 0) t.local.setLastModified(t.mtime);
            t.info.local_path = t.local.getPath();
            finish(q, t, true, "", t.path);
        } catch (Exception e) {
            if (alive(q, t)) finish(q, t, false, e.getMessage(), t.path);
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(Queue q, Task t, boolean ok, String newFidOrError, String path) {
        boolean down = q == downloads;
        if (ok && !down && t.photo == null) t.info = store.info(path);
        synchronized (this) {
            t.state = ok ? DONE : FAILED;
            if (ok && q == backups) q.tasks.remove(t);
        }
        if (!ok) {
            if (t.photo != null) t.photo.error_msg = newFidOrError;
            else t.info.error_msg = newFidOrError;
        }
        status(q, t, !ok ? SINGLETASKSTATUS_TASKFAILED : down ? SINGLETASKSTATUS_DOWNLOADCOMPLETE : SINGLETASKSTATUS_UPLOADCOMPLETE, ok ? 100 : 0);
        emit(q, t, newFidOrError);
        if (t.own != null) t.own.complete(ok ? 0 : 1, t.info);
    }

    private boolean progress(Queue q, Task t, int status, int percent) {
        status(q, t, status, percent);
        emit(q, t, "");
        return true;
    }

    private synchronized boolean alive(Queue q, Task t) {
        return q.tasks.contains(t);
    }

    private void status(Queue q, Task t, int status, int progress) {
        if (t.photo != null) {
            t.photo.upload_status = status;
            t.photo.upload_progress = progress;
        } else if (q == downloads) {
            t.info.download_status = status;
            t.info.download_progress = progress;
        } else {
            t.info.upload_status = status;
            t.info.upload_progress = progress;
        }
    }

    @SuppressWarnings("unchecked")
    private void emit(Queue q, Task t, String newFid) {
        IAppModuleFileTaskCallback cb = t.own != null ? t.own : q.cb;
        if (cb != null) cb.notifyProgress(payload(t), newFid, remaining(q));
    }

    private static Object payload(Task t) {
        return t.photo != null ? t.photo : t.info;
    }

    private synchronized int remaining(Queue q) {
        return count(q, QUEUED) + count(q, RUNNING);
    }

    private void stop(final Queue q) {
        synchronized (this) {
            q.suspended = true;
        }
        BoxStore.worker().execute(() -> {
            if (q.cb != null) q.cb.indicateTaskStatus(TASKSTATUS_SUSPENDED);
        });
    }

    private void resume(final Queue q) {
        synchronized (this) {
            q.suspended = false;
            for (Task t : q.tasks) if (t.state == FAILED) t.state = QUEUED;
            if (remaining(q) == 0) return;
            if (!q.running) {
                pump(q);
                return;
            }
        }
        BoxStore.worker().execute(() -> {
            if (q.cb != null) q.cb.indicateTaskStatus(TASKSTATUS_RUNNING);
        });
        pump(q);
    }

    private static int count(Queue q, int state) {
        int n = 0;
        for (Task t : q.tasks) if (t.state == state) n++;
        return n;
    }

    private static AppModuleFileInfo[] infos(Queue q) {
        List<AppModuleFileInfo> result = new ArrayList<>();
        for (Task t : q.tasks) result.add(t.info);
        return result.toArray(new AppModuleFileInfo[0]);
    }

    private static void clear(Queue q, String fid) {
        for (Iterator<Task> it = q.tasks.iterator(); it.hasNext(); ) {
            Task t = it.next();
            if (t.state == DONE && (fid == null || fid.equals(t.info.fid))) it.remove();
        }
    }

    // ================= inner workings: photos, albums, films =================

    /** The photo library: pictures and videos in my space (not the hidden folder or the bin), newest first. */
    List<AppModulePhotoInfo> library() {
        List<AppModulePhotoInfo> result = new ArrayList<>();
        for (String path : store.tree(HOME, SAFE, RECYCLE)) {
            String ext = ext(path);
            if (!IMAGES.contains(ext) && !VIDEOS.contains(ext)) continue;
            String fid = store.fid(path);
            JSONObject meta = meta(fid);
            if (meta.optBoolean("hidden")) continue;
            File f = store.file(path);
            AppModulePhotoInfo p = new AppModulePhotoInfo();
            p.fid = fid;
            p.pid = Long.parseLong(fid);
            p.name = f.getName();
            p.md5 = store.md5(path);
            p.size = f.length();
            p.take_tm = meta.has("take_tm") && meta.optLong("take_tm") > 0 ? meta.optLong("take_tm") : f.lastModified();
            p.type = meta.has("category") ? meta.optInt("category") + 1 : VIDEOS.contains(ext) ? 2
                    : (f.getParentFile().getName() + "/" + f.getName()).toLowerCase().contains("screenshot") ? 3 : 1;
            result.add(p);
        }
        Collections.sort(result, (a, b) -> Long.compare(b.take_tm, a.take_tm));
        return result;
    }

    private List<AppModulePhotoInfo> photos(int type, int year) {
        List<AppModulePhotoInfo> result = new ArrayList<>();
        for (AppModulePhotoInfo p : library()) {
            if ((type == 0 || p.type == type) && (year == 0 || year(p.take_tm) == year)) result.add(p);
        }
        return result;
    }

    /** Remembers the whole library as told (a later syncPhotos starts from here). */
    private AppModulePhotoInfo[] seen(List<AppModulePhotoInfo> answer) {
        synchronized (this) {
            seenPhotos.clear();
            for (AppModulePhotoInfo p : library()) seenPhotos.put(p.pid, new Object[]{p, p.name + p.size + p.md5 + p.type + p.take_tm});
        }
        return answer.toArray(new AppModulePhotoInfo[0]);
    }

    private Map<String, List<AppModulePhotoInfo>> places() {
        Map<String, List<AppModulePhotoInfo>> places = new LinkedHashMap<>();
        for (AppModulePhotoInfo p : library()) {
            JSONObject meta = meta(p.fid);
            if (meta.optDouble("lat", 0) == 0 && meta.optDouble("lon", 0) == 0) continue;
            String place = String.format(java.util.Locale.US, "%.1f,%.1f", meta.optDouble("lat"), meta.optDouble("lon"));
            if (!places.containsKey(place)) places.put(place, new ArrayList<AppModulePhotoInfo>());
            places.get(place).add(p);
        }
        return places;
    }

    /** What the box knows of a photo beyond its file: category, take_tm, lat, lon, backup, hidden. */
    private JSONObject meta(String fid) {
        synchronized (store) {
            JSONObject meta = store.record("photos").optJSONObject(fid);
            return meta == null ? new JSONObject() : meta;
        }
    }

    /** Each item's change since last told: added, updated (other signature) or deleted; isFull starts over. */
    @SuppressWarnings("unchecked")
    private synchronized <T> T[] diff(Map<Long, Object[]> seen, Map<Long, Object[]> now, boolean isFull, Class<T> type) {
        if (isFull) seen.clear();
        List<T> out = new ArrayList<>();
        for (Map.Entry<Long, Object[]> e : now.entrySet()) {
            Object[] old = seen.get(e.getKey());
            if (old == null || !old[1].equals(e.getValue()[1])) {
                setUpdateType(e.getValue()[0], old == null ? UPDATETYPE_ADDED : UPDATETYPE_UPDATED);
                out.add((T) e.getValue()[0]);
            }
        }
        for (Map.Entry<Long, Object[]> e : seen.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                setUpdateType(e.getValue()[0], UPDATETYPE_DELETED);
                out.add((T) e.getValue()[0]);
            }
        }
        seen.clear();
        seen.putAll(now);
        return out.toArray((T[]) java.lang.reflect.Array.newInstance(type, 0));
    }

    private static void setUpdateType(Object item, int type) {
        if (item instanceof AppModulePhotoInfo) ((AppModulePhotoInfo) item).update_type = type;
        else if (item instanceof AppModuleAlbumInfo) ((AppModuleAlbumInfo) item).update_type = type;
        else ((AppModuleFilmInfo) item).update_type = type;
    }

    List<AppModuleAlbumInfo> albums() {
        List<AppModulePhotoInfo> library = library();
        List<AppModuleAlbumInfo> result = new ArrayList<>();
        synchronized (store) {
            JSONObject albums = store.record("albums");
            for (Iterator<String> it = albums.keys(); it.hasNext(); ) {
                String aid = it.next();
                result.add(album(Long.parseLong(aid), albums.optJSONObject(aid), library));
            }
        }
        return result;
    }

    private AppModuleAlbumInfo[] seenAlbums(List<AppModuleAlbumInfo> answer) {
        synchronized (this) {
            for (AppModuleAlbumInfo a : answer) seenAlbums.put(a.aid, new Object[]{a, a.ver});
        }
        return answer.toArray(new AppModuleAlbumInfo[0]);
    }

    private AppModuleAlbumInfo album(long aid, JSONObject a, List<AppModulePhotoInfo> library) {
        List<AppModulePhotoInfo> photos = albumPhotos(a, library);
        AppModuleAlbumInfo info = new AppModuleAlbumInfo();
        info.aid = aid;
        info.cluster = clusterId;
        info.appuid = a.optString("appuid");
        info.name = a.optString("name");
        info.share = a.optInt("share");
        info.type = a.optInt("type");
        info.exist = 1;
        info.ver = a.optLong("ver");
        info.grow_up = a.optString("grow_up", null);
        info.cover = photos.isEmpty() ? "" : photos.get(0).fid;
        info.time_range = timeRange(photos);
        info.photo_count = photos.size();
        return info;
    }

    /** An album's photos still in the library, in the order they were added. */
    private static List<AppModulePhotoInfo> albumPhotos(JSONObject a, List<AppModulePhotoInfo> library) {
        Map<Long, AppModulePhotoInfo> byPid = new HashMap<>();
        for (AppModulePhotoInfo p : library) byPid.put(p.pid, p);
        List<AppModulePhotoInfo> result = new ArrayList<>();
        JSONArray pids = a.optJSONArray("pids");
        for (int i = 0; pids != null && i < pids.length(); i++) {
            if (byPid.containsKey(pids.optLong(i))) result.add(byPid.get(pids.optLong(i)));
        }
        return result;
    }

    private JSONObject album(long aid) {
        synchronized (store) {
            JSONObject a = store.record("albums").optJSONObject(String.valueOf(aid));
            if (a == null) throw new YHSdkException("no album " + aid);
            return a;
        }
    }

    private AppModuleAlbumInfo newAlbum(String name, boolean isShare, int type, String growUp) {
        synchronized (store) {
            long aid = store.nextId("albums");
            JSONObject a = new JSONObject();
            BoxStore.put(a, "name", checkName(name));
            BoxStore.put(a, "appuid", appUid);
            BoxStore.put(a, "share", isShare ? 2 : 0);
            BoxStore.put(a, "type", type);
            BoxStore.put(a, "grow_up", growUp);
            BoxStore.put(a, "pids", new JSONArray());
            BoxStore.put(store.record("albums"), String.valueOf(aid), a);
            return changedAlbum(aid);
        }
    }

    private AppModuleAlbumInfo changedAlbum(long aid) {
        JSONObject a = album(aid);
        BoxStore.put(a, "ver", a.optLong("ver") + 1);
        store.save("albums");
        return album(aid, a, library());
    }

    private static String growUp(String name, long birthday) {
        JSONObject json = new JSONObject();
        BoxStore.put(json, "name", name);
        BoxStore.put(json, "birthday", birthday);
        return json.toString();
    }

    private List<AppModuleFilmInfo> films() {
        List<AppModuleFilmInfo> result = new ArrayList<>();
        synchronized (store) {
            for (Iterator<String> it = store.record("films").keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject f = store.record("films").optJSONObject(id);
                AppModuleFilmInfo info = new AppModuleFilmInfo();
                info.id = Long.parseLong(id);
                info.name = f.optString("name");
                info.cover_url = f.optString("cover_url");
                info.info = f.optString("info");
                info.actors = f.optString("actors");
                info.directors = f.optString("directors");
                info.year = f.optString("year");
                info.rating = f.optString("rating");
                info.stars = f.optString("stars");
                info.keyword = f.optString("keyword");
                info.profile = f.optString("profile");
                info.share = f.optInt("share");
                info.urls = strings(f.optJSONArray("urls"));
                List<AppUtilFileInfo> files = new ArrayList<>();
                for (String url : info.urls) {
                    String path = store.path(url);
                    if (path == null || !store.file(path).isFile()) continue;
                    AppUtilFileInfo file = new AppUtilFileInfo();
                    file.fid = url;
                    file.name = store.file(path).getName();
                    file.size = store.file(path).length();
                    files.add(file);
                }
                info.files = files.toArray(new AppUtilFileInfo[0]);
                result.add(info);
            }
        }
        return result;
    }

    private AppModuleFilmInfo[] seenFilms(List<AppModuleFilmInfo> answer) {
        synchronized (this) {
            for (AppModuleFilmInfo f : answer) seenFilms.put(f.id, new Object[]{f, store.record("films").optJSONObject(String.valueOf(f.id)).optLong("ver")});
        }
        return answer.toArray(new AppModuleFilmInfo[0]);
    }

    private JSONObject film(long id) {
        synchronized (store) {
            JSONObject f = store.record("films").optJSONObject(String.valueOf(id));
            if (f == null) throw new YHSdkException("no film " + id);
            return f;
        }
    }

    private AppModuleFilmInfo changedFilm(long id) {
        JSONObject f = film(id);
        BoxStore.put(f, "ver", f.optLong("ver") + 1);
        store.save("films");
        for (AppModuleFilmInfo info : films()) if (info.id == id) return info;
        throw new YHSdkException("no film " + id);
    }

    // ================= small things =================

    private JSONObject settings() {
        return store.record("settings");
    }

    private void setting(String key, boolean on) {
        synchronized (store) {
            BoxStore.put(settings(), key, on);
            store.save("settings");
        }
    }

    private JSONObject bucket(long bucketId) {
        synchronized (store) {
            JSONObject buckets = settings().optJSONObject("buckets");
            if (buckets == null) BoxStore.put(settings(), "buckets", buckets = new JSONObject());
            JSONObject bucket = buckets.optJSONObject(String.valueOf(bucketId));
            if (bucket == null) BoxStore.put(buckets, String.valueOf(bucketId), bucket = new JSONObject());
            return bucket;
        }
    }

    private static String[] strings(JSONArray array) {
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) result[i] = array.optString(i);
        return result;
    }

    /** The file beside path with its name and one of the extensions exts, null when none. */
    private String beside(String path, List<String> exts) {
        String base = store.file(path).getName().replaceAll("\\.[^.]*$", "");
        File[] siblings = store.file(path).getParentFile().listFiles();
        for (File sibling : siblings == null ? new File[0] : siblings) {
            String name = sibling.getName();
            if (sibling.isFile() && exts.contains(ext(name)) && name.substring(0, name.lastIndexOf('.')).equals(base)) {
                return path.substring(0, path.lastIndexOf('/') + 1) + name;
            }
        }
        return null;
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static int year(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }

    private static String timeRange(List<AppModulePhotoInfo> photos) {
        if (photos.isEmpty()) return "";
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        for (AppModulePhotoInfo p : photos) {
            min = Math.min(min, p.take_tm);
            max = Math.max(max, p.take_tm);
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.US);
        return day.format(min) + "-" + day.format(max);
    }

    private static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new YHSdkException("cannot read " + url + ": " + e.getMessage());
        }
    }
}
