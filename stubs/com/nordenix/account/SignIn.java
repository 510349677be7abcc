// Stands in for the app vendor's sign-in (account) service (README, "Stand-ins"): it signs in the
// user that the Java system property nordenix.uid names (default "user1") to the box that
// nordenix.box.id names (default "box1"), an L1 Pro with one storage ("box1-storage"), with a new
// session; the user is the box's admin unless nordenix.role is "member". Once the box's SDK signed
// the user out (signOut), the phone keeps no sign-in and no one is signed in again.
package com.nordenix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.intergration.bean.manager.ClusterInfo;

import java.util.UUID;

public class SignIn {

    public static void signIn() {
        if (preferences().getBoolean("signed_out", false)) {
            return;
        }
        AppGlobals.appUid = System.getProperty("nordenix.uid", "user1");
        AppGlobals.clusterId = System.getProperty("nordenix.box.id", "box1");
        AppGlobals.clusterInfo = new ClusterInfo(ClusterInfo.DeviceModel.MODEL_L1PRO);
        AppGlobals.clusterInfo.setAdmin(!"member".equals(System.getProperty("nordenix.role")));
        AppGlobals.clusterInfo.getStorage_ids().add(AppGlobals.clusterId + "-storage");
        AppGlobals.sessionId = UUID.randomUUID().toString();
        AppGlobals.isReady = true;
    }

    public static void signOut() {
        preferences().edit().putBoolean("signed_out", true).apply();
    }

    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("sign_in", Context.MODE_PRIVATE);
    }
}
