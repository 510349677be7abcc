package com.nordenix.newversion.more;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;

/**
 * The box's members that the app knows: the signed-in user, by nickname where the box gives one.
 */
public class ActivityUserManage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_user_manage);
        initToolBar(getResources().getString(R.string.more_userManage_title));
        UserList.User user = ModuleMgr.getInstance().getUser(AppGlobals.appUid);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.add(user == null ? AppGlobals.appUid : user.getNickname());
        ((ListView) findViewById(R.id.user_manage_list)).setAdapter(adapter);
    }
}
