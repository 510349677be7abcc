/*
 * Creates a normal or kid album from the name entered and, for a kid album, the picked birthday,
 * then opens the new album. CreateType chooses the title, whether the birthday row is visible, and
 * which create call runs. FromType FROM_CREATE_SHARE sets isShare, which goes both to the create
 * call and to the album page. The work runs on the io scheduler. On success the album page opens
 * and this screen finishes; on failure a toast shows. readDate is shared with
 * ActivityAlbumSetting.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.ui.LoadingDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Makes an album from a name (a kid album also from the kid's birthday), then opens it. Extras
 * "CreateType" and "FromType": an album made for sharing is shared at once.
 */
public class ActivityCreateAlbum extends BaseActivity {

    public enum CreateType {
        NORMAL_ALBUM,
        CHILD_ALBUM
    }

    public enum FromType {
        FROM_CREATE_SHARE,
        FROM_CREATE_NORMAL
    }

    private CreateType createType;
    private FromType fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_edit);
        // Either extra may be missing. A null CreateType acts as a normal album, and a null
        // FromType as not shared.
        createType = (CreateType) getIntent().getSerializableExtra("CreateType");
        fromType = (FromType) getIntent().getSerializableExtra("FromType");
        initToolBar(getResources().getString(createType == CreateType.CHILD_ALBUM ? R.string.photo_createAlbum_kid : R.string.photo_createAlbum_title));
        findViewById(R.id.album_edit_birthday_row).setVisibility(createType == CreateType.CHILD_ALBUM ? View.VISIBLE : View.GONE);
        addMenu(getResources().getString(R.string.all_makesure), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                createAlbum();
                return true;
            }
        });
    }

    /**
     * The trimmed name is checked first, so an empty or blank name stops here with a toast and no
     * dialog.
     */
    private void createAlbum() {
        final String name = ((EditText) findViewById(R.id.album_edit_name)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getResources().getString(R.string.file_checkName_alert_empty));
            return;
        }
        // Only FROM_CREATE_SHARE makes the album shared; any other value, including null, does
        // not.
        final boolean isShare = fromType == FromType.FROM_CREATE_SHARE;
        // Read even for a normal album, where only createKidAlbum would use it.
        final long birthday = readDate((DatePicker) findViewById(R.id.album_edit_birthday));
        LoadingDialog.show(this);
        Observable.fromCallable(new Callable<AlbumBean>() {
            @Override
            public AlbumBean call() {
                PhotoManager photoManager = CoreRegistry.getCurrent().getPhotoManager();
                // A kid album gets the birthday along with the share flag and name; a normal album
                // gets only the share flag and name.
                return createType == CreateType.CHILD_ALBUM ? photoManager.createKidAlbum(isShare, name, birthday) : photoManager.createNormalAlbum(isShare, name);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean albumBean) {
                LoadingDialog.dismiss();
                // Opens the new album's page with the returned bean and the same share flag, then
                // closes this screen.
                UIShowPhoto.showAlbumPhotoActivity(ActivityCreateAlbum.this, albumBean, isShare, true);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * The picked day at midnight, in ms.
     */
    static long readDate(DatePicker datePicker) {
        // clear() zeroes every field, including hour, minute, second and millisecond, so the
        // result is local midnight rather than keeping the current time of day from getInstance.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // DatePicker's month is 0-based, matching what Calendar.set expects, so it is passed
        // through unchanged.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }
}
