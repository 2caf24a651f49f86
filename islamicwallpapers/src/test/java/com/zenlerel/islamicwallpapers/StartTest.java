package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher shows the terms screen until they are accepted, then the main screen. */
public class StartTest extends AppTest {
    /**
     * The launcher only forwards, and always finishes at once.
     */
    LaunchActivity start() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return launcher;
    }

    @Test
    public void theFirstLaunchShowsTheTermsAndContinueIsRemembered() {
        AcceptActivity terms = follow(start(), AcceptActivity.class);
        terms.findViewById(R.id.terms_button).performClick();
        Intent policy = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(string(R.string.policy_link), policy.getDataString());

        terms.findViewById(R.id.continue_button).performClick();
        assertTrue(terms.isFinishing());
        follow(terms, MainActivity.class);

        // Continue was stored, so a later start skips the terms.
        follow(start(), MainActivity.class);
    }
}
