/*
 * Decides on each launch whether to show a promotion dialog for another app described by an
 * AppModel, using a launch counter and a start time kept in SessionManager. It needs at least
 * three launches and four days, and no other prompt may have set MainActivity.AD_CURRENTLY_SHOWN.
 * Then it shows the dialog and restarts both counters. The dialog logs a view, and on Install it
 * logs a click and opens the app's link.
 */
package com.zenlerel.lovewallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AppCrosser {
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//number of launches after which appcross will occour
    private final static int DAYS_UNTIL_PROMPT = 4;//number of days after which appcross will occour

    // Call this on every launch; waits for 'DAYS_UNTIL_PROMPT'
    // & 'LAUNCHES_UNTIL_PROMPT' before prompting user to install the promoted app
    public static void app_launched(Context mContext, final AppModel app) {
        SessionManager sessionManager = new SessionManager(mContext);
        long launch_count = sessionManager.getLaunchCountForPromo();
        // Increment launch counter
        launch_count = launch_count + 1;
        sessionManager.setLaunchCountForPromo(launch_count);
        // Get date of first launch
        Long date_firstLaunch = sessionManager.launchTimeForPromo();
        // A stored time of 0 means no start time exists yet, so the current launch becomes the
        // start of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            sessionManager.setLaunchTimeForPromo(date_firstLaunch);
        }
        // Wait for at least 'DAYS_UNTIL_PROMPT' & 'LAUNCHES_UNTIL_PROMPT'
        if(!MainActivity.AD_CURRENTLY_SHOWN) {
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // Four days is 4 * 86,400,000 = 345,600,000 ms, which fits in int range. With a
                // start at T, a third launch before T + 345,600,000 shows nothing and counting
                // continues.
                if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                    MainActivity.AD_CURRENTLY_SHOWN = true;
                    showShareAlert(mContext, sessionManager, app);
                    // reset stored params
                    long date_thisLaunch = System.currentTimeMillis();
                    sessionManager.setLaunchTimeForPromo(date_thisLaunch);
                    // After this reset the next launch stores count 1, so another three launches
                    // and four days are needed before the dialog returns.
                    sessionManager.setLaunchCountForPromo(0);
                }
            }
        }
    }

    public static void installNow(Context context, AppModel app) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(app.appUri));
        context.startActivity(i);
    }

    public static void showShareAlert(final Context mContext, final SessionManager sessionManager, final AppModel app) {
        LayoutInflater vi = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.dialogue_share, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        TextView body = (TextView) v.findViewById(R.id.body_text);
        title.setText(app.appName);
        body.setText("Install " + app.appName + " for FREE!");
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button done = (Button) v.findViewById(R.id.done_button);
        // The tracking code is the "id" query parameter of appUri. getQueryParameter gives null
        // when the link has no such parameter.
        final String appCode = Uri.parse(app.appUri).getQueryParameter("id");
        // mContext is cast to Activity for the tracker, so callers must pass an Activity or the
        // cast throws ClassCastException.
        Utilities.getTracker((Activity) mContext).adViewed(appCode,app.appName, "auto_alert");
        done.setText("Install");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installNow(mContext, app);
                Utilities.getTracker((Activity) mContext).adClicked(appCode,app.appName, "auto_alert");
                dialog.dismiss();
            }
        });
        final Button cancel = (Button) v.findViewById(R.id.cancel_button);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
