// Stands in for the storage box's client SDK (README, "Stand-ins"): the box's web page saver, which
// answers "file/DownloadYHWeb" by fetching each page into the user's "Web pages" folder.
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

final class WebPages {
    static final String FOLDER = BoxStore.HOME + "/Web pages";

    /** Starts fetching each link on a thread of its own; a page that can't be had is left out. */
    static JSONObject save(final BoxStore store, JSONArray urls) {
        if (urls == null || urls.length() == 0) throw new YHSdkException("no link");
        store.file(FOLDER).mkdirs();
        for (int i = 0; i < urls.length(); i++) {
            final String url = urls.optString(i);
            new Thread("box-web-page") {
                @Override
                public void run() {
                    try {
                        URLConnection c = new URL(url).openConnection();
                        c.setConnectTimeout(30000);
                        c.setReadTimeout(30000);
                        File page = store.file(store.freePath(FOLDER, nameOf(c.getURL())));
                        try (InputStream in = c.getInputStream()) {
                            Files.copy(in, page.toPath());
                        }
                    } catch (IOException e) {
                        // the page stays unsaved
                    }
                }
            }.start();
        }
        return new JSONObject();
    }

    /** The link's last path part, else its host, as an .html file. */
    private static String nameOf(URL url) {
        String path = url.getPath().replaceAll("/+$", "");
        String name = path.isEmpty() ? url.getHost() : path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(".html") ? name : name + ".html";
    }
}
