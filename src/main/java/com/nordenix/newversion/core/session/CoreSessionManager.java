package com.nordenix.newversion.core.session;

import com.nordenix.library.bluetooth.BtUtil;

/**
 * The Bluetooth session with a box being set up: connect opens it with the box's key, reset drops
 * it.
 */
public class CoreSessionManager {
    private static final CoreSessionManager instance = new CoreSessionManager();

    /** A link to a box: its key and its Bluetooth address. */
    public static class Connection {
        private final String key;
        private final String address;

        Connection(String key, String address) {
            this.key = key;
            this.address = address;
        }

        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }
    }

    private volatile Connection connection;

    public static CoreSessionManager getInstance() {
        return instance;
    }

    /** Connects to the box of the key over Bluetooth; waits for it. */
    public Connection connect(String key, boolean useBleScanner) {
        connection = new Connection(key, BtUtil.connect(key, useBleScanner));
        return connection;
    }

    public void reset() {
        connection = null;
    }
}
