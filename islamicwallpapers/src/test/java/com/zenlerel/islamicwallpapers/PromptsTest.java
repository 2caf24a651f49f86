package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The automatic rate, share and cross-promotion prompts. */
public class PromptsTest extends AppTest {
    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Null unless the latest dialog is showing and holds this view; the view tells the prompts
     * apart.
     */
    String shownPrompt(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(textId) == null) return null;
        return ((TextView) dialog.findViewById(textId)).getText().toString();
    }

    @Test
    public void theRatePromptComesOnTheThirdLaunchAfterThreeDays() {
        // Writes the same stored counters and times the launched screen reads.
        SessionManager session = new SessionManager(context);
        // A third launch after two days is too soon.
        session.setNoOfLaunches(2);
        session.setFirstLaunchTime(System.currentTimeMillis() - 2 * DAY);
        launch();
        assertNull(shownPrompt(R.id.rate_text));
        // A second launch after four days is too few.
        session.setNoOfLaunches(1);
        session.setFirstLaunchTime(System.currentTimeMillis() - 4 * DAY);
        launch();
        assertNull(shownPrompt(R.id.rate_text));
        // The third launch, four days on: the prompt shows and the launch count goes back to 0.
        launch();
        assertEquals("Rate this app", shownPrompt(R.id.title_text));
        assertEquals(0, session.noOfLaunches());
    }

    @Test
    public void theSharePromptComesAfterFiveDaysAndSevenOnceShared() {
        SessionManager session = new SessionManager(context);
        // Once shared, the wait is seven days: six is too few, eight enough.
        session.setSharedStatus(true);
        session.setLaunchCountForShare(2);
        session.setLaunchTimeShare(System.currentTimeMillis() - 6 * DAY);
        launch();
        assertNull(shownPrompt(R.id.body_text));
        session.setLaunchTimeShare(System.currentTimeMillis() - 8 * DAY);
        MainActivity activity = launch();
        assertEquals("Share it with your friends!", shownPrompt(R.id.body_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(session.sharedStatus());
    }

    @Test
    public void theCrossPromotionComesAfterFourDaysWithAPromoApp() throws Exception {
        SessionManager session = new SessionManager(context);
        // Two earlier launches and five days meet the rule; the prompt still waits for a promo app
        // to arrive.
        session.setLaunchCountForPromo(2);
        session.setLaunchTimeForPromo(System.currentTimeMillis() - 5 * DAY);
        backend(STATUS_OK, APPS);
        MainActivity activity = launch();
        waitFor(() -> "Install Love Wallpapers for FREE!".equals(shownPrompt(R.id.body_text)));
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals("market://details?id=com.zenlerel.lovewallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, session.getLaunchCountForPromo());
    }
}
