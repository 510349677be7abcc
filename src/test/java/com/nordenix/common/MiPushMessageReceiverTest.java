/*
 * Robolectric tests that deliver pushes as broadcasts of PushMessageReceiver.ACTION_MESSAGE (a uri
 * and content) or ACTION_NOTIFICATION_CLICKED to the app's own package. Before each push, files
 * and pictures are written under a temporary box folder named by the nordenix.box.dir system
 * property. Each test launches the app through StartApp, pushes, then polls with waitFor until the
 * screens show the effect: a new file, a second photo, the share tab's dot, a new disk and its
 * count, or the release alert followed by sign-out. Open screens are destroyed before and after
 * each test, and the session and property are cleared afterwards.
 */
package com.nordenix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.push.PushMessageReceiver;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.file.ActivityFileDirDisplay;
import com.nordenix.newversion.file.FilesTabTest;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.newversion.widget.BottomSwitchBar;
import com.nordenix.start.StartApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Pushes delivered as the push service stand-in delivers them (a broadcast to the manifest's
 * receiver) to the app started from the launcher, over files put into the box stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The temporary box root; write and picture take paths relative to it, such as "home/...".
     */
    private File box;

    @Before
    public void setUp() throws Exception {
        // Runs first, so that screens from earlier tests are gone before this test's app starts.
        closeOpenScreens();
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // Every test starts with home/Old notes.txt in the box; the first test checks that it is
        // listed.
        write("home/Old notes.txt");
    }

    @After
    public void tearDown() throws Exception {
        closeOpenScreens();
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void aFileChangePushShowsTheNewFileInTheOpenList() throws Exception {
        final Activity main = StartApp.launch();
        assertTrue(StartApp.texts(main.getWindow().getDecorView()).contains("Old notes.txt"));

        // The file is written before the push, so the refresh the push causes can find it. The
        // content names the add command and the home folder.
        write("home/New notes.txt");
        push("file/FileChange", "{\"cmd\":\"add\",\"data\":\"home\"}");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.texts(main.getWindow().getDecorView()).contains("New notes.txt");
            }
        });
    }

    @Test
    public void aPhotoLibraryChangePushShowsTheNewPhotoOnThePhotosTab() throws Exception {
        // One picture before launch gives the photos tab exactly one entry. The second picture,
        // written after launch, must appear only through the push, whose content is empty.
        picture("home/Pictures/Lake.png", 40);
        Activity main = StartApp.launch();
        final PhotoListViewNormal photos = (PhotoListViewNormal) main.findViewById(R.id.photo_tab_list);
        assertEquals(1, photos.getSectionListBean().getPhotoBeanList().size());

        picture("home/Pictures/Hill.png", 50);
        push("lib/PhotoLibChange", "");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getSectionListBean().getPhotoBeanList().size() == 2;
            }
        });
    }

    @Test
    public void aDynamicsPushShowsTheShareTabsDotForPhotosAnotherMemberShared() throws Exception {
        picture("home/Pictures/Lake.png", 40);
        Activity main = StartApp.launch();
        // The pid of the single photo is read so another member can share it. The bar's third
        // child is tapped to open the tab that holds the dot.
        long pid = ((PhotoListViewNormal) main.findViewById(R.id.photo_tab_list)).getSectionListBean().getPhotoBeanList().get(0).getPid();
        ((BottomSwitchBar) main.findViewById(R.id.main_bottom_switch_bar)).getChildAt(2).performClick();
        StartApp.settle();
        final View dot = main.findViewById(R.id.share_dynamic_dot);
        assertEquals(View.GONE, dot.getVisibility());

        // anna's phone shares the photo in a shared album of the box
        AppModuleManager annasPhone = new AppModuleManager(main, "anna", AppGlobals.clusterId);
        annasPhone.addPhotosToAlbum(annasPhone.createAlbum("Garden", true).aid, new long[]{pid});
        StartApp.settle();
        assertEquals(View.GONE, dot.getVisibility());
        push("album/DynamicChange", "");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aDiskChangePushListsThePluggedDiskAndAStorageCheckPushCountsItOnTheMoreTab() throws Exception {
        // One disk folder before launch makes the More tab read "disks: 1". The Disks entry of the
        // Files tab is then opened and its screen kept.
        write("disks/usb1/Film.mkv");
        Activity main = StartApp.launch();
        final TextView storage = (TextView) main.findViewById(R.id.more_storage_value);
        assertTrue(storage.getText().toString().endsWith("disks: 1"));
        FilesTabTest.tap(main, "Disks");
        final Activity disks = FilesTabTest.next(main);

        write("disks/usb2/Song.mp3");
        push("file/DiskChange", "{}");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.texts(disks.getWindow().getDecorView()).contains("usb2");
            }
        });
        // After the disk push lists usb2 on the disks screen, main is resumed by hand before the
        // storage-check push, and its count must then read "disks: 2".
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        push("cluster/StorageCheckNotify", "{}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.getText().toString().endsWith("disks: 2");
            }
        });
    }

    @Test
    public void aReleaseDevicePushShowsItsAlertThenSignsOutToTheWelcomeScreen() throws Exception {
        Activity main = StartApp.launch();

        // The test waits for the alert, checks its message against the relieve-authorization
        // string, and clicks its confirm button; after that appUid must be empty.
        push("cluster/ReleaseDevNotify", "{}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = main.getResources().getString(R.string.common_defaultResponseParser_relieveAuthorization);
        assertTrue(FilesTabTest.find(alert.getWindow().getDecorView(), message) != null);
        click(alert, main.getResources().getString(R.string.all_makesure));
        StartApp.settle();
        assertEquals("", AppGlobals.appUid);

        // Sign-out starts MainActivity again. That intent is handed to the running main screen
        // through onNewIntent, which must finish it and lead to the welcome screen, and the
        // welcome screen must start nothing further.
        Intent clearAll = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), clearAll.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, clearAll);
        assertTrue(main.isFinishing());
        Activity welcome = FilesTabTest.next(main);
        assertTrue(welcome instanceof Lenovo_WelcomeActivity);
        // the released phone is not signed in again
        assertEquals("", AppGlobals.appUid);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aPushOfAnUnknownUriIsIgnored() throws Exception {
        StartApp.launch();

        // A lower-case releaseDevNotify counts as unknown too, so neither push may show an alert
        // or sign user1 out.
        push("cluster/releaseDevNotify", "{}");
        push("cluster/Unknown", "{}");
        // Four settles give the ignored pushes time to act if they were going to.
        for (int i = 0; i < 4; i++) {
            StartApp.settle();
        }

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("user1", AppGlobals.appUid);
    }

    @Test
    public void aTappedNotificationOpensTheDisksUnlessTheDisksScreenIsInFront() throws Exception {
        write("disks/usb1/Film.mkv");
        final Activity main = StartApp.launch();

        // The notification's content is a method call, showDisks with empty params. The first tap
        // makes main start a screen, which is built from that started intent and must list usb1.
        tapNotification("{\"method\":\"showDisks\",\"params\":{}}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityFileDirDisplay> disks = Robolectric.buildActivity(ActivityFileDirDisplay.class, intent).setup();
        StartApp.settle();
        assertTrue(StartApp.texts(disks.get().getWindow().getDecorView()).contains("usb1"));

        // The second tap comes while the disks screen is open, so neither screen may start
        // another.
        tapNotification("{\"method\":\"showDisks\",\"params\":{}}");
        for (int i = 0; i < 4; i++) {
            StartApp.settle();
        }
        assertNull(shadowOf(disks.get()).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Destroys the screens still open, as Android would once they are closed: their lists would
     * otherwise take a push's sync for themselves (earlier tests leave theirs open too).
     */
    @SuppressWarnings("unchecked")
    private static void closeOpenScreens() throws Exception {
        // openScreens is a private static list of BaseActivity read by reflection. It is copied
        // before the loop because the destroy calls may change it.
        Field field = BaseActivity.class.getDeclaredField("openScreens");
        field.setAccessible(true);
        for (BaseActivity screen : new ArrayList<>((List<BaseActivity>) field.get(null))) {
            // Pause comes before destroy, in the order Android uses.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            // a frame still due for the screen's window would lay out its views after all
            ((ViewGroup) screen.getWindow().getDecorView()).removeAllViews();
        }
    }

    /**
     * setPackage limits the broadcast to the app's own package. The uri picks the kind of push and
     * the content carries its JSON body.
     */
    private static void push(String uri, String content) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("uri", uri).putExtra("content", content));
    }

    private static void tapNotification(String content) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("content", content));
    }

    /**
     * Finds the view showing the text and climbs to the nearest parent with a click listener,
     * since the label may sit inside a clickable row. An exception follows if the text is not
     * found or no parent is clickable.
     */
    private static void click(Dialog dialog, String text) {
        View view = FilesTabTest.find(dialog.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Lets the app work and draw its frames until the condition holds, for ten seconds at most.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 40 rounds, each settling the app and then idling the main looper for 20 ms. The
        // final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    /**
     * Writes a blank RGB PNG of the given width and 30 px high, making its folders first;
     * different widths give different files.
     */
    private void picture(String path, int width) throws Exception {
        File file = new File(box, path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * Writes the path's own text as the file's content, making folders first; for example,
     * "home/New notes.txt" holds those 18 bytes.
     */
    private void write(String path) throws Exception {
        File file = new File(box, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
    }
}
