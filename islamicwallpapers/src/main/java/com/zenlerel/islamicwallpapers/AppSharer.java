/*
 * Decides on each launch whether to ask the user to share the app, and builds the share prompt and
 * the share intent. app_launched keeps a launch counter and a window start time in SessionManager.
 * Once at least three launches have passed and the window has lasted five days (seven if the user
 * shared last time), it shows the dialog and restarts both. The dialog's buttons record whether
 * the user shared, which sets the next waiting period. showShareAlert needs an Activity as its
 * context, since it casts the context to Activity for tracking.
 */
package com.zenlerel.islamicwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class AppSharer
{
    private static final int  DAYS_UNTIL_PROMPT    = 5;//Min number of days
    private static final int  LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    public static void app_launched(Context mContext)
    {
        SessionManager sessionManager = new SessionManager(mContext);
        // Increment launch counter
        long launch_count = sessionManager.launchCountForShare() + 1;
        // The count is saved before any check, so this launch counts toward the threshold.
        sessionManager.setLaunchCountForShare(launch_count);

        // Get date of first launch
        Long date_firstLaunch =sessionManager.launchTimeForShare();
        // Zero means no window start is stored yet, so the first launch starts the window.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            sessionManager.setLaunchTimeShare(date_firstLaunch);
        }

        int days = DAYS_UNTIL_PROMPT;
        // A user who shared last time waits two more days before the next prompt.
        if (sessionManager.sharedStatus())
        {
            days = DAYS_UNTIL_PROMPT+2;
        }
        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            // The day count is turned into milliseconds: 5 days is 432,000,000 ms and 7 days is
            // 604,800,000 ms, both within int range.
            if (System.currentTimeMillis() >= date_firstLaunch + (days * 24 * 60 * 60 * 1000))// Milliseconds
            {
                MainActivity.AD_CURRENTLY_SHOWN = true;
                showShareAlert(mContext, sessionManager);

                // Restarting both the window and the counter means the next prompt again needs
                // three launches and the full wait from now.
                long date_thisLaunch = System.currentTimeMillis();
                sessionManager.setLaunchTimeShare(date_thisLaunch);
                sessionManager.setLaunchCountForShare(0);
            }
        }
    }

    public static void shareNow(Context context)
    {
        String playUrl = context.getResources().getString(R.string.share_app_uri);
        String shareBody = "Find amazing " + context.getResources().getString(R.string.app_name).toLowerCase() + " wallpapers. Download the app now:\n" + playUrl;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public static void showShareAlert(final Context mContext, final SessionManager sessionManager)
    {
        View convertView = ((LayoutInflater)mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogue_share, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setView(convertView);
        final AlertDialog dialog = alertDialogBuilder.create ();
        dialog.show();
        Utilities.getTracker((Activity) mContext).viewShowed("Share Alert", "Auto alert after 5 days");

        final Button shareButton = (Button) convertView.findViewById(R.id.done_button);
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                AppSharer.shareNow(mContext);
                Utilities.getTracker((Activity) mContext).buttonClicked(shareButton.getText().toString(), "Inside share alert box");
                // Marking the user as a sharer lengthens the next wait to seven days.
                sessionManager.setSharedStatus(true);
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button) convertView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                // Declining clears the same flag, so the next wait is back to five days.
                sessionManager.setSharedStatus(false);
                dialog.dismiss();
            }
        });
    }
}
