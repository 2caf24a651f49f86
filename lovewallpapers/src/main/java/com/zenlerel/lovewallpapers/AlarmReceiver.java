/*
 * On each alarm broadcast, posts a notification with one of four randomly chosen titles. Tapping
 * it reopens MainActivity with the extra type=notif and clears any activities above it.
 */
package com.zenlerel.lovewallpapers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Notification id passed to notify. Posting with an id that is already shown replaces that
     * notification rather than adding a second one.
     */
    int MID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("type", "notif");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and updates its
        // extras instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String[] notificationTitle = {"I am feeling bored!","Give me a new look!","Refresh me please!","Change my look!"};
        Random r = new Random();
        // nextInt with the array length yields 0 to 3, so the index is always valid for the title
        // array.
        int index = r.nextInt(notificationTitle.length);

        NotificationCompat.Builder mNotifyBuilder;
        mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle[index])
                .setContentText("Set a new wallpaper")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent);

        notificationManager.notify(MID, mNotifyBuilder.build());
        MID++;
    }
}
