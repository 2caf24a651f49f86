package com.zenlerel.lovewallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.norbenex.Analytics;
import com.zenlerel.stubs.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The analytics events, the Azure queue, and the library's calls. */
public class AnalyticsTest extends AppTest {
    Analytics tracker() {
        return ((App) context).getTracker();
    }

    String pending() {
        return new com.norbenex.SessionManager(context).getAnalyticsPending();
    }

    @Test
    public void theLaunchAndTheAccountEmailOnceReachTheQueue() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("fan@gmail.com", "com.google"));
        start = System.currentTimeMillis();
        launch();
        JSONObject launchEvent = waitForEvent("launch", "mode", "normal");
        assertEquals("com.zenlerel.lovewallpapers", launchEvent.getString("app"));
        assertEquals(1, launchEvent.getInt("ver"));
        waitForEvent("email", "email", "fan@gmail.com");
        assertTrue(new SessionManager(context).getEmailSent());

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

    @Test
    public void offlineEventsWaitAndGoWithTheNextOnlineEvent() throws Exception {
        setOnline(false);
        tracker().buttonClicked("Offline", "first");
        tracker().installedApps("com.zenlerel.quotesdaily", "com.zenlerel.naturewallpapers");
        JSONArray waiting = new JSONArray(pending());
        assertEquals("Offline", waiting.getJSONObject(waiting.length() - 2).getJSONObject("data").getString("info"));
        JSONArray apps = waiting.getJSONObject(waiting.length() - 1).getJSONObject("data").getJSONArray("apps");
        assertEquals("com.zenlerel.naturewallpapers", apps.getString(1));

        setOnline(true);
        tracker().buttonClicked("Online", "second");
        assertEquals("[]", pending());
        waitForEvent("bclick", "info", "Offline");
        waitForEvent("bclick", "info", "Online");
    }

    @Test
    public void aFailedSendKeepsTheBatchAndReportsTheFailureWithTheNextEvent() throws Exception {
        final List<Runnable> sends = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(sends::add);
        String queue = "missing" + System.nanoTime();
        Analytics.setUpTracker(context, string(R.string.azure_account), string(R.string.azure_key), queue);
        tracker().viewShowed("Gallery", "kept");
        assertEquals(1, sends.size());
        setOnline(false);
        tracker().buttonClicked("Offline", "meanwhile");
        setOnline(true);

        sends.get(0).run();
        // The queue does not exist: the batch is kept before the event saved meanwhile, with an
        // exception event, and nothing is sent again until the next event.
        assertEquals(1, sends.size());
        JSONArray waiting = new JSONArray(pending());
        assertEquals("Gallery", waiting.getJSONObject(0).getJSONObject("data").getString("info"));
        assertEquals("Offline", waiting.getJSONObject(1).getJSONObject("data").getString("info"));
        assertEquals("exc", waiting.getJSONObject(2).getString("typ"));

        StandIns.createQueue(string(R.string.azure_account), string(R.string.azure_key), queue);
        tracker().buttonClicked("Online", "next");
        sends.get(1).run();
        List<JSONObject> events = queuedEvents(queue);
        assertEquals(4, events.size());
        assertEquals("exc", events.get(2).getString("typ"));
        assertEquals("Online", events.get(3).getJSONObject("data").getString("info"));
        assertEquals("[]", pending());
    }

    @Test
    public void theDeviceNameNamesTheMakerOnceCapitalised() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G900");
        assertEquals("Samsung SM-G900", tracker().getDeviceName());
        ShadowBuild.setManufacturer("htc");
        ShadowBuild.setModel("htc One");
        assertEquals("Htc One", tracker().getDeviceName());
    }
}
