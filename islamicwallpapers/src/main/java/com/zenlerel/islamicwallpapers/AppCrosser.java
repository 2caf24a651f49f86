package com.zenlerel.islamicwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows an automatic promotion dialog for another app once enough launches and days have passed.
 */
public class AppCrosser {

	private static final int DAYS_UNTIL_PROMPT = 4;//Min number of days until showing an automatic alert
	private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches until showing an automatic alert

	public static void app_launched(final Context mContext, final AppModel app) {
		SessionManager sessionManager = new SessionManager(mContext);

		// Counts this launch before checking the thresholds, so the third launch already
		// qualifies.
		Long launch_count = sessionManager.getLaunchCountForPromo();
		launch_count++;
		sessionManager.setLaunchCountForPromo(launch_count);

		Long date_firstLaunch = sessionManager.launchTimeForPromo();
		// A stored 0 means no start time yet; the first launch sets it.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			sessionManager.setLaunchTimeForPromo(date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {

			// 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms, still inside int range.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                // Shared flag with the rate alert so only one automatic dialog is shown at a time.
                if(MainActivity.AD_CURRENTLY_SHOWN == false) {
                    MainActivity.AD_CURRENTLY_SHOWN = true;
                    showShareAlert(mContext, sessionManager, app);
	                // Resetting time and count restarts the cycle: the next prompt needs another 3
	                // launches and 4 days.
	                Long date_thisLaunch = System.currentTimeMillis();
	                sessionManager.setLaunchTimeForPromo(date_thisLaunch);

	                sessionManager.setLaunchCountForPromo(0L);
                }
			}
		}
	}

	/**
	 * Opens the app link in whatever app handles ACTION_VIEW for it; a null appUri fails here.
	 */
	public static void installNow(Context context, AppModel app){
		Intent installIntent = new Intent( Intent.ACTION_VIEW);
		installIntent.setData(Uri.parse(app.getAppUri()));
		context.startActivity(installIntent);
	}


    public static void showShareAlert(final Context mContext, final SessionManager sessionManager, final AppModel app) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getApplicationContext().getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.dialogue_share, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
        TextView bodyText = (TextView) contentView.findViewById(R.id.body_text);

        titleText.setText(app.getAppName());
        bodyText.setText("Install " + app.getAppName() +" for FREE!");

        builder.setTitle("");
        builder.setView(contentView);

        final AlertDialog dialog = builder.create();

        dialog.show();

        Button installButton = (Button) contentView.findViewById(R.id.done_button);
	    // The promoted app is identified by the "id" query parameter of its link and used as the
	    // tracking code.
	    final String appCode = Uri.parse(app.getAppUri()).getQueryParameter("id");

	    // The cast requires mContext to be an Activity.
	    Utilities.getTracker((Activity)mContext).adViewed(appCode, app.getAppName(), "auto_alert");

        installButton.setText("Install");
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installNow(mContext, app);
	            Utilities.getTracker((Activity)mContext).adClicked(appCode, app.getAppName(), "auto_alert");
                dialog.dismiss();
            }
        });

	    Button cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
	    cancelButton.setText("Cancel");


	    cancelButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    dialog.dismiss();
		    }
	    });


    }

}
