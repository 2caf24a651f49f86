package com.zenlerel.islamicwallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Terms screen shown before the main screen; continuing records acceptance in the session.
 */
public class AcceptActivity extends BaseActivity {

    private RelativeLayout mContinueButton;
    private SessionManager mSesionManager;
    private Button mTermsButton;
    private TextView mVersionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept);

        Utilities.getTracker(this).viewShowed("Info View", "");
        mContinueButton = (RelativeLayout) findViewById(R.id.continue_button);
        mSesionManager = new SessionManager(this);
        mTermsButton = (Button) findViewById(R.id.terms_button);
        mVersionText = (TextView) findViewById(R.id.version_text);

        mContinueButton.setVisibility(View.VISIBLE);

        mVersionText.setText("");

        mTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy link from resources in whatever app handles ACTION_VIEW for
                // that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.policy_link)));
                startActivity(browserIntent);
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(AcceptActivity.this, MainActivity.class);
                startActivity(mainIntent);
                // Acceptance is stored after the main activity is started but before this screen
                // finishes, so a crash in between still leaves the flag set.
                mSesionManager.setTermsAccepted(true);
                finish();
            }
        });
    }
}
