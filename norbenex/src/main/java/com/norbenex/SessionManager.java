package com.norbenex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the analytics events that are still to be sent, as a JSON array string, in the library's
 * own SharedPreferences file. Every setter commits synchronously.
 */
public class SessionManager
{
    private static final String PREF_NAME = "norbenex_session";
    private static final String ANALYTICS_PENDING = "analytics_pending";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public String getAnalyticsPending()
    {
        return pref.getString(ANALYTICS_PENDING, "[]");
    }

    public void setAnalyticsPending(String pending)
    {
        editor = pref.edit();
        editor.putString(ANALYTICS_PENDING, pending);
        editor.commit();
    }
}
