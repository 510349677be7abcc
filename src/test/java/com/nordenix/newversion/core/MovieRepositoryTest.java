package com.nordenix.newversion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordenix.AppGlobals;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the box's offline downloads through the MovieRepository of the current core, over the
 * request layer and the box SDK stand-in, from a link this test serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieRepositoryTest {
    private static final int HALF = 64 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private HttpServer server;
    /** The film's server sends its first half, then waits for this. */
    private final CountDownLatch rest = new CountDownLatch(1);
    private MovieRepository movies;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/film.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 2 * HALF);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[HALF]);
                out.flush();
                rest.await();
                out.write(new byte[HALF]);
            } catch (Exception e) {
                // the box hung up
            }
        });
        server.start();
        AppGlobals.appUid = "film-user";
        AppGlobals.clusterId = "film-box";
        movies = CoreRegistry.getCurrent().getMovieManager();
    }

    @After
    public void tearDown() {
        rest.countDown();
        server.stop(0);
        CoreRegistry.remove("film-user", "film-box");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
    }

    @Test
    public void createsADownloadTaskFromALinkThatIsListedMovesAndPauses() throws Exception {
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/film.mp4";
        DownloadTaskBean task = movies.createDownloadTask(link, "", "film", 0);
        assertEquals("film.mp4", task.getName());

        List<DownloadTaskBean> downloading = movies.getDownloadingTasks("", 10).getDatas();
        assertEquals(1, downloading.size());
        assertEquals(task.getId(), downloading.get(0).getId());

        long downloaded = 0;
        for (int i = 0; i < 200 && downloaded < HALF; i++) {
            Thread.sleep(25);
            downloaded = movies.getDownloadProgress(Collections.singletonList(task.getId())).get(0).getDownloaded();
        }
        assertEquals(HALF, downloaded);
        File film = new File(box, "home/Downloads/film.mp4");
        assertEquals(HALF, film.length());

        DownloadTaskProgressBean paused = movies.pauseDownloadTask(task.getId());
        assertEquals(2, paused.getStatus());
        assertEquals(2, movies.getDownloadingTasks("", 10).getDatas().get(0).getStatus());
        assertEquals(1, movies.getDownloadTaskCount());

        movies.deleteDownloadTask(task.getId());
        assertTrue(movies.getDownloadingTasks("", 10).getDatas().isEmpty());
        assertFalse(film.exists());
    }
}
