package com.nordenix.common.cluster;

import com.nordenix.AppGlobals;
import com.nordenix.account.SignIn;
import com.nordenix.intergration.bean.manager.UserList;

import java.util.List;

/**
 * The members of the signed-in box, as the sign-in gives them.
 */
public class ClusterMemberManager {
    private static final ClusterMemberManager instance = new ClusterMemberManager();

    public static ClusterMemberManager getInstance() {
        return instance;
    }

    public List<UserList.User> getMembers() {
        return SignIn.getMembers();
    }

    /**
     * Whether the box has members besides the signed-in user.
     */
    public boolean hasOtherMembers() {
        for (UserList.User user : getMembers()) {
            if (!user.getAppUid().equals(AppGlobals.appUid)) {
                return true;
            }
        }
        return false;
    }
}
