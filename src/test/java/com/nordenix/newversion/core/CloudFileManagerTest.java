/*
 * Runs CloudFileManager from the core that CoreRegistry makes for user u1 and cluster c1 over a
 * temporary box folder. It checks the folder's contents after listing, creating, renaming, moving,
 * binning, restoring, uploading and downloading, and it checks the backup service's notification
 * and wake lock. Results arrive three ways: from listing callbacks expected before getDirFiles
 * returns, from file events on the MsgMgr bus caught by BusWatch, and from progress callbacks
 * caught by Done. Both waits give up after about five seconds. tearDown removes the core and
 * clears the folder property, so each test gets a fresh one.
 */
package com.nordenix.newversion.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.nordenix.AppGlobals;
import com.nordenix.SessionManager;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives the box's files through the CloudFileManager of the core that CoreRegistry makes, over the
 * box SDK stand-in, and checks what the box folder then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private CloudFileManager files;
    private FileBean root;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // The property is set first so the new core uses this folder; getOrCreate pairs with
        // remove in tearDown.
        files = CoreRegistry.getOrCreate("u1", "c1").getFileManager();
        root = files.getMySpaceRoot();
    }

    @After
    public void tearDown() {
        CoreRegistry.remove("u1", "c1");
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void listsAFolderMadeInTheTestAndThenWhatIsAddedToIt() throws Exception {
        assertTrue(new File(box, "home/docs/sub").mkdirs());
        write(new File(box, "home/docs/a.txt"), "a");
        // find lists through getDirFiles, so a folder made on disk in this test is found without a
        // sync.
        FileBean docs = find(root, "docs");

        // Both sides are sorted, so listing order does not matter, but sub and a.txt must both be
        // there.
        assertArrayEquals(names(new File(box, "home/docs").list()), names(list(docs)));

        write(new File(box, "home/docs/b.txt"), "b");
        // Registered before syncFiles, so an event fired during the sync is kept; only the b.txt
        // bean is kept.
        BusWatch added = new BusWatch(FileEventType.file_create, b -> b.getName().equals("b.txt"));
        files.syncFiles(false);
        // The new file is reported under the fid of the docs folder.
        assertEquals(docs.getFid(), added.await().getParentFid());
    }

    @Test
    public void createsAFolder() {
        FileBean made = files.createFolder(root, "Projects");

        assertTrue(new File(box, "home/Projects").isDirectory());
        assertEquals(made.getFid(), find(root, "Projects").getFid());
    }

    @Test
    public void createsAWordDocumentFromTheEmptyOne() throws Exception {
        final FileBean[] made = new FileBean[1];
        // createDocument answers through the callback, and any onMessage fails the test.
        files.createDocument(root.getFid(), "Notes", new FileCallbacks.FileCallback() {
            public void onFileUpdated(FileBean fileBean) {
                made[0] = fileBean;
            }

            public void onMessage(String result) {
                fail(result);
            }

            public void onProgress(int progress) {
            }
        });
        idleUntil(() -> made[0] != null);

        assertEquals("Notes.doc", made[0].getName());
        // The new .doc is expected to start with an RTF header.
        assertTrue(read(new File(box, "home/Notes.doc")).startsWith("{\\rtf1"));
    }

    @Test
    public void renamesAFile() throws Exception {
        write(new File(box, "home/a.txt"), "a");

        // Checked right after the call, so the rename must reach the folder before renameFile
        // returns.
        files.renameFile(find(root, "a.txt"), "b.txt");

        assertFalse(new File(box, "home/a.txt").exists());
        assertEquals("a", read(new File(box, "home/b.txt")));
    }

    @Test
    public void movesAFileIntoAFolder() throws Exception {
        write(new File(box, "home/a.txt"), "a");
        assertTrue(new File(box, "home/dest").mkdir());
        Done done = new Done();

        files.moveFiles(Collections.singletonList(find(root, "a.txt")), find(root, "dest").getFid(), false, done);
        done.await();

        assertFalse(new File(box, "home/a.txt").exists());
        assertEquals("a", read(new File(box, "home/dest/a.txt")));
    }

    @Test
    public void deletesToTheRecycleBinAndRestores() throws Exception {
        write(new File(box, "home/docs/a.txt"), "a");
        // The same one-element list is later passed to recoverTrash, which puts the file back into
        // docs.
        List<FileBean> a = Collections.singletonList(find(find(root, "docs"), "a.txt"));
        Done binned = new Done();

        files.moveToRecyclebin(a, binned);
        binned.await();
        assertFalse(new File(box, "home/docs/a.txt").exists());
        // A binned file goes under home/.recycle with its own name, and after the restore that
        // folder is empty.
        assertEquals("a", read(new File(box, "home/.recycle/a.txt")));

        Done restored = new Done();
        files.recoverTrash(a, restored);
        restored.await();
        assertEquals("a", read(new File(box, "home/docs/a.txt")));
        assertEquals(0, new File(box, "home/.recycle").list().length);
    }

    @Test
    public void uploadsAPhoneFileAndDownloadsItBack() throws Exception {
        File phone = tmp.newFile("photo.txt");
        write(phone, "hello");

        // Matches only an update whose upload status is complete, so earlier progress updates are
        // skipped.
        BusWatch uploaded = new BusWatch(FileEventType.file_update, b -> b.getUpload_status() == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE);
        files.uploadFile(phone.getPath(), "", "photo.txt", root.getFid());
        // The fid comes from the upload event and is what downloadFile is given below.
        String fid = uploaded.await().getFid();
        assertEquals("hello", read(new File(box, "home/photo.txt")));

        File downloads = tmp.newFolder("downloads");
        BusWatch downloaded = new BusWatch(FileEventType.file_update, b -> b.getDownload_status() == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE);
        files.downloadFile(fid, downloads.getPath());
        // The download lands in the given folder under the box name, and the event's local path
        // points at that file.
        assertEquals(new File(downloads, "photo.txt").getPath(), downloaded.await().getLocalPath());
        assertEquals("hello", read(new File(downloads, "photo.txt")));
    }

    @Test
    public void backgroundUploadShowsTheBackupNotificationWhileFilesRemain() throws Exception {
        files.setBackgroundUpload(true);
        BusWatch uploaded = new BusWatch(FileEventType.file_update, b -> b.getUpload_status() == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE);
        files.uploadFile(tmp.newFile("a.txt").getPath(), "", "a.txt", root.getFid());
        uploaded.await();
        // With background upload on, the manager starts BackupService. Robolectric only records
        // the intent, so the test creates the service from it itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With one file left, notification 1 reads "Backing up（1 left）", written with full-width
        // parentheses.
        assertEquals("Backing up（1 left）", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }

    @Test
    public void theBackupServiceKeepsOnlyTheProcessorAwake() {
        Robolectric.buildActivity(Activity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupService.class).putExtra("remainCount", 1);
        Robolectric.buildService(BackupService.class, intent).create().startCommand(0, 1);
        // The lock's private mFlags field is read by reflection and must equal PARTIAL_WAKE_LOCK,
        // which keeps only the processor on.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags"));
    }

    @Test
    public void signingOutStopsTheTransfersOfTheUsersCore() throws Exception {
        // appUid u1 ties the cleared session to the core made in setUp. Its manual upload state is
        // then expected to turn to ManualUploadPause.
        AppGlobals.appUid = "u1";
        SessionManager.clearSession();
        idleUntil(() -> files.getUploadState().getManualState() == CloudFileManager.UploadState.ManualUploadPause);
    }

    /**
     * Relies on getDirFiles calling onFilesLoaded before it returns, since the list is returned
     * right after the call; onFailed fails the test.
     */
    private List<FileBean> list(FileBean dir) {
        final List<FileBean> result = new ArrayList<>();
        files.getDirFiles(dir.getFid(), new FileCallbacks.SyncCallback() {
            public void onStart() {
            }

            public void onFilesLoaded(List<FileBean> fileBeans) {
                result.addAll(fileBeans);
            }

            public void onAppFilesLoaded(AppModuleFileInfo[] infos) {
            }

            public void onFailed(String failedMsg) {
                fail(failedMsg);
            }
        });
        return result;
    }

    /**
     * Lists dir anew on each call and returns the first bean with that name; a missing name fails
     * with both names in the message.
     */
    private FileBean find(FileBean dir, String name) {
        for (FileBean bean : list(dir)) {
            if (bean.getName().equals(name)) return bean;
        }
        throw new AssertionError(name + " not listed in " + dir.getName());
    }

    /** Collects the beans of a bus event that match, from its making on. */
    private static class BusWatch implements MsgMgr.IObserver {
        private final String key;
        private final Predicate<FileBean> matches;
        private final List<FileBean> seen = new ArrayList<>();

        /**
         * Registers itself at construction, so events fired before await is called are kept.
         */
        BusWatch(FileEventType event, Predicate<FileBean> matches) {
            this.key = event.toString();
            this.matches = matches;
            MsgMgr.getInstance().addObserver(key, this);
        }

        /**
         * A message carries either one bean under fileBean or a list under fileBeanList, and each
         * matching bean is added in order.
         */
        public void onMessage(String key, Msg msg) {
            Object one = msg.getObject("fileBean");
            for (Object bean : one != null ? Collections.singletonList(one) : (List<?>) msg.getObject("fileBeanList")) {
                if (matches.test((FileBean) bean)) seen.add((FileBean) bean);
            }
        }

        /**
         * Waits up to about five seconds, unregisters, then returns the first match seen.
         */
        FileBean await() throws InterruptedException {
            idleUntil(() -> !seen.isEmpty());
            MsgMgr.getInstance().removeObserver(key, this);
            return seen.get(0);
        }
    }

    /** Lets the main looper run (the bus, posts to the UI) until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling then sleeping 10 ms, about five seconds; the final assert
        // fails with "nothing came".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("nothing came", condition.getAsBoolean());
    }

    private static String[] names(String[] names) {
        // Sorts a copy, so the caller's array stays as it is and two listings compare regardless
        // of order.
        String[] sorted = names.clone();
        java.util.Arrays.sort(sorted);
        return sorted;
    }

    private static String[] names(List<FileBean> beans) {
        String[] result = new String[beans.size()];
        for (int i = 0; i < result.length; i++) result[i] = beans.get(i).getName();
        return names(result);
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders, so a file under home/docs can be written before docs
        // exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for a box operation's complete, failing on its error. */
    @SuppressWarnings("rawtypes")
    private static class Done implements IAppModuleProgressCallback {
        /**
         * A single count, so either complete or an error progress releases await.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile String error;

        public void start() {
        }

        public void notifyProgress(int state, String msg, long current, long total) {
            // A progress with state 2 records its message as the error and ends the wait.
            if (state == 2) {
                error = msg;
                latch.countDown();
            }
        }

        public void notifyResult(Object[] results) {
        }

        public void complete() {
            latch.countDown();
        }

        void await() throws InterruptedException {
            // Fails if neither complete nor a state-2 progress arrives within five seconds, then
            // fails if an error message was recorded.
            assertTrue("no answer from the box", latch.await(5, TimeUnit.SECONDS));
            assertEquals(null, error);
        }
    }
}
