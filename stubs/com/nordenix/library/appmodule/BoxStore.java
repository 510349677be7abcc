// Stands in for the storage box's client SDK (README, "Stand-ins"): the box itself, kept in a folder.
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The box's disk: home/ (my space, with the hidden folder home/.safe and the recycle bin
 * home/.recycle), share/ (the share space), disks/ (one folder a plugged disk), and .sdk/ with the
 * box's records as small JSON files: fids (fid to path), trash (where binned entries came from),
 * photos, albums, films and settings. A fid is a number handed out the first time a path is seen
 * and kept through renames and moves. One store a folder, one worker thread for all of them.
 */
final class BoxStore {
    static final String HOME = "home";
    static final String SHARE = "share";
    static final String DISKS = "disks";
    static final String SAFE = "home/.safe";
    static final String RECYCLE = "home/.recycle";

    private static final Map<String, BoxStore> OPEN = new HashMap<>();
    private static ExecutorService worker;

    final File root;
    private final File state;
    private final Map<String, JSONObject> records = new HashMap<>();
    private final Map<String, String> fidByPath = new HashMap<>();
    private final Map<String, String> md5s = new HashMap<>();
    private long nextFid = 1;

    private BoxStore(File root) {
        this.root = root;
        this.state = new File(root, ".sdk");
        for (String dir : new String[]{SAFE, RECYCLE, SHARE, DISKS, ".sdk"}) {
            new File(root, dir).mkdirs();
        }
        JSONObject fids = record("fids");
        for (Iterator<String> it = fids.keys(); it.hasNext(); ) {
            String fid = it.next();
            fidByPath.put(fids.optString(fid), fid);
            nextFid = Math.max(nextFid, Long.parseLong(fid) + 1);
        }
    }

    static synchronized BoxStore open(File root) {
        String key = root.getAbsolutePath();
        BoxStore store = OPEN.get(key);
        if (store == null || !store.state.isDirectory()) {
            store = new BoxStore(root);
            OPEN.put(key, store);
        }
        return store;
    }

    /** The thread every callback of a task, operation or change comes on. */
    static synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "box-sdk");
                t.setDaemon(true);
                return t;
            });
        }
        return worker;
    }

    static synchronized void stopWorker() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    // ---- records ----

    synchronized JSONObject record(String name) {
        JSONObject json = records.get(name);
        if (json == null) {
            File file = new File(state, name + ".json");
            try {
                json = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            } catch (IOException | JSONException e) {
                throw new YHSdkException("cannot read " + file + ": " + e.getMessage());
            }
            records.put(name, json);
        }
        return json;
    }

    synchronized void save(String name) {
        try {
            Files.write(new File(state, name + ".json").toPath(), record(name).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new YHSdkException("cannot write " + name + ": " + e.getMessage());
        }
    }

    /** The next free number among a record's keys. */
    synchronized long nextId(String name) {
        long next = 1;
        for (Iterator<String> it = record(name).keys(); it.hasNext(); ) {
            next = Math.max(next, Long.parseLong(it.next()) + 1);
        }
        return next;
    }

    // ---- fids ----

    synchronized String fid(String path) {
        String fid = fidByPath.get(path);
        if (fid == null) {
            fid = String.valueOf(nextFid++);
            fidByPath.put(path, fid);
            put(record("fids"), fid, path);
            save("fids");
        }
        return fid;
    }

    /** The path of a fid, null when unknown. */
    synchronized String path(String fid) {
        return fid == null ? null : record("fids").optString(fid, null);
    }

    /** The path of an existing entry, by fid or by its path in the box. */
    String existing(String fidOrPath) {
        String path = path(fidOrPath);
        if (path == null && fidOrPath != null && fidOrPath.matches("(home|share|disks)(/.*)?")) path = fidOrPath;
        if (path == null || !file(path).exists()) throw new YHSdkException("not found on the box: " + fidOrPath);
        return path;
    }

    String folder(String fidOrPath) {
        String path = existing(fidOrPath);
        if (!file(path).isDirectory()) throw new YHSdkException("not a folder: " + file(path).getName());
        return path;
    }

    File file(String path) {
        return new File(root, path);
    }

    /** An entry and all below it now live at another path; their fids stay. */
    synchronized void moved(String from, String to) {
        JSONObject fids = record("fids");
        for (String fid : keys(fids)) {
            String path = fids.optString(fid);
            if (path.equals(from) || path.startsWith(from + "/")) {
                String now = to + path.substring(from.length());
                fidByPath.remove(path);
                fidByPath.put(now, fid);
                put(fids, fid, now);
            }
        }
        save("fids");
    }

    /** An entry and all below it are gone. */
    synchronized void removed(String path) {
        JSONObject fids = record("fids");
        for (String fid : keys(fids)) {
            String p = fids.optString(fid);
            if (p.equals(path) || p.startsWith(path + "/")) {
                fids.remove(fid);
                fidByPath.remove(p);
            }
        }
        save("fids");
    }

    // ---- entries ----

    AppModuleFileInfo info(String path) {
        File f = file(path);
        AppModuleFileInfo info = new AppModuleFileInfo();
        info.fid = fid(path);
        int slash = path.lastIndexOf('/');
        info.parent = slash < 0 ? "" : fid(path.substring(0, slash));
        info.name = f.getName();
        info.is_dir = f.isDirectory();
        info.size = info.is_dir ? 0 : f.length();
        info.mtime = f.lastModified();
        String[] children = f.list();
        info.file_count = children == null ? 0 : children.length;
        info.tags = path.equals(SAFE) ? "LF=encrypt" : path.equals(RECYCLE) ? "LF=recyclebin" : "";
        info.is_share = path.startsWith(SHARE);
        info.owner_app_uid = record("owners").optString(info.fid, null);
        if (path.startsWith(DISKS + "/")) {
            String[] parts = path.split("/");
            info.disk_id = parts[1];
            if (parts.length == 2) {
                info.disk_total_size = f.getTotalSpace();
                info.disk_available_size = f.getUsableSpace();
            }
        }
        return info;
    }

    /** Paths of a folder's entries, by name. */
    List<String> children(String path) {
        List<String> result = new ArrayList<>();
        String[] names = file(path).list();
        if (names != null) {
            java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            for (String name : names) result.add(path + "/" + name);
        }
        return result;
    }

    /** Paths of everything below a folder, folders before their entries; skip leaves out subtrees. */
    List<String> tree(String path, String... skip) {
        List<String> result = new ArrayList<>();
        for (String child : children(path)) {
            if (java.util.Arrays.asList(skip).contains(child)) continue;
            result.add(child);
            if (file(child).isDirectory()) result.addAll(tree(child, skip));
        }
        return result;
    }

    /** A name not yet taken in a folder: "a.txt", then "a (1).txt", "a (2).txt", ... */
    String freePath(String folder, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String path = folder + "/" + name;
        for (int i = 1; file(path).exists(); i++) path = folder + "/" + base + " (" + i + ")" + ext;
        return path;
    }

    long sizeOf(String path) {
        File f = file(path);
        if (!f.isDirectory()) return f.length();
        long size = 0;
        for (String child : children(path)) size += sizeOf(child);
        return size;
    }

    synchronized String md5(String path) {
        File f = file(path);
        String key = path + "|" + f.length() + "|" + f.lastModified();
        String md5 = md5s.get(key);
        if (md5 == null) {
            try (InputStream in = new FileInputStream(f)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) hex.append(String.format("%02x", b));
                md5 = hex.toString();
            } catch (Exception e) {
                md5 = "";
            }
            md5s.put(key, md5);
        }
        return md5;
    }

    // ---- file work ----

    interface Progress {
        /** Told the percentage copied; false stops the copy. */
        boolean at(int percent);
    }

    static void copy(File from, File to, Progress progress) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (String name : names == null ? new String[0] : names) copy(new File(from, name), new File(to, name), progress);
            return;
        }
        to.getParentFile().mkdirs();
        long total = Math.max(1, from.length()), done = 0;
        int percent = -1;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int now = (int) (done * 100 / total);
                if (progress != null && now != percent && !progress.at(percent = now)) throw new IOException("cancelled");
            }
        } catch (IOException e) {
            to.delete();
            throw e;
        }
        if (progress != null && percent < 0) progress.at(100);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static void move(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        if (!from.renameTo(to)) {
            copy(from, to, null);
            delete(from);
        }
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new YHSdkException(e.getMessage());
        }
    }
}
