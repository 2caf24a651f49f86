package com.zenlerel.lovewallpapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file named by R.string.session_pref. Every setter commits
 * synchronously, and unset values read back as false or 0.
 */
public class SessionManager 
{
    private static final String SHARED_FLAG="shared";
    private static final String CROSS_DATE="cross_date";
    private static final String SHARE_DATE="share_date";
    private static final String IS_ALARM_SET = "alarm_set";
    private static final String BACK_BUTTON_COUNTER = "back_counter";
    private static final String DO_NOT_SHOW_RATE = "dont_show_again";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String CROSS_LAUNCH_COUNT = "cross_launch_count";
    private static final String SHARE_LAUNCH_COUNT = "share_launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String EMAIL_SENT="email_sent";
    
	SharedPreferences pref;
    /**
     * This single editor field is replaced on each write, so concurrent setters share it.
     */
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    
    public SessionManager(Context context) 
    {
        this._context = context;
        pref = _context.getSharedPreferences(context.getResources().getString(R.string.session_pref), PRIVATE_MODE);                     
    }

    
    public boolean alarmSet(){
        return pref.getBoolean(IS_ALARM_SET, false);
    }
	
	public void setAlarmStatus(boolean set)
	{
		editor = pref.edit();
		editor.putBoolean(IS_ALARM_SET, set);
		editor.commit();
	}

    public boolean getEmailSent(){
        return pref.getBoolean(EMAIL_SENT, false);
    }

    public void setEmailSent(boolean emailSent)
    {
        editor = pref.edit();
        editor.putBoolean(EMAIL_SENT, emailSent);
        editor.commit();
    }
	
	public int getBackPressCount()
	{
		return pref.getInt(BACK_BUTTON_COUNTER, 0);
	}
	
	public void setBackPressCount(int count)
	{
		editor=pref.edit();
		editor.putInt(BACK_BUTTON_COUNTER, count);
		editor.commit();
	}	

    public boolean getAutoRateStatus()
    {
        return pref.getBoolean(DO_NOT_SHOW_RATE, false);
    }

    public void disableAutoRate(boolean set)
    {
        editor=pref.edit();
        editor.putBoolean(DO_NOT_SHOW_RATE, set);
        editor.commit();
    }

	public long noOfLaunches(){
		return pref.getLong(LAUNCH_COUNT, 0);
	}

	public void setNoOfLaunches(long count){
		editor=pref.edit();
		editor.putLong(LAUNCH_COUNT, count);
		editor.commit();
	}

	/**
	 * A result of 0 means no first launch time has been stored yet.
	 */
	public long firstLaunchTime() {
		return pref.getLong(DATE_FIRST_LAUNCH, 0);
	}

	public void setFirstLaunchTime(long epoch){
		editor=pref.edit();
		editor.putLong(DATE_FIRST_LAUNCH, epoch);
		editor.commit();
	}
	
	public long launchTimeForShare(){
		return pref.getLong(SHARE_DATE, 0);
	}

	public void setLaunchTimeShare(long epoch){
		editor=pref.edit();
		editor.putLong(SHARE_DATE, epoch);
		editor.commit();
	}
	
	public long launchCountForShare(){
		return pref.getLong(SHARE_LAUNCH_COUNT, 0);
	}

	public void setLaunchCountForShare(long count){
		editor=pref.edit();
		editor.putLong(SHARE_LAUNCH_COUNT, count);
		editor.commit();
	}

    public boolean sharedStatus()
    {
        return pref.getBoolean(SHARED_FLAG, false);
    }

    public void setSharedStatus(boolean set)
    {
        editor=pref.edit();
        editor.putBoolean(SHARED_FLAG, set);
        editor.commit();
    }
	
	public long launchTimeForPromo(){
		return pref.getLong(CROSS_DATE, 0);
	}

	public void setLaunchTimeForPromo(long epoch){
		editor=pref.edit();
		editor.putLong(CROSS_DATE, epoch);
		editor.commit();
	}
	
	public long getLaunchCountForPromo(){
		return pref.getLong(CROSS_LAUNCH_COUNT, 0);
	}

	public void setLaunchCountForPromo(long count){
		editor=pref.edit();
		editor.putLong(CROSS_LAUNCH_COUNT, count);
		editor.commit();
	}
}
