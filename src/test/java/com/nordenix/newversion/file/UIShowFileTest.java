/*
 * Drives the upload sheet, delete dialog, file sheet, rename dialog and disk sheet that UIShowFile
 * opens, against a CloudFileManager whose box folder is a temporary directory, and then checks
 * that directory on disk. setUp sets the nordenix.box.dir property and the user and cluster ids
 * before it asks CoreRegistry.getCurrent for the file manager. tearDown removes the registry entry
 * for the same ids and clears the globals, so each test starts on a new, empty folder. Answers
 * come back asynchronously, so each test taps a view and then polls with waitFor until the
 * expected file or dialog appears.
 */
package com.nordenix.newversion.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the file actions of UIShowFile's menus and dialogs through the CloudFileManager of the
 * current core, over the box SDK stand-in, and checks the box folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UIShowFileTest {
    /**
     * A new empty directory for each test, deleted afterwards, so files left by one test never
     * show up in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private Activity activity;
    private CloudFileManager files;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        // tearDown calls CoreRegistry.remove with this same u1/c1 pair, so these ids and that call
        // must change together.
        System.setProperty("nordenix.box.dir", box.getPath());
        AppGlobals.appUid = "u1";
        AppGlobals.clusterId = "c1";
        files = CoreRegistry.getCurrent().getFileManager();
        // The activity only hosts the dialogs; nothing here reads its own views.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // the box's last answer closes the loading dialog, which would outlive the test
        StartApp.settle();
        // Removing the core makes the next test build a new one over its own box folder.
        CoreRegistry.remove("u1", "c1");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
    }

    @Test
    public void newFolderFromTheUploadSheetIsMadeInTheBoxFolder() throws Exception {
        // The sheet is opened on my space root, so the new folder is expected under home, the box
        // folder's directory for my space.
        UIShowFile.showFileUploadBottomDialog(activity, files.getMySpaceRoot());
        // Idling runs the posted work, so the sheet is showing before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items);
        // Rows are matched by their visible text, not their position. The loop keeps going after a
        // click, so a second row with the same text would be clicked too.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("New folder".equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // After the click, the latest dialog is the name input that the New folder row opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text)).setText("Trip");
        ((ViewGroup) input.findViewById(R.id.alert_buttons)).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isDirectory rather than exists, so a plain file named Trip would not pass.
                return new File(box, "home/Trip").isDirectory();
            }
        });
    }

    @Test
    public void deleteMovesTheFileToTheRecycleBinAndSaysWhereItWent() throws Exception {
        // The file is created straight on disk. list() then asks the file manager for the
        // directory, which yields a FileBean carrying the box's fid. If a.txt is not listed, file
        // stays null.
        assertTrue(new File(box, "home/a.txt").createNewFile());
        FileBean file = null;
        for (FileBean bean : list(files.getMySpaceRoot())) {
            if (bean.getName().equals("a.txt")) file = bean;
        }

        UIShowFile.showDeleteDialog(activity, file);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The title counts the chosen items, so a single bean gives "Delete 1 items?".
        assertEquals("Delete 1 items?", ((TextView) confirm.findViewById(R.id.alert_title)).getText().toString());
        ((ViewGroup) confirm.findViewById(R.id.alert_buttons)).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the move runs, the latest dialog can lack alert_message, so findViewById
                // may return null. The null check keeps polling instead of throwing.
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
                return message != null && message.getText().toString().equals("Moved to the recycle bin of the Storage box");
            }
        });
        assertFalse(new File(box, "home/a.txt").exists());
        // The bin is the hidden home/.recycle directory. It must hold exactly one entry, under its
        // old name.
        assertArrayEquals(new String[]{"a.txt"}, new File(box, "home/.recycle").list());
    }

    @Test
    public void aMoveIntoTheSafeAreaThatFailsAtOnceClosesItsProgressDialog() throws Exception {
        // nothing has listed my space yet, so the safe area is not known and the move fails at once
        assertTrue(new File(box, "home/a.txt").createNewFile());
        // The sheet is opened from inside the loop, only for the bean named a.txt.
        for (FileBean bean : list(files.getMySpaceRoot())) {
            if (bean.getName().equals("a.txt")) UIShowFile.showFileBottomDialog(activity, bean);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Move into safe area".equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The progress dialog must already be the latest dialog right after the click, with no
        // looper idle in between.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the progress dialog is no longer showing, even though the move did
                // not happen.
                return !progress.isShowing();
            }
        });
        // A failed move leaves the file where it was.
        assertTrue(new File(box, "home/a.txt").exists());
    }

    @Test
    public void renameOnTheShareFolderScreenRenamesOnTheBoxAndTheListShowsTheNewNameOnce() throws Exception {
        // The share space root maps to the box folder's share directory.
        assertTrue(new File(box, "share/a.txt").createNewFile());
        Intent intent = new Intent();
        // These two extras open the folder screen on the share root instead of my space.
        intent.putExtra("directoryType", FileDirPresenter.IFileDirView.DirectoryType.SHARE);
        intent.putExtra("fileBean", files.getShareSpaceRoot());
        final ActivityFileDirDisplay screen = Robolectric.buildActivity(ActivityFileDirDisplay.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the presenter has handed the list view its first list.
                return screen.getPresentFileListView().getFileListBean() != null;
            }
        });
        // shown is the list object the view holds. It is read again after the rename, so the final
        // asserts check that this same list was updated in place, with one row and no duplicate.
        List<FileBean> shown = screen.getPresentFileListView().getFileListBean().getFileBeanList();
        assertEquals("a.txt", shown.get(0).getName());

        UIShowFile.showRenameDialog(screen, shown.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // This dialog is confirmed with the first child of alert_buttons, while the other dialogs
        // in this class use the second.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.text)).setText("b.txt");
        ((ViewGroup) rename.findViewById(R.id.alert_buttons)).getChildAt(0).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(box, "share/b.txt").exists();
            }
        });
        // Once the renamed file exists, one more idle runs the list update posted to the main
        // thread before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals("b.txt", shown.get(0).getName());
    }

    @Test
    public void ejectFromTheDiskSheetTakesTheDiskOffTheBox() throws Exception {
        // mkdirs creates both disks/usb1 and a subfolder, so listDiskRoot reports exactly one
        // disk, usb1, and get(0) is that disk.
        assertTrue(new File(box, "disks/usb1/photos").mkdirs());
        UIShowFile.showFileBottomDialog(activity, files.listDiskRoot().get(0));
        // The sheet's first row opens the eject confirmation whose title is checked below.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Eject usb1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second confirmation asks about every disk on the port. With only usb1
                // present the count reads 1. The null check covers dialogs shown meanwhile that
                // have no title view.
                TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
                return title != null && title.getText().toString().equals("Eject 1 disks on this port?");
            }
        });
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ejecting deletes the disk's folder, so the disk list read afterwards is empty.
                return !new File(box, "disks/usb1").exists();
            }
        });
        assertTrue(files.listDiskRoot().isEmpty());
    }

    /**
     * Returns whatever onFilesLoaded added before getDirFiles returned. A failure, or an answer
     * that arrives later, leaves the list empty.
     */
    private List<FileBean> list(FileBean dir) {
        final List<FileBean> result = new ArrayList<>();
        files.getDirFiles(dir.getFid(), new FileCallbacks.SyncCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFilesLoaded(List<FileBean> list) {
                result.addAll(list);
            }

            @Override
            public void onAppFilesLoaded(AppModuleFileInfo[] infos) {
            }

            @Override
            public void onFailed(String message) {
            }
        });
        return result;
    }

    /** Runs the main looper until the condition holds; the box answers on its own thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms sleep plus a looper idle, about five seconds. The final
        // assertTrue calls the condition once more, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
