/*
 * Lets the user tick local media in a grid and then upload the ticked items into one box folder.
 * onCreate builds the grid and starts a background scan whose result fills the shared media list.
 * Taps toggle items in the selected set, and the toolbar action hands a copy of that set to
 * upload, which makes the upload calls off the main thread and then closes the screen. The three
 * protected methods are the points a subclass overrides to change the title, the scanned media and
 * the target space. The adapter reads media and selected directly, and both change only on the
 * main thread, each change followed by notifyDataSetChanged.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.newversion.core.CoreRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Picks phone photos to upload into a box folder; extras "type" and "fileBean" (the folder). Without
 * a folder they go to the root of the share space or of my space, as the type says.
 */
public class ActivityUploadPhoto extends BaseActivity {

    /**
     * Passed as the "type" extra; only FROM_SHARE changes behaviour, sending uploads to the share
     * space root when no folder extra is given.
     */
    public enum Type {
        FROM_SHARE, FROM_NORMAL
    }

    /**
     * Scanned items in the order scanMedia returns them; grid positions index straight into this
     * list.
     */
    private final List<LocalPicBean> media = new ArrayList<>();
    /**
     * Ticked items; the LinkedHashSet keeps tap order, so the upload loop runs in the order items
     * were ticked.
     */
    private final Set<LocalPicBean> selected = new LinkedHashSet<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_upload_media);
        // The title comes from the overridable hook, and the click handler falls back to the same
        // resource when nothing is ticked.
        initToolBar(getResources().getString(getTitleRes()));
        addMenu(getResources().getString(R.string.all_upload), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                upload();
                return true;
            }
        });
        GridView grid = (GridView) findViewById(R.id.upload_media_grid);
        // The empty view shows whenever the adapter count is zero, which includes the time before
        // the scan result arrives.
        grid.setEmptyView(findViewById(R.id.upload_media_empty));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle: remove returns false only when the item was not ticked, and only then is
                // it added. With three items ticked the title format is filled with "3"; at zero
                // the plain title returns.
                if (!selected.remove(media.get(position))) {
                    selected.add(media.get(position));
                }
                adapter.notifyDataSetChanged();
                getToolbar().setTitle(selected.isEmpty() ? getResources().getString(getTitleRes())
                        : String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(selected.size())));
            }
        });
        // The scan runs on an io thread; its list is appended and the grid refreshed on the main
        // thread, and a failure only shows the error message.
        Observable.fromCallable(new Callable<List<LocalPicBean>>() {
            @Override
            public List<LocalPicBean> call() {
                return scanMedia();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LocalPicBean>>() {
            @Override
            public void call(List<LocalPicBean> list) {
                media.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    protected int getTitleRes() {
        return R.string.photo_upload_title;
    }

    protected List<LocalPicBean> scanMedia() {
        return CoreRegistry.getCurrent().getPhotoManager().scanAllPhotos();
    }

    protected boolean isToShareSpace() {
        // Any value other than FROM_SHARE, including a missing extra, means uploads go to my
        // space.
        return getIntent().getSerializableExtra("type") == Type.FROM_SHARE;
    }

    /**
     * Queues the chosen pictures for upload; the transfer list and the folder show their progress.
     */
    private void upload() {
        // With nothing ticked the screen stays open and only a toast is shown.
        if (selected.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_upload_noneSelected));
            return;
        }
        FileBean folder = (FileBean) getIntent().getSerializableExtra("fileBean");
        // A folder extra wins; without it the root of the share space or of my space is used, as
        // isToShareSpace decides.
        if (folder == null) {
            folder = isToShareSpace() ? CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot() : CoreRegistry.getCurrent().getFileManager().getMySpaceRoot();
        }
        final String folderFid = folder.getFid();
        // A copy is taken so the io-thread loop does not iterate the set that taps on the main
        // thread can still change.
        final List<LocalPicBean> chosen = new ArrayList<>(selected);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (LocalPicBean picture : chosen) {
                    String path = picture.getLocal_path();
                    // The local path is passed twice, and the time comes from File.lastModified,
                    // which gives 0 if the file no longer exists.
                    CoreRegistry.getCurrent().getPhotoManager().uploadPhoto(folderFid, path, path, new File(path).lastModified(), 0, 0,
                            picture.getTm(), picture.getWidth(), picture.getHeight());
                }
                // If one uploadPhoto call throws, the loop stops there and the calls already made
                // are not undone. The error handler then shows the message and the screen stays
                // open instead of finishing.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                ToastUtil.show(getResources().getString(R.string.photo_upload_started));
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public Object getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they follow the order of the media list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused when offered, so every field below must be set on each
            // bind.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_upload_media_item, parent, false);
            // Both the thumbnail and the check mark are set on every bind, since a recycled view
            // still shows its previous item. The check follows membership in selected, so the
            // notifyDataSetChanged after a tap redraws it.
            ImageLoader.loadFile((ImageView) view.findViewById(R.id.upload_media_image), media.get(position).getLocal_path(), R.mipmap.ph_photo_default_bg);
            ((ImageView) view.findViewById(R.id.upload_media_check)).setImageResource(selected.contains(media.get(position)) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
            return view;
        }
    }
}
