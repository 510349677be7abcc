// Stands in for the storage box's client SDK (README, "Stand-ins"): the box's record of what its
// members share, which answers "file/file/CountNewDynamic", "file/file/ShareDynamic" and
// "photo/share/Info".
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A share (a dynamic) is a record in .sdk/dynamics.json: who (appuid) added which photos (pids)
 * to which shared album (aid) and when (tm, ms), and the members who have seen it in the list of
 * dynamics (read). Dynamics go newest first; a dynamic whose album is gone is left out.
 */
final class ShareDynamics {

    private ShareDynamics() {
    }

    /** Keeps that appUid added the photos to the album, now. */
    static void record(BoxStore store, String appUid, long aid, List<Long> pids) {
        if (pids.isEmpty()) return;
        synchronized (store) {
            JSONObject dynamic = new JSONObject();
            BoxStore.put(dynamic, "appuid", appUid);
            BoxStore.put(dynamic, "aid", aid);
            BoxStore.put(dynamic, "pids", new JSONArray(pids));
            BoxStore.put(dynamic, "tm", System.currentTimeMillis());
            BoxStore.put(dynamic, "read", new JSONArray());
            BoxStore.put(store.record("dynamics"), String.valueOf(store.nextId("dynamics")), dynamic);
            store.save("dynamics");
        }
    }

    /** The answer ("res") to the request name; a YHSdkException says why not. */
    static JSONObject answer(AppModuleManager manager, BoxStore store, String appUid, String name, JSONObject params) {
        JSONObject res = new JSONObject();
        synchronized (store) {
            if (name.equals("file/file/CountNewDynamic")) {
                int count = 0;
                for (long id : ids(manager, store)) if (!read(dynamic(store, id), appUid)) count++;
                BoxStore.put(res, "count", count);
            } else if (name.equals("file/file/ShareDynamic")) {
                List<Long> ids = ids(manager, store);
                int from = from(ids, params.optString("start")), to = Math.min(ids.size(), from + params.optInt("ps", 20));
                JSONArray datas = new JSONArray();
                for (long id : ids.subList(from, to)) {
                    JSONObject d = dynamic(store, id), item = new JSONObject();
                    AppModuleAlbumInfo album = manager.getAlbumById(d.optLong("aid"));
                    BoxStore.put(item, "id", id);
                    BoxStore.put(item, "appuid", d.optString("appuid"));
                    BoxStore.put(item, "aid", album.aid);
                    BoxStore.put(item, "album_name", album.name);
                    BoxStore.put(item, "count", d.optJSONArray("pids").length());
                    BoxStore.put(item, "tm", d.optLong("tm"));
                    BoxStore.put(item, "is_new", !read(d, appUid));
                    datas.put(item);
                    if (!read(d, appUid)) d.optJSONArray("read").put(appUid);
                }
                store.save("dynamics");
                BoxStore.put(res, "datas", datas);
                BoxStore.put(res, "start", to < ids.size() ? String.valueOf(ids.get(to)) : "");
            } else {
                long id = params.optLong("id");
                JSONObject d = dynamic(store, id);
                if (d == null || !ids(manager, store).contains(id)) throw new YHSdkException(404, "no share " + id);
                Map<Long, AppModulePhotoInfo> library = new HashMap<>();
                for (AppModulePhotoInfo p : manager.library()) library.put(p.pid, p);
                List<Long> pids = new ArrayList<>();
                JSONArray all = d.optJSONArray("pids");
                for (int i = 0; i < all.length(); i++) if (library.containsKey(all.optLong(i))) pids.add(all.optLong(i));
                int from = from(pids, params.optString("start")), to = Math.min(pids.size(), from + params.optInt("ps", 100));
                JSONArray datas = new JSONArray();
                for (long pid : pids.subList(from, to)) datas.put(photo(library.get(pid)));
                BoxStore.put(res, "datas", datas);
                BoxStore.put(res, "start", to < pids.size() ? String.valueOf(pids.get(to)) : "");
                BoxStore.put(res, "tag", album(manager.getAlbumById(d.optLong("aid"))));
            }
        }
        return res;
    }

    /** The dynamics whose album still is on the box and shared, newest first. */
    private static List<Long> ids(AppModuleManager manager, BoxStore store) {
        Map<Long, Integer> shared = new HashMap<>();
        for (AppModuleAlbumInfo a : manager.albums()) if (a.share != 0) shared.put(a.aid, a.share);
        List<Long> ids = new ArrayList<>();
        JSONObject all = store.record("dynamics");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String id = it.next();
            if (shared.containsKey(all.optJSONObject(id).optLong("aid"))) ids.add(Long.parseLong(id));
        }
        Collections.sort(ids, Collections.reverseOrder());
        return ids;
    }

    private static JSONObject dynamic(BoxStore store, long id) {
        return store.record("dynamics").optJSONObject(String.valueOf(id));
    }

    private static boolean read(JSONObject dynamic, String appUid) {
        JSONArray read = dynamic.optJSONArray("read");
        for (int i = 0; i < read.length(); i++) if (appUid.equals(read.optString(i))) return true;
        return false;
    }

    /** Where a page that starts at the given id begins ("" the first page). */
    private static int from(List<Long> ids, String start) {
        return start.isEmpty() ? 0 : Math.max(0, ids.indexOf(Long.parseLong(start)));
    }

    private static JSONObject photo(AppModulePhotoInfo p) {
        JSONObject json = new JSONObject();
        BoxStore.put(json, "pid", p.pid);
        BoxStore.put(json, "fid", p.fid);
        BoxStore.put(json, "name", p.name);
        BoxStore.put(json, "md5", p.md5);
        BoxStore.put(json, "size", p.size);
        BoxStore.put(json, "type", p.type);
        BoxStore.put(json, "take_tm", p.take_tm);
        return json;
    }

    private static JSONObject album(AppModuleAlbumInfo a) {
        JSONObject json = new JSONObject();
        BoxStore.put(json, "aid", a.aid);
        BoxStore.put(json, "cluster", a.cluster);
        BoxStore.put(json, "appuid", a.appuid);
        BoxStore.put(json, "name", a.name);
        BoxStore.put(json, "share", a.share);
        BoxStore.put(json, "type", a.type);
        BoxStore.put(json, "ver", a.ver);
        BoxStore.put(json, "grow_up", a.grow_up);
        BoxStore.put(json, "cover", a.cover);
        BoxStore.put(json, "time_range", a.time_range);
        BoxStore.put(json, "photo_count", a.photo_count);
        return json;
    }
}
