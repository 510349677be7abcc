// Stands in for the app vendor's sign-in (account) service (README, "Stand-ins"): it signs in the
// user that the Java system property nordenix.uid names (default "user1") to the box that
// nordenix.box.id names (default "box1"), an L1 Pro with one storage ("box1-storage"), with a new
// session; when nordenix.box.id is "none", the user has no box yet. The user is the box's admin
// unless nordenix.role is "member". It keeps the box's members: the signed-in user, then the
// others that nordenix.members names (comma-separated).
// Once the box's SDK signed the user out (signOut), the phone keeps no sign-in and no one is
// signed in again.
package com.nordenix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SignIn {
    private static final List<UserList.User> members = new ArrayList<>();

    public static void signIn() {
        if (preferences().getBoolean("signed_out", false)) {
            return;
        }
        AppGlobals.appUid = System.getProperty("nordenix.uid", "user1");
        AppGlobals.sessionId = UUID.randomUUID().toString();
        members.clear();
        if ("none".equals(System.getProperty("nordenix.box.id"))) {
            AppGlobals.isReady = true;
            return;
        }
        AppGlobals.clusterId = System.getProperty("nordenix.box.id", "box1");
        AppGlobals.clusterInfo = new ClusterInfo(ClusterInfo.DeviceModel.MODEL_L1PRO);
        AppGlobals.clusterInfo.setAdmin(!"member".equals(System.getProperty("nordenix.role")));
        AppGlobals.clusterInfo.getStorage_ids().add(AppGlobals.clusterId + "-storage");
        members.add(new UserList.User(AppGlobals.appUid, AppGlobals.appUid, AppGlobals.clusterInfo.isAdmin()));
        for (String name : System.getProperty("nordenix.members", "").split(",")) {
            if (!name.trim().isEmpty() && !name.trim().equals(AppGlobals.appUid)) {
                members.add(new UserList.User(name.trim(), name.trim(), false));
            }
        }
        AppGlobals.isReady = true;
    }

    /**
     * The members of the box the user signed in to.
     */
    public static List<UserList.User> getMembers() {
        return members;
    }

    public static void signOut() {
        preferences().edit().putBoolean("signed_out", true).apply();
    }

    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("sign_in", Context.MODE_PRIVATE);
    }
}
