package com.zenlerel.islamicwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a rate dialog automatically after enough launches and days, unless the user has already
 * rated.
 */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;//Min number of days until showing an automatic alert
	private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches until showing an automatic alert

	public static void app_launched(final Context mContext) {
		SessionManager sessionManager = new SessionManager(mContext);

		//No automatic rate alert once the app has been rated
		if(sessionManager.getAutoRateStatus() == true)
			return;

		// This launch is counted before the threshold check, so the third launch can prompt.
		Long launch_count = sessionManager.noOfLaunches();
		launch_count++;
		sessionManager.setNoOfLaunches(launch_count);

		Long date_firstLaunch = sessionManager.firstLaunchTime();
		// A stored 0 means the first launch time is unset.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			sessionManager.setFirstLaunchTime(date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {

			// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; the product is int arithmetic.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

				// Shared with the promotion dialog so the two automatic dialogs never stack.
				if(MainActivity.AD_CURRENTLY_SHOWN == false) {
					MainActivity.AD_CURRENTLY_SHOWN = true;
					showRateAlert(mContext, true);

					Long date_thisLaunch = System.currentTimeMillis();
					// Reuses the first launch time as the start of the next waiting period, so
					// another 3 launches and 3 days are needed.
					sessionManager.setFirstLaunchTime(date_thisLaunch);

					sessionManager.setNoOfLaunches(0L);
				}
			}
		}
	}

	private static void glowStar(ImageButton image, boolean glow){
		image.setImageResource(glow == true ? R.drawable.ico_yellow_star : R.drawable.ico_gray_star);
	}

	/**
	 * Rating dialog. Picking stars rebinds the submit button: 1 to 3 stars ask for feedback, 4 or
	 * 5 stars open the store. Either submit stops the automatic prompt.
	 */
	public static void showRateAlert(final Context mContext, boolean isAutoAlert) {
		final SessionManager sessionManager = new SessionManager(mContext);

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getApplicationContext().getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.dialogue_rate, null);

		final ImageButton star_image_1 = (ImageButton) contentView.findViewById(R.id.star_button_1);
		final ImageButton star_image_2 = (ImageButton) contentView.findViewById(R.id.star_button_2);
		final ImageButton star_image_3 = (ImageButton) contentView.findViewById(R.id.star_button_3);
		final ImageButton star_image_4 = (ImageButton) contentView.findViewById(R.id.star_button_4);
		final ImageButton star_image_5 = (ImageButton) contentView.findViewById(R.id.star_button_5);
		final TextView text = (TextView) contentView.findViewById(R.id.rate_text);
		final Button submitBtn = (Button)contentView.findViewById(R.id.submit_button);
		final TextView titleText = (TextView)contentView.findViewById(R.id.title_text);

		// The title depends on whether a rating was already submitted.
		titleText.setText(sessionManager.getAutoRateStatus() == true ? "You have already rated this app! Do you want to redo it?" : "Rate this app");

		// The tags 101 to 105 stand for star counts 1 to 5 and are read back by the switch below.
		star_image_1.setTag(101);
		star_image_2.setTag(102);
		star_image_3.setTag(103);
		star_image_4.setTag(104);
		star_image_5.setTag(105);

		text.setText("");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("");
		builder.setView(contentView);

		final AlertDialog dialog = builder.create();

		dialog.show();

		// The cast requires mContext to be an Activity.
		Utilities.getTracker((Activity)mContext).viewShowed("Rate Alert", isAutoAlert ? "Auto alert after " + DAYS_UNTIL_PROMPT + " days" : "Rate from drawer");

		//Not now button
		submitBtn.setText(isAutoAlert == true ? "Not Now" : "Cancel");
		// Until a star is picked, this button only dismisses the dialog.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.getTracker((Activity)mContext).buttonClicked("Not Now", "Inside rate alert box");
				dialog.dismiss();
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each star tap replaces the submit listener, so only the last chosen rating
				// counts.
				submitBtn.setText("Submit");
				switch ((int) view.getTag()) {
					case 101:
						glowStar(star_image_1, true);
						glowStar(star_image_2, false);
						glowStar(star_image_3, false);
						glowStar(star_image_4, false);
						glowStar(star_image_5, false);
						text.setText("This is the worst app!");

						submitBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 1 star");
								// A low rating still stops automatic prompts, then opens the
								// feedback dialog.
								sessionManager.disableAutoRate(true);
								showUnlikeAlert(mContext);
								dialog.dismiss();
							}
						});

						break;

					case 102:
						glowStar(star_image_1, true);
						glowStar(star_image_2, true);
						glowStar(star_image_3, false);
						glowStar(star_image_4, false);
						glowStar(star_image_5, false);

						text.setText("I hate it!");

						submitBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 2 star");
								sessionManager.disableAutoRate(true);
								showUnlikeAlert(mContext);
								dialog.dismiss();
							}
						});

						break;

					case 103:
						glowStar(star_image_1, true);
						glowStar(star_image_2, true);
						glowStar(star_image_3, true);
						glowStar(star_image_4, false);
						glowStar(star_image_5, false);

						text.setText("I dislike it!");

						submitBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 3 star");
								sessionManager.disableAutoRate(true);
								showUnlikeAlert(mContext);
								dialog.dismiss();
							}
						});

						break;

					case 104:
						glowStar(star_image_1, true);
						glowStar(star_image_2, true);
						glowStar(star_image_3, true);
						glowStar(star_image_4, true);
						glowStar(star_image_5, false);

						text.setText("It's ok!");

						submitBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the store before recording, so a failure to launch it
								// leaves auto rate enabled.
								rateNow(mContext);
								Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 4 star");
								sessionManager.disableAutoRate(true);
								dialog.dismiss();
							}
						});

						break;

					case 105:
						glowStar(star_image_1, true);
						glowStar(star_image_2, true);
						glowStar(star_image_3, true);
						glowStar(star_image_4, true);
						glowStar(star_image_5, true);

						text.setText("I love it!");

						submitBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rateNow(mContext);
								Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 5 star");
								sessionManager.disableAutoRate(true);
								dialog.dismiss();
							}
						});

						break;

				}
			}
		};

		star_image_1.setOnClickListener(listener);
		star_image_2.setOnClickListener(listener);
		star_image_3.setOnClickListener(listener);
		star_image_4.setOnClickListener(listener);
		star_image_5.setOnClickListener(listener);

	}

	public static void rateNow(Context context){
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}


	/**
	 * Feedback dialog shown after a low rating, with the email field filled in beforehand.
	 */
	public static void showUnlikeAlert(final Context mContext){
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getApplicationContext().getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.dialogue_feedback, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		final TextView updateText = (TextView) contentView.findViewById(R.id.update_text);
		final TextView emailText = (TextView) contentView.findViewById(R.id.email_text);

		updateText.setHintTextColor(Color.DKGRAY);
		emailText.setHintTextColor(Color.DKGRAY);
		emailText.setText(Utilities.getEmail(mContext));
		updateText.requestFocus();

		builder.setTitle("");
		builder.setView(contentView);

		final AlertDialog dialog = builder.create();

		dialog.show();

		Utilities.getTracker((Activity)mContext).viewShowed("feedback view", "Dislike button clicked");

		Button done = (Button)contentView.findViewById(R.id.done_button);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty feedback is not sent; the dialog closes either way.
				if(!updateText.getText().toString().equals("")) {
					Utilities.getTracker((Activity)mContext).sendFeedback(updateText.getText().toString(), emailText.getText().toString());
					Toast.makeText(mContext, "Thank you, We have received your feedback", Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();
			}
		});

		Button cancel = (Button)contentView.findViewById(R.id.cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});



	}



}
