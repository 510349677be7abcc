/*
 * Pages through the static fileList with a ViewPager whose adapter makes one ImageView per page
 * and records it in pages by position. showPicture tries the original image and falls back to a
 * thumbnail, and file_update messages redraw any page still alive for an updated file. The toolbar
 * shows the current file's name and its place in the list, and the menu's image check downloads
 * the original of the current file. finish scrolls the caller's list to the file last shown.
 */
package com.nordenix.newversion.file;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.module.file.UIShowBottomMenu;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.List;

/**
 * Shows the pictures of a folder one at a time, from the extra "position" in fileList; a swipe
 * goes to the next. A picture shows its original when the phone keeps one, else the box's
 * screen-sized picture; its sheet fetches the original. On leaving, the list view of fromBinder
 * scrolls to the last picture shown.
 */
public class ActivityFilePhotoDisplay extends BaseActivity {
    /**
     * Both statics must be set by the launching code before the activity starts; fileList is read
     * for every page, the title and each update message.
     */
    public static FromBinder fromBinder;
    public static List<FileBean> fileList;

    private ViewPager viewPager;
    /**
     * Holds only the pages the pager currently keeps, so an update can redraw exactly the views
     * that exist.
     */
    private final SparseArray<ImageView> pages = new SparseArray<>();

    public interface FromBinder {
        IFileListView getPhotoListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_photo_display);
        initToolBar("");
        addMenu(R.mipmap.ic_more_vert_white_48dp, getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowBottomMenu.showFilePictureDialog(ActivityFilePhotoDisplay.this, currentFile(), new UIShowBottomMenu.OnMenuClickListener() {
                    @Override
                    public void onClick(UIShowBottomMenu.MenuItem menuItem, FileBean fileBean) {
                        if (menuItem == UIShowBottomMenu.MenuItem.CHECK_IMAGE) {
                            // The original goes to AppGlobals.originalPicDir under its fid as the
                            // name, with the file's mTime passed along.
                            CoreRegistry.getCurrent().getFileManager().downloadFileTo(fileBean.getFid(), AppGlobals.originalPicDir, fileBean.getFid(), fileBean.getmTime());
                        }
                    }
                });
                return true;
            }
        });
        // An original fetched to the phone shows in place of the box's picture.
        addMessageListener(FileEventType.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Matches by fileList.indexOf, so which pages refresh depends on FileBean's
                // equals; updated files not in this list give -1 and are skipped.
                for (Object updated : (List<Object>) msg.getObject("fileBeanList")) {
                    int position = fileList.indexOf(updated);
                    if (position >= 0 && pages.get(position) != null) {
                        showPicture(pages.get(position), fileList.get(position));
                    }
                }
            }
        });
        viewPager = (ViewPager) findViewById(R.id.photo_display_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return fileList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, since instantiateItem returns the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ActivityFilePhotoDisplay.this);
                showPicture(imageView, fileList.get(position));
                container.addView(imageView);
                pages.put(position, imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Dropping the entry keeps updates from drawing into a view the pager has removed.
                pages.remove(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Without the extra the pager starts at the first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        // Called directly so the title is set for the start page, not only on later page changes.
        showTitle();
    }

    private FileBean currentFile() {
        return fileList.get(viewPager.getCurrentItem());
    }

    private void showTitle() {
        getToolbar().setTitle(currentFile().getName());
        // For the third of ten pictures the subtitle reads 3/10.
        getToolbar().setSubtitle((viewPager.getCurrentItem() + 1) + "/" + fileList.size());
    }

    private void showPicture(final ImageView imageView, final FileBean fileBean) {
        FileImageLoader.loadOriginal(imageView, fileBean.getReqFileImageParam(), R.mipmap.v3_ic_photo_2, false, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable resource) {
            }

            @Override
            public void onFailure(Exception e) {
                // When the original cannot be loaded, the box's THUMBNAIL_ORI thumbnail of the
                // same file takes its place, with the same placeholder.
                FileImageLoader.loadThumbByExtend(imageView, fileBean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_ORI, R.mipmap.v3_ic_photo_2, false, false, null);
            }
        });
    }

    @Override
    public void finish() {
        // The caller's list view scrolls to the picture shown last, if the binder and its view are
        // still there.
        if (fromBinder != null && fromBinder.getPhotoListView() != null) {
            fromBinder.getPhotoListView().scrollToFile(currentFile());
        }
        super.finish();
    }
}
