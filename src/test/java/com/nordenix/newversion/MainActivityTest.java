/*
 * Starts the whole app through StartApp over a temporary box folder and checks the main screen end
 * to end. It covers signing in, browsing folders, refresh, the lock screen, tab switching, the
 * transfer badge, losing the box, and files or links shared in from other apps. Set-up writes a
 * Documents folder, a text file and a Family share into the folder named by the box-dir system
 * property. StartApp.launch returns the activity the start reaches, and StartApp.settle runs after
 * each step before the views are checked.
 */
package com.nordenix.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.App;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.intergration.module.AppLockActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateStorageBootActivity;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.refresh.RefreshManager;
import com.nordenix.newversion.file.ActivityFileOperation;
import com.nordenix.newversion.file.FilesTabTest;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.widget.BottomSwitchBar;
import com.nordenix.start.StartApp;
import com.nordenix.ui.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the app from the manifest's launcher activity, over files put into the box stand-in's
 * folder, and drives the main screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // Entries under home/ are expected on the first tab and folders under share/ on the tab at
        // index 2, as the tests below check.
        assertTrue(new File(box, "home/Documents").mkdirs());
        Files.write(new File(box, "home/Read me.txt").toPath(), "box".getBytes());
        assertTrue(new File(box, "share/Family").mkdirs());
    }

    @After
    public void tearDown() throws Exception {
        // The session is cleared before settling so sign-out work ends within this test. The lock
        // code is reset to 0 because one test sets it.
        SessionManager.clearSession();
        StartApp.settle();
        PreferencesUtil.setIntValue("common", "app_lock_code", 0);
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void theLauncherSignsInAndReachesTheMainScreenWithTheBoxFiles() throws Exception {
        Activity activity = StartApp.launch();

        assertTrue(activity instanceof MainActivity);
        List<String> texts = StartApp.texts(activity.getWindow().getDecorView());
        // StartApp.texts gathers the texts under the decor view; the message prints them all when
        // an expected label is missing.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("My space", "Documents", "Read me.txt", "Files", "Photos", "Share", "More")));
        // A .recycle entry must not be among the listed names.
        assertFalse(texts.toString(), texts.contains(".recycle"));
    }

    @Test
    public void aFolderOpensOnATapWithItsFilesAndBackGoesUpAgain() throws Exception {
        Files.write(new File(box, "home/Documents/Letter.txt").toPath(), "dear".getBytes());
        Activity activity = StartApp.launch();
        Toolbar bar = (Toolbar) activity.findViewById(R.id.file_toolbar);

        // FilesTabTest.tap taps the row with that text, and the toolbar title then follows the
        // opened folder.
        FilesTabTest.tap(activity, "Documents");
        StartApp.settle();
        assertEquals("Documents", bar.getTitle().toString());
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("Letter.txt"));

        // Back from a subfolder goes up one level instead of closing the activity, so the title
        // returns to My space and isFinishing stays false.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartApp.settle();
        assertEquals("My space", bar.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFileAddedToTheBoxShowsWhenTheAppRefreshes() throws Exception {
        Activity activity = StartApp.launch();
        // Written after launch, so only the refresh below can bring it onto the screen.
        Files.write(new File(box, "home/Added later.txt").toPath(), "new".getBytes());

        RefreshManager.getInstance().refresh();
        StartApp.settle();

        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("Added later.txt"));
    }

    @Test
    public void withALockCodeSetTheLockScreenOpensOverTheMainScreenAndTheCodeUnlocksIt() throws Exception {
        // A non-zero code makes launch stop at the lock screen; tearDown sets it back to 0.
        PreferencesUtil.setIntValue("common", "app_lock_code", 1234);

        Activity lock = StartApp.launch();

        assertTrue(lock instanceof AppLockActivity);
        ((EditText) lock.findViewById(R.id.app_lock_code)).setText("4321");
        lock.findViewById(R.id.app_lock_unlock).performClick();
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.app_lock_code)).setText("1234");
        lock.findViewById(R.id.app_lock_unlock).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aTapOnTheBottomBarShowsThatTab() throws Exception {
        Activity activity = StartApp.launch();
        BottomSwitchBar bar = (BottomSwitchBar) activity.findViewById(R.id.main_bottom_switch_bar);

        // Child 2 of the bar switches the pager to index 2, where Family is listed and Documents
        // no longer is.
        bar.getChildAt(2).performClick();
        StartApp.settle();

        assertEquals(2, ((NoScrollViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        List<String> texts = StartApp.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Family"));
        assertFalse(texts.toString(), texts.contains("Documents"));
    }

    @Test
    public void aTransferCountChangeShowsTheCountOnTheFilesBadge() throws Exception {
        Activity activity = StartApp.launch();
        BottomSwitchBar bar = (BottomSwitchBar) activity.findViewById(R.id.main_bottom_switch_bar);
        TextView filesBadge = (TextView) bar.getChildAt(0).findViewById(R.id.bottom_switch_badge);
        // The badge starts hidden while no transfers remain.
        assertEquals(View.GONE, filesBadge.getVisibility());

        // A manual remaining count of 3 shows "3" on the files badge, while the badge on child 1
        // stays hidden.
        CoreRegistry.getCurrent().getFileManager().getUploadState().setManualRemainCount(3);
        StartApp.settle();

        assertEquals(View.VISIBLE, filesBadge.getVisibility());
        assertEquals("3", filesBadge.getText().toString());
        assertEquals(View.GONE, bar.getChildAt(1).findViewById(R.id.bottom_switch_badge).getVisibility());
    }

    @Test
    public void whenTheBoxIsGoneTheMainScreenGivesWayToTheActivationScreen() throws Exception {
        Activity activity = StartApp.launch();

        // With the cluster info cleared and the cluster-change event posted for the current id,
        // the main screen finishes and starts the activation screen.
        AppGlobals.clusterInfo = null;
        MsgMgr.getInstance().post(MgrEventType.mgr_curr_use_cluster_change.toString(), new Msg().put("oldClusterId", AppGlobals.clusterId));
        StartApp.settle();

        assertTrue(activity.isFinishing());
        assertEquals(ActivateStorageBootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileSharedInFromAnotherAppWhileTheAppIsNotRunningLandsInTheBox() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).setType("image/jpeg");
        // Asks the package manager which activity handles this send intent, so the chain starts
        // where the system would start it.
        ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(handler.packageName, handler.name);
        // Marks the app as exited, so the shared file has to go through start-up first.
        App.state = AppContext.AppState.AS_Exit;

        Activity screen = null;
        // Builds each activity the previous one started, until one starts nothing more. The last
        // screen built is the one checked below.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            StartApp.settle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        assertTrue(screen instanceof ActivityFileOperation);
        // The file operation screen is opened for an upload, and its run button below starts it.
        assertEquals(FileOperationPresenter.OperationType.UPLOAD_FILE, screen.getIntent().getSerializableExtra("operationType"));
        screen.findViewById(R.id.file_operation_run).performClick();

        File uploaded = new File(box, "home/photo.jpg");
        // Up to 100 settle rounds for the upload to reach home/ in the box folder.
        for (int i = 0; i < 100 && !uploaded.exists(); i++) {
            StartApp.settle();
        }
        assertTrue(uploaded.exists());
    }

    @Test
    public void aLinkSharedInIsSavedToTheBoxAsAWebPage() throws Exception {
        // Port 0 picks a free local port, and the handler serves a fixed page at /news.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news", exchange -> {
            byte[] page = "<html>news</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            // The shared text, with the link in it, is left in the intent holder before launch.
            // The test expects start-up to fetch the URL and save the page as news.html under Web
            // pages.
            ModuleMgr.getIntentHolder().setIntent(new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, "Today's news http://127.0.0.1:" + server.getAddress().getPort() + "/news"));
            StartApp.launch();

            File page = new File(box, "home/Web pages/news.html");
            // length() is also 0 while the file does not exist yet, so this loop waits for it to
            // be created and filled.
            for (int i = 0; i < 100 && page.length() == 0; i++) {
                StartApp.settle();
            }
            assertEquals("<html>news</html>", new String(Files.readAllBytes(page.toPath())));
        } finally {
            // Stopped in finally so a failed assert still frees the port.
            server.stop(0);
        }
    }
}
