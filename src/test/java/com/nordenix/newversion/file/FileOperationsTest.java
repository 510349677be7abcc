/*
 * Drives the app's file operations end to end through its screens. Each test points the box
 * directory property at a temporary folder and writes files either there or under external
 * storage. It then launches the app with StartApp and taps through sheets and screens, using the
 * helpers from FilesTabTest, before checking the files on disk or the texts on screen. The helpers
 * row, sheet and tapSheetItem find a file's list row by its text, open its bottom sheet and tap an
 * item by its label. StartApp.settle follows each step so that queued work finishes before the
 * next lookup.
 */
package com.nordenix.newversion.file;

import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.common.encrypt.EncryptInputActivity;
import com.nordenix.common.encrypt.EncryptManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.FragmentMoreTest;
import com.nordenix.server.VendorServer;
import com.nordenix.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The file operations from the files tab's sheets and the screens they open: move and copy,
 * uploads from the phone, the safe area and the disks' backup, over the box stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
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
        // The safe area test unlocks this singleton, so it is set back to locked here and later
        // tests start locked.
        EncryptManager.getInstance().setUnlocked(false);
        SessionManager.clearSession();
        // Lets the work queued by clearing the session run before the box directory property is
        // removed.
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void aFileMovesIntoAnotherFolderAndAnotherIsCopiedThere() throws Exception {
        assertTrue(new File(box, "home/Docs").mkdirs());
        write(new File(box, "home/Letter.txt"));
        write(new File(box, "home/Invoice.txt"));
        Activity main = StartApp.launch();

        // The move runs first and the copy second, and both target the Docs folder.
        operate(main, "Letter.txt", "Move");
        operate(main, "Invoice.txt", "Copy");

        // A moved file must be in Docs and gone from home, while a copied file must be in both
        // places.
        assertTrue(new File(box, "home/Docs/Letter.txt").exists());
        assertFalse(new File(box, "home/Letter.txt").exists());
        assertTrue(new File(box, "home/Docs/Invoice.txt").exists());
        assertTrue(new File(box, "home/Invoice.txt").exists());
    }

    /**
     * Opens the file's sheet, picks the operation and runs it into the folder Docs.
     */
    private void operate(Activity main, String file, String operation) throws Exception {
        sheet(main, file, operation);
        // The sheet item starts a folder-choosing screen, and next builds that screen from the
        // intent main started.
        Activity screen = FilesTabTest.next(main);
        FilesTabTest.tap(screen, "Docs");
        StartApp.settle();
        screen.findViewById(R.id.file_operation_run).performClick();
        // The operation screen finishing is taken as the sign that the move or copy has completed.
        waitFor(screen::isFinishing);
    }

    @Test
    public void twoPhoneFilesPickedFromTheUploadSheetGoUpToTheBox() throws Exception {
        // These files are written to the phone's external storage, not to the box folder.
        File phone = new File(Environment.getExternalStorageDirectory(), "1 Trip");
        write(new File(phone, "Song.mp3"));
        write(new File(phone, "Recipe.txt"));
        // Written but never picked, so its absence in the box afterwards shows that only the
        // picked files are sent.
        write(new File(phone, "Left here.txt"));
        Activity main = StartApp.launch();

        Activity picker = pickFromTheUploadSheet(main);
        FilesTabTest.tap(picker, "1 Trip");
        StartApp.settle();
        FilesTabTest.tap(picker, "Song.mp3");
        FilesTabTest.tap(picker, "Recipe.txt");
        // The upload button's label carries the number of picked files, here 2.
        assertEquals("Upload (2)", ((TextView) picker.findViewById(R.id.file_pick_upload)).getText().toString());
        picker.findViewById(R.id.file_pick_upload).performClick();

        // The uploads arrive asynchronously in the box's home folder, so the test waits for both
        // files.
        waitFor(() -> new File(box, "home/Song.mp3").exists() && new File(box, "home/Recipe.txt").exists());
        assertFalse(new File(box, "home/Left here.txt").exists());
    }

    @Test
    public void aQueuedUploadCancelledFromItsSheetNeverArrives() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "1 Drafts/Draft.txt"));
        Activity main = StartApp.launch();
        // Stopping uploads keeps the picked file queued, so its row and the Cancel upload item
        // remain available.
        CoreRegistry.getCurrent().getFileManager().stopPhotoUploads();
        Activity picker = pickFromTheUploadSheet(main);
        FilesTabTest.tap(picker, "1 Drafts");
        StartApp.settle();
        FilesTabTest.tap(picker, "Draft.txt");
        picker.findViewById(R.id.file_pick_upload).performClick();
        StartApp.settle();

        // The queued file has a row in main's files tab, and that row's sheet offers to cancel the
        // upload.
        sheet(main, "Draft.txt", "Cancel upload");
        StartApp.settle();
        // Resuming after the cancel shows that the cancelled item is not sent once the queue runs
        // again.
        CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
        StartApp.settle();

        assertFalse(new File(box, "home/Draft.txt").exists());
        // The row of the cancelled upload must also be gone from the files tab.
        assertNull(FilesTabTest.find(main.getWindow().getDecorView(), "Draft.txt"));
    }

    private Activity pickFromTheUploadSheet(Activity main) throws Exception {
        main.findViewById(R.id.file_upload).performClick();
        StartApp.settle();
        // The Other files item opens the picker screen, started from main.
        tapSheetItem("Other files");
        Activity picker = FilesTabTest.next(main);
        // The picker first lists storage roots, and tapping this entry lists the phone folders
        // written above.
        FilesTabTest.tap(picker, "内部存储");
        StartApp.settle();
        return picker;
    }

    @Test
    public void theSafeAreaTakesAFileInAndOnceLockedRefusesAWrongPassword() throws Exception {
        write(new File(box, "home/Diary.txt"));
        Activity main = StartApp.launch();
        Activity input = FragmentMoreTest.openEntry(main, "Safe area");
        // With no password set yet, the Safe area entry opens the password input screen.
        assertTrue(input instanceof EncryptInputActivity);
        ((EditText) input.findViewById(R.id.encrypt_input_password)).setText("2468");
        ((EditText) input.findViewById(R.id.encrypt_input_again)).setText("2468");
        // Both fields hold the same password, so confirming sets it and opens the safe area
        // screen.
        input.findViewById(R.id.encrypt_input_confirm).performClick();
        Activity safeArea = FilesTabTest.next(input);
        assertEquals("Safe area", ((Toolbar) safeArea.findViewById(R.id.toolbar)).getTitle().toString());

        // main is still alive under the safe area screen, so the file's row there can still open
        // its sheet.
        sheet(main, "Diary.txt", "Move into safe area");
        // Files moved into the safe area end up under home/.safe in the box.
        waitFor(() -> new File(box, "home/.safe/Diary.txt").exists());
        FilesTabTest.clickMenu((Toolbar) safeArea.findViewById(R.id.toolbar), "Lock");
        // Locking starts the password input screen again.
        Activity locked = FilesTabTest.next(safeArea);
        assertTrue(locked instanceof EncryptInputActivity);
        ((EditText) locked.findViewById(R.id.encrypt_input_password)).setText("1357");
        // 1357 differs from the password 2468 set above, so this attempt must be refused.
        locked.findViewById(R.id.encrypt_input_confirm).performClick();

        assertEquals("Wrong password", ((TextView) locked.findViewById(R.id.encrypt_input_error)).getText().toString());
        // A refused password starts no screen and keeps the input screen open.
        assertNull(shadowOf(locked).getNextStartedActivity());
        assertFalse(locked.isFinishing());
    }

    @Test
    public void aDiskFileBackedUpFromTheDiskScreenShowsInTheBackupList() throws Exception {
        // This is the only test that starts VendorServer, and it does so before the app is
        // launched.
        VendorServer.start();
        write(new File(box, "disks/usb1/Report.txt"));
        Activity main = StartApp.launch();
        FilesTabTest.tap(main, "Disks");
        Activity disks = FilesTabTest.next(main);
        disks.findViewById(R.id.ll_backup).performClick();
        Activity chooser = FilesTabTest.next(disks);
        FilesTabTest.tap(chooser, "usb1");
        StartApp.settle();

        // Each row of the chooser has its own backup button, and this one belongs to the
        // Report.txt row.
        row(chooser, "Report.txt").findViewById(R.id.btn_backup).performClick();
        StartApp.settle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();
        // The row's backup button is disabled once the backup is under way, and the test waits for
        // that.
        waitFor(() -> !row(chooser, "Report.txt").findViewById(R.id.btn_backup).isEnabled());
        FilesTabTest.clickMenu((Toolbar) chooser.findViewById(R.id.toolbar), "Disk backups");
        Activity backups = FilesTabTest.next(chooser);
        StartApp.settle();

        // The backup list must show both the count line for one file and the file's name.
        assertTrue(StartApp.texts(backups.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1 files backing up to the box", "Report.txt")));
    }

    /**
     * Opens the sheet of the file's row and taps the item.
     */
    private static void sheet(Activity activity, String file, String item) throws Exception {
        // This view inside the row is the click target that opens the file's bottom sheet.
        row(activity, file).findViewById(R.id.file_view_normal_item_click).performClick();
        StartApp.settle();
        tapSheetItem(item);
        StartApp.settle();
    }

    private static void tapSheetItem(String item) {
        // The sheet is the most recently shown dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.bottom_sheet_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose label equals the item is clicked, not only the first one.
            if (item.equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    private static View row(Activity activity, String name) {
        View view = FilesTabTest.find(activity.getWindow().getDecorView(), name);
        // Climbs from the text view to the RecyclerView's direct child, which is the whole row
        // holding the row's buttons.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Each file's content is its own name, encoded in the platform charset.
        Files.write(file.toPath(), file.getName().getBytes());
    }
}
