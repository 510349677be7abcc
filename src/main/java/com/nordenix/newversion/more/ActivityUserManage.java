/*
 * Lists each member from the cluster member manager by nickname in one simple list. An admin's row
 * uses the admin string formatted with the nickname instead of the bare nickname.
 */
package com.nordenix.newversion.more;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.cluster.ClusterMemberManager;
import com.nordenix.intergration.bean.manager.UserList;

/**
 * The box's members by nickname, its admin marked.
 */
public class ActivityUserManage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_user_manage);
        initToolBar(getResources().getString(R.string.more_userManage_title));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Rows follow the order getMembers returns. The list is built once in onCreate and is not
        // refreshed.
        for (UserList.User user : ClusterMemberManager.getInstance().getMembers()) {
            adapter.add(user.isAdmin() ? getString(R.string.more_userManage_admin, user.getNickname()) : user.getNickname());
        }
        ((ListView) findViewById(R.id.user_manage_list)).setAdapter(adapter);
    }
}
