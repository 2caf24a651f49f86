package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.json.JSONObject;
import org.junit.Test;

/** This app's analytics events reach the Azure queue (the library's own rules: lovewallpapers). */
public class AnalyticsTest extends AppTest {
    @Test
    public void theLaunchAndTheAccountEmailOnceReachTheQueue() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("fan@gmail.com", "com.google"));
        // Taken before launching so count ignores events left in the queue by earlier tests.
        start = System.currentTimeMillis();
        launch();
        JSONObject launchEvent = waitForEvent("launch", "mode", "normal");
        assertEquals("com.zenlerel.islamicwallpapers", launchEvent.getString("app"));
        assertEquals(1, launchEvent.getInt("ver"));
        waitForEvent("email", "email", "fan@gmail.com");
        assertTrue(new SessionManager(context).getEmailSent());

        // The second launch must add a launch event but no second email event, because the
        // email-sent flag was stored by the first.
        launch();
        waitFor(() -> count("launch") == 2);
        assertEquals(1, count("email"));
    }

    long start;

    /** Events of this type sent since the test started. */
    int count(String type) throws Exception {
        int n = 0;
        for (JSONObject event : queuedEvents(string(R.string.azure_queue)))
            if (event.getString("typ").equals(type) && event.getLong("time") >= start) n++;
        return n;
    }
}
