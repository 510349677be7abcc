/*
 * Tests the files tab from launch onward: the search in My space, the search on a disk, paged disk
 * folders, the picture viewer and the text preview. Each test points the box directory property at
 * a temporary folder filled by write, launches the app and walks the screens. The public static
 * helpers are shared with FileOperationsTest. find searches depth-first for a TextView with
 * exactly the given text. tap climbs from that view to the first view with a click listener and
 * clicks it. next builds the activity that the previous screen started. clickMenu runs the toolbar
 * item with a matching title.
 */
package com.nordenix.newversion.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.intergration.module.file.ActivityFilePreview;
import com.nordenix.open.SystemOpenAppChooser;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The files tab from the launcher on: its search, the disk search of the folder screen, the
 * picture viewer and the preview, over files put into the box stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
    }

    @After
    public void tearDown() throws Exception {
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void searchInMySpaceShowsTheMatchingNamesAndNoneForAKeywordThatMatchesNothing() throws Exception {
        // All three Tax files match the keyword, but the one under share must not be listed. So
        // the search covers home, including the Documents subfolder.
        write("home/Documents/Tax return 2024.pdf");
        write("home/Tax notes.txt");
        write("home/Shopping.txt");
        write("share/Tax of the family.txt");
        Activity main = StartApp.launch();

        clickMenu((Toolbar) main.findViewById(R.id.file_toolbar), "Search");
        Activity search = next(main);
        // The keyword is lower case and the names start with Tax, so the match ignores case.
        search(search, "tax");

        List<String> texts = StartApp.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tax return 2024.pdf") && texts.contains("Tax notes.txt"));
        assertTrue(texts.toString(), !texts.contains("Shopping.txt") && !texts.contains("Tax of the family.txt"));

        search(search, "holiday");
        // With no match, the search screen shows this message instead of a list.
        assertTrue(StartApp.texts(search.getWindow().getDecorView()).contains("No file of that name"));
    }

    @Test
    public void searchOnADiskShowsItsMatchesAndTheirTotals() throws Exception {
        write("disks/usb1/photos/Beach.jpg");
        write("disks/usb1/Beach house.txt");
        write("disks/usb1/Garden.txt");
        Activity main = StartApp.launch();

        tap(main, "Disks");
        Activity disks = next(main);
        tap(disks, "usb1");
        StartApp.settle();
        clickMenu((Toolbar) disks.findViewById(R.id.toolbar), "Search");
        Activity search = next(disks);
        // Searching from a disk screen opens the disk search activity, not the My space search.
        assertTrue(search instanceof ActivityFileSearchD);
        search(search, "beach");

        List<String> texts = StartApp.texts(search.getWindow().getDecorView());
        // Both matches count toward the total of 2 files, including Beach.jpg in the photos
        // subfolder.
        assertTrue(texts.toString(), texts.contains("Beach.jpg") && texts.contains("Beach house.txt") && texts.contains("2 files"));
        assertTrue(texts.toString(), !texts.contains("Garden.txt"));
    }

    @Test
    public void aDiskFolderSwitchedToThumbnailsLoadsItsNextPageAtTheEnd() throws Exception {
        Activity disks = openADiskOf120Files();
        clickMenu((Toolbar) disks.findViewById(R.id.toolbar), "More");
        // The Thumbnails choice sits in a popup window, so it is looked up in that popup's content
        // view.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Thumbnails").performClick();
        StartApp.settle();

        RecyclerView list = presentList(disks);
        // Scrolling to the last item is what asks the list for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);

        // The item count stays one above the number of files shown: 101 after the first page and
        // 121 once all 120 files are in.
        StartApp.waitFor(() -> list.getAdapter().getItemCount() == 121);
    }

    @Test
    public void aDiskFolderPageThatFailedLoadsWhenItsFooterIsTapped() throws Exception {
        Activity disks = openADiskOf120Files();
        // Renaming the disk folder away makes loading the next page fail, which brings up the
        // footer text.
        File usb = new File(box, "disks/usb1"), away = new File(box, "usb1 away");
        assertTrue(usb.renameTo(away));
        RecyclerView list = presentList(disks);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartApp.waitFor(() -> find(list, "Could not load the files") != null);
        // The folder is put back before the tap, so that the retried load can succeed.
        assertTrue(away.renameTo(usb));

        tap(disks, "Could not load the files");

        StartApp.waitFor(() -> list.getAdapter().getItemCount() == 121);
    }

    private Activity openADiskOf120Files() throws Exception {
        for (int i = 0; i < 120; i++) {
            // %03d pads the numbers to three digits, from File 000.txt to File 119.txt, so the
            // names sort in numeric order.
            write(String.format("disks/usb1/File %03d.txt", i));
        }
        Activity main = StartApp.launch();
        tap(main, "Disks");
        Activity disks = next(main);
        tap(disks, "usb1");
        // Waiting for 101 items means the first page has loaded, with the rest left for the next
        // page.
        StartApp.waitFor(() -> presentList(disks).getAdapter().getItemCount() == 101);
        return disks;
    }

    /**
     * The list of the folder the screen shows, the newest of its stacked lists.
     */
    private static RecyclerView presentList(Activity activity) {
        ViewGroup lists = (ViewGroup) activity.findViewById(R.id.abs_file_list_swipe);
        // Each opened folder adds a list on top of the others, so the last child is the folder
        // currently shown.
        return (RecyclerView) lists.getChildAt(lists.getChildCount() - 1).findViewById(R.id.abs_file_list_view);
    }

    @Test
    public void aPictureOpensInTheViewerAndASwipeShowsTheNext() throws Exception {
        new File(box, "home/Pictures").mkdirs();
        // Lake.png is 400 by 100 and Hill.png is 100 by 100, so a 4:1 drawable can only be Lake.
        ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/Pictures/Lake.png"));
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/Pictures/Hill.png"));
        // A non-picture file in the same folder; the pager count of 2 later shows that only
        // pictures join the viewer.
        write("home/Pictures/Trip.txt");
        Activity main = StartApp.launch();

        tap(main, "Pictures");
        StartApp.settle();
        tap(main, "Lake.png");
        Activity viewer = next(main);
        Toolbar bar = (Toolbar) viewer.findViewById(R.id.toolbar);
        assertEquals("Lake.png", bar.getTitle().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_display_pager);
        // the page shows the box's picture, four times as wide as high, in place of the square placeholder
        StartApp.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
                if (shown != null && shown.getIntrinsicWidth() == 4 * shown.getIntrinsicHeight()) return true;
            }
            return false;
        });

        // 1 minus the current page switches between pages 0 and 1, so the pager moves to the other
        // picture whichever page is shown.
        pager.setCurrentItem(1 - pager.getCurrentItem());
        StartApp.settle();

        // The toolbar title follows the page, so it now names the second picture.
        assertEquals("Hill.png", bar.getTitle().toString());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aTextFileOpensInThePreviewAndIsOfferedToTheAppsThatViewText() throws Exception {
        write("home/Notes.txt");
        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.ReadActivity");
        // Registers an activity that handles VIEW of text/plain in the default category, so the
        // chooser has exactly one app to list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);
        Activity main = StartApp.launch();

        tap(main, "Notes.txt");
        Activity preview = next(main);
        assertTrue(preview instanceof ActivityFilePreview);
        // Settles up to 50 times, waiting for the chooser fragment to be added and to have a view.
        for (int i = 0; i < 50 && chooser(preview) == null; i++) {
            StartApp.settle();
        }

        // The chooser's only text is the registered activity's class name.
        assertEquals(Collections.singletonList("org.example.reader.ReadActivity"), StartApp.texts(chooser(preview).getView()));
    }

    private static Fragment chooser(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A chooser fragment that is added but has no view yet does not count as shown.
            if (fragment instanceof SystemOpenAppChooser && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private void write(String path) throws Exception {
        File file = new File(box, path);
        file.getParentFile().mkdirs();
        // Each file's content is its relative path, encoded in the platform charset.
        Files.write(file.toPath(), path.getBytes());
    }

    private static void search(Activity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.file_search_keyword)).setText(keyword);
        search.findViewById(R.id.file_search_go).performClick();
        // Settles four times after the search starts, before the results are read.
        for (int i = 0; i < 4; i++) {
            StartApp.settle();
        }
    }

    /**
     * Starts the screen that the activity opened last, as Android would.
     */
    public static Activity next(Activity from) throws Exception {
        // Robolectric does not start activities by itself, so the last intent started by from is
        // read back here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the activity named by the intent's component and passes it the intent. setup then
        // takes it through the usual create, start and resume steps.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        StartApp.settle();
        return activity;
    }

    public static void clickMenu(Toolbar toolbar, String title) {
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                ((MenuBuilder) toolbar.getMenu()).performItemAction(item, 0);
            }
        }
    }

    /**
     * Taps the row or button on the screen that shows the text.
     */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Starts with the found view itself and walks up to the nearest ancestor that has a click
        // listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        // Only an exact match of the whole text counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, and the first match found depth-first is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returning null when nothing matches is what the tests use to check that a text is
        // absent.
        return null;
    }
}
