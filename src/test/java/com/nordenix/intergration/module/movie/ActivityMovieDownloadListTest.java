/*
 * Drives the box's offline downloads from UIShowMovie's screens and from MovieRepository, against
 * a local HttpServer that this test runs. The server sends the first half of each film, then
 * blocks on the rest latch, which keeps a download visibly in progress until a test releases it.
 * setUp sets the box folder, user and cluster ids, gets the movie manager and a host activity.
 * tearDown takes down the list screen, releases the latch, stops the server and removes the
 * registry entry. Screen state is checked by polling rows of name|info text.
 */
package com.nordenix.intergration.module.movie;

import static com.nordenix.intergration.module.movie.MovieDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.MovieRepository;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the box's offline downloads from the screens (the source search and the download list
 * that UIShowMovie opens) over the box stand-in, from links this test serves.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMovieDownloadListTest {
    /**
     * Each served film is 2 * HALF = 131072 bytes, sent as two halves of 65536; the row text
     * "64.00KB / 128.00KB  50%" follows from this.
     */
    private static final int HALF = 64 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private HttpServer server;
    /** The films' server sends the first half of each, then waits for this. */
    private final CountDownLatch rest = new CountDownLatch(1);
    private MovieRepository movies;
    private BaseActivity host;
    private ActivityController<ActivityMovieDownloadList> list;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // Port 0 lets the system pick a free port; link reads it back to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Declares the full length up front, so the client knows the total while only half has
            // arrived.
            exchange.sendResponseHeaders(200, 2 * HALF);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[HALF]);
                out.flush();
                // The handler thread blocks here until a test counts the latch down; tearDown
                // counts it down too, so no handler stays blocked.
                rest.await();
                out.write(new byte[HALF]);
            } catch (Exception e) {
                // the box hung up
            }
        });
        server.start();
        AppGlobals.appUid = "film-user";
        AppGlobals.clusterId = "film-box";
        // The movie manager of the current registry entry for the user and cluster just set;
        // tearDown removes that entry.
        movies = CoreRegistry.getCurrent().getMovieManager();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (list != null) {
            // Takes the list screen through pause, stop and destroy before the server is stopped.
            list.pause().stop().destroy();
        }
        // Releases any handler still waiting for the second half, so its thread can finish.
        rest.countDown();
        server.stop(0);
        CoreRegistry.remove("film-user", "film-box");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
    }

    @Test
    public void aLinkMadeIntoADownloadIsListedWithItsProgressAndIsPausedResumedAndDeleted() throws Exception {
        UIShowMovie.showDownloadSourceSearch(host, "Heat");
        DownloadSourceSearchActivity search = Robolectric.buildActivity(DownloadSourceSearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(link("film.mp4"));
        search.findViewById(R.id.btn_download).performClick();
        // The download lands under home/Downloads in the box folder; a length of exactly HALF
        // shows that the first half arrived and the rest is still held back.
        final File film = new File(box, "home/Downloads/film.mp4");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return film.length() == HALF && shadowOf(search).peekNextStartedActivity() != null;
            }
        });
        // the source search opens the list of the tasks being downloaded
        Intent opened = shadowOf(search).getNextStartedActivity();
        final ActivityMovieDownloadList screen = openList(opened);
        // The info text separates its parts with two spaces, and rows compares the whole list
        // exactly.
        waitFor(rows(screen, "film.mp4|Downloading  64.00KB / 128.00KB  50%"));

        choose(screen, 0, "Pause");
        waitFor(rows(screen, "film.mp4|Paused  64.00KB / 128.00KB  50%"));

        // Releases the second half before resuming, so the resumed download can complete.
        rest.countDown();
        choose(screen, 0, "Resume");
        // Once done, the task leaves the downloading list, so no rows are expected; the downloaded
        // view then lists it at 100%.
        waitFor(rows(screen));
        screen.findViewById(R.id.tv_downloaded).performClick();
        waitFor(rows(screen, "film.mp4|Done  128.00KB / 128.00KB  100%"));
        assertEquals(2 * HALF, film.length());

        choose(screen, 0, "Delete");
        waitFor(rows(screen));
        // Deleting the finished task must also remove its file from the box folder.
        assertFalse(film.exists());
    }

    @Test
    public void aBtDownloadMadeForAFilmIsRecordedOnTheBoxWithTheFilm() throws Exception {
        File seed = tmp.newFile("heat.torrent");
        Files.write(seed.toPath(), "d4:infod6:lengthi2048e4:name8:Heat.mp4ee".getBytes(StandardCharsets.UTF_8));
        DownloadTaskBean task = movies.createBtDownloadTask("Heat.mp4", 7, seed.getPath());

        // The box records downloads in .sdk/downs.json under the task id, and that entry must
        // carry film id 7.
        JSONObject downs = new JSONObject(new String(Files.readAllBytes(new File(box, ".sdk/downs.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(7, downs.getJSONObject(String.valueOf(task.getId())).getLong("film_id"));
    }

    @Test
    public void pauseAllPausesEachRunningDownloadAndClosesItsLoadingDialog() throws Exception {
        // Both links point at the server, which holds each film at half size, so both stay running
        // until they are paused.
        DownloadTaskBean first = movies.createDownloadTask(link("a.mp4"), "", "", 0);
        DownloadTaskBean second = movies.createDownloadTask(link("b.mp4"), "", "", 0);
        UIShowMovie.showRemoteDownloadListActivity(host);
        final ActivityMovieDownloadList screen = openList(shadowOf(host).getNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(screen).size() == 2;
            }
        });

        // Runs the toolbar's first menu item by its id, as a tap on it would.
        screen.getToolbar().getMenu().performIdentifierAction(screen.getToolbar().getMenu().getItem(0).getItemId(), 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = rowTexts(screen);
                // Rows are newest first, so b.mp4, created second, is row 0 and a.mp4 is row 1.
                return rows.size() == 2 && rows.get(0).startsWith("b.mp4|Paused") && rows.get(1).startsWith("a.mp4|Paused");
            }
        });
        for (DownloadTaskBean task : movies.getDownloadingTasks("", 10).getDatas()) {
            assertEquals(2, task.getStatus());
        }
        // The repository returns the tasks in the same newest-first order as the screen.
        assertEquals(first.getId(), movies.getDownloadingTasks("", 10).getDatas().get(1).getId());
        assertEquals(second.getId(), movies.getDownloadingTasks("", 10).getDatas().get(0).getId());
        // The loading dialog shown during pause-all must be closed once it ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private String link(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private ActivityMovieDownloadList openList(Intent intent) {
        assertEquals(ActivityMovieDownloadList.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(ActivityMovieDownloadList.class, intent).setup();
        return list.get();
    }

    /** Taps the task's row and picks the action from its menu. */
    private static void choose(ActivityMovieDownloadList screen, int row, String action) {
        ListView tasks = (ListView) screen.findViewById(R.id.lv_tasks);
        tasks.performItemClick(null, row, row);
        // Idles the looper so the row's menu dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Taps each item whose text equals the action; with no match nothing is tapped, and
            // the caller's next wait fails.
            if (items.getItemAtPosition(i).equals(action)) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** Holds when the list shows these rows: name|info. */
    private static Callable<Boolean> rows(final ActivityMovieDownloadList screen, final String... expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares in order, so with no expected rows the check holds only when the list
                // is empty.
                List<String> shown = rowTexts(screen);
                return shown.equals(java.util.Arrays.asList(expected));
            }
        };
    }

    private static List<String> rowTexts(ActivityMovieDownloadList screen) {
        ListView tasks = (ListView) screen.findViewById(R.id.lv_tasks);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            // Builds each row view straight from the adapter, so rows off screen are read too,
            // joined as name|info.
            android.view.View row = tasks.getAdapter().getView(i, null, tasks);
            texts.add(((TextView) row.findViewById(R.id.tv_name)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_info)).getText());
        }
        return texts;
    }
}
