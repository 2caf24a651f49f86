/*
 * Static helpers used across the app: reporting errors with an update dialog or a toast, checking
 * mobile then wifi connectivity, reading screen size, testing whether a package is installed, and
 * reaching the app's analytics tracker. It also validates email text, picks an email address from
 * the device's accounts and looks up resource ids by name. The helpers share no state; each one
 * works only from the context and arguments it receives.
 */
package com.zenlerel.islamicwallpapers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.Toast;

import com.norbenex.Analytics;

public class Utilities {

    /**
     * A null exception, or any code other than 301, shows the generic connection toast;
     * MainFragment passes null.
     */
    public static void manageError(final Context context, final ServiceException e) {
        if (e != null && e.getCode() == 301) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                    .setTitle("Update to continue")
                    .setMessage("A new version is available. Please update to continue.")
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sampleapp"));
                                    context.startActivity(intent);
                                }
                            }).setCancelable(false);
            alert.show();
        } else {
            Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the mobile or wifi network reports CONNECTED. Any exception, such as
     * a missing connectivity service, is printed and leaves the result false.
     */
    public static boolean checkInternet(Context _activity) {
        boolean status = false;
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, and wifi is queried only when mobile is not connected.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null
                        && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Width and height are the display metrics' pixel sizes in the current orientation, returned
     * as x and y.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Point size = new Point();
        size.x = width;
        size.y = height;
        return size;
    }

    public static boolean checkAppInstallation(Context ctx, String uri) {
        PackageManager packageManager = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package is installed.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static Analytics getTracker(Activity _activity) {
        // The cast requires the application object to be App.
        return ((App) _activity.getApplication()).getTracker();
    }

    /**
     * Null returns false; otherwise the whole string must match the platform's email pattern, so
     * text with extra characters around an address fails.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Scans every device account and records the last account name for each matched domain. email
     * keeps the last valid address of any domain. The result prefers gmail, then yahoo, then
     * hotmail, then that last valid address, and returns "" when no account name is a valid
     * address.
     */
    public static String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        String gmail = null;
        String yahoo = null;
        String hotmail = null;
        Account[] accounts = accountManager.getAccounts();
        String email = "";
        for (Account account : accounts) {
            if (Utilities.isValidEmail(account.name)) {
                email = account.name;
                // indexOf matches the domain text anywhere in the address, not only at the end.
                if (email.indexOf("gmail.com") != -1)
                    gmail = email;
                if (email.indexOf("hotmail.com") != -1)
                    hotmail = email;
                if (email.indexOf("yahoo.com") != -1)
                    yahoo = email;
            }
        }
        // The nested if-else chain runs only when gmail is null, because each else binds to the
        // nearest if.
        if (gmail == null)
            if (yahoo != null)
                gmail = yahoo;
            else if (hotmail != null)
                gmail = hotmail;
            else
                gmail = email;
        return gmail;
    }

    /**
     * getIdentifier returns 0 when the app package has no resource of that name and type, and the
     * catch returns -1, so callers test for a value above 0.
     */
    public static int getResIdFromName(Context context, String resName, String resType) {
        try {
            int id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
