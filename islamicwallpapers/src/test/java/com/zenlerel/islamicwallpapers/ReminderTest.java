package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The weekly reminder and the notification that opens the app. */
public class ReminderTest extends AppTest {
    /**
     * The repeat interval in milliseconds.
     */
    static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    @Test
    public void theReminderComesOnSundayAt7AndItsNotificationOpensTheApp() throws Exception {
        // Taken before launch, so the alarm can only be set after it.
        long now = System.currentTimeMillis();
        launch();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(WEEK, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The coming 7:00 on a Sunday: later than now, and within a week.
        assertTrue(alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + WEEK);

        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Run directly with the saved intent, as the alarm would deliver it.
        new AlarmReceiver().onReceive(context, broadcast);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Set a new wallpaper", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Opening from the notification reports a launch in "notif" mode.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        waitForEvent("launch", "mode", "notif");
    }
}
