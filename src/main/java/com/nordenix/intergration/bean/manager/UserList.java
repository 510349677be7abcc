package com.nordenix.intergration.bean.manager;

/**
 * The people who use a box.
 */
public class UserList {

    public static class User {
        private final String appUid;
        private final String nickname;
        private final boolean admin;

        public User(String appUid, String nickname, boolean admin) {
            this.appUid = appUid;
            this.nickname = nickname;
            this.admin = admin;
        }

        public String getAppUid() {
            return appUid;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * The box's admin, who made it and manages its members.
         */
        public boolean isAdmin() {
            return admin;
        }
    }
}
