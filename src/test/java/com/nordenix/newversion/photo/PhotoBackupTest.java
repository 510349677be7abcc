/*
 * Drives the app in Robolectric against temporary folders to check how photos and videos from the
 * phone reach the box. setUp makes separate box and phone folders, points the property
 * nordenix.box.dir at the box and installs PhoneMedia, so that media.add writes a file under phone
 * and lists it as an images or video row whose bucket is its folder. Each test then acts through
 * the backup settings, folder, upload or transfer-list screens, or calls PhotoManager directly. It
 * checks what appears under box/home, usually by byte length, and tearDown clears the session and
 * the property after each test.
 */
package com.nordenix.newversion.photo;

import static com.nordenix.newversion.photo.FragmentPhotoTest.clickMenu;
import static com.nordenix.newversion.photo.FragmentPhotoTest.clickSheetItem;
import static com.nordenix.newversion.photo.FragmentPhotoTest.next;
import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.account.SignIn;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.BackupDirBean;
import com.nordenix.intergration.module.photo.ActivitySelectBackupFolder;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.newversion.file.FilesTabTest;
import com.nordenix.newversion.more.FragmentMoreTest;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pictures and videos made on the phone (its media store) reach the box: by the automatic backup
 * of the folders chosen in its settings, and by hand through the upload screen; the transfer list
 * follows an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards, so box and phone
     * start empty every time.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root folder the app is pointed at through nordenix.box.dir; backups are looked for under its
     * home/ directory.
     */
    private File box;
    /**
     * Root of the files written by media.add; each subfolder, such as Pictures/Holiday, becomes
     * one bucket named by its last segment.
     */
    private File phone;
    private PhoneMedia media;
    /**
     * Activity from StartApp.launch, kept in a field so the helpers and tests can start screens
     * from it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        phone = tmp.newFolder("phone");
        // Set here, ahead of every StartApp.launch in the tests.
        System.setProperty("nordenix.box.dir", box.getPath());
        // Registers PhoneMedia under the authority "media", so content queries for that authority
        // go to its images and video tables.
        media = PhoneMedia.install();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the session and calls StartApp.settle before the property is cleared, so settle
        // still runs with the box folder set.
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void automaticBackupOfAChosenFolderPutsItsTwoPicturesIntoTheBox() throws Exception {
        // PhoneMedia gives this file the bucket name "Holiday" (its parent folder) and a bucket id
        // from the hash of the lower-cased parent path.
        media.add(new File(phone, "Pictures/Holiday/a.jpg"), bytes(100), "image/jpeg");
        media.add(new File(phone, "Pictures/Holiday/b.jpg"), bytes(200), "image/jpeg");
        ActivityBackupSetting setting = openBackupSetting();

        setting.findViewById(R.id.photo_backup_phone_layout).performClick();
        assertTrue(((SwitchButton) setting.findViewById(R.id.photo_backup_phone_switch)).isChecked());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.v3_specific_backup_item).getVisibility());
        chooseFolder(setting, "Holiday");

        // Backups go under home/, then the device name from CoreRegistry, then the bucket name.
        File backups = new File(box, "home/" + CoreRegistry.getCurrent().getDeviceName() + "/Holiday");
        // Lengths are checked rather than existence, so a half-written copy does not pass: a.jpg
        // must reach 100 bytes and b.jpg 200.
        waitFor(() -> new File(backups, "a.jpg").length() == 100 && new File(backups, "b.jpg").length() == 200);
    }

    @Test
    public void aNewPictureOfAChosenFolderIsBackedUpWithNoScreenOpen() throws Exception {
        SignIn.signIn();
        PhotoManager photos = CoreRegistry.getCurrent().getPhotoManager();
        media.add(new File(phone, "Pictures/Holiday/a.jpg"), bytes(100), "image/jpeg");
        // The folder is picked by its name among all backup dirs, and only that one is added to
        // the automatic backup.
        for (BackupDirBean dir : photos.getAllBackupDirs()) {
            if (dir.getName().equals("Holiday")) {
                photos.addAndroidAlbumAutoBackup(dir.getId());
            }
        }
        photos.setAutoBackupSwitch(true);

        // the phone's media store tells of a new picture, as its observer does
        media.add(new File(phone, "Pictures/Holiday/b.jpg"), bytes(200), "image/jpeg");
        // Only b.jpg is checked below; it is the picture that arrives after the folder was chosen
        // and the switch turned on.
        photos.backupIfEnabled();

        File backups = new File(box, "home/" + CoreRegistry.getCurrent().getDeviceName() + "/Holiday");
        waitFor(() -> new File(backups, "b.jpg").length() == 200);
    }

    @Test
    public void withVideosSwitchedOffAVideoOfTheFolderStaysOnThePhone() throws Exception {
        media.add(new File(phone, "Pictures/Holiday/a.jpg"), bytes(100), "image/jpeg");
        media.add(new File(phone, "Pictures/Holiday/clip.mp4"), bytes(300), "video/mp4");
        final ActivityBackupSetting setting = openBackupSetting();
        setting.findViewById(R.id.photo_backup_phone_layout).performClick();
        final SwitchButton videos = (SwitchButton) setting.findViewById(R.id.photo_backup_video_switch);
        // The first click turns videos on and the second turns them off, and each click is waited
        // on, so the setting has really changed before the folder is chosen.
        setting.findViewById(R.id.photo_backup_video_layout).performClick();
        waitFor(videos::isChecked);
        setting.findViewById(R.id.photo_backup_video_layout).performClick();
        waitFor(() -> !videos.isChecked());
        assertFalse(CoreRegistry.getCurrent().getPhotoManager().isAutoBackupVideoEnabled());

        chooseFolder(setting, "Holiday");

        final File backups = new File(box, "home/" + CoreRegistry.getCurrent().getDeviceName() + "/Holiday");
        // Waiting for the pending auto-backup count to fall to 0, as well as for a.jpg, makes the
        // missing clip.mp4 mean it was left out rather than not yet copied.
        waitFor(() -> new File(backups, "a.jpg").isFile() && CoreRegistry.getCurrent().getPhotoManager().getPhotoAutoBackupCount() == 0);
        assertFalse(new File(backups, "clip.mp4").exists());
    }

    @Test
    public void theFolderScreenListsThePhonesFoldersWithTheirCounts() throws Exception {
        media.add(new File(phone, "Pictures/Holiday/a.jpg"), bytes(100), "image/jpeg");
        media.add(new File(phone, "Pictures/Holiday/b.jpg"), bytes(200), "image/jpeg");
        media.add(new File(phone, "Pictures/Holiday/clip.mp4"), bytes(300), "video/mp4");
        media.add(new File(phone, "DCIM/Camera/c.jpg"), bytes(400), "image/jpeg");
        ActivityBackupSetting setting = openBackupSetting();

        setting.findViewById(R.id.photo_backup_directory_layout).performClick();
        ActivitySelectBackupFolder folders = (ActivitySelectBackupFolder) next(setting);

        List<String> texts = StartApp.texts(folders.getWindow().getDecorView());
        // The whole text list is the failure message, so a wrong order shows every text the screen
        // holds.
        assertEquals(texts.toString(), 1, texts.indexOf("Camera"));
        assertEquals("1 photos", texts.get(2));
        assertEquals("Always", texts.get(3));
        assertEquals("Holiday", texts.get(4));
        assertEquals("3 photos", texts.get(5));
    }

    @Test
    public void aPhotoUploadedByHandLandsInTheFolder() throws Exception {
        assertTrue(new File(box, "home/Trip").mkdirs());
        media.add(new File(phone, "Pictures/Holiday/a.jpg"), bytes(100), "image/jpeg");
        main = StartApp.launch();
        FilesTabTest.tap(main, "Trip");
        StartApp.settle();

        main.findViewById(R.id.file_upload).performClick();
        clickSheetItem("Photos");
        final ActivityUploadPhoto upload = (ActivityUploadPhoto) next(main);
        final GridView grid = (GridView) upload.findViewById(R.id.upload_media_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        clickMenu(upload, "upload");

        waitFor(() -> upload.isFinishing() && new File(box, "home/Trip/a.jpg").length() == 100);
    }

    @Test
    public void theTransferListShowsAnUploadsProgressAndEndAndCancelsAnother() throws Exception {
        // 4 << 20 is 4,194,304 bytes, large enough for the upload to pass through several progress
        // states before it ends.
        media.add(new File(phone, "Pictures/Holiday/big.jpg"), bytes(4 << 20), "image/jpeg");
        media.add(new File(phone, "Pictures/Holiday/small.jpg"), bytes(100), "image/jpeg");
        final ActivityTaskList list = openTransferList();
        list.findViewById(R.id.task_tab_upload).performClick();
        final PhotoManager photoManager = CoreRegistry.getCurrent().getPhotoManager();
        String folder = CoreRegistry.getCurrent().getFileManager().getMySpaceRoot().getFid();

        upload(photoManager, folder, "big.jpg");
        // Waits at most about 5 seconds (500 rounds of 10 ms) until there is exactly one upload
        // task and it is complete.
        for (int i = 0; i < 500 && !(photoManager.getUploadTaskFiles().size() == 1 && photoManager.getUploadTaskFiles().get(0).isUploadComplete()); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time, up to 2000, instead of all at once, so every
        // intermediate row state can be read; a state is recorded only when it differs from the
        // last one recorded.
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            String state = rowState(list, "big.jpg");
            if (state != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(state))) shown.add(state);
        }
        // The pattern matches 1% up to 99%, so 0% and 100% do not count as progress shown in
        // between.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("[1-9][0-9]?%")));
        assertEquals("Done", shown.get(shown.size() - 1));
        assertTrue(new File(box, "home/big.jpg").isFile());

        // Pausing first keeps small.jpg waiting, so its row can be cancelled; after the restart no
        // task may stay unfinished and the file must not reach the box.
        list.findViewById(R.id.task_pause).performClick();
        upload(photoManager, folder, "small.jpg");
        waitFor(() -> "Paused".equals(rowState(list, "small.jpg")));
        row(list, "small.jpg").findViewById(R.id.task_item_cancel).performClick();
        assertEquals(null, rowState(list, "small.jpg"));
        list.findViewById(R.id.task_start).performClick();
        StartApp.settle();
        assertTrue(photoManager.getUploadTaskFiles().stream().allMatch(FileBean::isUploadComplete));
        assertFalse(new File(box, "home/small.jpg").exists());
    }

    private void upload(PhotoManager photoManager, String folder, String name) {
        String path = new File(phone, "Pictures/Holiday/" + name).getPath();
        // The same local path is passed twice and every other number is 0.
        photoManager.uploadPhoto(folder, path, path, 0, 0, 0, 0, 0, 0);
    }

    private ActivityBackupSetting openBackupSetting() throws Exception {
        return (ActivityBackupSetting) moreEntry("Automatic backup");
    }

    private ActivityTaskList openTransferList() throws Exception {
        return (ActivityTaskList) moreEntry("Transfer list");
    }

    /** Opens the entry of the More tab. */
    private Activity moreEntry(String text) throws Exception {
        // Launches a fresh main activity each time and keeps it in main.
        main = StartApp.launch();
        return FragmentMoreTest.openEntry(main, text);
    }

    /** From the settings, switches the folder on in the folder screen and applies it. */
    private static void chooseFolder(Activity setting, String name) throws Exception {
        setting.findViewById(R.id.photo_backup_directory_layout).performClick();
        final ActivitySelectBackupFolder folders = (ActivitySelectBackupFolder) next(setting);
        ListView list = (ListView) folders.findViewById(R.id.select_backup_folder_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.backup_folder_name)).getText().toString())) {
                // Sends a single ACTION_UP event at (0, 0) to the matching row's button instead of
                // a click; only rows that are laid-out children of the list are searched.
                row.findViewById(R.id.backup_folder_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        folders.findViewById(R.id.v3_select_backup_folder_complete).performClick();
        // Applying the choice must close the folder screen, and the tests look for backups only
        // after that.
        waitFor(folders::isFinishing);
    }

    /** The transfer list's row of the named transfer, as the list shows it, or null. */
    private static View row(ActivityTaskList list, String name) {
        // Asks the adapter for a view at each position instead of reading laid-out children, so
        // rows outside the visible part of the list are found too.
        ListView listView = (ListView) list.findViewById(R.id.task_list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (name.equals(((TextView) row.findViewById(R.id.task_item_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String rowState(ActivityTaskList list, String name) {
        View row = row(list, name);
        // Null when no row has the name, which the cancel check relies on.
        return row == null ? null : ((TextView) row.findViewById(R.id.task_item_state)).getText().toString();
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // The generator is seeded with the size, so each size always gives the same bytes in every
        // run.
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
