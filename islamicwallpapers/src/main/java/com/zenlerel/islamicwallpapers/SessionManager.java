/*
 * Wraps one private SharedPreferences file, named by the session_pref string, in typed getters and
 * setters. Each setter opens a new editor, writes one key and commits synchronously. Each getter
 * returns false or 0 when its key was never written. The file stores boolean flags, a back-press
 * counter, launch counters and epoch values kept under separate keys for first launch, sharing and
 * promotion, leaving callers to decide how each value is used.
 */
package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * Set once in the constructor and read by every getter.
     */
    SharedPreferences pref;
    /**
     * Replaced with a fresh editor on every setter call, so it holds only the most recently used
     * editor.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * Private mode limits the preferences file to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Stored key names: renaming one leaves values saved under the old name unreadable.
     */
    private static final String EMAIL_SENT = "email_sent";
    private static final String TERMS_ACCEPTED = "terms_accepted";
    private static final String IS_ALARM_SET = "alarm_set";
    private static final String BACK_BUTTON_COUNTER = "back_counter";
    private static final String DO_NOT_SHOW_RATE = "dont_show_again";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String SHARE_DATE = "share_date";
    private static final String SHARE_LAUNCH_COUNT = "share_launch_count";
    private static final String SHARED_FLAG = "shared";
    private static final String CROSS_DATE = "cross_date";
    private static final String CROSS_LAUNCH_COUNT = "cross_launch_count";

    public SessionManager(Context context) {
        this._context = context;
        // Every instance opens the same file by name, so all SessionManager objects see the same
        // values.
        pref = _context.getSharedPreferences(context.getResources().getString(R.string.session_pref), PRIVATE_MODE);
    }

    public boolean alarmSet() {
        return pref.getBoolean(IS_ALARM_SET, false);
    }

    public void setAlarmStatus(boolean set) {
        editor = pref.edit();
        editor.putBoolean(IS_ALARM_SET, set);
        // commit writes to storage before returning, so a value set here can be read back at once
        // by any instance; every setter below follows the same pattern.
        editor.commit();
    }

    public boolean termsAccepted() {
        return pref.getBoolean(TERMS_ACCEPTED, false);
    }

    public void setTermsAccepted(boolean set) {
        editor = pref.edit();
        editor.putBoolean(TERMS_ACCEPTED, set);
        editor.commit();
    }

    public boolean getEmailSent() {
        return pref.getBoolean(EMAIL_SENT, false);
    }

    public void setEmailSent(boolean emailSent) {
        editor = pref.edit();
        editor.putBoolean(EMAIL_SENT, emailSent);
        editor.commit();
    }

    public int getBackPressCount() {
        return pref.getInt(BACK_BUTTON_COUNTER, 0);
    }

    public void setBackPressCount(int count) {
        editor = pref.edit();
        editor.putInt(BACK_BUTTON_COUNTER, count);
        editor.commit();
    }

    /**
     * Returns the flag stored by disableAutoRate, so true means the rate prompt was disabled.
     */
    public boolean getAutoRateStatus() {
        return pref.getBoolean(DO_NOT_SHOW_RATE, false);
    }

    public void disableAutoRate(boolean set) {
        editor = pref.edit();
        editor.putBoolean(DO_NOT_SHOW_RATE, set);
        editor.commit();
    }

    /**
     * Launch counters are longs and start at 0 until their setter is called.
     */
    public long noOfLaunches() {
        return pref.getLong(LAUNCH_COUNT, 0);
    }

    public void setNoOfLaunches(long count) {
        editor = pref.edit();
        editor.putLong(LAUNCH_COUNT, count);
        editor.commit();
    }

    /**
     * Returns 0 until setFirstLaunchTime has stored a value.
     */
    public long firstLaunchTime() {
        return pref.getLong(DATE_FIRST_LAUNCH, 0);
    }

    public void setFirstLaunchTime(long epoch) {
        editor = pref.edit();
        editor.putLong(DATE_FIRST_LAUNCH, epoch);
        editor.commit();
    }

    /**
     * Kept separate from the first-launch time so the share timing can be reset on its own.
     */
    public long launchTimeForShare() {
        return pref.getLong(SHARE_DATE, 0);
    }

    public void setLaunchTimeShare(long epoch) {
        editor = pref.edit();
        editor.putLong(SHARE_DATE, epoch);
        editor.commit();
    }

    public long launchCountForShare() {
        return pref.getLong(SHARE_LAUNCH_COUNT, 0);
    }

    public void setLaunchCountForShare(long count) {
        editor = pref.edit();
        editor.putLong(SHARE_LAUNCH_COUNT, count);
        editor.commit();
    }

    public boolean sharedStatus() {
        return pref.getBoolean(SHARED_FLAG, false);
    }

    public void setSharedStatus(boolean set) {
        editor = pref.edit();
        editor.putBoolean(SHARED_FLAG, set);
        editor.commit();
    }

    /**
     * Same 0 default as the other time getters until setLaunchTimeForPromo stores a value.
     */
    public long launchTimeForPromo() {
        return pref.getLong(CROSS_DATE, 0);
    }

    public void setLaunchTimeForPromo(long epoch) {
        editor = pref.edit();
        editor.putLong(CROSS_DATE, epoch);
        editor.commit();
    }

    public long getLaunchCountForPromo() {
        return pref.getLong(CROSS_LAUNCH_COUNT, 0);
    }

    public void setLaunchCountForPromo(long count) {
        editor = pref.edit();
        editor.putLong(CROSS_LAUNCH_COUNT, count);
        editor.commit();
    }
}
