package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The drawer menu, About included, from the action bar toggle, and the more-apps list. */
public class DrawerTest extends AppTest {
    MainActivity activity;

    /**
     * Answers the status check with STATUS_OK and these promo apps; null gives no promo apps, so
     * More apps falls back to the store page.
     */
    MainActivity launchWithBackend(String apps) throws Exception {
        backend(STATUS_OK, apps);
        activity = launch();
        return activity;
    }

    /**
     * Drawer positions: 0 More apps, 1 Rate, 2 Share, 3 Facebook, 4 Twitter, 5 About. Rate starts
     * nothing, so it returns null.
     */
    Intent pick(int position) {
        return pickDrawerItem(activity, position);
    }

    @Test
    public void theToggleOpensTheDrawerAndBackClosesIt() throws Exception {
        launchWithBackend(null);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides, so it must come to rest before it is asked whether it is open.
        settle((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // With the drawer open, Back only closes it and the screen stays.
        activity.onBackPressed();
        settle((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMenuItemsShareRateAndOpenTheirPages() throws Exception {
        launchWithBackend(null);
        Intent chooser = pick(2);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.share_body) + "\n\n" + string(R.string.share_app_uri) + "\n\n.",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(string(R.string.fb_uri), pick(3).getDataString());
        assertEquals(string(R.string.twitter_uri), pick(4).getDataString());
        assertEquals(AcceptActivity.class.getName(), pick(5).getComponent().getClassName());
        assertNull(pick(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.star_button_5));
    }

    @Test
    public void moreAppsWithoutPromoAppsOpensTheStorePage() throws Exception {
        launchWithBackend(null);
        assertEquals(string(R.string.more_apps_uri), pick(0).getDataString());
    }

    @Test
    public void moreAppsListsEachPromoAppOnceAndOpensItsLink() throws Exception {
        launchWithBackend(new String(java.nio.file.Files.readAllBytes(new java.io.File(ROOT, "stubs/backend/apps.json").toPath())));
        // The list is built from the promo apps only when some carry this app's tag.
        AppsListActivity list = follow(activityAfter(pick(0)), AppsListActivity.class);
        ListView apps = (ListView) list.findViewById(R.id.moreappslist);
        // Three of the five apps carry this app's tag; two of them share one link.
        assertEquals(2, apps.getAdapter().getCount());
        assertNotEquals(((AppModel) apps.getAdapter().getItem(0)).appUri, ((AppModel) apps.getAdapter().getItem(1)).appUri);
        AppModel first = (AppModel) apps.getAdapter().getItem(0);
        // A click opens the link of the app in that row.
        clickItem(apps, 0);
        assertEquals(first.appUri, shadowOf(list).getNextStartedActivity().getDataString());
    }

    /** Puts the started intent back, so that follow() builds its screen. */
    MainActivity activityAfter(Intent started) {
        activity.startActivity(started);
        return activity;
    }
}
