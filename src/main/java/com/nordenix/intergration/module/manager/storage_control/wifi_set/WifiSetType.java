package com.nordenix.intergration.module.manager.storage_control.wifi_set;

/**
 * How the box is told its Wi-Fi: over the Bluetooth link (BT) or over its network (NET).
 */
public enum WifiSetType {
    BT, NET
}
