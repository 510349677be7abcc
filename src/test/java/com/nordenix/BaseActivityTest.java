/*
 * Robolectric tests that start the app over a temporary box folder named by the nordenix.box.dir
 * system property. One test sends the close-main-screen bus message from a worker thread and
 * checks that the main screen finishes only after StartApp.settle runs. The other opens the share
 * space's folder screen, performs the toolbar's Select item and checks that the list enters select
 * mode. After each test the session is cleared, the app settled and the property removed.
 */
package com.nordenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;

import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.ActivityFileDirDisplay;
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

import java.io.File;

/**
 * What BaseActivity gives the app's screens: bus listeners called on the main thread, and the
 * toolbar menu's clicks reaching the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The property is set before either test launches the app. share/Family is made so the
        // share space holds a folder, and the assertion fails the test if it cannot be created.
        File box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        assertTrue(new File(box, "share/Family").mkdirs());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, pass or fail, so the session and the property do not carry into
        // the next test.
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void aCloseMessageFromAWorkerClosesTheMainScreenOnTheMainThread() throws Exception {
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);

        // The message is sent from a separate thread, and join waits until sendMessage returns. So
        // the first assertion shows the screen is not yet finished, and the second shows it is
        // finished once the app has settled.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MsgMgr.getInstance().sendMessage(MgrEventType.mgr_close_main_activity.toString());
            }
        });
        worker.start();
        worker.join();
        assertFalse(main.isFinishing());
        StartApp.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theToolbarsMultiSelectItemPutsTheFolderListInSelectMode() throws Exception {
        StartApp.launch();
        Intent intent = new Intent()
                .putExtra("directoryType", FileDirPresenter.IFileDirView.DirectoryType.SHARE)
                .putExtra("fileBean", CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot());
        ActivityFileDirDisplay screen = Robolectric.buildActivity(ActivityFileDirDisplay.class, intent).setup().get();
        // The list may not be loaded right after setup. The app is settled up to 50 times until a
        // file list bean appears, and the final assertion fails if it never does.
        for (int i = 0; i < 50 && screen.getPresentFileListView().getFileListBean() == null; i++) {
            StartApp.settle();
        }

        MenuBuilder menu = (MenuBuilder) screen.getToolbar().getMenu();
        // Items are matched by their title text, so every item titled Select is performed. With no
        // such title, nothing runs and the test fails.
        for (int i = 0; i < menu.size(); i++) {
            if ("Select".equals(menu.getItem(i).getTitle().toString())) {
                menu.performItemAction(menu.getItem(i), 0);
            }
        }

        assertTrue(screen.getPresentFileListView().isSelectMode());
    }
}
