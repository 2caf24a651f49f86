package com.zenlerel.lovewallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The promo banner, and Back on the categories with promo apps. */
public class PromoTest extends AppTest {
    MainActivity activity;

    /**
     * Promo apps arrive in the background, so this waits until the banner is visible and has its
     * text.
     */
    MainActivity launchWithPromoApps() throws Exception {
        backend(STATUS_OK, APPS);
        activity = launch();
        final View banner = activity.findViewById(R.id.app_lyt);
        waitFor(() -> banner.getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.download_text)).getText().length() > 0);
        return activity;
    }

    @Test
    public void theBannerPromotesAnAppWithThisAppsTagAndOpensItsStorePage() throws Exception {
        launchWithPromoApps();
        assertEquals("Click here to install Islamic Wallpapers for FREE",
                ((TextView) activity.findViewById(R.id.download_text)).getText().toString());
        int colour = ((ColorDrawable) activity.findViewById(R.id.app_lyt).getBackground()).getColor();
        // Any of the four promo colours is accepted.
        assertTrue(colour == context.getResources().getColor(R.color.banner_promo_bg_1)
                || colour == context.getResources().getColor(R.color.banner_promo_bg_2)
                || colour == context.getResources().getColor(R.color.banner_promo_bg_3)
                || colour == context.getResources().getColor(R.color.banner_promo_bg_4));
        activity.findViewById(R.id.app_lyt).performClick();
        assertEquals("market://details?id=com.zenlerel.islamicwallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The banner click is also logged as an "adclick" event naming the promoted package.
        waitForEvent("adclick", "info", "com.zenlerel.islamicwallpapers");
    }

    @Test
    public void installedAppsAreNotPromoted() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.zenlerel.islamicwallpapers";
        // The installed app must be skipped, whatever its tag.
        shadowOf(context.getPackageManager()).installPackage(installed);
        // Changing "quotes" to "love" in the apps data gives Quotes Daily this app's tag, making
        // it the next candidate for both the banner and the Back dialog.
        backend(STATUS_OK, APPS.replace("\"quotes\"", "\"love\""));
        activity = launch();
        waitFor(() -> ((TextView) activity.findViewById(R.id.download_text)).getText().length() > 0);
        assertEquals("Click here to install Quotes Daily for FREE",
                ((TextView) activity.findViewById(R.id.download_text)).getText().toString());
        activity.onBackPressed();
        assertEquals("Install Quotes Daily for FREE!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutPromoAppsBackExits() throws Exception {
        backend(STATUS_OK, null);
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirstBackOffersAPromoAppAndItsInstallOpensItsLink() throws Exception {
        launchWithPromoApps();
        // The first Back shows the promo dialog instead of finishing, and a second Back finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install Islamic Wallpapers for FREE!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.zenlerel.islamicwallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitInThePromoDialogFinishes() throws Exception {
        launchWithPromoApps();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBannerAndItsBlinkingStopWithTheScreen() throws Exception {
        backend(null, APPS);
        final List<Runnable> requests = new ArrayList<>();
        // Background tasks are collected instead of run, so they can be run after the screen is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TextView text = (TextView) screen.get().findViewById(R.id.download_text);
        screen.destroy();
        int visibility = text.getVisibility();
        // The promo apps arrive after the screen has gone, and the blinking is due meanwhile.
        for (Runnable request : new ArrayList<>(requests)) request.run();
        idle();
        // The sleep lets the blinking's delay pass, and the next idle runs whatever came due.
        Thread.sleep(2600);
        idle();
        // The text stays empty and keeps its visibility: the destroyed screen is never updated.
        assertEquals("", text.getText().toString());
        assertEquals(visibility, text.getVisibility());
    }
}
