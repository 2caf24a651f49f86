/*
 * Prompts the user to share the app on a launch-and-time schedule kept in SessionManager, and
 * builds the share text. app_launched counts launches. Once three launches have passed, plus five
 * days since the stored start (seven if the user shared last time), it shows showShareAlert and
 * restarts the counters. The dialog's buttons record whether the user shared, which sets the
 * length of the next wait.
 */
package com.zenlerel.lovewallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class AppSharer {
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//number of launches after which the share alert will occur
    private final static int DAYS_UNTIL_PROMPT = 5;//number of days after which the share alert will occur

    public static void app_launched(Context mContext) {
        SessionManager sessionManager = new SessionManager(mContext);
        long launch_count = sessionManager.launchCountForShare();
        launch_count = launch_count + 1;
        sessionManager.setLaunchCountForShare(launch_count);
        Long date_firstLaunch = sessionManager.launchTimeForShare();
        // 0 means no start time is stored yet, so this launch starts the wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            sessionManager.setLaunchTimeShare(date_firstLaunch);
        }
        // Five days is 432,000,000 ms. After a share the wait grows to seven days, 604,800,000 ms;
        // both fit in int range.
        int days = sessionManager.sharedStatus() ? DAYS_UNTIL_PROMPT + 2 : DAYS_UNTIL_PROMPT;
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch + (days * 24 * 60 * 60 * 1000)) {
                // Setting the shared flag makes the later checks in AppCrosser and AppRater skip
                // their prompts.
                MainActivity.AD_CURRENTLY_SHOWN = true;
                showShareAlert(mContext, sessionManager);
                // reset stored params
                long date_thisLaunch = System.currentTimeMillis();
                sessionManager.setLaunchTimeShare(date_thisLaunch);
                sessionManager.setLaunchCountForShare(0);
            }
        }
    }

    public static void shareNow(Context context) {
        String share_uri = context.getResources().getString(R.string.share_app_uri);
        // The text lowercases the app_name string and appends share_app_uri after a newline. For
        // example, an app name "Love" gives "Find amazing love wallpapers. Download the app now:"
        // followed by the link.
        String shareBody = "Find amazing "+(context.getResources().getString(R.string.app_name)).toLowerCase()+" wallpapers. Download the app now:\n" + share_uri;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the target app each time, even when a default is set.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public static void showShareAlert(final Context mContext, final SessionManager sessionManager) {
        LayoutInflater vi = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.dialogue_share, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Utilities.getTracker((Activity)mContext).viewShowed("Share Alert", "Auto alert after 5 days");
        final Button done = (Button) v.findViewById(R.id.done_button);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNow(mContext);
                Utilities.getTracker((Activity)mContext).buttonClicked(done.getText().toString(), "Inside share alert box");
                // Sharing stores true, which lengthens the next wait to seven days; Cancel stores
                // false, which restores five.
                sessionManager.setSharedStatus(true);
                dialog.dismiss();
            }
        });
        final Button cancel = (Button) v.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.setSharedStatus(false);
                dialog.dismiss();
            }
        });
    }
}
