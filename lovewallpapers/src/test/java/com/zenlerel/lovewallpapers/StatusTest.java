package com.zenlerel.lovewallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The backend's status check, its dialogs in order of weight, and the banner switch. */
public class StatusTest extends AppTest {
    MainActivity activity;

    /**
     * Returns null when the config only hides the banner; the wait ends at whichever of the two
     * happens first.
     */
    AlertDialog launchWithStatus(String status) throws Exception {
        backend(status, null);
        activity = launch();
        final View adView = activity.findViewById(R.id.adView);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || adView.getVisibility() == View.GONE);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aMovedAppOutweighsAnUpdateAndCannotBeDismissed() throws Exception {
        // With mi 99 an update is also forced, so the title shows the moved dialog wins over it.
        AlertDialog dialog = launchWithStatus("{\"st\":{\"im\":true,\"mo\":\"market://details?id=com.zenlerel.newlove\","
                + "\"mi\":99,\"su\":{\"tt\":\"We moved\",\"t\":\"Get our new app\"}}}");
        assertEquals("We moved", shadowOf(dialog).getTitle().toString());
        assertEquals("Get our new app", shadowOf(dialog).getMessage().toString());
        // Not cancelable, so the back key cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anOlderVersionThanTheMinimumMustUpdate() throws Exception {
        AlertDialog dialog = launchWithStatus("{\"st\":{\"mi\":11,\"pv\":12}}");
        assertEquals("Please Update", shadowOf(dialog).getTitle().toString());
        assertEquals("You are on an older version. Please update this app.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anOlderVersionThanTheCurrentMayUpdateInTheStore() throws Exception {
        AlertDialog dialog = launchWithStatus("{\"st\":{\"mi\":1,\"pv\":11,\"op\":{\"tt\":\"New look\",\"t\":\"Update now?\"}}}");
        assertEquals("New look", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The store link is built from the app's own package, since the config here names no link.
        assertEquals("market://details?id=com.zenlerel.lovewallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theConfigShowsOrHidesTheBanner() throws Exception {
        // pv 10 shows no dialog while pv 11 offers one, so the installed version counts as 10
        // here.
        assertNull(launchWithStatus("{\"st\":{\"mi\":1,\"pv\":10},\"ad\":{\"eb\":{\"sh\":false}}}"));
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
