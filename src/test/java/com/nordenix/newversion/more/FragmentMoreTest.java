/*
 * Starts the app through StartApp.launch, switches the main screen's bottom bar to its fourth tab,
 * and follows entries of that tab's list into their screens. Files written under a temporary box
 * folder, networks added to BoxWifi and goods added to VendorServer decide what each screen shows.
 * The tests check results on screen and in those sources. Robolectric only records started
 * intents, so next reads the intent an activity started and builds that activity by class name.
 * tearDown clears the session, settles pending work and resets the server, Wi-Fi state and folder
 * property, so each test starts alike.
 */
package com.nordenix.newversion.more;

import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.env.AppEnv;
import com.nordenix.library.wifi.BoxWifi;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.widget.BottomSwitchBar;
import com.nordenix.server.VendorServer;
import com.nordenix.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Opens the more tab of the main screen that the launcher reaches and drives the screens of its
 * entries over the box stand-in's folder, the vendor server stand-in and the Wi-Fi stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    /**
     * Launched on first use and kept for the rest of the test, so several entries open from the
     * same main screen.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // tearDown calls start() again only to reach the server and reset it.
        VendorServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The session is cleared before settling, so work triggered by the sign-out also runs
        // before the next test.
        SessionManager.clearSession();
        StartApp.settle();
        VendorServer.start().reset();
        BoxWifi.reset();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void theTabShowsTheBoxItsStorageCheckAndTheEntries() throws Exception {
        // 5 bytes here plus 10 in the disk's file make the 15 bytes expected as used, and
        // disks/USB is the one disk counted.
        write("home/a.txt", "hello");
        write("disks/USB/film.mp4", "0123456789");

        showTheTab();

        List<String> texts = StartApp.texts(main.getWindow().getDecorView());
        // The total is the free-and-used size of the file system holding the temporary folder,
        // formatted the same way as the app's.
        String storage = SizeFormatter.formatSize(15) + " of " + SizeFormatter.formatSize(box.getTotalSpace()) + " used, disks: 1";
        // texts.toString() is the failure message, so a failure prints every text on screen.
        assertTrue(texts.toString(), texts.contains("Home storage box Pro"));
        assertTrue(texts.toString(), texts.contains(storage));
        ListView entries = (ListView) main.findViewById(R.id.more_entries);
        List<Object> entryTexts = new ArrayList<>();
        // Adapter items are the entry strings themselves, compared in order below.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            entryTexts.add(entries.getAdapter().getItem(i));
        }
        // Fourteen entries in this exact order. A new, removed or moved entry fails here.
        assertEquals(Arrays.asList("Transfer list", "Disks", "Safe area", "Recycle bin", "Smart points", "Automatic backup", "Box Wi-Fi", "Release capacity",
                "Check disk", "Double backup", "Upgrade space", "Online service", "Members", "Offline downloads"), entryTexts);
        assertNotNull(((ImageView) main.findViewById(R.id.more_box_image)).getDrawable());
    }

    @Test
    public void aFileRestoredFromTheBinGoesBackToMySpaceAndClearAllEmptiesTheBin() throws Exception {
        write("home/.recycle/a.txt", "a");
        write("home/.recycle/b.txt", "b");
        final BaseActivity bin = (BaseActivity) openFromTheTab("Recycle bin");
        // Waits for the bin's list to be loaded.
        waitFor(() -> StartApp.texts(bin.getWindow().getDecorView()).contains("a.txt"));

        RecyclerView list = (RecyclerView) bin.findViewById(R.id.v3_file_recycle_list_view);
        // Only rows that have a title view are checked, so other row types are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.file_view_normal_item_title);
            if (title != null && "a.txt".equals(title.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // Settling shows the row's sheet. Its first row restores the file.
        StartApp.settle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items)).getChildAt(0).performClick();
        // a.txt must be back in home and gone from the bin's list.
        waitFor(() -> new File(box, "home/a.txt").exists() && !StartApp.texts(bin.getWindow().getDecorView()).contains("a.txt"));
        assertTrue(StartApp.texts(bin.getWindow().getDecorView()).contains("b.txt"));

        // The toolbar's first item clears the whole bin after a confirmation.
        MenuBuilder menu = (MenuBuilder) bin.getToolbar().getMenu();
        menu.performItemAction(menu.getItem(0), 0);
        StartApp.settle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();
        // list() on home/.recycle must return an empty array, so the directory must still exist.
        waitFor(() -> new File(box, "home/.recycle").list().length == 0 && !StartApp.texts(bin.getWindow().getDecorView()).contains("b.txt"));
        // The restored file keeps its content.
        assertEquals("a", new String(Files.readAllBytes(new File(box, "home/a.txt").toPath())));
    }

    @Test
    public void theBoxJoinsTheChosenNetworkWithItsPasswordAndAnEmptyOneIsRefused() throws Exception {
        // A network named Home whose password is secret123.
        BoxWifi.addNetwork("Home", "aa:bb:cc:dd:ee:ff", 4, "secret123");
        final Activity chooser = openFromTheTab("Box Wi-Fi");
        waitFor(() -> StartApp.texts(chooser.getWindow().getDecorView()).contains("Home"));

        ((ListView) chooser.findViewById(R.id.wifi_list)).performItemClick(null, 0, 0);
        // The first row of the chooser starts the password screen.
        Activity password = next(chooser);
        // Confirming with the field empty shows a message and joins nothing.
        password.findViewById(R.id.wifi_pwd_confirm).performClick();
        StartApp.settle();
        assertEquals("Enter the network's password", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
        assertEquals(null, BoxWifi.joinedSsid("box1-storage"));

        ((EditText) password.findViewById(R.id.wifi_pwd_text)).setText("secret123");
        password.findViewById(R.id.wifi_pwd_confirm).performClick();
        // The success message appears in a new dialog. The null check covers dialogs without a
        // message view.
        waitFor(() -> {
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
            return message != null && "The box joined the network".equals(message.getText().toString());
        });
        assertEquals("Home", BoxWifi.joinedSsid("box1-storage"));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(0).performClick();
        // Closing the success dialog finishes both the password screen and the chooser.
        assertTrue(password.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void theLargestFilesAreListedAndTheChosenOneIsReleased() throws Exception {
        // 1 byte and 10 bytes. big.bin, in a subfolder, is the larger file and must come first.
        write("home/small.txt", "1");
        write("home/docs/big.bin", "0123456789");
        final Activity release = openFromTheTab("Release capacity");
        final ListView list = (ListView) release.findViewById(R.id.mgr_box_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Each row is the name followed by the formatted size in brackets.
        assertEquals("big.bin (" + SizeFormatter.formatSize(10) + ")", list.getAdapter().getItem(0));

        // The row is checked, then the action runs on the checked rows. Only big.bin is deleted.
        list.setItemChecked(0, true);
        release.findViewById(R.id.mgr_box_action).performClick();

        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(new File(box, "home/docs/big.bin").exists());
        assertTrue(new File(box, "home/small.txt").exists());
    }

    @Test
    public void aCheckedDiskBecomesTheDoubleBackupsDiskAndTheSwitchTurnsItOn() throws Exception {
        // One empty disk folder gives the check screen exactly one row.
        assertTrue(new File(box, "disks/USB1").mkdirs());
        final Activity check = openFromTheTab("Check disk");
        final ListView disks = (ListView) check.findViewById(R.id.mgr_box_list);
        waitFor(() -> disks.getAdapter().getCount() == 1);

        disks.performItemClick(null, 0, 0);
        // Checking the disk makes it the disk the double backup uses, as the info line says.
        waitFor(() -> "USB1 is the double backup's disk".equals(text(check, R.id.mgr_box_info)));

        // A second entry opened from the same main screen. openEntry switches to the tab again
        // first.
        final Activity backup = openFromTheTab("Double backup");
        waitFor(() -> "Double backup to USB1: off".equals(text(backup, R.id.mgr_box_info)));
        backup.findViewById(R.id.mgr_box_action).performClick();
        waitFor(() -> "Double backup to USB1: on".equals(text(backup, R.id.mgr_box_info)));
    }

    @Test
    public void theGoodsAreListedAndThePaymentStaysUnpaid() throws Exception {
        // A price of 9900 is shown as 99.00, in hundredths.
        VendorServer.start().addGoods(7, "1 TB for a year", 9900);
        final Activity upgrade = openFromTheTab("Upgrade space");
        final ListView goods = (ListView) upgrade.findViewById(R.id.mgr_box_list);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("1 TB for a year, 99.00", goods.getAdapter().getItem(0));

        goods.performItemClick(null, 0, 0);
        // Waits for the pay-type chooser, shown as an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView payTypes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Alipay", payTypes.getAdapter().getItem(1));
        // The second pay type is chosen, but the payment never completes, so the status reads Not
        // paid.
        payTypes.performItemClick(null, 1, 1);

        waitFor(() -> "Not paid".equals(text(upgrade, R.id.mgr_box_info)));
    }

    @Test
    public void smartPointsOpenTheSignedInUsersPageOnTheVendorServer() throws Exception {
        Activity points = openFromTheTab("Smart points");

        // The page URL must start with the app's base URL plus info? and carry the signed-in
        // user's appuid.
        String url = shadowOf((WebView) points.findViewById(R.id.wv_lenovo_dig_treasures)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppEnv.appBaseUrl + "info?") && url.contains("appuid=user1"));
        // The URL is fetched for real. The \\A delimiter makes next() read the whole body at once.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("The smart points of user1."));
        }
    }

    /**
     * Launches the app only once per test.
     */
    private void showTheTab() throws Exception {
        if (main == null) {
            main = StartApp.launch();
        }
        showTab(main);
    }

    /** Taps the entry of the more tab and returns the screen it opens. */
    private Activity openFromTheTab(String entry) throws Exception {
        if (main == null) {
            main = StartApp.launch();
        }
        return openEntry(main, entry);
    }

    /** Switches the main screen to the more tab. */
    public static void showTab(Activity main) throws Exception {
        ((BottomSwitchBar) main.findViewById(R.id.main_bottom_switch_bar)).getChildAt(3).performClick();
        StartApp.settle();
    }

    /** Switches the main screen to the more tab, taps the entry and returns the screen it opens. */
    public static Activity openEntry(Activity main, String entry) throws Exception {
        showTab(main);
        ListView entries = (ListView) main.findViewById(R.id.more_entries);
        // The entry is matched by adapter item text; the click passes the position as both
        // position and id.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) {
                entries.performItemClick(null, i, i);
            }
        }
        return next(main);
    }

    /**
     * Does not wait: if nothing was started, intent is null and this throws.
     */
    private static Activity next(Activity activity) throws Exception {
        StartApp.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup runs create, start and resume on the new activity.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        StartApp.settle();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parent folders are created as needed. The text is written as UTF-8, so ASCII text takes one
     * byte per character.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(box, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
