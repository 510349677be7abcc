/*
 * Runs as a started service that shows an ongoing backup notification and holds a partial wake
 * lock while files remain. Each start reads remainCount and failCount from the intent. When files
 * remain and AppContext reports a current activity, it posts notification 1 in the foreground and
 * takes the lock; otherwise it stops itself. The same id 1 is cancelled and the lock released on
 * unbind and on destroy.
 */
package com.nordenix.newversion.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.log.LogUtil;
import com.nordenix.newversion.MainActivity;

/**
 * 后台任务：自动备份
 */
public class BackupService extends Service {

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Binding is not offered; the service is driven only by start intents.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("onStartCommand");
        // Missing extras count as 0, so an intent without remainCount makes the service stop
        // itself.
        int remainCount = intent.getIntExtra("remainCount", 0);
        int failCount = intent.getIntExtra("failCount", 0);
        if (remainCount != 0 && AppContext.getCurrentActivity() != null) {
            PendingIntent pending ;
            String remainCountStr = String.format(AppContext.getContext().getResources().getString(R.string.FragmentFile_upload_remainAmount), String.valueOf(remainCount));
            String remainFailStr = "";
            if (failCount != 0) {
                remainFailStr = String.format(AppContext.getContext().getResources().getString(R.string.FragmentFile_upload_remainAmount_fail), String.valueOf(failCount));
            }
            String split = "";
            if (failCount != 0) {
                split = "，";
            }
            // With 5 left and 2 failed the text is the processing string, then （, the remain
            // string, ， and the fail string, then ）. With no failures the separator and the fail
            // string stay empty, leaving just （remain）.
            String text = AppContext.getContext().getResources().getString(R.string.photo_tip_backupStatus_processing) + "（" + remainCountStr + split + remainFailStr + "）";
            Intent resultIntent = new Intent(AppContext.getCurrentActivity(), MainActivity.class);
            resultIntent.putExtra("isFromAutoBackup", true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts and
            // replaces its extras with the latest ones.
            pending = PendingIntent.getActivity(AppContext.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.getContext());
            mBuilder.setContentIntent(pending)
                    .setContentTitle(AppContext.getContext().getResources().getString(R.string.app_name))
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = mBuilder.build();
            // Plain assignment leaves FLAG_SHOW_LIGHTS as the only flag on the built notification.
            notification.flags = Notification.FLAG_SHOW_LIGHTS;
            // Id 1 is also posted below and cancelled in onUnbind and onDestroy, so each new start
            // replaces the previous text.
            startForeground(1, notification);

            //发送通知
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(1, notification);

            acquireWakeLock();
            LogUtil.log("onStartCommand end");
        } else {
            stopSelf();
        }

        return START_NOT_STICKY;    //任务被杀死后不重启
    }


    /**
     * 后台任务持锁
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // The null check means the lock is created and acquired only once per service instance,
        // however many starts arrive.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            LogUtil.log("release");
            wakeLock.release();
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        releaseWakeLock();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        releaseWakeLock();
    }
}
