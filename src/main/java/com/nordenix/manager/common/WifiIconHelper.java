/*
 * Maps a Wi-Fi signal level to one of three signal icons.
 */
package com.nordenix.manager.common;

import android.widget.ImageView;

import com.nordenix.R;

public class WifiIconHelper {
    public static void setWifiSignalIcon(ImageView imageView, int wifiLevel) {
        // Level 1 uses the first icon, levels 2–3 the second and levels 4–5 the third; any other
        // level, such as 0 or 6, leaves the view's image unchanged.
        switch (wifiLevel) {
            case 1:
                imageView.setImageResource(R.mipmap.mgr_app_wifi1);
                return;
            case 2:
            case 3:
                imageView.setImageResource(R.mipmap.mgr_app_wifi2);
                return;
            case 4:
            case 5:
                imageView.setImageResource(R.mipmap.mgr_app_wifi3);
                return;
            default:
                return;
        }
    }
}
