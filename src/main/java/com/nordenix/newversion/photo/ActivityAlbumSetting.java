/*
 * Edits an album's name and, for a GROW_UP (kid) album, the kid's birthday. onCreate fills the
 * name field from the bean, shows the birthday row only for a kid album, and sets the date picker
 * when a birthday is stored. save() trims the name, rejects it if empty, and reads the picker
 * through ActivityCreateAlbum.readDate. It then calls updateGrowAlbum with the name and birthday
 * for a kid album, or renameAlbum otherwise, on the io scheduler, finishing on success and showing
 * a toast on failure.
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
import com.nordenix.ui.LoadingDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * An album's settings (extra "AlbumBean"): its name, and for a kid album the kid's birthday.
 */
public class ActivityAlbumSetting extends BaseActivity {
    private AlbumBean albumBean;
    /**
     * Decided once from the album type. It controls both whether the birthday row is visible and
     * which update call save() makes.
     */
    private boolean isKidAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_edit);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        isKidAlbum = albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP;
        initToolBar(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum));
        ((EditText) findViewById(R.id.album_edit_name)).setText(albumBean.getName());
        findViewById(R.id.album_edit_birthday_row).setVisibility(isKidAlbum ? View.VISIBLE : View.GONE);
        // A birthday of zero or less counts as unset, and the picker keeps its default date.
        if (isKidAlbum && albumBean.getGrowUp().getBirthday() > 0) {
            Calendar birthday = Calendar.getInstance();
            // The stored milliseconds are turned into local year, month and day. Calendar's month
            // is 0-based, as updateDate expects.
            birthday.setTimeInMillis(albumBean.getGrowUp().getBirthday());
            ((DatePicker) findViewById(R.id.album_edit_birthday)).updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        }
        addMenu(getResources().getString(R.string.all_makesure), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return true;
            }
        });
    }

    private void save() {
        final String name = ((EditText) findViewById(R.id.album_edit_name)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getResources().getString(R.string.file_checkName_alert_empty));
            return;
        }
        // Read even for a normal album, where the update call does not use it.
        final long birthday = ActivityCreateAlbum.readDate((DatePicker) findViewById(R.id.album_edit_birthday));
        LoadingDialog.show(this);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either manager call may throw; the exception reaches the error action, which
                // dismisses the dialog and shows a toast.
                if (isKidAlbum) {
                    CoreRegistry.getCurrent().getPhotoManager().updateGrowAlbum(albumBean.getAid(), name, birthday);
                } else {
                    CoreRegistry.getCurrent().getPhotoManager().renameAlbum(albumBean, name);
                }
                // The value is only there so the observable emits; success means neither call
                // threw.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                LoadingDialog.dismiss();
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
}
