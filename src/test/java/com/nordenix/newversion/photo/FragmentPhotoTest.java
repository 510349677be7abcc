/*
 * Launches the app on a box folder holding three pictures, switches the main screen to its second
 * tab, and drives the photo and album screens. The tests make and fill an album, page through
 * photos, take one out, rename, share and delete an album, and cover album data that is missing or
 * changes early. All tests but the first build their album directly through the current core's
 * PhotoManager, from the library list PhotoNormalAlbumModelImpl returns. They then reach the album
 * screen by tapping its card. next builds each started activity by class name once an intent
 * appears. The click helpers settle before and after a tap, so dialogs and popups exist when read
 * and their effects have run.
 */
package com.nordenix.newversion.photo;

import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.widget.BottomSwitchBar;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The photos tab over pictures put into the box stand-in's folder, and the album jobs it leads
 * to: make an album and fill it, open a photo and swipe, take a photo out, rename, share and
 * delete an album.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPhotoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // The pictures are 40, 41 and 42 pixels wide, so they differ. Each higher index is dated
        // 86400000 ms, one day, earlier, so the three fall on separate days.
        assertTrue(new File(box, "home/Pictures").mkdirs());
        for (int i = 0; i < 3; i++) {
            File picture = new File(box, "home/Pictures/p" + i + ".png");
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            assertTrue(picture.setLastModified(1500000000000L - i * 86400000L));
        }
        // The app is launched only after the pictures exist, so the tab sees all three.
        main = StartApp.launch();
        ((BottomSwitchBar) main.findViewById(R.id.main_bottom_switch_bar)).getChildAt(1).performClick();
        // Settles after switching to bottom-bar child 1, the photos tab.
        StartApp.settle();
    }

    @After
    public void tearDown() throws Exception {
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
    }

    @Test
    public void theTabShowsTheBoxPhotosByDayAndANewAlbumGetsTwoOfThem() throws Exception {
        List<String> texts = StartApp.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("New album"));
        // All three pictures are listed.
        assertEquals(3, photoList(main, R.id.photo_tab_list).getSectionListBean().getPhotoBeanList().size());

        // The first card is the New album card. It opens a sheet whose Album row starts album
        // creation.
        albumCards().getChildAt(0).performClick();
        clickSheetItem("Album");
        ActivityCreateAlbum create = (ActivityCreateAlbum) next(main);
        ((EditText) create.findViewById(R.id.album_edit_name)).setText("Trip");
        // OK creates the album and opens its screen, titled with the new name.
        clickMenu(create, "OK");
        final ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) next(create);
        assertEquals("Trip", album.getToolbar().getTitle().toString());

        album.findViewById(R.id.fb_addition).performClick();
        final ActivityAdditionNormal addition = (ActivityAdditionNormal) next(album);
        // Waits for the addition screen's list before tapping photos in it.
        waitFor(() -> photoList(addition, R.id.photo_addition_list).getSectionListBean() != null);
        clickPhoto(addition, R.id.photo_addition_list, 0);
        clickPhoto(addition, R.id.photo_addition_list, 1);
        // The first two photos are chosen, so the album should end with two.
        clickMenu(addition, "Add");

        // Adding finishes the addition screen and refreshes the album's list.
        waitFor(() -> addition.isFinishing() && photoList(album, R.id.v3_album_photo_list).getSectionListBean().getPhotoBeanList().size() == 2);
        waitFor(() -> StartApp.texts(main.getWindow().getDecorView()).contains("Trip"));
        // get(0) assumes Trip is the user's only album.
        assertEquals(2, albums().get(0).getPhoto_count());
    }

    @Test
    public void aPhotoOfAnAlbumOpensAndASwipeShowsTheNextOne() throws Exception {
        AlbumBean made = makeAlbum("Trip", 3);
        ActivityAlbumPhotoNormal album = openAlbum("Trip");
        List<PhotoBean> photos = photoList(album, R.id.v3_album_photo_list).getSectionListBean().getPhotoBeanList();
        // makeAlbum with 3 adds every library photo, and the screen shows the same count.
        assertEquals(made.getPhoto_count(), photos.size());

        clickPhoto(album, R.id.v3_album_photo_list, 0);
        PhotoDisplayActivity display = (PhotoDisplayActivity) next(album);
        // The viewer's title is the tapped photo's name.
        assertEquals(photos.get(0).getName(), display.getToolbar().getTitle().toString());

        ViewPager pager = (ViewPager) display.findViewById(R.id.photo_display_pager);
        pager.beginFakeDrag();
        // A drag of 80 percent of the width to the left moves to the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        StartApp.settle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(photos.get(1).getName(), display.getToolbar().getTitle().toString());
    }

    @Test
    public void aSelectedPhotoIsTakenOutOfTheAlbumAndStaysOnTheBox() throws Exception {
        makeAlbum("Trip", 2);
        final ActivityAlbumPhotoNormal album = openAlbum("Trip");
        final AbstractPhotoListView list = photoList(album, R.id.v3_album_photo_list);
        PhotoBean first = list.getSectionListBean().getPhotoBeanList().get(0);

        // A long click starts selection mode. The first bottom action takes the selection out,
        // confirmed with the second dialog button.
        photoItem(album, R.id.v3_album_photo_list, 0).performLongClick();
        album.findViewById(R.id.fun_bottom_0).performClick();
        StartApp.settle();
        clickDialogButton(1);

        // Waits for one photo left and selection mode ended.
        waitFor(() -> list.getSectionListBean().getPhotoBeanList().size() == 1 && !list.getSelectStatus());
        assertFalse(list.getSectionListBean().getPhotoBeanList().contains(first));
        assertEquals(1, albums().get(0).getPhoto_count());
        // Only the album link goes; the picture file stays on the box.
        assertTrue(new File(box, "home/Pictures/" + first.getName()).isFile());
    }

    @Test
    public void anAlbumIsRenamedFromItsSettings() throws Exception {
        makeAlbum("Trip", 1);
        final ActivityAlbumPhotoNormal album = openAlbum("Trip");

        // The toolbar item titled Personal album opens a popup with the album's actions.
        clickMenu(album, "Personal album");
        clickPopupItem("Edit album");
        final ActivityAlbumSetting setting = (ActivityAlbumSetting) next(album);
        assertEquals("Trip", ((EditText) setting.findViewById(R.id.album_edit_name)).getText().toString());
        ((EditText) setting.findViewById(R.id.album_edit_name)).setText("Summer");
        clickMenu(setting, "OK");

        // Saving finishes the settings screen and retitles the album screen.
        waitFor(() -> setting.isFinishing() && "Summer".equals(album.getToolbar().getTitle().toString()));
        assertEquals("Summer", albums().get(0).getName());
        waitFor(() -> StartApp.texts(main.getWindow().getDecorView()).contains("Summer"));
    }

    @Test
    public void anAlbumIsSharedAndTheShareIsCancelled() throws Exception {
        makeAlbum("Trip", 1);
        ActivityAlbumPhotoNormal album = openAlbum("Trip");

        clickMenu(album, "Personal album");
        clickPopupItem("Share album");
        // Sharing is confirmed in a dialog, and the album then counts as shared.
        clickDialogButton(1);
        waitFor(() -> sharedAlbums() == 1);

        clickMenu(album, "Personal album");
        // Cancelling needs no confirmation, and the album screen stays open.
        clickPopupItem("Cancel the share");
        waitFor(() -> sharedAlbums() == 0);
        assertFalse(album.isFinishing());
    }

    @Test
    public void aDeletedAlbumLeavesTheTabAndTheBox() throws Exception {
        makeAlbum("Trip", 1);
        final ActivityAlbumPhotoNormal album = openAlbum("Trip");

        clickMenu(album, "Personal album");
        clickPopupItem("Delete album");
        // After the delete is confirmed, the album screen closes and no user album is left.
        clickDialogButton(1);

        waitFor(() -> album.isFinishing() && albums().isEmpty());
        waitFor(() -> !StartApp.texts(main.getWindow().getDecorView()).contains("Trip"));
        // The pictures stay on the box.
        assertTrue(new File(box, "home/Pictures/p0.png").isFile());
    }

    @Test
    public void anAlbumsEventsBeforeItsPhotosArriveLeaveTheScreenOpen() throws Exception {
        AlbumBean made = makeAlbum("Trip", 2);
        // The same library order makeAlbum used: the album holds indices 0 and 1.
        List<PhotoBean> library = new PhotoNormalAlbumModelImpl().reqDataFromLibrary().toBlocking().single().getPhotoBeanList();
        Intent intent = new Intent(main, ActivityAlbumPhotoNormal.class).putExtra("AlbumBean", made)
                .putExtra("FromType", ActivityAlbumPhotoNormal.FromType.FROM_NORMAL);
        // Only created, not started or resumed, so the events below arrive before the photos load.
        final ActivityAlbumPhotoNormal album = Robolectric.buildActivity(ActivityAlbumPhotoNormal.class, intent).create().get();

        // Adding index 2 and removing index 0 leaves two photos, indices 1 and 2, so the count
        // stays 2.
        PhotoMsgSender.addPhotoToAlbum(made.getAid(), library.subList(2, 3));
        PhotoMsgSender.deletePhotoInAlbum(made.getAid(), library.subList(0, 1));

        waitFor(() -> photoList(album, R.id.v3_album_photo_list).getSectionListBean() != null);
        assertEquals(2, photoList(album, R.id.v3_album_photo_list).getSectionListBean().getPhotoBeanList().size());
    }

    @Test
    public void anAlbumGoneFromTheBoxShowsNoLoadingThatNeverEnds() throws Exception {
        AlbumBean made = makeAlbum("Trip", 1);
        // The album is deleted on the box before its screen opens.
        CoreRegistry.getCurrent().getPhotoManager().deleteAlbum(made.getAid());

        UIShowPhoto.showAlbumPhotoActivity(main, made, false, false);
        ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) next(main);

        // The loading view must be gone and the empty view shown instead.
        assertEquals(View.GONE, album.findViewById(R.id.v3_album_photo_loading).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.v3_album_photo_empty).getVisibility());
    }

    private AlbumBean makeAlbum(String name, int photoCount) throws Exception {
        PhotoManager photoManager = CoreRegistry.getCurrent().getPhotoManager();
        List<PhotoBean> library = new PhotoNormalAlbumModelImpl().reqDataFromLibrary().toBlocking().single().getPhotoBeanList();
        AlbumBean album = photoManager.createNormalAlbum(false, name);
        // Takes the first photoCount photos in library order. The returned bean replaces the
        // created one and carries the updated count.
        album = photoManager.addPhotosToAlbum(album.getAid(), library.subList(0, photoCount));
        StartApp.settle();
        return album;
    }

    /** Taps the album's card in the tab and waits for its photos. */
    private ActivityAlbumPhotoNormal openAlbum(String name) throws Exception {
        // Waits for the card to appear in the tab before scanning the cards.
        waitFor(() -> StartApp.texts(main.getWindow().getDecorView()).contains(name));
        ViewGroup cards = albumCards();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Every card must have an album_card_name view, or the cast and getText throw.
            if (name.equals(((TextView) cards.getChildAt(i).findViewById(R.id.album_card_name)).getText().toString())) {
                cards.getChildAt(i).performClick();
            }
        }
        final ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) next(main);
        // Waits until the album's list has its data.
        waitFor(() -> photoList(album, R.id.v3_album_photo_list).getSectionListBean() != null);
        return album;
    }

    private ViewGroup albumCards() {
        return (ViewGroup) main.findViewById(R.id.photo_tab_albums);
    }

    private static List<AlbumBean> albums() {
        return CoreRegistry.getCurrent().getPhotoManager().getUserAlbums();
    }

    private static int sharedAlbums() {
        return CoreRegistry.getCurrent().getPhotoManager().getSharedAlbums().size();
    }

    private static AbstractPhotoListView photoList(Activity activity, int id) {
        return (AbstractPhotoListView) activity.findViewById(id);
    }

    /** The view of the list's index-th photo (section headers left out). */
    private static View photoItem(Activity activity, int listId, int index) throws Exception {
        StartApp.settle();
        AbstractPhotoListView list = photoList(activity, listId);
        Object photo = list.getSectionListBean().getPhotoBeanList().get(index);
        // Section headers share the adapter with photos, so the photo's adapter position is its
        // index in getAllList. The holder is null if that position is not bound.
        int position = list.getSectionListBean().getAllList().indexOf(photo);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.photo_list_recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickPhoto(Activity activity, int listId, int index) throws Exception {
        photoItem(activity, listId, index).performClick();
    }

    /** The activity that the given one started, created and settled. */
    static Activity next(Activity from) throws Exception {
        // A one-element array lets the lambda hand back the activity it built.
        final Activity[] started = new Activity[1];
        waitFor(() -> {
            // getNextStartedActivity takes the intent off the queue, so each intent builds only
            // one activity.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                started[0] = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            return started[0] != null;
        });
        StartApp.settle();
        return started[0];
    }

    static void clickMenu(BaseActivity activity, String title) throws Exception {
        MenuBuilder menu = (MenuBuilder) activity.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title. Every item with that title is performed.
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                menu.performItemAction(menu.getItem(i), 0);
            }
        }
        StartApp.settle();
    }

    private static void clickPopupItem(String text) throws Exception {
        // The popup's content view must be a ViewGroup whose children are all TextViews.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
    }

    static void clickSheetItem(String text) throws Exception {
        StartApp.settle();
        // Settles first so the sheet is the latest dialog.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
    }

    static void clickDialogButton(int index) throws Exception {
        StartApp.settle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(index).performClick();
        StartApp.settle();
    }
}
