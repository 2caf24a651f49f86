package com.zenlerel.lovewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlerel.stubs.Backend;
import com.zenlerel.stubs.PhotoHost;
import com.zenlerel.stubs.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.queue.CloudQueue;
import com.microsoft.azure.storage.queue.CloudQueueMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric as a user drives it, with the stand-ins of README: the backend
 * (started per test with the data it needs), the photo host and Azurite (the analytics queue).
 */
// Conscrypt off: the JDK's TLS then serves both sides of the in-process photo host.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File ROOT = new File(System.getProperty("standins.dir")).getParentFile().getParentFile();
    static final String STATUS_OK = "{\"st\":{\"mi\":1,\"pv\":10},\"ad\":{\"eb\":{\"sh\":true}}}";
    static final String APPS = "{\"entries\":["
            + "{\"appName\":\"Islamic Wallpapers\",\"appLink\":\"market://details?id=com.zenlerel.islamicwallpapers\",\"img\":\"\",\"appTags\":\"love\"},"
            + "{\"appName\":\"Quotes Daily\",\"appLink\":\"market://details?id=com.zenlerel.quotesdaily\",\"img\":\"\",\"appTags\":\"quotes\"}]}";

    Context context;
    private final List<JSONObject> events = new ArrayList<>();
    private Backend backend;

    @Before
    public void setUpStandIns() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MainActivity.AD_CURRENTLY_SHOWN = false;
        StandIns.createQueue(string(R.string.azure_account), string(R.string.azure_key), string(R.string.azure_queue));
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.close();
    }

    String string(int id) {
        return context.getResources().getString(id);
    }

    /** Starts the photo host stand-in for the photos of this app's raw data. */
    static PhotoHost servePhotos() throws Exception {
        return StandIns.photoHost(new File(System.getProperty("standins.dir")).toPath(), "standins",
                java.util.Collections.singletonList(new File(ROOT, "lovewallpapers/src/main/res/raw").toPath()));
    }

    /** Serves this status config and promo-apps list (null: none) from the backend stand-in. */
    void backend(String status, String apps) throws Exception {
        Path data = Files.createTempDirectory("backend");
        Files.createDirectories(data.resolve("status"));
        if (status != null)
            Files.write(data.resolve("status/comzenlerellovewallpapers.json"), status.getBytes(StandardCharsets.UTF_8));
        if (apps != null) Files.write(data.resolve("apps.json"), apps.getBytes(StandardCharsets.UTF_8));
        backend = new Backend(data, Backend.PORT);
    }

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end, frame by frame as drawing would. */
    static void settle(android.support.v4.widget.DrawerLayout drawer) {
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** Lets the UI loop and the background work run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("Timed out");
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** Opens the drawer with the action bar toggle and picks an item; returns what it started. */
    static Intent pickDrawerItem(MainActivity activity, int position) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        clickItem((ListView) activity.findViewById(R.id.navList), position);
        settle(drawer);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The analytics events that reached the queue so far (each message is a batch of events). */
    List<JSONObject> queuedEvents(String queueName) throws Exception {
        CloudQueue queue = CloudStorageAccount.parse("DefaultEndpointsProtocol=https;AccountName="
                + string(R.string.azure_account) + ";AccountKey=" + string(R.string.azure_key))
                .createCloudQueueClient().getQueueReference(queueName);
        for (CloudQueueMessage message : queue.retrieveMessages(32, 300, null, null)) {
            JSONArray batch = new JSONArray(message.getMessageContentAsString());
            for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
        }
        return events;
    }

    /** Waits until an event of this type whose data has this value reaches the app's queue. */
    JSONObject waitForEvent(final String type, final String key, final String value) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject event : queuedEvents(string(R.string.azure_queue))) {
                if (event.getString("typ").equals(type) && value.equals(event.getJSONObject("data").optString(key)))
                    found[0] = event;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void clickItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle();
    }

    static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainListItem && ((MainListItem) item).getTitle().equals(title)) return i;
        }
        throw new AssertionError("No " + title);
    }

    /** Builds the screen that the activity started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }
}
