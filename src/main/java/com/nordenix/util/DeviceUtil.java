package com.nordenix.util;

import android.os.Build;

public class DeviceUtil {

    /**
     * The phone's model name, e.g. "Pixel 7".
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }
}
