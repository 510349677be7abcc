// Stands in for the storage box's Bluetooth link (README, "Stand-ins"), a device: the phone has a
// BLE scanner, and the box that a key belongs to answers nearby, at an address made from its key.
package com.nordenix.library.bluetooth;

import android.content.Context;

public class BtUtil {

    public static boolean canUseBleScanner(Context context) {
        return true;
    }

    /** Connects to the box of the key and returns its Bluetooth address. */
    public static String connect(String key, boolean useBleScanner) {
        String hex = String.format("%012X", key.hashCode() & 0xFFFFFFFFFFFFL);
        return hex.replaceAll("(..)(?!$)", "$1:");
    }
}
