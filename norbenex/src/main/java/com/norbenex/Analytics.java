package com.norbenex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.example.mocioun.norbenex.R;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.queue.CloudQueue;
import com.microsoft.azure.storage.queue.CloudQueueClient;
import com.microsoft.azure.storage.queue.CloudQueueMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is responsible to send various events to Azure Storage.
 */
public class Analytics {
    private String STORAGE_CONNECTION_STRING;
    private String QUEUE;
    private Context mContext;
    private static Analytics mAnalytics;

    /**
     * Called by the client application to set up the class variables of Analytics class.
     * This MUST be called before trying to send any analytics event.
     * @param accountName Azure Storage Account Name
     * @param accountKey Azure Storage Account Key
     * @param queue Azure Storage Queue Name
     */
    public static void setUpTracker(Context context, String accountName, String accountKey, String queue) {
        // Each call replaces the shared instance. The given context stays referenced by that
        // static instance for as long as the instance is kept.
        mAnalytics = new Analytics(context, accountName, accountKey, queue);
    }

    /**
     * Returns the instance of Analytics Class.
     * @return Analytics instance
     */
    public static Analytics getTracker() {
        // Returns null until setUpTracker has been called.
        return mAnalytics;
    }

    /**
     * Send launch analytics event data, including device data such as Language, Time Zone etc.
     */
    public void appLaunched(String mode) {
        sendAnalytics(AnalyticsType.AnalyticsTypeLaunch, mode);
    }

    /**
     * Whenever we show a view to a user, meta data needs to be sent. Name of the view and description/content
     * of the view can be used to indication the data that needs to be sent through this event.
     * @param viewName
     * @param params
     */
    public void viewShowed(String viewName, String params) {
        sendAnalytics(AnalyticsType.AnalyticsTypeView, viewName, params);
    }

    /**
     * Whenever a user clicks a button, meta data needs to be sent. Name of the button and a description
     * are sent through this event.
     * @param buttonName
     * @param params
     */
    public void buttonClicked(String buttonName, String params) {
        sendAnalytics(AnalyticsType.AnalyticsTypeClick, buttonName, params);
    }

    public void adViewed(String name, String text, String adtype) {
        sendAnalytics(AnalyticsType.AnalyticsTypeAdView, name, text, adtype);
    }

    public void adClicked(String name, String text, String adtype) {
        sendAnalytics(AnalyticsType.AnalyticsTypeAdClick, name, text, adtype);
    }

    public void installedApps(String... params) {
        sendAnalytics(AnalyticsType.AnalyticsTypeAppsInstalled, params);
    }

    public void sendFeedback(String feedback, String emailId) {
        sendAnalytics(AnalyticsType.AnalyticsTypeFeedback, feedback, emailId);
    }

    public void sendEmail(String emailId) {
        sendAnalytics(AnalyticsType.AnalyticsTypeEmail, emailId);
    }

    private enum AnalyticsType {
        AnalyticsTypeLaunch,
        AnalyticsTypeView,
        AnalyticsTypeClick,
        AnalyticsTypeAdClick,
        AnalyticsTypeAdView,
        AnalyticsTypeAppsInstalled,
        AnalyticsTypeFeedback,
        AnalyticsTypeException,
        AnalyticsTypeEmail
    }

    private Analytics(Context context, String accountName, String accountKey, String queue) {
        // Builds an HTTPS Azure Storage connection string from the given account name and key. It
        // is parsed only at send time, so a malformed value surfaces there as a send failure.
        STORAGE_CONNECTION_STRING = "DefaultEndpointsProtocol=https;" +
                "AccountName=" + accountName + ";" +
                "AccountKey=" + accountKey;
        QUEUE = queue;
        mContext = context;
    }

    /**
     * A failed send either drops or keeps the batch. IllegalArgumentException clears the pending
     * list so the batch is discarded. Any other failure puts the whole batch back as pending so
     * a later event carries it again.
     */
    private void sendAzureStorage(String content) {
        // A new SessionManager is created for each send, so the pending list is read from and
        // written to its storage rather than held in this object.
        SessionManager sessionManager = new SessionManager(mContext);
        try {
            // Setup the cloud storage account.
            CloudStorageAccount account = CloudStorageAccount.parse(STORAGE_CONNECTION_STRING);

            // Create a queue storage client to retrieve the Cloud Queue.
            CloudQueueClient queueClient = account.createCloudQueueClient();

            // Retrieve a reference to the queue.
            CloudQueue queue = queueClient.getQueueReference(QUEUE);

            // Send the events.
            CloudQueueMessage message = new CloudQueueMessage(content);
            queue.addMessage(message);

            sessionManager.setAnalyticsPending("[]");
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                sessionManager.setAnalyticsPending("[]");
            } else {
                // This must run before the exception event below. That event reads the pending
                // list first, so the failed batch goes out together with the report of its
                // failure.
                keepPending(content);
            }
            // Report the failure as an exception event.
            StringWriter sw =new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The exception event goes through sendAnalytics and is kept as pending, so it goes
            // out with the next event instead of resending a failing batch at once.
            sendAnalytics(AnalyticsType.AnalyticsTypeException, e.getLocalizedMessage(), sw.toString());
            e.printStackTrace();
        }
    }

    /**
     * Puts a batch that was not sent back in front of the events kept as pending meanwhile.
     */
    private synchronized void keepPending(String content) {
        SessionManager sessionManager = new SessionManager(mContext);
        try {
            JSONArray pending = new JSONArray(content);
            JSONArray meanwhile = new JSONArray(sessionManager.getAnalyticsPending());
            for (int i = 0; i < meanwhile.length(); i++) {
                pending.put(meanwhile.get(i));
            }
            sessionManager.setAnalyticsPending(pending.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only private method used to send analytics to the queue. Events are only
     * collected on API level 15 or higher.
     * @param type
     * @param params
     */
    private synchronized void sendAnalytics(AnalyticsType type, String... params) {
        // Below API level 15 the event is discarded entirely and nothing is stored as pending.
        if (Build.VERSION.SDK_INT >= 15) {
            SessionManager sessionManager = new SessionManager(mContext);
            String analyticsPending = sessionManager.getAnalyticsPending();
            JSONArray dataSend;
            try {
                // The pending value is expected to be a JSON array string such as "[]". If it
                // cannot be parsed, the stored events are dropped and a fresh array is started.
                dataSend = new JSONArray(analyticsPending);
            } catch (JSONException e) {
                dataSend = new JSONArray();
                e.printStackTrace();
            }
            JSONObject finalData = new JSONObject();
            try {
                finalData.put("app", mContext.getPackageName());
                finalData.put("appv", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
                TelephonyManager telephonyManager =
                        ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE));
                String deviceId = telephonyManager.getDeviceId();
                // When the telephony device id is unavailable, the Settings.Secure ANDROID_ID is
                // sent as "did" instead.
                if (deviceId == null) {
                    deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                finalData.put("did", deviceId);
                finalData.put("time", System.currentTimeMillis());
                finalData.put("os", "a");
                finalData.put("osv", Build.VERSION.RELEASE);
                // The analytics_version resource must hold an integer string. A non-numeric value
                // throws NumberFormatException, which neither catch below handles.
                finalData.put("ver", Integer.valueOf(mContext.getResources().getString(R.string.analytics_version))); // changeable from resources.
                // Each type reads a fixed number of params: launch 1, view and click 2, ad events
                // 3, feedback 2, exception 2, email 1. Passing fewer throws
                // ArrayIndexOutOfBoundsException.
                switch (type) {
                    case AnalyticsTypeLaunch: {
                        finalData.put("typ", "launch");
                        JSONObject data = new JSONObject();
                        data.put("mode", params[0]);
                        data.put("ph_make", getDeviceName());
                        data.put("ph_lan", getDeviceLanguage());
                        data.put("ph_tz", getDeviceTimeZone());
                        data.put("ph_ctry", getDeviceCountry());
                        data.put("ph_net", getDeviceNetwork());
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeView: {
                        finalData.put("typ", "view");
                        JSONObject data = new JSONObject();
                        data.put("info", params[0]);
                        data.put("desc", params[1]);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeClick: {
                        finalData.put("typ", "bclick");
                        JSONObject data = new JSONObject();
                        data.put("info", params[0]);
                        data.put("desc", params[1]);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeAdClick: {
                        finalData.put("typ", "adclick");
                        JSONObject data = new JSONObject();
                        data.put("info", params[0]);
                        data.put("desc", params[1]);
                        data.put("mode", params[2]);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeAdView: {
                        finalData.put("typ", "adview");
                        JSONObject data = new JSONObject();
                        data.put("info", params[0]);
                        data.put("desc", params[1]);
                        data.put("mode", params[2]);
                        finalData.put("data", data);
                    }
                    break;

                    // This is the only type that takes any number of params. An empty call still
                    // sends an event with an empty "apps" array.
                    case AnalyticsTypeAppsInstalled:
                    {
                        finalData.put("typ", "apps");
                        JSONArray apps = new JSONArray();
                        for (String app : params) {
                            apps.put(app);
                        }
                        JSONObject data = new JSONObject();
                        data.put("apps", apps);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeFeedback:
                    {
                        finalData.put("typ", "feedback");
                        JSONObject data = new JSONObject();
                        data.put("feedback", params[0]);
                        data.put("email", params[1]);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeException:
                    {
                        finalData.put("typ", "exc");
                        JSONObject data = new JSONObject();
                        data.put("error", params[0]);
                        data.put("stack", params[1]);
                        finalData.put("data", data);
                    }
                    break;

                    case AnalyticsTypeEmail:
                        {
                            finalData.put("typ", "email");
                            JSONObject data = new JSONObject();
                            data.put("email", params[0]);
                            finalData.put("data", data);
                        }

                    default:
                    break;
                }

                dataSend.put(finalData);
                if (type != AnalyticsType.AnalyticsTypeException && checkInternetConnection()) {
                    // The pending list is cleared before the background send starts. Events raised
                    // meanwhile start a new list, and this batch is put back in front of them only
                    // if it is not sent (no connection by then, or a failed upload).
                    sessionManager.setAnalyticsPending("[]");
                    // THREAD_POOL_EXECUTOR lets several batches upload in parallel instead of
                    // waiting on the serial default executor.
                    new SendAzureStorage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataSend.toString());
                } else {
                    // With no mobile or Wi-Fi connection, or for the report of a failed send, the
                    // event only grows the stored JSON array; nothing is sent until a later event
                    // finds a connection.
                    sessionManager.setAnalyticsPending(dataSend.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private String getDeviceTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneName = tz.getDisplayName();
        if (timeZoneName == null) timeZoneName = "";

        return timeZoneName;
    }

    private String getDeviceCountry() {
        String locale = mContext.getResources().getConfiguration().locale.getCountry();

        if (locale == null) {
            locale = "";
        }

        return locale;
    }

    /**
     * Parts that are null are skipped. For example, type "MOBILE", subtype "LTE" and extra info
     * "internet" give "MOBILE-LTE-internet". Without an active network the result is "No network".
     */
    private String getDeviceNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Use getActiveNetworkInfo()
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        String toSend;
        if (nInfo != null) {
            String name = nInfo.getTypeName();
            String subName = nInfo.getSubtypeName();
            String extraInfo = nInfo.getExtraInfo();
            toSend = "";
            if (name != null) toSend += name;
            if (subName != null) toSend += "-" + subName;
            if (extraInfo != null) toSend += "-" + extraInfo;

        } else {
            toSend = "No network";
        }

        return toSend;
    }

    private String getDeviceLanguage() {
        String lan = Locale.getDefault().getLanguage();

        if (lan == null) lan = "";

        return lan;
    }

    /**
     * If the model already begins with the manufacturer, the manufacturer is not repeated. For
     * example, manufacturer "samsung" with model "SM-G900" gives "Samsung SM-G900".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input. Only the first character is upper-cased, so "htc"
     * becomes "Htc".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Only the mobile and Wi-Fi networks count as connected; any other network type yields false.
     * Any exception also yields false, so the event is kept as pending.
     */
    private boolean checkInternetConnection() {
        boolean netStatus = false;
        try {
            ConnectivityManager manager = ((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                netStatus = true;
            } else {
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    netStatus = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netStatus;
    }

    class SendAzureStorage extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Connectivity is checked again on the worker thread, because the network may have
            // changed since the event was queued.
            if(checkInternetConnection()) {
                sendAzureStorage(params[0]);
            } else {
                // The pending list was cleared when this batch was queued, so it goes back there.
                keepPending(params[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
