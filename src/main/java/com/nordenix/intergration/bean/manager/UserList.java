package com.nordenix.intergration.bean.manager;

/**
 * The people who use a box.
 */
public class UserList {

    public static class User {
        private final String nickname;

        public User(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
