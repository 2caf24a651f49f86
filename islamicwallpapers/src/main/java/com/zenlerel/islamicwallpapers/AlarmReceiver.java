package com.zenlerel.islamicwallpapers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

/**
 * Posts a reminder notification each time the alarm broadcast arrives.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Instance field, so the increment below only lives as long as this receiver object; a fresh
	 * receiver starts again at 0 and replaces the earlier notification with the same id.
	 */
	int MID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		long when = System.currentTimeMillis();

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("type", "notif");
        // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String[] notif_text = { "I am feeling bored!", "Give me a new look!",
                "Refresh me please!", "Change my look!"};

		Random rand = new Random();

		// Picks an index from 0 to length - 1, here 0 to 3.
		int n = rand.nextInt(notif_text.length);

		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(notif_text[n])
				.setContentText("Set a new wallpaper")
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS).setAutoCancel(true)
                .setWhen(when).setContentIntent(contentIntent);

		mNotificationManager.notify(MID, mNotifyBuilder.build());
		MID++;

	}

}
