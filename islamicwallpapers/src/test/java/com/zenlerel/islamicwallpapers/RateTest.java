package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rate dialog, its stars and the feedback dialog. */
public class RateTest extends AppTest {
    MainActivity activity;
    Dialog rate;

    @Before
    public void openRateDialog() {
        // The feedback dialog fills in its email from this Google account.
        shadowOf(AccountManager.get(context)).addAccount(new Account("fan@gmail.com", "com.google"));
        activity = launch();
        // Item 1 opens the rate dialog.
        pickDrawerItem(activity, 1);
        rate = ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", ((TextView) rate.findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * Clicks star n (1 to 5), checks that exactly the first n are lit, and returns the button,
     * which then reads Submit.
     */
    Button star(int stars) {
        int[] ids = {R.id.star_button_1, R.id.star_button_2, R.id.star_button_3, R.id.star_button_4, R.id.star_button_5};
        rate.findViewById(ids[stars - 1]).performClick();
        for (int i = 0; i < 5; i++) {
            int lit = shadowOf(((ImageButton) rate.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
            assertEquals(i < stars ? R.drawable.ico_yellow_star : R.drawable.ico_gray_star, lit);
        }
        Button submit = (Button) rate.findViewById(R.id.submit_button);
        assertEquals("Submit", submit.getText().toString());
        return submit;
    }

    @Test
    public void lowRatingsOpenTheFeedbackDialogWhoseFeedbackIsSent() throws Exception {
        // Before any star the button only cancels.
        assertEquals("Cancel", ((Button) rate.findViewById(R.id.submit_button)).getText().toString());
        Button submit = star(2);
        assertEquals("I hate it!", ((TextView) rate.findViewById(R.id.rate_text)).getText().toString());
        submit.performClick();
        assertFalse(rate.isShowing());
        // A submit stops the automatic prompt.
        assertTrue(new SessionManager(context).getAutoRateStatus());

        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals("fan@gmail.com", ((EditText) feedback.findViewById(R.id.email_text)).getText().toString());
        ((EditText) feedback.findViewById(R.id.update_text)).setText("More roses please");
        feedback.findViewById(R.id.done_button).performClick();
        assertEquals("Thank you, We have received your feedback", ShadowToast.getTextOfLatestToast());
        // The email travels in the event's "data", apart from the feedback text.
        assertEquals("fan@gmail.com", waitForEvent("feedback", "feedback", "More roses please")
                .getJSONObject("data").getString("email"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // Three stars still lead to feedback; done with no text closes the dialog, with no toast
        // and nothing sent.
        star(3).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.done_button).performClick();
        assertFalse(feedback.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highRatingsOpenTheStorePage() {
        Button submit = star(5);
        assertEquals("I love it!", ((TextView) rate.findViewById(R.id.rate_text)).getText().toString());
        submit.performClick();
        // Five stars open this app's own store page.
        assertEquals("market://details?id=com.zenlerel.islamicwallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(new SessionManager(context).getAutoRateStatus());
    }
}
