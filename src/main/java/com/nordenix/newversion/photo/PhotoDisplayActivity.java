/*
 * Pages full-screen through a list of photos handed over in static fields, starting at the
 * intent's position. onCreate copies the static list into its own photos list, which the pager
 * adapter and the title read. Each page loads the original image and falls back to the thumbnail
 * on failure. When opened with an album, a toolbar action starts removal of the current photo, and
 * the removal message prunes the list, refreshing the pager or closing the screen once nothing is
 * left. Page changes update the title and ask the opener's list view, through the static binder,
 * to scroll to the shown photo.
 */
package com.nordenix.newversion.photo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one photo at a time, the original where the phone has it, else the box's picture of it;
 * a swipe goes to the next or the previous of the list it was opened from (photoList, from the
 * extra "position"), and that list follows. Opened from an album (extra "AlbumBean"), it can
 * take the photo out of the album.
 */
public class PhotoDisplayActivity extends BaseActivity {
    /**
     * Set by the caller just before this activity starts; when null, page changes are not passed
     * back to any list.
     */
    public static FromBinder fromBinder;
    /**
     * Read once in onCreate; a null list leaves the screen with no pages.
     */
    public static List<PhotoBean> photoList;

    /**
     * This screen's own copy, so removals here leave the static list as it was.
     */
    private final List<PhotoBean> photos = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * The screen a photo was opened from: its list and the tapped view.
     */
    public interface FromBinder {
        void init(ToBinder binder);

        AbstractPhotoListView getPhotoListView();

        View getSelectView();
    }

    /**
     * The photo screen, as handed to the screen it was opened from.
     */
    public interface ToBinder {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_photo_display);
        if (photoList != null) {
            photos.addAll(photoList);
        }
        // Both extras may be null; without an album no remove action or album listener is added.
        final AlbumBean albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        final UIShowPhotoBottomMenu.FromType fromType = (UIShowPhotoBottomMenu.FromType) getIntent().getSerializableExtra("FromType");
        initToolBar("");
        if (albumBean != null) {
            addMenu(getResources().getString(R.string.photo_display_removeFromAlbum), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    UIShowPhotoBottomMenu.showAlbumDeleteDialog(PhotoDisplayActivity.this, fromType == UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE,
                            albumBean, Collections.singletonList(photos.get(viewPager.getCurrentItem())));
                    return true;
                }
            });
            // viewPager and pagerAdapter are assigned further down; the menu action and this
            // listener read them only later, when they fire. Only messages whose albumId equals
            // this album's aid change the list.
            addMessageListener(PhotoEventType.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
                @Override
                public void onMessage(String key, Msg msg) {
                    if (msg.getLong("albumId") == albumBean.getAid()) {
                        photos.removeAll((List<PhotoBean>) msg.getObject("photoBeanList"));
                        // When the last photo is removed the screen closes before the adapter or
                        // title is touched.
                        if (photos.isEmpty()) {
                            finish();
                            return;
                        }
                        pagerAdapter.notifyDataSetChanged();
                        showTitle();
                    }
                }
            });
        }
        viewPager = (ViewPager) findViewById(R.id.photo_display_pager);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title follows the page, and the opener's list, if it provides one, scrolls
                // to the same photo.
                showTitle();
                if (fromBinder != null && fromBinder.getPhotoListView() != null) {
                    fromBinder.getPhotoListView().scrollToPhoto(photos.get(position));
                }
            }
        });
        // Starts on the caller's position without animation, or on 0 when the extra is missing;
        // showTitle is then called directly for the first title.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        showTitle();
        if (fromBinder != null) {
            // The opener receives an empty ToBinder once the pager is ready.
            fromBinder.init(new ToBinder() {
            });
        }
    }

    private void showTitle() {
        // With no photos there is no current item to read, so the title is left unchanged.
        if (!photos.isEmpty()) {
            getToolbar().setTitle(photos.get(viewPager.getCurrentItem()).getName());
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged; after
            // removing page 2 of 5, index 2 then shows what was page 3.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            final PhotoBean photoBean = photos.get(position);
            PhotoImageLoader.loadOriginal(imageView, photoBean.getReqPhotoParam(), R.mipmap.ph_photo_default_bg, false, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable resource) {
                }

                @Override
                public void onFailure(Exception e) {
                    // When the original cannot be loaded, the same request parameters are used to
                    // load the thumbnail instead.
                    PhotoImageLoader.loadThumbOri(imageView, photoBean.getReqPhotoParam());
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
