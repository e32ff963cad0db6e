/*
 * A started service that, on API 26 and later, moves itself to the foreground with a
 * low-importance notification whose tap opens the app's launch activity. Each start command posts
 * a runnable to the Handler of the calling thread, and that runnable creates the notification
 * channel, builds the notification and calls startForeground. onBind throws, so the service can
 * only be started, not bound. START_STICKY lets the system recreate it after it is killed.
 */
package com.lanlerio.aqsh.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.log.LogHelper;

public class CollectionService extends Service {
    public CollectionService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding fails with this exception, so clients must use startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. Every start
        // command schedules one more promotion, and all of them use the same notification
        // id.
        StartForeground();
        return Service.START_STICKY;
    }

    private void StartForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //立即发送前台通知
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LogHelper.info("发送前台service通知");

                        try {
                            String CHANNEL_ONE_ID = "channel_1";
                            String CHANNEL_ONE_NAME = getString(R.string.sys_message);
                            NotificationChannel mChannel = null;
                            mChannel = new NotificationChannel(CHANNEL_ONE_ID,
                                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // Creating a channel with an id that already exists does not add a
                            // second one, so repeating this on every start leaves one channel.
                            notificationManager.createNotificationChannel(mChannel);

                            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID);
                            builder.setSmallIcon(R.mipmap.ic_launcher);
                            builder.setTicker("");
                            String appName = getApplicationContext().getString(R.string.app_name);
                            builder.setContentTitle("\"" + appName + "\" is running");
                            builder.setAutoCancel(false);
                            builder.setContentText("\"" + appName + "\" walks with you");
                            // -1 equals Notification.DEFAULT_ALL; on API 26 and later, the
                            // channel's settings decide sound and vibration instead.
                            int defaults = -1;
                            builder.setDefaults(defaults);
                            Intent toHome = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            PendingIntent pendingIntent = PendingIntent.getActivity(CollectionService.this, 0, toHome,
                                    AppConfigHelper.getPendingIntentFlag());
                            builder.setContentIntent(pendingIntent);
                            // The fixed id 101 makes each later promotion replace the same
                            // notification.
                            startForeground(101, builder.build());
                        } catch (Exception e) {
                            // Any failure is printed and swallowed, and the service keeps running
                            // without a foreground notification.
                            e.printStackTrace();
                        }
                    }
                }
            }, 0);
        }
    }
}
