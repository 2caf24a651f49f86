/*
 * Routes the launch to AcceptActivity while SessionManager reports the terms not yet accepted,
 * otherwise to MainActivity, finishing itself either way so Back does not return here.
 */
package com.zenlerel.islamicwallpapers;

import android.content.Intent;
import android.os.Bundle;

public class LaunchActivity extends BaseActivity {

    private SessionManager mSessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        mSessionManager = new SessionManager(LaunchActivity.this);
        if(!mSessionManager.termsAccepted())
        {
            Intent acceptIntent = new Intent(LaunchActivity.this, AcceptActivity.class);
            startActivity(acceptIntent);
            finish();
            // Returning here keeps the code below from also starting MainActivity.
            return;
        }
        Intent mainIntent = new Intent(LaunchActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
}
