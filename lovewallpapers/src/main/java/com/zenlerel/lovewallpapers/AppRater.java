/*
 * Shows a five-star rating dialog, either automatically after three launches and three days or on
 * request, and sends the chosen rating to a store page or a feedback form. app_launched counts
 * launches in SessionManager until the auto-rate status is set, which every Submit does. It also
 * shares MainActivity.AD_CURRENTLY_SHOWN with the other prompts. Inside showRateAlert, each star
 * tap redraws the stars and swaps the Submit button's listener, so the last star tapped decides
 * what Submit does. One to three stars open showUnlikeAlert; four or five call rateNow.
 */
package com.zenlerel.lovewallpapers;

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

public class AppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//number of launches after which auto rate alert occurs
    private final static int DAYS_UNTIL_PROMPT = 3;//number of days after which auto rate alert occurs

    // Call this on every launch; waits for 'DAYS_UNTIL_PROMPT'
    // & 'LAUNCHES_UNTIL_PROMPT' before prompting user for rating the app
    public static void app_launched(Context mContext) {
        SessionManager sessionManager = new SessionManager(mContext);
        // Once the auto-rate status is set, the method returns without touching the counters, so
        // the automatic prompt never appears again.
        if(!sessionManager.getAutoRateStatus()) {
            long launch_count = sessionManager.noOfLaunches();
            // Increment launch counter
            launch_count = launch_count + 1;
            sessionManager.setNoOfLaunches(launch_count);
            // Get date of first launch
            Long date_firstLaunch = sessionManager.firstLaunchTime();
            // 0 means no start time is stored yet, so the current launch becomes the start of the
            // three-day wait.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                sessionManager.setFirstLaunchTime(date_firstLaunch);
            }
            // Wait for at least 'DAYS_UNTIL_PROMPT' & 'LAUNCHES_UNTIL_PROMPT'
            if(!MainActivity.AD_CURRENTLY_SHOWN) {
                if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                    // Three days is 3 * 86,400,000 = 259,200,000 ms. With a start at T and the
                    // count already 3 or more, a launch at T + 2 days shows nothing, and the first
                    // launch at or after T + 3 days shows the dialog.
                    if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                        // Setting the shared flag makes later checks of it, in AppCrosser and in
                        // this method, skip their prompts.
                        MainActivity.AD_CURRENTLY_SHOWN = true;
                        showRateAlert(mContext, true);
                        // reset stored params
                        long date_thisLaunch = System.currentTimeMillis();
                        sessionManager.setFirstLaunchTime(date_thisLaunch);
                        // Because of this reset, a user who taps Not Now sees the prompt again
                        // after three more launches and three more days.
                        sessionManager.setNoOfLaunches(0);
                    }
                }
            }
        }
    }


    private static void glowStar(ImageButton star, boolean glow) {
        star.setImageResource(glow ? R.drawable.ico_yellow_star : R.drawable.ico_gray_star);
    }

    /**
     * auto separates the launch-driven prompt from the one opened from the drawer. It changes only
     * the tracker label and the first button text.
     */
    public static void showRateAlert(final Context mContext, final boolean auto) {
        final SessionManager sessionManager = new SessionManager(mContext);
        LayoutInflater vi = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.dialogue_rate, null);
        ImageButton star1 = (ImageButton) v.findViewById(R.id.star_button_1);
        ImageButton star2 = (ImageButton) v.findViewById(R.id.star_button_2);
        ImageButton star3 = (ImageButton) v.findViewById(R.id.star_button_3);
        ImageButton star4 = (ImageButton) v.findViewById(R.id.star_button_4);
        ImageButton star5 = (ImageButton) v.findViewById(R.id.star_button_5);
        final TextView rateTxt = (TextView) v.findViewById(R.id.rate_text);
        final Button submit = (Button) v.findViewById(R.id.submit_button);
        final TextView title = (TextView) v.findViewById(R.id.title_text);
        // This stored status is the one every Submit sets, so a user who has already submitted is
        // asked whether to rate again.
        if (sessionManager.getAutoRateStatus()) {
            title.setText("You have already rated this app! Do you want to redo it?");
        } else {
            title.setText("Rate this app");
        }
        // Tags 101 to 105 stand for ratings 1 to 5. The shared listener switches on them to know
        // which star was tapped.
        star1.setTag(101);
        star2.setTag(102);
        star3.setTag(103);
        star4.setTag(104);
        star5.setTag(105);
        rateTxt.setText("");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before the listeners are attached. The buttons belong to the
        // inflated view v, so wiring them afterwards still works.
        dialog.show();
        Utilities.getTracker((Activity)mContext).viewShowed("Rate Alert", auto ? "Auto alert after 3 days" : "Rate from drawer");
        submit.setText(auto ? "Not Now" : "Cancel");
        // Until a star is tapped, this button only dismisses the dialog. The tracker logs it as
        // Not Now even when its label reads Cancel.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getTracker((Activity)mContext).buttonClicked("Not Now", "Inside rate alert box");
                dialog.dismiss();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any star tap relabels the button and replaces its listener. Tapping three stars
                // and then five leaves the five-star action in place.
                submit.setText("Submit");
                // Each case lights stars 1 through the tapped one, grays the rest, and sets the
                // caption. For example, tag 103 lights three stars and dims four and five.
                switch ((int) v.getTag()) {
                    case 101:
                        glowStar(star1, true);
                        glowStar(star2, false);
                        glowStar(star3, false);
                        glowStar(star4, false);
                        glowStar(star5, false);
                        rateTxt.setText("This is the worst app!");
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 1 star");
                                // Ratings of one to three stars disable the automatic prompt and
                                // open the feedback form instead of the store.
                                sessionManager.disableAutoRate(true);
                                showUnlikeAlert(mContext);
                                dialog.dismiss();
                            }
                        });
                        break;
                    case 102:
                        glowStar(star1, true);
                        glowStar(star2, true);
                        glowStar(star3, false);
                        glowStar(star4, false);
                        glowStar(star5, false);
                        rateTxt.setText("I hate it!");
                        submit.setOnClickListener(new View.OnClickListener() {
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
                        glowStar(star1, true);
                        glowStar(star2, true);
                        glowStar(star3, true);
                        glowStar(star4, false);
                        glowStar(star5, false);
                        rateTxt.setText("I dislike it!");
                        submit.setOnClickListener(new View.OnClickListener() {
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
                        glowStar(star1, true);
                        glowStar(star2, true);
                        glowStar(star3, true);
                        glowStar(star4, true);
                        glowStar(star5, false);
                        rateTxt.setText("It's ok!");
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Four and five stars open the store listing first, then log the
                                // rating and disable the automatic prompt.
                                rateNow(mContext);
                                Utilities.getTracker((Activity)mContext).buttonClicked("Submit", "Rated 4 star");
                                sessionManager.disableAutoRate(true);
                                dialog.dismiss();
                            }
                        });
                        break;
                    case 105:
                        glowStar(star1, true);
                        glowStar(star2, true);
                        glowStar(star3, true);
                        glowStar(star4, true);
                        glowStar(star5, true);
                        rateTxt.setText("I love it!");
                        submit.setOnClickListener(new View.OnClickListener() {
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
        star1.setOnClickListener(listener);
        star2.setOnClickListener(listener
        );
        star3.setOnClickListener(listener);
        star4.setOnClickListener(listener);
        star5.setOnClickListener(listener);
    }

    public static void rateNow(Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(rateIntent);
    }

    /**
     * Feedback dialog reached from low ratings. The email field is prefilled from
     * Utilities.getEmail, and both fields use dark gray hints.
     */
    public static void showUnlikeAlert(Context mContext) {
        LayoutInflater inf = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inf.inflate(R.layout.dialogue_feedback, null);
        final TextView text = (TextView) v.findViewById(R.id.update_text);
        final TextView email = (TextView) v.findViewById(R.id.email_text);
        text.setHintTextColor(Color.DKGRAY);
        email.setHintTextColor(Color.DKGRAY);
        email.setText(Utilities.getEmail(mContext));
        // Focus starts in the message field rather than the prefilled email.
        text.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Like the other tracker calls in this class, this casts mContext to Activity, so every
        // method here must be given an Activity context.
        Utilities.getTracker((Activity)mContext).viewShowed("feedback view", "Dislike button clicked");
        final Button submit = (Button) v.findViewById(R.id.done_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is sent and acknowledged only when the message is non-empty. A blank
                // message just closes the dialog, and the email may be empty.
                if (!text.getText().toString().equals("")) {
                    Utilities.getTracker((Activity)mContext).sendFeedback(text.getText().toString(), email.getText().toString());
                    Toast.makeText(mContext, "Thank you, We have received your feedback", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        final Button cancel = (Button) v.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
