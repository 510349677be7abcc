// Stands in for the app vendor's HTTP server (README, "Stand-ins"), which can't be had: a JDK
// HTTP server on 127.0.0.1, at the port of the setting "nordenix.server" (the base URL that
// AppEnv reads), answering the paths below in the reply envelope ResponseParser reads,
// {"status":"ok","res":...} or {"status":"fail","code":...,"msg":...}, or a web page, from its own
// state. Goods and orders are never paid; it knows only the goods and the activation keys it is
// given (addGoods, addKey).
package com.nordenix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Paths (under the base URL; params in the query, or a POST's JSON body):
 * api/storage/backup and api/storage/backup/cancel (cluster_id, fids) give {count} (cancelling a
 * file it was not asked to back up fails with 404);
 * api/storage/backup/state (cluster_id) gives {count}; api/storage/backup/list gives {fids};
 * api/key/find (code: a box's long code, or its short code, the first 4 characters) gives {key},
 * or fails with 95001 (no box has it) or 95002 (several boxes have that short code: the long one
 * is needed); api/key/check (key) gives {err_code, err_msg, model}, err_code 0 for a box not yet
 * activated and on line, 95003 activated and on line, 95004 not activated and off line, 95005
 * activated and off line, or fails with 95001 for a key it was not given; api/goods/list gives {list}; api/order/create (goods_id, absent for
 * the super upgrade; channel) gives the order {order_id, goods_id, channel, pay_status};
 * api/order/status (order_id) gives {pay_status} (0 unpaid, 1 paid); api/backup/info (backup_id,
 * disk) checks the disk as the double backup's and gives {backup: {disk, state}}, as does
 * api/backup/state (backup_id); api/backup/set (backup_id, state) switches the double backup of a
 * checked disk and gives {state}; api/share/sign (cluster_id, aid) gives {sign, tm};
 * web/XunLeiAuth/auth gives {state} (0, not bound); web/XunLeiAuth/LoginOut {}. Web pages:
 * api/app/info (appuid) the user's smart points, web/guide the first steps, web/service (appuid)
 * the online service, web/barcode (model) where the activation code is.
 */
public class VendorServer {
    private static VendorServer running;

    private final HttpServer server;
    private final Map<String, Set<String>> backups = new HashMap<>();
    private final Map<String, JSONObject> keysByCode = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    private final Map<String, JSONObject> doubleBackups = new HashMap<>();
    private final String signSecret = UUID.randomUUID().toString();

    /** Starts the server once for this process, at the port of the setting; later calls return it. */
    public static synchronized VendorServer start() throws IOException {
        if (running == null) {
            int port = URI.create(System.getProperty("nordenix.server", "http://127.0.0.1:8760/")).getPort();
            running = new VendorServer(port);
        }
        return running;
    }

    private VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(exchange).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", (new String(reply, StandardCharsets.UTF_8).startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        // started from a daemon thread, so that its dispatcher thread is one too and ends with the app
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The box with this activation code has this key and model, and is activated or not, on line or not. */
    public synchronized void addKey(String code, String key, String model, boolean activated, boolean online) {
        try {
            keysByCode.put(code, new JSONObject().put("key", key).put("model", model).put("activated", activated).put("online", online));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Space to buy for the box, its price in cents. */
    public synchronized void addGoods(int id, String name, int price) {
        try {
            goods.put(id, new JSONObject().put("id", id).put("name", name).put("price", price));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the goods, keys, orders and backups it was given or asked for. */
    public synchronized void reset() {
        backups.clear();
        keysByCode.clear();
        orders.clear();
        goods.clear();
        doubleBackups.clear();
    }

    private synchronized String answer(HttpExchange exchange) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) return "";
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            JSONObject in = params(exchange);
            switch (path) {
                case "api/storage/backup":
                case "api/storage/backup/cancel":
                    Set<String> fids = backupsOf(in);
                    JSONArray given = in.optJSONArray("fids");
                    for (int i = 0; given != null && i < given.length(); i++) {
                        if (path.endsWith("cancel") && !fids.contains(given.getString(i))) {
                            return fail(404, "no backup of " + given.getString(i) + " was asked for");
                        }
                    }
                    for (int i = 0; given != null && i < given.length(); i++) {
                        if (path.endsWith("cancel")) fids.remove(given.getString(i));
                        else fids.add(given.getString(i));
                    }
                    return ok(new JSONObject().put("count", fids.size()));
                case "api/storage/backup/state":
                    return ok(new JSONObject().put("count", backupsOf(in).size()));
                case "api/storage/backup/list":
                    return ok(new JSONObject().put("fids", new JSONArray(backupsOf(in))));
                case "api/key/find":
                    String code = in.optString("code");
                    JSONObject found = code.length() == 4 ? null : keysByCode.get(code);
                    for (Map.Entry<String, JSONObject> known : keysByCode.entrySet()) {
                        if (code.length() == 4 && known.getKey().startsWith(code)) {
                            if (found != null) return fail(95002, "several boxes have this code: type the long code");
                            found = known.getValue();
                        }
                    }
                    return found == null ? fail(95001, "no box has this activation code") : ok(new JSONObject().put("key", found.getString("key")));
                case "api/key/check":
                    for (JSONObject known : keysByCode.values()) {
                        if (known.getString("key").equals(in.optString("key"))) {
                            boolean activated = known.getBoolean("activated"), online = known.getBoolean("online");
                            int err = online ? (activated ? 95003 : 0) : (activated ? 95005 : 95004);
                            String msg = err == 95003 ? "this box is already activated" : err == 0 ? "" : "the box is not on a network";
                            return ok(new JSONObject().put("err_code", err).put("err_msg", msg).put("model", known.getString("model")));
                        }
                    }
                    return fail(95001, "unknown key");
                case "api/goods/list":
                    return ok(new JSONObject().put("list", new JSONArray(goods.values())));
                case "api/order/create":
                    if (in.has("goods_id") && !goods.containsKey(in.optInt("goods_id"))) {
                        return fail(404, "no such goods");
                    }
                    String orderId = String.valueOf(orders.size() + 1);
                    JSONObject order = new JSONObject().put("order_id", orderId).put("goods_id", in.optInt("goods_id"))
                            .put("channel", in.optInt("channel")).put("pay_status", 0);
                    orders.put(orderId, order);
                    return ok(order);
                case "api/order/status":
                    JSONObject known = orders.get(in.optString("order_id"));
                    return known == null ? fail(404, "no such order") : ok(new JSONObject().put("pay_status", known.getInt("pay_status")));
                case "api/backup/info":
                    doubleBackupOf(in).put("disk", in.optString("disk"));
                    return ok(new JSONObject().put("backup", doubleBackupOf(in)));
                case "api/backup/state":
                    return ok(new JSONObject().put("backup", doubleBackupOf(in)));
                case "api/backup/set":
                    if (doubleBackupOf(in).optString("disk").isEmpty()) {
                        return fail(404, "no disk was checked for the double backup");
                    }
                    doubleBackupOf(in).put("state", in.optBoolean("state"));
                    return ok(new JSONObject().put("state", doubleBackupOf(in).getBoolean("state")));
                case "api/app/info":
                    return page("Smart points", "The smart points of " + in.optString("appuid") + ".");
                case "web/guide":
                    return page("Guide", "The first steps with the storage box.");
                case "web/barcode":
                    return page("Activation code", "The activation code of the " + in.optString("model") + " is on the label under the box.");
                case "web/service":
                    return page("Online service", "Online service for " + in.optString("appuid") + ".");
                case "api/share/sign":
                    long tm = System.currentTimeMillis() / 1000;
                    return ok(new JSONObject().put("sign", sha1(signSecret + ":" + in.optString("cluster_id") + ":" + in.optString("aid") + ":" + tm)).put("tm", tm));
                case "web/XunLeiAuth/auth":
                    return ok(new JSONObject().put("state", 0));
                case "web/XunLeiAuth/LoginOut":
                    return ok(new JSONObject());
                default:
                    return fail(404, "unknown path: " + path);
            }
        } catch (JSONException e) {
            return fail(400, "bad request: " + e.getMessage());
        }
    }

    private JSONObject doubleBackupOf(JSONObject in) throws JSONException {
        String id = in.optString("backup_id");
        if (!doubleBackups.containsKey(id)) doubleBackups.put(id, new JSONObject().put("disk", "").put("state", false));
        return doubleBackups.get(id);
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private Set<String> backupsOf(JSONObject in) {
        String cluster = in.optString("cluster_id");
        if (!backups.containsKey(cluster)) backups.put(cluster, new LinkedHashSet<String>());
        return backups.get(cluster);
    }

    /** The query's params and a JSON body's, in one object. */
    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
        JSONObject params = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value.startsWith("[") ? new JSONArray(value) : value);
        }
        return params;
    }

    private static String ok(JSONObject res) throws JSONException {
        return new JSONObject().put("status", "ok").put("res", res).put("unread", "").toString();
    }

    private static String fail(int code, String msg) {
        try {
            return new JSONObject().put("status", "fail").put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
