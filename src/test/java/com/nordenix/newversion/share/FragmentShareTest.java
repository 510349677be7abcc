/*
 * Checks the share tab of the app in Robolectric against a temporary box folder named by the
 * property nordenix.box.dir. setUp puts a shared folder share/Family and two small pictures under
 * home/Pictures on the box. Most tests open the tab through the bottom bar and act through its
 * create button, bottom sheets, dialogs and row menus. They check the folders on the box, the
 * texts the tab shows and the intents that main starts. tearDown ends the session and clears both
 * the box and the members property.
 */
package com.nordenix.newversion.share;

import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.MovieRepository;
import com.nordenix.newversion.file.ActivityFileDirDisplay;
import com.nordenix.newversion.file.FilesTabTest;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.ActivityUserManage;
import com.nordenix.newversion.photo.ActivityAdditionNormal;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.widget.BottomSwitchBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The share tab over the box stand-in's share space, albums and films, and the jobs it leads to:
 * new share groups, a shared folder's menu, the share dynamics and the invitation of members.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentShareTest {
    /**
     * Gives each test a fresh box folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File box;
    /**
     * Launched main activity, shared by the helpers that read its texts, dialogs and started
     * intents.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("nordenix.box.dir", box.getPath());
        // Family is the only entry under share at the start; the empty-name test depends on that
        // count of 1.
        assertTrue(new File(box, "share/Family").mkdirs());
        assertTrue(new File(box, "home/Pictures").mkdirs());
        for (int i = 0; i < 2; i++) {
            // Writes two RGB PNGs, p0.png at 40×30 and p1.png at 41×30, so the two files differ.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", new File(box, "home/Pictures/p" + i + ".png"));
        }
    }

    @After
    public void tearDown() throws Exception {
        SessionManager.clearSession();
        StartApp.settle();
        System.clearProperty("nordenix.box.dir");
        // Only the test with another member sets this property, but it is cleared after every
        // test.
        System.clearProperty("nordenix.members");
    }

    @Test
    public void theTabShowsTheShareSpaceTheSharedAlbumsAndFilmsAndOpensThem() throws Exception {
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", new File(box, "share/Beach.png"));
        Files.write(new File(box, "home/Heat 1995.mp4").toPath(), "video".getBytes());
        openTab();
        // The first argument decides whether the album is shared: Holiday (true) must appear in
        // the tab and Private (false) must not.
        CoreRegistry.getCurrent().getPhotoManager().createNormalAlbum(true, "Holiday");
        CoreRegistry.getCurrent().getPhotoManager().createNormalAlbum(false, "Private");
        MovieRepository movies = CoreRegistry.getCurrent().getMovieManager();
        // Searching "Heat" finds the film made from home/Heat 1995.mp4, which is then collected
        // and shared so it appears in the tab.
        movies.shareMovie(movies.collectMovie(movies.searchMovies("Heat").get(0), false));
        waitFor(() -> shows("Family") && shows("Beach.png") && shows("Holiday") && shows("Heat 1995"));
        assertFalse(shows("Private"));

        FilesTabTest.tap(main, "Family");
        // Each tap's started intent is taken off the queue right after the tap, so every intent is
        // matched to its row.
        Intent folder = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFileDirDisplay.class.getName(), folder.getComponent().getClassName());
        assertEquals(FileDirPresenter.IFileDirView.DirectoryType.SHARE, folder.getSerializableExtra("directoryType"));
        FilesTabTest.tap(main, "Holiday");
        assertEquals(ActivityAlbumPhotoNormal.FromType.FROM_SHARE, shadowOf(main).getNextStartedActivity().getSerializableExtra("FromType"));
        FilesTabTest.tap(main, "Heat 1995");
        Intent film = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(MovieDetailActivity.FromType.FROM_SHARE, film.getSerializableExtra("fromType"));
    }

    @Test
    public void aJumpByCrumbsOpensEachSharedFolderDownToTheLast() throws Exception {
        // Makes a chain of three shared folders, so the jump has to open one screen per level.
        assertTrue(new File(box, "share/Family/2024/July").mkdirs());
        openTab();
        CloudFileManager files = CoreRegistry.getCurrent().getFileManager();

        // The crumb list of the folder found by "July" is handed to jumpByCrumbs.
        FileMsgSender.jumpByCrumbs(files.listLocalCrumb(files.searchSharedFiles("July").get(0).getFid()));
        StartApp.settle();

        // a set: the share tabs that earlier tests left open each take the jump as well
        Set<String> opened = new HashSet<>();
        // Takes every started intent until none is left, keeping the name of the folder each one
        // opens.
        for (Intent folder; (folder = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened.add(((FileBean) folder.getSerializableExtra("fileBean")).getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("Family", "2024", "July")), opened);
    }

    @Test
    public void aSharedFolderMadeFromTheTabIsOnTheBoxInTheTabAndOpens() throws Exception {
        openTab();
        createSharedFolder("Trips");

        // The folder must exist on the box and show in the tab; the new folder's screen must also
        // have been started.
        waitFor(() -> new File(box, "share/Trips").isDirectory() && texts().contains("Trips"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFileDirDisplay.class.getName(), opened.getComponent().getClassName());

        // the share space's screen tells who made it
        Intent shareSpace = new Intent(main, ActivityFileDirDisplay.class).putExtra("directoryType", FileDirPresenter.IFileDirView.DirectoryType.SHARE)
                .putExtra("fileBean", CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot());
        // Opens the share space root in its own screen, with the same extras the tab uses, and
        // expects the owner line to name user1.
        Activity screen = Robolectric.buildActivity(ActivityFileDirDisplay.class, shareSpace).setup().get();
        waitFor(() -> FilesTabTest.find(screen.getWindow().getDecorView(), "Owner: user1") != null);
    }

    @Test
    public void anEmptyFolderNameIsRefused() throws Exception {
        openTab();
        // An empty name must bring up a toast and leave share holding only Family.
        createSharedFolder("");

        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(box, "share").list().length);
    }

    @Test
    public void aSharedAlbumMadeFromTheTabIsSharedAndShows() throws Exception {
        openTab();
        main.findViewById(R.id.share_create).performClick();
        clickSheetItem("Shared album");
        ActivityCreateAlbum create = (ActivityCreateAlbum) FilesTabTest.next(main);
        ((EditText) create.findViewById(R.id.album_edit_name)).setText("Holiday");
        FilesTabTest.clickMenu(create.getToolbar(), "OK");
        waitFor(() -> create.isFinishing());

        ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) FilesTabTest.next(create);
        assertEquals("Holiday", album.getToolbar().getTitle().toString());
        assertEquals(1, CoreRegistry.getCurrent().getPhotoManager().getSharedAlbums().size());
        waitFor(() -> texts().contains("Holiday"));
    }

    @Test
    public void aSharedFolderIsRenamedFromItsMenu() throws Exception {
        openTab();
        // The row is taken as the grandparent of the view showing "Family", so its menu button can
        // be found.
        View row = (View) FilesTabTest.find(main.getWindow().getDecorView(), "Family").getParent().getParent();
        row.findViewById(R.id.share_item_more).performClick();
        clickSheetItem("Rename");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text)).setText("Relatives");
        ((ViewGroup) input.findViewById(R.id.alert_buttons)).getChildAt(0).performClick();

        // The folder must be renamed on the box and the tab must show the new name instead of the
        // old one.
        waitFor(() -> new File(box, "share/Relatives").isDirectory() && texts().contains("Relatives"));
        assertFalse(texts().contains("Family"));
    }

    @Test
    public void photosAddedToASharedAlbumShowTheDotAndTheDynamicOpensThem() throws Exception {
        openTab();
        CoreRegistry.getCurrent().getPhotoManager().createNormalAlbum(true, "Holiday");
        waitFor(() -> texts().contains("Holiday"));
        assertEquals(View.GONE, main.findViewById(R.id.share_dynamic_dot).getVisibility());

        FilesTabTest.tap(main, "Holiday");
        ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) FilesTabTest.next(main);
        album.findViewById(R.id.fb_addition).performClick();
        ActivityAdditionNormal addition = (ActivityAdditionNormal) FilesTabTest.next(album);
        // Waits for the photo list to load, because clickPhoto reads its section list.
        waitFor(() -> photoList(addition, R.id.photo_addition_list).getSectionListBean() != null);
        clickPhoto(addition, R.id.photo_addition_list, 0);
        clickPhoto(addition, R.id.photo_addition_list, 1);
        FilesTabTest.clickMenu(addition.getToolbar(), "Add");
        waitFor(() -> main.findViewById(R.id.share_dynamic_dot).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.share_dynamic).performClick();
        ActivityShareDynamic dynamics = (ActivityShareDynamic) FilesTabTest.next(main);
        // The dynamic's text must count the 2 photos added and name the album and user1.
        waitFor(() -> FilesTabTest.find(dynamics.getWindow().getDecorView(), "user1 added 2 photos to Holiday") != null);
        ((ListView) dynamics.findViewById(R.id.share_dynamic_list)).performItemClick(null, 0, 0);
        ActivitySharePhotoInfo info = (ActivitySharePhotoInfo) FilesTabTest.next(dynamics);
        waitFor(() -> photoList(info, R.id.share_photo_list).getSectionListBean() != null);
        assertEquals(2, photoList(info, R.id.share_photo_list).getSectionListBean().getPhotoBeanList().size());

        FilesTabTest.clickMenu(info.getToolbar(), "Album");
        assertEquals(ActivityAlbumPhotoNormal.FromType.FROM_SHARE, shadowOf(info).getNextStartedActivity().getSerializableExtra("FromType"));
        assertEquals(0, CoreRegistry.getCurrent().getShareService().getNewDynamicCount());
    }

    @Test
    public void aShareNoLongerOnTheBoxShowsTheEmptyView() throws Exception {
        main = StartApp.launch();
        ShareDynamicBean gone = new ShareDynamicBean();
        gone.parseJson("{\"id\":99,\"album_name\":\"Holiday\"}");

        Activity info = Robolectric.buildActivity(ActivitySharePhotoInfo.class, new Intent(main, ActivitySharePhotoInfo.class).putExtra("shareDynamicBean", gone)).setup().get();

        waitFor(() -> info.findViewById(R.id.share_photo_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSharedAlbumSentToWeChatGetsItsSignAndSaysWeChatIsMissing() throws Exception {
        VendorServer.start();
        openTab();
        CoreRegistry.getCurrent().getPhotoManager().createNormalAlbum(true, "Holiday");
        waitFor(() -> texts().contains("Holiday"));
        FilesTabTest.tap(main, "Holiday");
        ActivityAlbumPhotoNormal album = (ActivityAlbumPhotoNormal) FilesTabTest.next(main);

        album.findViewById(R.id.tv_share_wechat_album).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdminAloneOnTheBoxIsAskedToInviteOthersAfterMakingAShareGroup() throws Exception {
        openTab();
        createSharedFolder("Trips");
        waitFor(() -> dialogMessage().equals("Made. Nobody else uses the box yet."));
        clickDialogButton(0);
        assertEquals("Invite others to the box to share with them?", dialogMessage());
        clickDialogButton(1);

        ActivityUserManage members = (ActivityUserManage) FilesTabTest.next(main);
        assertEquals("user1 (admin)", ((ListView) members.findViewById(R.id.user_manage_list)).getAdapter().getItem(0));
    }

    @Test
    public void withAnotherMemberOnTheBoxAShareGroupIsMadeWithoutTheInvitation() throws Exception {
        // Puts a second member, "anna", on the box before the app is launched.
        System.setProperty("nordenix.members", "anna");
        openTab();
        createSharedFolder("Trips");

        waitFor(() -> dialogMessage().equals("The share group is made: the box's members see it"));
        clickDialogButton(0);
        // After the first button is clicked, the latest dialog still shows the same message, so no
        // invitation question followed.
        assertEquals("The share group is made: the box's members see it", dialogMessage());
    }

    private void openTab() throws Exception {
        // Launches main, clicks the third child of the bottom bar and settles.
        main = StartApp.launch();
        ((BottomSwitchBar) main.findViewById(R.id.main_bottom_switch_bar)).getChildAt(2).performClick();
        StartApp.settle();
    }

    /**
     * Creates through the "Shared folder" sheet item and confirms with the dialog's second button;
     * callers check what came of it.
     */
    private void createSharedFolder(String name) throws Exception {
        main.findViewById(R.id.share_create).performClick();
        clickSheetItem("Shared folder");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text)).setText(name);
        ((ViewGroup) input.findViewById(R.id.alert_buttons)).getChildAt(1).performClick();
        StartApp.settle();
    }

    private java.util.List<String> texts() {
        return StartApp.texts(main.getWindow().getDecorView());
    }

    /**
     * Whether the tab holds a view with the text (seen or scrolled out of sight).
     */
    private boolean shows(String text) {
        return FilesTabTest.find(main.findViewById(R.id.share_content), text) != null;
    }

    private static String dialogMessage() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        // Gives "" when the latest dialog has no alert_message view, so the equals checks inside
        // waitFor conditions always get a string.
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Clicks the button at the given position among the latest dialog's buttons, then settles.
     */
    private static void clickDialogButton(int index) throws Exception {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(index).performClick();
        StartApp.settle();
    }

    private static void clickSheetItem(String text) throws Exception {
        // Settles before reading the latest dialog, so the bottom sheet opened by the previous
        // click is the one searched.
        StartApp.settle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items);
        // Every row with the text is clicked, not just the first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
    }

    private static AbstractPhotoListView photoList(Activity activity, int id) {
        return (AbstractPhotoListView) activity.findViewById(id);
    }

    /**
     * Settles first so the list is current; the photo is picked by its place among the photos.
     */
    private static void clickPhoto(Activity activity, int listId, int index) throws Exception {
        StartApp.settle();
        AbstractPhotoListView list = photoList(activity, listId);
        PhotoBean photo = list.getSectionListBean().getPhotoBeanList().get(index);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.photo_list_recycler);
        // The recycler's positions follow getAllList, not getPhotoBeanList, so the photo's
        // position is looked up there before its view is clicked.
        recycler.findViewHolderForAdapterPosition(list.getSectionListBean().getAllList().indexOf(photo)).itemView.performClick();
    }
}
