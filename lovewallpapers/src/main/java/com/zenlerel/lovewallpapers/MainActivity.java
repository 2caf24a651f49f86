/*
 * MainActivity runs the app's main screen: a navigation drawer, a fragment container that starts
 * with MainFragment and is swapped for an image grid per category, a banner ad and a promo banner
 * for other apps. onCreate fixes the startup order: a remote app-status check that may show a
 * moved or update dialog and sets the ad's visibility, then layout, one-time tracking, a weekly
 * alarm, drawer setup, ad loading, fetching promo apps, and two self-rescheduling loops. The loops
 * wait on background threads and post their view changes through a Handler. The newApps list
 * filled by the async fetch is shared by the drawer's first item, the promo rotation and the
 * back-press dialog, and each one falls back when it is empty.
 */
package com.zenlerel.lovewallpapers;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends BaseActivity {
    public static boolean AD_CURRENTLY_SHOWN = false;
    private AdView mAdView;
    private FragmentManager mFragmentManager;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private MenuAdapter mAdapter;
    private AlertDialog mAlertDialog;
    private TextView mAppTextView;
    /**
     * Starts as an empty list in onCreate and is replaced by the filtered list from the getApps
     * callback; empty means no promo app is known, which the drawer and back handling check.
     */
    private ArrayList<AppModel> newApps;
    private RelativeLayout appLyt;
    /**
     * Resource id of the promo color last applied; it starts at 0, so the first rotation can pick
     * any of the four colors.
     */
    private int currentPromoColor;
    private SessionManager mSessionManager;
    /**
     * True once the exit promo dialog has been shown in this activity instance; the next back
     * press from the category screen then goes to the default handling.
     */
    private boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backPressed = false;

        // The sharer and rater launch hooks run only when Utilities.checkInternet reports a
        // connection.
        if(Utilities.checkInternet(this)) {
            AppSharer.app_launched(this);
            AppRater.app_launched(this);
        }

        // The status check is started before setContentView; an exception thrown while starting it
        // is logged and startup carries on.
        try
        {
            checkAppStatus();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_main);

        backPressed = false;

        // The "type" extra labels the launch for tracking; a launch intent without it is recorded
        // as "normal".
        String launchType = getIntent().getStringExtra("type");
        if(launchType == null) launchType = "normal";

        //Initialize session manager
        this.mSessionManager = new SessionManager(this);
        //Send data for google analytics and send email just once
        Utilities.getTracker(this).appLaunched(launchType);
        // The flag stored by SessionManager makes this send happen once; after setEmailSent(true),
        // later launches skip it.
        if(!mSessionManager.getEmailSent()) {
            Utilities.getTracker(this).sendEmail(Utilities.getEmail(this));
            mSessionManager.setEmailSent(true);
        }

        // These lookups must follow setContentView and come before getApps and blink, which use
        // appLyt and mAppTextView.
        appLyt = (RelativeLayout)findViewById(R.id.app_lyt);
        mAppTextView = (TextView)findViewById(R.id.download_text);
        mAdView = (AdView)findViewById(R.id.adView);
        mDrawerList = (ListView)findViewById(R.id.navList);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mFragmentManager = getSupportFragmentManager();

        //Set alarms
        setAlarm();

        //Display action bar home/back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Perform the necessary functions
        addDrawerItems();
        // setupDrawer must run here because onPostCreate and onConfigurationChanged call methods
        // on mDrawerToggle.
        setupDrawer();
        loadBannerAd();

        // The list has to exist before the getApps callback clears it and before a drawer click or
        // back press reads its size.
        newApps = new ArrayList<>();

        //Find apps for the app promo section
        getApps();
        //Start text blinking
        blink();

        //Prepare the view
        prepareView();
    }

    /**
     * The replace has no back stack entry, so back from MainFragment is never a fragment pop; it
     * runs on every onCreate, including recreation.
     */
    private void prepareView() {
        mFragmentManager.beginTransaction()
                .replace(R.id.container, new MainFragment())   //Initialize with the main fragment
                .commit();
    }

    // Method for sending user to ImageGrid Fragment whenever a category is selected.
    // The methods receives cgyResName, cgyTitle as parameters which are then sent
    // on to the ImageGrid fragment for displaying the images.
    public void LoadPhotoGrid(String cgyResName, String cgyTitle) {
        // The "PHOTO_GRID_FRAGMENT" tag lets onBackPressed find this fragment, and the back stack
        // entry makes super.onBackPressed return to the previous fragment.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.container, ImageGridFragment.newInstance(cgyResName, cgyTitle),"PHOTO_GRID_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    /**
     * The callback picks at most one dialog in priority order: app moved, compulsory update when
     * the version is below appVerMin, then optional update when below appVerCurr. With app_ver 5:
     * appVerMin 6 gives the compulsory dialog; appVerMin 4 and appVerCurr 7 give the optional one;
     * appVerCurr 5 gives none. The ad visibility is then set from bannerAdShow. On an error or a
     * null config nothing changes.
     */
    private void checkAppStatus() {
        DataManager.checkAppStatus(this, new DataManager.OnAppStatusCheckCompleteListener() {
            @Override
            public void OnAppStatusCheckComplete(Config config, ServiceException error) {
                if(error == null && config != null)
                {
                    //Get app version
                    final int appVer = Integer.parseInt(getResources().getString(R.string.app_ver));

                    // The moved case needs the flag set and a non-null, non-empty target URI.
                    if(config.appMoved.boolValue == true && config.movedUri.stringValue != null
                            && !config.movedUri.stringValue.equals(""))
                    {
                        final Uri newUri = Uri.parse(config.movedUri.stringValue);
                        // The target package is the "id" query parameter of the moved URI; without
                        // it the callback returns, skipping the update checks and the ad
                        // visibility too.
                        final String appCode = newUri.getQueryParameter("id");
                        if(appCode == null) return;
                        // Whether the target is installed chooses both the default message and
                        // what the positive button does.
                        final boolean isAppInstalled = Utilities.checkAppInstallation(MainActivity.this, appCode);
                        String message = "The app is permanently moved. " + (isAppInstalled ? "Do you want to open our new app?" : "Do you want to install our new app?");
                        String title = "New App Available";

                        // A remote title or message replaces the default only when it is non-null
                        // and non-empty; the same rule holds in the update branches.
                        if(config.movedAlertTitle.stringValue != null && !config.movedAlertTitle.stringValue.equals(""))
                            title = config.movedAlertTitle.stringValue;

                        if(config.movedAlertMessage.stringValue != null && !config.movedAlertMessage.stringValue.equals(""))
                            message = config.movedAlertMessage.stringValue;

                        // Not cancelable, so the user has to pick a button, and both buttons
                        // finish the activity and end the process.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Open the new app, or its page if it is not installed
                                        if(isAppInstalled)
                                        {
                                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appCode);
                                            startActivity(launchIntent);
                                        }
                                        else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, newUri);
                                            startActivity(intent);
                                        }
                                        //Close app
                                        MainActivity.this.finish();
                                        System.exit(0);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Close app
                                        MainActivity.this.finish();
                                        System.exit(0);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                    else if(appVer < config.appVerMin.longValue) {
                        // Reached only when the app is not marked moved and app_ver is below
                        // appVerMin; both buttons end the process, so the app cannot be used at
                        // this version.
                        String title = "Please Update";
                        String message = "You are on an older version. Please update this app.";
                        if(config.compulsoryUpdateAlertTitle.stringValue != null && !config.compulsoryUpdateAlertTitle.stringValue.equals(""))
                            title = config.compulsoryUpdateAlertTitle.stringValue;

                        if(config.compulsoryUpdateAlertMessage.stringValue != null && !config.compulsoryUpdateAlertMessage.stringValue.equals(""))
                            message = config.compulsoryUpdateAlertMessage.stringValue;

                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Take user to play store
                                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        //Close the app
                                        MainActivity.this.finish();
                                        System.exit(0);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Close the app
                                        MainActivity.this.finish();
                                        System.exit(0);
                                    }
                                }).setCancelable(false)
                                .show();
                    }
                    else if(appVer < config.appVerCurr.longValue)
                    {
                        // The optional update dialog is cancelable and its negative button does
                        // nothing, so the app keeps running after either choice except when the
                        // store is opened.
                        String title = "Update Available";
                        String message = "New update for the app is available. Would you like to update?";
                        if(config.optionalUpdateAlertTitle.stringValue != null && !config.optionalUpdateAlertTitle.stringValue.equals(""))
                            title = config.optionalUpdateAlertTitle.stringValue;

                        if(config.optionalUpdateAlertMessage.stringValue != null && !config.optionalUpdateAlertMessage.stringValue.equals(""))
                            message = config.optionalUpdateAlertMessage.stringValue;

                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Take user to play store
                                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(true)
                                .show();
                    }

                    // Runs after every dialog branch, because showing a dialog does not wait for
                    // an answer; loadBannerAd is called again here on top of the call in onCreate.
                    if(config.bannerAdShow.boolValue)
                    {
                        mAdView.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                    else mAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restore keeps the drawer indicator matching the drawer's open or closed
        // state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle is told about the change so its indicator stays correct after the
        // configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button tap, opening or closing the drawer, and that consumes
        // the event.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    private void addDrawerItems() {
        mAdapter = new MenuAdapter(this);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's title is logged with the "Drawer Menu" label before the action
                // runs.
                String iconText = ((MenuAdapter.Menu)mAdapter.getItem(position)).title;
                Utilities.getTracker(MainActivity.this).buttonClicked(iconText,"Drawer Menu");

                //Display Position
                switch(position) {
                    // More apps: an in-app list when promo apps were fetched, otherwise the
                    // more_apps_uri resource. The list is handed over through IntentHelper under
                    // "newAppsList", not as an intent extra.
                    case 0: {
                        if(newApps.size() > 0)
                        {
                            //Display more apps activity
                            IntentHelper.addObjectForKey(newApps, "newAppsList");
                            Intent intent = new Intent(MainActivity.this, AppsListActivity.class);
                            startActivity(intent);
                        }
                        else {
                            //Display more apps on App Store
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps_uri)));
                            startActivity(intent);
                        }
                    }
                    break;
                    // The rate dialog is shown on demand, with false as its second argument.
                    case 1: {
                        //Display Rate App Dialog
                        AppRater.showRateAlert(MainActivity.this, false);
                    }
                    break;
                    case 2: {
                        //Share the App with friends via all messaging apps
                        String playUrl = getResources().getString(R.string.share_app_uri);
                        // The shared text is share_body, a blank line, the share_app_uri link, a
                        // blank line and a final ".".
                        String shareBody = getResources().getString(R.string.share_body) + "\n\n" + playUrl + "\n\n.";
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        // createChooser makes the system show an app picker titled "Share via"
                        // each time.
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                    break;
                    // Opens the link held in the fb_uri string resource.
                    case 3: {
                        //Open Facebook
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fb_uri)));
                        startActivity(intent);
                    }
                    break;
                    // Opens the link held in the twitter_uri string resource.
                    case 4: {
                        //Open Twitter profile
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.twitter_uri)));
                        startActivity(intent);
                    }
                    break;
                    // Any other position does nothing beyond closing the drawer.
                    default:
                        break;
                }
                // The drawer closes after every item, including ones that start another screen.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }

    private void setupDrawer() {
        // The anonymous subclass invalidates the options menu on each open and close so the menu
        // is rebuilt for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                supportInvalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what passes slide and open/close events
        // to it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Moves the calendar to the next Sunday 7:00:00. Calendar.SUNDAY is 1 and SATURDAY is 7, so on
     * a Wednesday (4) diff is 3 and 4 days are added; on a Saturday diff is 0 and 1 day is added.
     * On a Sunday before 7:00 today is kept; from 7:00 on a week is added.
     */
    private void setAlarm() {
        Calendar calendar = Calendar.getInstance();
        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            if(calendar.get(Calendar.HOUR_OF_DAY) > 6)
                calendar.add(Calendar.DAY_OF_WEEK, 7);
        }
        else
        {
            int diff = Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_WEEK, diff + 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        //Set repeating notification for every Sunday at 7 AM
        PendingIntent pi = PendingIntent.getBroadcast(this, 0
                , new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The PendingIntent matches the one made on earlier launches (same request code and
        // receiver), so cancel removes a previous alarm before it is set again.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // RTC_WAKEUP fires at wall-clock time even while the device sleeps, and the interval is
        // seven days.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pi);
    }

    /**
     * The promo banner stays hidden until the fetch returns at least one app that is not
     * installed; on an error it stays hidden and newApps is untouched.
     */
    private void getApps() {
        appLyt.setVisibility(View.GONE);
        DataManager.getMoreApps(this, new DataManager.OnGetMoreAppsCompleteListener() {
            @Override
            public void OnGetMoreAppsComplete(ArrayList<AppModel> urls, ServiceException error) {
                if(error == null) {
                    // newApps is cleared first, so if every fetched app is installed it stays
                    // empty and the drawer and back handling fall back.
                    newApps.clear();
                    for (int i = 0; i < urls.size(); i++) {
                        AppModel pick = urls.get(i);
                        String appCode = Uri.parse(pick.appUri).getQueryParameter("id");
                        boolean isAppInstalled = Utilities.checkAppInstallation(MainActivity.this, appCode);
                        if (isAppInstalled) {
                            // i-- makes the loop check the element that slides into this index;
                            // with [A installed, B], A is removed, i goes to -1 and then 0, and B
                            // is checked.
                            urls.remove(i);
                            i--;
                        }
                    }
                    if (urls.size() > 0) {
                        // newApps now refers to the list returned by the callback, and the
                        // rotation starts at once with no delay.
                        newApps = urls;
                        appLyt.setVisibility(View.VISIBLE);
                        promoteApp(0);
                        Random r = new Random();
                        int index = r.nextInt(newApps.size());
                        AppModel myApp = newApps.get(index);
                        AppCrosser.app_launched(MainActivity.this, myApp);
                    }
                }
            }
        });
    }

    /**
     * Each turn waits on a new thread and then posts its work to the Handler. The Handler is
     * created on the calling thread, and later turns are called from its own posted runnable, so
     * every turn updates the views on the same thread.
     */
    private void promoteApp(final int time) {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Sleeping on a separate thread keeps the wait off the posting thread; an
                    // interrupt just ends the wait early.
                    Thread.sleep(time);
                }
                catch(Exception ex) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The rotation ends with the screen.
                        if(mFragmentManager.isDestroyed()) return;
                        // The loop keeps picking until the color differs from the current one, so
                        // the background changes every turn; on the first turn the stored 0
                        // matches none of the four.
                        int[] colors = new int[]{R.color.banner_promo_bg_1, R.color.banner_promo_bg_2,
                        R.color.banner_promo_bg_3, R.color.banner_promo_bg_4};
                        int count = newApps.size();
                        Random r = new Random();
                        int pos = r.nextInt(colors.length);
                        int newColor = colors[pos];
                        while(newColor == currentPromoColor)
                        {
                            pos = r.nextInt(colors.length);
                            newColor = colors[pos];
                        }
                        appLyt.setBackgroundColor(getResources().getColor(newColor));
                        currentPromoColor = newColor;

                        Random r1 = new Random();
                        // Any app may be picked, even the one shown last; installation is checked
                        // again because the app may have been installed since the fetch.
                        int index = r1.nextInt(count);
                        final AppModel app = newApps.get(index);
                        final String appCode = Uri.parse(app.appUri).getQueryParameter("id");
                        boolean isAppInstalled = Utilities.checkAppInstallation(MainActivity.this, appCode);
                        if(isAppInstalled)
                        {
                            mAppTextView.setText(Html.fromHtml("Click here to open <b><i>" + app.appName + "</i></b>"));
                            // The installed flag is set on the shared model, so later turns and
                            // clicks on this app open it.
                            app.installed = true;
                        }
                        else
                            mAppTextView.setText(Html.fromHtml("Click here to install <b><i>" + app.appName + "</i></b> for <b>FREE</b>"));

                        // Every turn that shows an app is logged as a banner view.
                        Utilities.getTracker(MainActivity.this).adViewed(appCode, app.appName, "banner");

                        // The listener is replaced each turn so a click acts on the app shown now.
                        appLyt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(app.installed) {
                                    // If the app cannot be launched, the exception is caught and
                                    // the store link is opened instead and logged as a click; a
                                    // successful launch is not logged.
                                    try {
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appCode);
                                        startActivity(launchIntent);
                                    }
                                    catch(Exception ex){
                                        ex.printStackTrace();
                                        Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "banner");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.appUri));
                                        startActivity(intent);
                                    }
                                }
                                else {
                                    Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "banner");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.appUri));
                                    startActivity(intent);
                                }
                            }
                        });

                        // Each turn schedules the next one, so the banner changes every minute for
                        // as long as the screen lives.
                        promoteApp(60000);
                    }
                });
            }
        })).start();
    }

    /**
     * Toggles the download text until the screen is destroyed: it stays visible for 2000 ms and
     * hidden for 500 ms. The visibility is read on the worker thread only to choose the delay; the
     * change itself is made on the UI thread.
     */
    private void blink() {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                int timeToBlink = 500;  //in milliseconds
                // The wait is chosen from the visibility before the toggle.
                if(mAppTextView.getVisibility() == View.VISIBLE) timeToBlink = 2000;
                try {Thread.sleep(timeToBlink);} catch (Exception e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the loop once the fragment manager is destroyed, so no thread is
                        // started after the screen ends.
                        if(mFragmentManager.isDestroyed()) return;
                        if(mAppTextView.getVisibility() == View.VISIBLE)
                        {
                            mAppTextView.setVisibility(View.INVISIBLE);
                        }
                        else{
                            mAppTextView.setVisibility(View.VISIBLE);
                        }
                        // Each toggle starts a new thread for the next wait, so a single chain of
                        // waits runs for as long as the check above passes.
                        blink();
                    }
                });
            }
        })).start();
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: open drawer, visible photo grid, then the category screen.
        ImageGridFragment photoGrid = (ImageGridFragment)mFragmentManager.findFragmentByTag("PHOTO_GRID_FRAGMENT");
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            Utilities.getTracker(this).buttonClicked("Back","From Drawer");
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if(photoGrid != null && photoGrid.isVisible())
        {
            Utilities.getTracker(this).buttonClicked("Back","From PhotoGrid");
            super.onBackPressed();
        }
        else {
            Utilities.getTracker(this).buttonClicked("Back","From Categories");
            // With no promo app to offer, back goes straight to the default handling.
            if(newApps == null || newApps.size() == 0)
            {
                super.onBackPressed();
                return;
            }
            
            if(!backPressed) {
                // The stored back-press count is reset to 0 before the dialog is shown.
                this.mSessionManager.setBackPressCount(0);
                backPressed = true;

                // A random promo app is offered; the check above ensures the list is not empty, so
                // nextInt gets a positive bound.
                Random r = new Random();
                int index = r.nextInt(newApps.size());
                final AppModel app = newApps.get(index);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle(app.appName);
                final String appCode = Uri.parse(app.appUri).getQueryParameter("id");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Install " + app.appName + " for FREE!")
                        .setCancelable(true)
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            // Install closes the dialog and opens the app's link, but the activity
                            // stays open.
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, go to the Play Store for the other app
                                dialog.dismiss();
                                Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "back");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(app.appUri));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            // Exit finishes the activity without calling super.onBackPressed.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key on the dialog also finishes the activity; returning
                                // true for every key means the dialog's own key handling never
                                // runs.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    MainActivity.this.finish();
                                }
                                return true;
                            }
                        });

                // create alert dialog
                mAlertDialog = alertDialogBuilder.create();

                // show it
                mAlertDialog.show();
                // The view is logged with the "back" label after the dialog is shown.
                Utilities.getTracker(this).adViewed(appCode, app.appName, "back");
            }
            else super.onBackPressed();
        }
    }
}
