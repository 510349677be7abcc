package com.nordenix.newversion.photo;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;

/**
 * The WeChat users who see a shared album (extra "AlbumBean"). WeChat tells the app of none, so
 * the list is empty.
 */
public class ActivityAlbumWeChatUser extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_wechat_user);
        initToolBar(((AlbumBean) getIntent().getSerializableExtra("AlbumBean")).getName());
    }
}
