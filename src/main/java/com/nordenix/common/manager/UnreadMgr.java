package com.nordenix.common.manager;

/**
 * The unread notice the server sends with each good reply ("unread").
 */
public class UnreadMgr {
    private volatile String unread = "";

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
