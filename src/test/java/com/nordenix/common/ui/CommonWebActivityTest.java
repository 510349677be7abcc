/*
 * Sends JSON commands straight to the page screen's script interface and checks the screen,
 * dialog, clipboard or log that each one leads to. setUp points the box folder property at a fresh
 * temporary folder. tearDown clears the session, settles, resets VendorServer and drops the
 * property, so no state carries into the next test. openPage builds a CommonWebActivity for a
 * fixed URL. command looks up the "yhtx" object on its WebView, calls it and settles. allow and
 * waitForScreen poll with StartApp.settle for at most 40 rounds.
 */
package com.nordenix.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.manager.ui.AuthRequestActivity;
import com.nordenix.newversion.file.ActivityFileDirDisplay;
import com.nordenix.newversion.file.FilesTabTest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The commands a web page sends through the page screen's script interface ("yhtx"), as the page
 * would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    /**
     * Gives each test its own folder for the box files, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The box folder is passed to the code under test through a system property, so files from
        // one test never show up in another.
        System.setProperty("nordenix.box.dir", tmp.newFolder("box").getPath());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the session and lets its pending work settle before the server is reset and the
        // property is removed.
        SessionManager.clearSession();
        StartApp.settle();
        VendorServer.start().reset();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void aPagesOpenCommandOpensTheWebPage() throws Exception {
        Activity page = openPage();

        // Every command has this shape: a method name plus a params object, here carrying the URL
        // to open.
        command(page, "{\"method\":\"open\",\"params\":{\"url\":\"http://127.0.0.1:1/web/guide\"}}");

        // Takes the screen the command started, so its type and its WebView's last loaded URL can
        // be checked.
        Activity opened = FilesTabTest.next(page);
        assertTrue(opened instanceof CommonWebActivity);
        assertEquals("http://127.0.0.1:1/web/guide", shadowOf(webView(opened)).getLastLoadedUrl());
    }

    @Test
    public void aSecurePageLoadsNoPlainHttpContent() throws Exception {
        Activity page = openPage();

        // MIXED_CONTENT_NEVER_ALLOW makes the WebView refuse http resources inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(page).getSettings().getMixedContentMode());
    }

    @Test
    public void aPagesShowDisksCommandOpensTheDisks() throws Exception {
        // Creates a disk folder named usb1 under the box folder before launch, so the disks screen
        // has an entry to show.
        assertTrue(new File(System.getProperty("nordenix.box.dir"), "disks/usb1").mkdirs());
        StartApp.launch();
        Activity page = openPage();

        command(page, "{\"method\":\"showDisks\",\"params\":{}}");

        Activity disks = FilesTabTest.next(page);
        assertTrue(disks instanceof ActivityFileDirDisplay);
        assertTrue(StartApp.texts(disks.getWindow().getDecorView()).contains("usb1"));
    }

    @Test
    public void theShareDialogCopiesTheLinkToTheClipboard() throws Exception {
        Activity page = openPage();

        // The share command carries title, url and msg; the copy row is expected to join them with
        // newlines, as the assertion below spells out.
        command(page, "{\"method\":\"share\",\"params\":{\"title\":\"Our box\",\"url\":\"http://127.0.0.1:1/box\",\"msg\":\"Come and see\"}}");
        StartApp.settle();
        // Finds the row by its visible text and sends the click to its parent, which is the view
        // that takes the tap.
        View row = FilesTabTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接地址");
        ((View) row.getParent()).performClick();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Our box\nhttp://127.0.0.1:1/box\nCome and see", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aShareWhosePictureCannotBeFetchedStillGoesToWeChat() throws Exception {
        Activity page = openPage();

        // Here photo_url points at a picture the share cannot fetch; the share must still reach
        // the messaging SDK, which the log check below looks for.
        command(page, "{\"method\":\"share\",\"params\":{\"title\":\"Our box\",\"url\":\"http://127.0.0.1:1/box\",\"photo_url\":\"http://127.0.0.1:1/box.png\"}}");
        StartApp.settle();
        View row = FilesTabTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        ((View) row.getParent()).performClick();

        // WeChat's SDK takes the request and logs that no WeChat app is here to send it
        StartApp.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }

    @Test
    public void aThirdPartyAppsStorageAndSignInRequestsAreAllowedOnTheirScreens() throws Exception {
        // Registers request r1 for "Photo frame" on "Living room". The expected texts show that
        // the storage screen uses these names, while the sign-in screen shows the raw appid and
        // devid.
        VendorServer.start().addAuthRequest("r1", "Photo frame", "Living room");
        StartApp.launch();
        Activity page = openPage();

        command(page, "{\"method\":\"third_grant_storage\",\"params\":{\"appid\":\"frame\",\"devid\":\"d1\",\"id\":\"r1\"}}");
        // The grant screen may start some time after the command returns, so the test polls for
        // it; the sign-in screen is read straight away.
        waitForScreen(page);
        allow(FilesTabTest.next(page), "Photo frame on Living room asks for your storage on the box.");

        command(page, "{\"method\":\"third_login\",\"params\":{\"appid\":\"frame\",\"devid\":\"d1\",\"id\":\"r1\"}}");
        allow(FilesTabTest.next(page), "frame on d1 asks to sign in with your account.");
    }

    /**
     * Checks that the screen is an AuthRequestActivity showing the request text, then taps Allow.
     * It settles up to 40 rounds until the screen is finishing; the last assert fails if Allow did
     * not close it within those rounds.
     */
    private static void allow(Activity screen, String request) throws Exception {
        assertTrue(screen instanceof AuthRequestActivity);
        assertTrue(StartApp.texts(screen.getWindow().getDecorView()).contains(request));
        FilesTabTest.tap(screen, screen.getString(R.string.auth_allow));
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            StartApp.settle();
        }
        assertTrue(screen.isFinishing());
    }

    /**
     * Settles up to 40 rounds until the activity has started another one. If none comes it returns
     * quietly, and the caller's next step fails.
     */
    private static void waitForScreen(Activity from) throws Exception {
        for (int i = 0; i < 40 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            StartApp.settle();
        }
    }

    private static Activity openPage() throws Exception {
        // The url extra gives the page the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", "http://127.0.0.1:1/web/guide");
        Activity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // Settles once, so work posted during setup is done before any command is sent.
        StartApp.settle();
        return page;
    }

    private static void command(Activity page, String json) throws Exception {
        // Takes the object the activity registered on its WebView under "yhtx" and calls command
        // on it directly, as page script would, without going through the WebView's JavaScript
        // bridge.
        CommonWebActivity.JsInterface script = (CommonWebActivity.JsInterface) shadowOf(webView(page)).getJavascriptInterface("yhtx");
        script.command(json);
        StartApp.settle();
    }

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.web_view);
    }
}
