package com.zenlerel.lovewallpapers;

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

public class Utilities
{
	/**
	 * Code 301 shows an update dialog that cannot be cancelled; a null exception or any other code
	 * shows a connectivity toast instead.
	 */
	public static void manageError(final Context context, ServiceException e){
        if(e!=null && e.getCode()==301)
        {
            AlertDialog.Builder alert=new AlertDialog.Builder(context)
                    .setTitle("Update to continue")
                    .setMessage("A new version is available. Please update to continue.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The listener keeps context so it can start the store intent when the
                            // button is tapped.
                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.app"));
                            context.startActivity(intent);
                        }
                    }).setCancelable(false);
            alert.show();
        }
        else
        {
            Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * True only if the mobile or Wi-Fi network reports CONNECTED. Any exception, such as a missing
	 * service, counts as offline.
	 */
	public static boolean checkInternet(Context context){
    	
    	boolean status = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }
            else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                	status= true;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;
    }
	
	public static Point getScreenSize(Context context)
	{
		DisplayMetrics dm= context.getResources().getDisplayMetrics();
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		Point p=new Point();
		p.x=width;
		p.y=height;
		return p;
	}

    /**
     * The uri argument is a package name. The app counts as installed when its package info can be
     * looked up.
     */
    public static boolean checkAppInstallation(Context ctx, String uri)
    {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed=true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed=false;
        }
        return app_installed ;
    }

    public static Analytics getTracker(Activity activity)
    {
        // The activity's application must be App, or this cast throws.
        return ((App)activity.getApplication()).getTracker();
    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Scans the device accounts for valid email names. Each provider variable keeps the last
     * matching account, and with no valid account the result is "", never null.
     */
    public static String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        String email=null, gmail = null, hotmail=null, yahoo= null, other="";

        for (Account account : accounts)
        {
            if(isValidEmail(account.name))
            {
                other=account.name;
                // This is a substring test, so any address that contains "gmail.com" matches.
                if(other.indexOf("gmail.com")!=-1)
                    gmail=other;

                if(other.indexOf("hotmail.com")!=-1)
                    hotmail=other;

                if(other.indexOf("yahoo.com")!=-1)
                    yahoo=other;
            }
        }

        // Prefer gmail, then yahoo, then hotmail, else the last valid address
        if(gmail!=null)
            email=gmail;
        else if(yahoo!=null)
            email=yahoo;
        else if(hotmail!=null)
            email=hotmail;
        else
            email=other;

        return email;
    }

    /**
     * Returns -1 only if the lookup throws; an unknown name gives 0, as getIdentifier returns.
     */
    public static int getResIdFromName(Context ctx, String prefName, String defType) {
        int id = -1;
        try {
            id = ctx.getResources().getIdentifier(prefName, defType,
                    ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
