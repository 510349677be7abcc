package com.nordenix.newversion.file.widget;

import static org.junit.Assert.assertEquals;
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
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        CoreRegistry.remove("u1", "c1");
        System.clearProperty("nordenix.box.dir");
        AppGlobals.appUid = "";
        AppGlobals.clusterId = "";
    }

    @Test
    public void aPictureOnTheBoxShowsAsTheRowsThumbnail() throws Exception {
        File box = tmp.newFolder("box");
        assertTrue(new File(box, "home").mkdirs());
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/sea.png"));
        System.setProperty("nordenix.box.dir", box.getPath());
        AppGlobals.appUid = "u1";
        AppGlobals.clusterId = "c1";
        CloudFileManager files = CoreRegistry.getCurrent().getFileManager();
        final List<FileBean> listed = new ArrayList<>();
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
        ImageView icon = new ImageView(activity), media = new ImageView(activity), video = new ImageView(activity);
        for (ImageView view : new ImageView[]{icon, media, video}) row.addView(view, 100, 100);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();

        FileInfoLoader.loadImageInfo(listed.get(0), icon, media, video);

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
        video.setVisibility(View.VISIBLE);
        FileBean text = new FileBean();
        text.setName("notes.txt");

        FileInfoLoader.loadImageInfo(text, icon, media, video);

        assertEquals(View.GONE, video.getVisibility());
    }
}
