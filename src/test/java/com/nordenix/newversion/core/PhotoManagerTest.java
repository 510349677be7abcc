/*
 * Checks that albums made through the core's PhotoManager are stored, survive a rebuild of the
 * core, and announce themselves as events. setUp points the box directory property at a new
 * temporary folder holding two pictures, takes the manager from CoreRegistry for one user and box,
 * and registers one observer on the four album event types. tearDown undoes these steps. The
 * single test loads the library, creates an album, adds both pictures, renames the album, rebuilds
 * the core, deletes the album, and finally runs the main looper so that it can compare the
 * recorded events.
 */
package com.nordenix.newversion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drives albums through the PhotoManager of the core that CoreRegistry makes, over the box SDK
 * stand-in, and reads the albums back through it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The album events the observer listens to, listed in the order the test expects them to
     * arrive.
     */
    private static final PhotoEventType[] ALBUM_EVENTS = {PhotoEventType.photo_CreateAlbum,
            PhotoEventType.photo_AddPhotoToAlbum, PhotoEventType.photo_UpdateAlbum, PhotoEventType.photo_DeleteAlbum};

    private File box;
    private PhotoManager photos;
    /**
     * Event type strings in the order they were received; JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final MsgMgr.IObserver observer = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String eventType, Msg msg) {
            events.add(eventType);
        }
    };

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        // Must be set before CoreRegistry.getOrCreate, so that the core is built over this
        // temporary folder.
        System.setProperty("nordenix.box.dir", box.getPath());
        File pictures = new File(box, "home/Pictures");
        // The Pictures folder is new, so mkdirs returns true only if it really created the folder.
        assertTrue(pictures.mkdirs());
        // Only the presence of the two files matters here, which is why the library size check
        // below expects exactly 2.
        Files.write(new File(pictures, "beach.jpg").toPath(), "beach".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pictures, "hill.jpg").toPath(), "hill".getBytes(StandardCharsets.UTF_8));
        photos = CoreRegistry.getOrCreate("photo-user", "photo-box").getPhotoManager();
        for (PhotoEventType type : ALBUM_EVENTS) {
            // Observers are keyed by the event type's string form, which gives the same names that
            // the final assertion lists.
            MsgMgr.getInstance().addObserver(type.toString(), observer);
        }
    }

    @After
    public void tearDown() {
        for (PhotoEventType type : ALBUM_EVENTS) {
            MsgMgr.getInstance().removeObserver(type.toString(), observer);
        }
        // Dropping the registry entry makes the next test's getOrCreate build a fresh core over
        // that test's own folder.
        CoreRegistry.remove("photo-user", "photo-box");
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void createsAnAlbumAddsPhotosRenamesAndDeletesIt() throws Exception {
        final List<PhotoBean> library = new ArrayList<>();
        // The size check comes right after this call with no wait, so the test expects the
        // callback to run before getPhotosByType returns.
        photos.getPhotosByType(PhotoManager.PhotoType.TYPE_ALL, new PhotoService.PhotoLoadCallback() {
            public void onLoad(List<PhotoBean> list) {
                library.addAll(list);
            }

            public void onLoadMore(List<PhotoBean> list) {
                library.addAll(list);
            }
        });
        assertEquals(2, library.size());

        AlbumBean album = photos.createNormalAlbum(false, "Trip");
        long aid = album.getAid();
        assertEquals("Trip", photos.getUserAlbums().get(0).getName());

        // Adding both loaded photos gives an album whose photo count is 2.
        assertEquals(2, photos.addPhotosToAlbum(aid, library).getPhoto_count());
        final List<String> inAlbum = new ArrayList<>();
        photos.getAlbumPhotos(aid, new PhotoService.AlbumPhotosCallback() {
            public void onError(String msg) {
                inAlbum.add("error " + msg);
            }

            public void onEmpty() {
                inAlbum.add("empty");
            }

            public void onLoad(List<PhotoBean> list) {
                for (PhotoBean photo : list) {
                    inAlbum.add(photo.getName());
                }
            }

            public void onUpdate(List<AppModulePhotoInfo> changes) {
            }
        });
        // Sorting makes the comparison independent of the order in which the callback delivers the
        // photos.
        Collections.sort(inAlbum);
        assertEquals(Arrays.asList("beach.jpg", "hill.jpg"), inAlbum);

        photos.renameAlbum(album, "Holiday");
        assertEquals("Holiday", photos.getAlbumById(aid).getName());
        // Removing and recreating the core checks that the new name is read back from the box, not
        // kept by the old instance.
        CoreRegistry.remove("photo-user", "photo-box");
        photos = CoreRegistry.getOrCreate("photo-user", "photo-box").getPhotoManager();
        assertEquals("Holiday", photos.getUserAlbums().get(0).getName());

        photos.deleteAlbum(aid);
        assertTrue(photos.getUserAlbums().isEmpty());
        // Deleting the album must leave the picture file itself in the box.
        assertTrue(new File(box, "home/Pictures/beach.jpg").exists());

        // Events reach the observer through the main looper, so it is idled before the recorded
        // list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("photo_CreateAlbum", "photo_AddPhotoToAlbum", "photo_UpdateAlbum", "photo_DeleteAlbum"), events);
    }
}
