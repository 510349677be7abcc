/*
 * Checks how FileInfoLoader and ImageLoader put pictures from the box into image views. Tests that
 * need the box write PNG files into a temporary folder, set nordenix.box.dir and the u1/c1 ids,
 * then call CoreRegistry.getCurrent; tearDown undoes all of this. Target views are laid out 100
 * pixels square in a LinearLayout set as an activity's content. Results are awaited by polling,
 * with short sleeps and main-looper idles. Two tests fill the thumbnail queue with views that
 * never get laid out, to check how queued loads interact with new ones and with a closed screen.
 */
package com.nordenix.newversion.file.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.framework.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A picture on the box reaches a file row's image view through Glide's ImageModel loader, OkHttp
 * and the box's thumbnail server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileInfoLoaderTest {
    /**
     * Each test gets its own empty folder. signInToABoxWithTwoPictures makes box inside it, which
     * works once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Uses the same ids set in the tests, so the next test builds a new core over its own
        // folder.
        CoreRegistry.remove("u1", "c1");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
    }

    @Test
    public void aPictureOnTheBoxShowsAsTheRowsThumbnail() throws Exception {
        File box = tmp.newFolder("box");
        assertTrue(new File(box, "home").mkdirs());
        // The picture is twice as wide as it is high. Only a crop gives the 100 by 100 drawable
        // asserted below; fitting it whole would give 100 by 50.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/sea.png"));
        System.setProperty("nordenix.box.dir", box.getPath());
        AppGlobals.appUid = "u1";
        AppGlobals.clusterId = "c1";
        CloudFileManager files = CoreRegistry.getCurrent().getFileManager();
        final List<FileBean> listed = new ArrayList<>();
        // Keeps only sea.png. listed.get(0) below throws if the answer failed or had not arrived
        // when getDirFiles returned.
        files.getDirFiles(files.getMySpaceRoot().getFid(), new FileCallbacks.SyncCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFilesLoaded(List<FileBean> list) {
                for (FileBean bean : list) {
                    if (bean.getName().equals("sea.png")) listed.add(bean);
                }
            }

            @Override
            public void onAppFilesLoaded(AppModuleFileInfo[] infos) {
            }

            @Override
            public void onFailed(String message) {
            }
        });
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        // One row's three views: file icon, media preview and video badge.
        ImageView icon = new ImageView(activity), media = new ImageView(activity), video = new ImageView(activity);
        // Each view gets a fixed 100 by 100 pixel size, the size the loaded drawable is compared
        // with.
        for (ImageView view : new ImageView[]{icon, media, video}) row.addView(view, 100, 100);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();

        FileInfoLoader.loadImageInfo(listed.get(0), icon, media, video);

        // Non-null is not enough, because a placeholder is set first. The loop waits for width
        // 100, for at most 500 rounds of 10 ms.
        for (int i = 0; i < 500 && (media.getDrawable() == null || media.getDrawable().getIntrinsicWidth() != 100); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // shown on success only; the row's picture, cropped to the view, replaces the 24-pixel placeholder
        assertEquals(View.GONE, video.getVisibility());
        Drawable shown = media.getDrawable();
        assertEquals(100, shown.getIntrinsicWidth());
        assertEquals(100, shown.getIntrinsicHeight());
    }

    @Test
    public void aRowThatShowedAVideoHidesTheBadgeForAText() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ImageView icon = new ImageView(activity), media = new ImageView(activity), video = new ImageView(activity);
        // Starts visible, like a recycled row that last showed a video.
        video.setVisibility(View.VISIBLE);
        FileBean text = new FileBean();
        // Only a name is set. The .txt extension is all the loader has to go on.
        text.setName("notes.txt");

        // No box folder or ids are set in this test, yet the badge must still be hidden.
        FileInfoLoader.loadImageInfo(text, icon, media, video);

        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void aThumbnailLoadedAnewIsNotReplacedByTheOneItsViewHadQueued() throws Exception {
        signInToABoxWithTwoPictures();
        // views that never get a size: their loads run until their screen closes
        ActivityController<BaseActivity> holder = Robolectric.buildActivity(BaseActivity.class).setup();
        // The 20 views are never added to a layout, so their loads hold the queue's slots.
        for (int i = 0; i < 20; i++) thumbnail(new ImageView(holder.get()), "home/old.png");
        Activity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ImageView first = new ImageView(screen), view = new ImageView(screen), last = new ImageView(screen);
        // first, view and last are laid out on a screen separate from holder's, so closing holder
        // leaves them alive.
        shown(first, view, last);

        // 21 loads run: the view's first picture waits; one ends and leaves 20, so the second starts at once
        thumbnail(first, "home/new.png");
        // This request joins the queue behind the running loads.
        thumbnail(view, "home/old.png");
        waitLoaded(first);
        // A second request on the same view. It must win, even though the first request for this
        // view is still queued.
        thumbnail(view, "home/new.png");
        waitLoaded(view);
        // Kept so that the later check can compare by identity.
        Drawable shown = view.getDrawable();

        // the screen holding the 20 slots closes; the next finished load starts what still waits
        holder.pause().stop().destroy();
        // When last's load finishes, it lets the still-queued old.png request for view start.
        thumbnail(last, "home/new.png");
        waitLoaded(last);
        // Fifty more rounds, about half a second, give that old request time to finish and reach
        // the view.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame, not equals: the drawable from new.png must be the very object still shown.
        assertSame(shown, view.getDrawable());
    }

    @Test
    public void aThumbnailStillLoadsAfterAScreenClosesWithItsThumbnailsLoading() throws Exception {
        signInToABoxWithTwoPictures();
        ActivityController<BaseActivity> closed = Robolectric.buildActivity(BaseActivity.class).setup();
        // 25 loads, more than the 20 of the test above, on a screen destroyed while they are
        // queued or running.
        for (int i = 0; i < 25; i++) thumbnail(new ImageView(closed.get()), "home/old.png");
        closed.pause().stop().destroy();

        ImageView view = new ImageView(Robolectric.buildActivity(BaseActivity.class).setup().get());
        shown(view);
        thumbnail(view, "home/new.png");
        // The new view's load must still reach success after that screen is gone.
        waitLoaded(view);
    }

    private void signInToABoxWithTwoPictures() throws Exception {
        File box = tmp.newFolder("box");
        assertTrue(new File(box, "home").mkdirs());
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/old.png"));
        // new.png has the other orientation, 200 by 400, so the two pictures differ.
        ImageIO.write(new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/new.png"));
        System.setProperty("nordenix.box.dir", box.getPath());
        AppGlobals.appUid = "u1";
        AppGlobals.clusterId = "c1";
        // The result is discarded. The call only ensures the core is asked for before any
        // thumbnail load.
        CoreRegistry.getCurrent();
    }

    /** Lays the views out on their screen, 100 pixels square. */
    private static void shown(ImageView... views) {
        // All views must share one Activity context. setContentView replaces that screen's
        // content, so a second call on the same activity drops the first row.
        Activity activity = (Activity) views[0].getContext();
        LinearLayout row = new LinearLayout(activity);
        for (ImageView view : views) row.addView(view, 100, 100);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A throttled thumbnail load, under a key of its own so that no cache answers it. */
    private static void thumbnail(ImageView view, String path) {
        ImageLoader.loadThumbnail(view, path, "t" + System.nanoTime(), ThumbnailType.THUMBNAIL_200, -1, false, true, null, null);
    }

    private static void waitLoaded(ImageView view) throws InterruptedException {
        // Polls the tag stored under R.string.image_load_key until it reads success, for at most
        // 500 rounds of 10 ms.
        for (int i = 0; i < 500 && !"success".equals(view.getTag(R.string.image_load_key)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success", view.getTag(R.string.image_load_key));
    }
}
