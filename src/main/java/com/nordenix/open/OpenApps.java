package com.nordenix.open;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Apps that can open an item (listed by SystemOpenAppChooser).
 */
public class OpenApps {

    /**
     * One app: its icon and name, and the intent that opens the item in it.
     */
    public static class OpenApp {
        private final Drawable icon;
        private final String name;
        private final Intent intent;

        public OpenApp(Drawable icon, String name, Intent intent) {
            this.icon = icon;
            this.name = name;
            this.intent = intent;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void open(Context context) {
            context.startActivity(intent);
        }
    }
}
