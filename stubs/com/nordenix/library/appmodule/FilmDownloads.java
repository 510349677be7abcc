// Stands in for the storage box's client SDK (README, "Stand-ins"): the box's film app, which
// answers the "film/..." requests (offline download tasks, link resolving, film keywords).
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download tasks are records in .sdk/downs.json: url, name, key_word, film_id, status, size,
 * downloaded, path (the box file it fills, in home/Downloads), fid once done, error. The box
 * fetches http, https, ftp and file links for real, one thread a task; a finished download of a
 * film's task is bound to that film. Magnet, ed2k and BT sources need a peer network the stand-in
 * has not, so those tasks wait for their source. Resolved links are kept in .sdk/resolves.json.
 */
final class FilmDownloads {
    static final int WAITING = 0, DOWNLOADING = 1, PAUSED = 2, DONE = 3, FAILED = 4;
    private static final String FOLDER = BoxStore.HOME + "/Downloads";
    private static final Map<BoxStore, FilmDownloads> ALL = new HashMap<>();

    private final BoxStore store;
    private final Map<Long, Transfer> running = new HashMap<>();
    /** Stopped transfers that may still be finishing a write: a new one for the task waits for it. */
    private final Map<Long, Transfer> stopped = new HashMap<>();
    private boolean resumed;

    private FilmDownloads(BoxStore store) {
        this.store = store;
    }

    static synchronized FilmDownloads of(BoxStore store) {
        FilmDownloads downloads = ALL.get(store);
        if (downloads == null) ALL.put(store, downloads = new FilmDownloads(store));
        return downloads;
    }

    /** The answer ("res") to the request uri (without "film/"); a YHSdkException says why not. */
    JSONObject answer(AppModuleManager manager, String uri, JSONObject params) {
        resumeOnce(manager);
        switch (uri) {
            case "downs/DownList":
                return list(params.optInt("tp"), params.optString("start"), params.optInt("ps", 20));
            case "downs2/DownListNum":
                JSONObject num = new JSONObject();
                BoxStore.put(num, "num", tasks(params.optInt("tp")).size());
                return num;
            case "downs/TaskProgress":
                JSONArray list = new JSONArray();
                JSONArray ids = params.optJSONArray("ids");
                synchronized (store) {
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        JSONObject task = task(ids.optLong(i), false);
                        if (task != null) list.put(progress(ids.optLong(i), task));
                    }
                }
                JSONObject progress = new JSONObject();
                BoxStore.put(progress, "list", list);
                return progress;
            case "downs/Create":
                return create(manager, params.optString("url"), params.optString("name"), params.optString("key_word"), params.optLong("film_id"));
            case "downs/CreateBt":
                JSONObject seed = seed(params.optString("bt_content"));
                String name = params.optString("name");
                return create(manager, "", name.isEmpty() ? seed.optString("name") : name, "", params.optLong("film_id"));
            case "downs/Start":
                return start(manager, params.optLong("id"));
            case "downs/Pause":
                return pause(params.optLong("id"));
            case "downs/Delete":
                delete(params.optLong("id"), params.optInt("delete_file") == 1);
                return new JSONObject();
            case "downs/UrlResolve":
                return resolve(params.optString("url"));
            case "downs/BtResolve":
                return seed(params.optString("bt_content"));
            case "downs/UrlResolve2":
                return resolveAll(params.optString("keyword"), params.optJSONArray("urls"));
            case "downs/GetUrlResolve":
                JSONObject resolved = new JSONObject();
                synchronized (store) {
                    JSONArray found = store.record("resolves").optJSONArray(params.optString("keyword"));
                    BoxStore.put(resolved, "list", found == null ? new JSONArray() : found);
                }
                return resolved;
            case "films/Keyword":
                return keyword(params.optString("name"));
            default:
                throw new YHSdkException(404, "unknown request: film/" + uri);
        }
    }

    // ---- tasks ----

    /** Downloads that were running when the box's film app last stopped go on. */
    private void resumeOnce(AppModuleManager manager) {
        synchronized (store) {
            if (resumed) return;
            resumed = true;
            for (long id : tasks(1)) {
                if (task(id, true).optInt("status") == DOWNLOADING) start(manager, id);
            }
        }
    }

    private JSONObject create(AppModuleManager manager, String url, String name, String keyword, long filmId) {
        if (!url.isEmpty() && !url.matches("(?i)(https?|ftp|file|magnet|ed2k|thunder):.*")) throw new YHSdkException("not a download link: " + url);
        if (name.isEmpty()) name = url.isEmpty() ? "" : nameOf(url);
        if (name.isEmpty()) throw new YHSdkException("no name for the download");
        synchronized (store) {
            long id = store.nextId("downs");
            store.file(FOLDER).mkdirs();
            String path = store.freePath(FOLDER, name.replace('/', '_'));
            try {
                store.file(path).createNewFile();
            } catch (IOException e) {
                throw new YHSdkException("cannot create " + path + ": " + e.getMessage());
            }
            JSONObject task = new JSONObject();
            BoxStore.put(task, "url", url);
            BoxStore.put(task, "name", store.file(path).getName());
            BoxStore.put(task, "key_word", keyword);
            BoxStore.put(task, "film_id", filmId);
            BoxStore.put(task, "path", path);
            BoxStore.put(task, "ctime", System.currentTimeMillis());
            BoxStore.put(store.record("downs"), String.valueOf(id), task);
            return start(manager, id);
        }
    }

    private JSONObject start(AppModuleManager manager, long id) {
        synchronized (store) {
            JSONObject task = task(id, true);
            if (task.optInt("status") == DONE) throw new YHSdkException("the download is done");
            boolean fetchable = fetchable(task.optString("url"));
            BoxStore.put(task, "status", fetchable ? DOWNLOADING : WAITING);
            BoxStore.put(task, "error", "");
            store.save("downs");
            if (fetchable && !running.containsKey(id)) {
                Transfer t = new Transfer(manager, id, task, stopped.remove(id));
                running.put(id, t);
                t.start();
            }
            return summary(id, task);
        }
    }

    private JSONObject pause(long id) {
        synchronized (store) {
            JSONObject task = task(id, true);
            int status = task.optInt("status");
            if (status != WAITING && status != DOWNLOADING) throw new YHSdkException("the download is not running");
            BoxStore.put(task, "status", PAUSED);
            store.save("downs");
            stop(id);
            return progress(id, task);
        }
    }

    private void delete(long id, boolean deleteFile) {
        synchronized (store) {
            JSONObject task = task(id, true);
            stop(id);
            store.record("downs").remove(String.valueOf(id));
            store.save("downs");
            String path = task.optString("path");
            if (deleteFile && store.file(path).exists()) {
                BoxStore.delete(store.file(path));
                store.removed(path);
            }
        }
    }

    private void stop(long id) {
        Transfer t = running.remove(id);
        if (t != null) {
            t.cancel();
            stopped.put(id, t);
        }
    }

    /** tp 1: the tasks not done yet, 2: the done ones; newest first, a page after the id start. */
    private JSONObject list(int tp, String start, int pageSize) {
        List<Long> ids = tasks(tp);
        JSONArray page = new JSONArray();
        String next = "";
        synchronized (store) {
            for (long id : ids) {
                if (!start.isEmpty() && id >= Long.parseLong(start)) continue;
                if (page.length() == pageSize) {
                    next = String.valueOf(id + 1);
                    break;
                }
                page.put(summary(id, task(id, true)));
            }
        }
        JSONObject result = new JSONObject();
        BoxStore.put(result, "datas", page);
        BoxStore.put(result, "start", next);
        return result;
    }

    private List<Long> tasks(int tp) {
        List<Long> ids = new ArrayList<>();
        synchronized (store) {
            JSONObject downs = store.record("downs");
            for (Iterator<String> it = downs.keys(); it.hasNext(); ) {
                String id = it.next();
                if ((downs.optJSONObject(id).optInt("status") == DONE) == (tp == 2)) ids.add(Long.parseLong(id));
            }
        }
        Collections.sort(ids, Collections.<Long>reverseOrder());
        return ids;
    }

    private JSONObject task(long id, boolean needed) {
        JSONObject task = store.record("downs").optJSONObject(String.valueOf(id));
        if (task == null && needed) throw new YHSdkException("no download task " + id);
        return task;
    }

    private static JSONObject summary(long id, JSONObject task) {
        JSONObject s = progress(id, task);
        for (String key : new String[]{"url", "name", "key_word", "film_id", "ctime", "fid", "error"}) BoxStore.put(s, key, task.opt(key));
        return s;
    }

    private static JSONObject progress(long id, JSONObject task) {
        JSONObject p = new JSONObject();
        long size = task.optLong("size"), done = task.optLong("downloaded");
        BoxStore.put(p, "id", id);
        BoxStore.put(p, "status", task.optInt("status"));
        BoxStore.put(p, "size", size);
        BoxStore.put(p, "downloaded", done);
        BoxStore.put(p, "progress", size > 0 ? (int) (done * 100 / size) : 0);
        return p;
    }

    /** Copies a link into its box file, going on from what the file holds. */
    private final class Transfer extends Thread {
        private final AppModuleManager manager;
        private final long id;
        private final JSONObject task;
        private final Transfer previous;
        private volatile boolean cancelled;

        Transfer(AppModuleManager manager, long id, JSONObject task, Transfer previous) {
            super("box-download-" + id);
            setDaemon(true);
            this.manager = manager;
            this.id = id;
            this.task = task;
            this.previous = previous;
        }

        /** It stops at its next read (a stalled link at its read timeout), writing nothing more. */
        void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            try {
                if (previous != null) previous.join();
            } catch (InterruptedException e) {
                return;
            }
            String path = task.optString("path");
            File file = store.file(path);
            long done = file.length();
            try {
                URLConnection c = new URL(task.optString("url")).openConnection();
                c.setConnectTimeout(30000);
                c.setReadTimeout(30000);
                if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
                InputStream in = c.getInputStream();
                if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() != 206) done = 0;
                else if (!(c instanceof HttpURLConnection)) in.skip(done);
                long length = c.getContentLengthLong();
                setProgress(length < 0 ? 0 : done + length, done);
                try (OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) > 0 && !cancelled; ) {
                        out.write(buf, 0, n);
                        out.flush();
                        setProgress(length < 0 ? 0 : task.optLong("size"), done += n);
                    }
                } finally {
                    in.close();
                }
                finish(path, done, null);
            } catch (IOException e) {
                finish(path, done, e.getMessage() == null ? e.toString() : e.getMessage());
            }
        }

        private void setProgress(long size, long done) {
            synchronized (store) {
                BoxStore.put(task, "size", size);
                BoxStore.put(task, "downloaded", done);
            }
        }

        private void finish(String path, long done, String error) {
            long filmId;
            String fid;
            synchronized (store) {
                if (cancelled || running.get(id) != this) return;
                running.remove(id);
                BoxStore.put(task, "status", error == null ? DONE : FAILED);
                BoxStore.put(task, "error", error == null ? "" : error);
                if (error == null) BoxStore.put(task, "size", done);
                fid = error == null ? store.fid(path) : null;
                BoxStore.put(task, "fid", fid);
                store.save("downs");
                filmId = task.optLong("film_id");
            }
            if (fid != null && filmId > 0) {
                try {
                    manager.addFilmBinding(filmId, new String[]{fid});
                } catch (YHSdkException e) {
                    // the film was deleted meanwhile
                }
            }
        }
    }

    // ---- links ----

    private static boolean fetchable(String url) {
        return url.matches("(?i)(https?|ftp|file):.*");
    }

    /** A magnet link's dn, else the link's last path part. */
    private static String nameOf(String url) {
        String name = magnet(url, "dn");
        if (name.isEmpty()) {
            String path = url.replaceAll("[?#].*", "");
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    private static String magnet(String url, String key) {
        if (!url.startsWith("magnet:?")) return "";
        for (String part : url.substring(8).split("&")) {
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1);
        }
        return "";
    }

    private static JSONObject resolve(String url) {
        if (url.isEmpty()) throw new YHSdkException("no link");
        JSONObject r = new JSONObject();
        BoxStore.put(r, "url", url);
        BoxStore.put(r, "name", nameOf(url));
        long size = magnet(url, "xl").matches("\\d+") ? Long.parseLong(magnet(url, "xl")) : 0;
        if (fetchable(url)) {
            try {
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(30000);
                if (c instanceof HttpURLConnection) ((HttpURLConnection) c).setRequestMethod("HEAD");
                size = Math.max(0, c.getContentLengthLong());
                c.getInputStream().close();
            } catch (IOException e) {
                throw new YHSdkException("cannot reach " + url + ": " + e.getMessage());
            }
        } else if (!url.matches("(?i)(magnet|ed2k|thunder):.*")) {
            throw new YHSdkException("not a download link: " + url);
        }
        BoxStore.put(r, "size", size);
        return r;
    }

    private JSONObject resolveAll(String keyword, JSONArray urls) {
        JSONArray list = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            try {
                list.put(resolve(urls.optString(i)));
            } catch (YHSdkException e) {
                // a link that does not resolve is left out
            }
        }
        synchronized (store) {
            BoxStore.put(store.record("resolves"), keyword, list);
            store.save("resolves");
        }
        return new JSONObject();
    }

    /**
     * The name and total size in a BT seed (its "info" part). The seed comes as text, so its
     * binary part (the pieces, after name and sizes) may be spoilt: what is read before that stays.
     */
    private static JSONObject seed(String content) {
        Bencode reader = new Bencode(content.getBytes(StandardCharsets.UTF_8));
        Object root = reader.read();
        Object info = root instanceof Map ? ((Map<?, ?>) root).get("info") : null;
        if (!(info instanceof Map) || !(((Map<?, ?>) info).get("name") instanceof String)) throw new YHSdkException("not a BT seed");
        Map<?, ?> map = (Map<?, ?>) info;
        long size = map.get("length") instanceof Long ? (Long) map.get("length") : 0;
        if (map.get("files") instanceof List) {
            for (Object f : (List<?>) map.get("files")) {
                Object length = f instanceof Map ? ((Map<?, ?>) f).get("length") : null;
                if (length instanceof Long) size += (Long) length;
            }
        }
        JSONObject r = new JSONObject();
        BoxStore.put(r, "url", "");
        BoxStore.put(r, "name", map.get("name"));
        BoxStore.put(r, "size", size);
        return r;
    }

    /** Bencode: integers as Long, texts as String, lists, dictionaries; stops where it breaks. */
    private static final class Bencode {
        private final byte[] b;
        private int at;
        private boolean broken;

        Bencode(byte[] b) {
            this.b = b;
        }

        Object read() {
            try {
                byte kind = b[at];
                if (kind == 'i') {
                    int end = indexOf('e');
                    long value = Long.parseLong(new String(b, at + 1, end - at - 1, StandardCharsets.US_ASCII));
                    at = end + 1;
                    return value;
                }
                if (kind == 'l' || kind == 'd') {
                    at++;
                    List<Object> items = new ArrayList<>();
                    while (!broken) {
                        if (at >= b.length) {
                            broken = true;
                        } else if (b[at] == 'e') {
                            at++;
                            break;
                        } else {
                            Object item = read();
                            if (item != null) items.add(item);
                        }
                    }
                    if (kind == 'l') return items;
                    Map<String, Object> dict = new LinkedHashMap<>();
                    for (int k = 0; k + 1 < items.size(); k += 2) dict.put(String.valueOf(items.get(k)), items.get(k + 1));
                    return dict;
                }
                int colon = indexOf(':');
                int length = Integer.parseInt(new String(b, at, colon - at, StandardCharsets.US_ASCII));
                String text = new String(b, colon + 1, length, StandardCharsets.UTF_8);
                at = colon + 1 + length;
                return text;
            } catch (RuntimeException e) {
                broken = true;
                return null;
            }
        }

        private int indexOf(char c) {
            for (int i = at; i < b.length; i++) if (b[i] == c) return i;
            throw new IllegalArgumentException("bad bencode");
        }
    }

    // ---- films ----

    /** The keyword of the collected film of that name, else the name itself. */
    private JSONObject keyword(String name) {
        if (name.isEmpty()) throw new YHSdkException("no film name");
        String keyword = name;
        synchronized (store) {
            JSONObject films = store.record("films");
            for (Iterator<String> it = films.keys(); it.hasNext(); ) {
                JSONObject film = films.optJSONObject(it.next());
                if (name.equals(film.optString("name")) && !film.optString("keyword").isEmpty()) keyword = film.optString("keyword");
            }
        }
        JSONObject r = new JSONObject();
        BoxStore.put(r, "keyword", keyword);
        return r;
    }
}
