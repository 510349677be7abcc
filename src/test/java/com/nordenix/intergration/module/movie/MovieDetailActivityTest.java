/*
 * Opens the film detail screen over a film written into a temporary box folder, then checks
 * collecting, sharing and unlinking a source through the screen's views, toolbar menu and dialogs.
 * Set-up points the box-dir system property at the folder and sets the global user and cluster ids
 * before it takes the movie repository from the current core. Tear-down undoes each of these. Each
 * screen is built from the intent its host activity recorded. Each check then polls with waitFor,
 * which sleeps and drains the main looper until the views show the expected state.
 */
package com.nordenix.intergration.module.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.MovieRepository;
import com.nordenix.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the film detail screen, opened by UIShowMovie.showMovieDetail, over a film whose video
 * and summary are put into the box stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {
    /**
     * A fresh folder for each test, deleted by JUnit afterwards, so files written in one test
     * never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private MovieRepository movies;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        // Set before the core is fetched below, so the repository reads this test's folder;
        // tearDown clears it again.
        System.setProperty("nordenix.box.dir", box.getPath());
        assertTrue(new File(box, "home/Movies").mkdirs());
        // 2048 zero bytes are enough for the video to be found by name. The .txt beside it, with
        // the same base name, holds the summary the screen is expected to show.
        Files.write(new File(box, "home/Movies/Heat 1995.mp4").toPath(), new byte[2048]);
        Files.write(new File(box, "home/Movies/Heat 1995.txt").toPath(), "A thief and a detective in Los Angeles.".getBytes("UTF-8"));
        // These two ids pick the core that CoreRegistry.getCurrent returns, and tearDown removes
        // that same pair.
        AppGlobals.appUid = "film-user";
        AppGlobals.clusterId = "film-box";
        movies = CoreRegistry.getCurrent().getMovieManager();
    }

    @After
    public void tearDown() throws Exception {
        // the screen's last answer from the box closes its loading dialog
        StartApp.settle();
        // Drops the core for this user and box, so the next test builds a new one over its own
        // folder.
        CoreRegistry.remove("film-user", "film-box");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
        AppGlobals.isSyncing = false;
    }

    @Test
    public void collectingAFoundFilmShowsItsSummaryAndItsSourceOnTheBox() throws Exception {
        // The search result is not collected yet. The first wait needs both the summary text and
        // an enabled collect button before it clicks.
        final MovieDetailActivity screen = open(movies.searchMovies("Heat").get(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.tv_desc).equals("A thief and a detective in Los Angeles.") && screen.findViewById(R.id.btn_collect).isEnabled();
            }
        });

        screen.findViewById(R.id.btn_collect).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sources(screen).size() == 1;
            }
        });
        // The source row shows the video's full file name, while the collected film is named
        // without the extension, as "Heat 1995".
        assertEquals("Heat 1995.mp4", sources(screen).get(0));
        assertEquals("A thief and a detective in Los Angeles.", text(screen, R.id.tv_desc));
        // Once the film is collected, the bottom bar holding the collect button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_collect_movie_bottom_bar).getVisibility());
        assertEquals("Heat 1995", movies.getUserMovies().get(0).getName());
    }

    @Test
    public void sharingTheFilmSharesItOnTheBoxAndTheMenuThenOffersToCancelTheShare() throws Exception {
        // collectMovie with false returns an already collected film, so the screen opens in its
        // collected state without a click.
        final MovieDetailActivity screen = open(movies.collectMovie(movies.searchMovies("Heat").get(0), false));
        // menu() opens the overflow popup on every call, so the wait below reopens it on each poll
        // until the new item text appears.
        menu(screen).get("Share").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu(screen).containsKey("Cancel the share");
            }
        });
        assertEquals("Heat 1995", movies.getSharedMovies().get(0).getName());
    }

    @Test
    public void unlinkingASourceTakesItOffTheFilm() throws Exception {
        final MovieDetailActivity screen = open(movies.collectMovie(movies.searchMovies("Heat").get(0), false));
        assertEquals(1, sources(screen).size());

        ((ViewGroup) screen.findViewById(R.id.ll_source_item_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With a null view, this passes position 1 and id 1 to the list's item click listener.
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) screen.findViewById(R.id.ll_source_item_container)).getChildCount() == 0;
            }
        });
        // Unlinking removes the file only from the film's record; the video itself stays in the
        // box folder.
        assertTrue(movies.getUserMovies().get(0).getFiles().isEmpty());
        assertTrue(new File(box, "home/Movies/Heat 1995.mp4").exists());
    }

    /**
     * showMovieDetail records the intent on the host instead of starting it, so the detail screen
     * is built from getNextStartedActivity. The final idle runs whatever setup posted to the main
     * looper.
     */
    private static MovieDetailActivity open(MovieBean movie) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UIShowMovie.showMovieDetail(host, movie, MovieDetailActivity.FromType.FROM_NORMAL);
        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the toolbar menu: its items by their text. */
    private static Map<String, View> menu(MovieDetailActivity screen) {
        // Performs the action of the first toolbar item, then reads the rows of the latest popup
        // window. Each row is a TextView keyed by its text, and LinkedHashMap keeps menu order; a
        // repeated text keeps only the last row.
        screen.getToolbar().getMenu().performIdentifierAction(screen.getToolbar().getMenu().getItem(0).getItemId(), 0);
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Map<String, View> result = new LinkedHashMap<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            result.put(((TextView) items.getChildAt(i)).getText().toString(), items.getChildAt(i));
        }
        return result;
    }

    private static List<String> sources(MovieDetailActivity screen) {
        List<String> names = new ArrayList<>();
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.ll_source_item_container);
        // A hidden container yields an empty list even if it still holds rows, so size checks
        // treat hidden sources as none.
        for (int i = 0; container.getVisibility() == View.VISIBLE && i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static String text(MovieDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; the box answers on its own threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds. The condition is checked before each
        // sleep, so a condition that already holds costs nothing, and the final assert reports a
        // timeout.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
