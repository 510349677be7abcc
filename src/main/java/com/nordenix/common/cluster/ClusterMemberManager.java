package com.nordenix.common.cluster;

/**
 * The members of the signed-in box as the app knows them.
 */
public class ClusterMemberManager {
    private static final ClusterMemberManager instance = new ClusterMemberManager();

    public static ClusterMemberManager getInstance() {
        return instance;
    }

    /**
     * Whether the box has members besides the signed-in user. The sign-in gives the app no member
     * list, so it knows of none.
     */
    public boolean hasOtherMembers() {
        return false;
    }
}
