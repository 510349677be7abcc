// Stands in for the push service's client SDK (README, "Stand-ins"): the service hands what
// arrives for the app to the receiver that the manifest registers, as a broadcast that a test or a
// run can send: ACTION_MESSAGE with the extras "uri" and "content" (a JSON text) for a message
// passed through to the app, ACTION_NOTIFICATION_CLICKED with "content" for a notification that
// the user tapped. Like the service, it calls the receiver on a thread of its own.
package com.nordenix.library.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.nordenix.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.nordenix.push.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                    onNotificationClicked(context, intent.getStringExtra("content"));
                } else {
                    onMessage(context, intent.getStringExtra("uri"), intent.getStringExtra("content"));
                }
            }
        }, "push");
        thread.setDaemon(true);
        thread.start();
    }

    public abstract void onMessage(Context context, String uri, String content);

    public abstract void onNotificationClicked(Context context, String content);
}
