/*
 * Supplies three kinds of data, each reported through its own listener as either a result or a
 * ServiceException. getImage reads a bundled raw JSON resource on the calling thread, turns each
 * complete photo record into image and page URLs, shuffles them and calls the listener before
 * returning. checkAppStatus and getMoreApps instead start GET requests through a new
 * ConnectionManager, return at once, and call their listener later from that request's completion
 * callback. All three first check connectivity and, when offline, call the listener at once with a
 * -1009 error and no data.
 */
package com.zenlerel.lovewallpapers;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DataManager {

    /**
     * JSON keys read from the photo resource and from the more-apps response.
     */
    public static final String kPhoto = "photo";
    public static final String kId = "id";
    public static final String kOwner = "owner";
    public static final String kServer = "server";
    public static final String kSecret = "secret";
    public static final String kFarm = "farm";
    public static final String kEntries = "entries";

    public static void getImage(Context context, String filename, String type, final OnGetImageCompleteListener listener) {
        if (!Utilities.checkInternet(context)) {
            ServiceException error = new ServiceException("No internet connection", -1009);
            listener.OnGetImageComplete(null, error);
        } else {

            // filename and type identify a raw resource, which is read as UTF-8 text in 1024-char
            // chunks into a StringWriter so the whole file becomes one string.
            int resFile = Utilities.getResIdFromName(context, filename, type);
            InputStream is = context.getResources().openRawResource(resFile);
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String jsonString = writer.toString();
            // The top level is read as an object. A missing or null "photo" value yields an empty
            // array, so the listener gets an empty list.
            JsonObject data = new JsonParser().parse(jsonString).getAsJsonObject();
            JsonArray jsonArray;
            if (data.has(kPhoto) && !data.get(kPhoto).isJsonNull())
                jsonArray = data.get(kPhoto).getAsJsonArray();
            else
                jsonArray = new JsonArray();

            ArrayList<Photo> photos = new ArrayList<>();

            for (JsonElement element : jsonArray) {
                JsonObject obj = element.getAsJsonObject();
                String id = null;
                if (obj.has(kId) && !obj.get(kId).isJsonNull())
                    id = obj.get(kId).getAsString();

                String owner = null;
                if (obj.has(kOwner) && !obj.get(kOwner).isJsonNull())
                    owner = obj.get(kOwner).getAsString();

                String server = null;
                if (obj.has(kServer) && !obj.get(kServer).isJsonNull())
                    server = obj.get(kServer).getAsString();

                String secret = null;
                if (obj.has(kSecret) && !obj.get(kSecret).isJsonNull())
                    secret = obj.get(kSecret).getAsString();

                // farm stays 0 when the key is absent, and the check below treats 0 as missing.
                int farm = 0;
                if (obj.has(kFarm) && !obj.get(kFarm).isJsonNull())
                    farm = obj.get(kFarm).getAsInt();

                if (id != null && owner != null && server != null && secret != null && farm != 0) {
                    Photo photo = new Photo();
                    photo.setPhotoUri("https://farm" + farm + ".staticflickr.com/" + server + "/" + id + "_" + secret);
                    photo.setFlickrUri("https://www.flickr.com/photos/" + owner + "/" + id);
                    photos.add(photo);
                }

            }

            // Seeding from nanoTime gives a different order on each call.
            long seed = System.nanoTime();
            Collections.shuffle(photos, new Random(seed));

            listener.OnGetImageComplete(photos, null);
        }
    }

    public static void checkAppStatus(Context context, final OnAppStatusCheckCompleteListener listener) {
        if (!Utilities.checkInternet(context)) {
            ServiceException error = new ServiceException("No internet connection", -1009);
            listener.OnAppStatusCheckComplete(null, error);
        } else {

            ConnectionManager connManager = new ConnectionManager(context);

            // Removes dots and hyphens from the package name, so "com.example.my-app" becomes
            // "comexamplemyapp" before it is put into the app_status_uri format string.
            String packageName = context.getPackageName().replaceAll("[.-]", "");
            connManager.createGetConnection(null, String.format(context.getResources().getString(R.string.app_status_uri), packageName), new ConnectionManager.onConnectionCompleteListener() {
                @Override
                public void onConnectionComplete(JsonElement response, ServiceException error) {
                    // A Config is built only when there is no error and a body came back. A 204
                    // reply leaves both values null, so the listener receives null and null.
                    if (error == null && response != null) {
                        JsonObject result = response.getAsJsonObject();
                        Config config = new Config(result);
                        listener.OnAppStatusCheckComplete(config, null);
                    } else {
                        listener.OnAppStatusCheckComplete(null, error);
                    }
                }
            });
        }
    }

    public static void getMoreApps(final Context context, final OnGetMoreAppsCompleteListener listener) {
        if (!Utilities.checkInternet(context)) {
            ServiceException error = new ServiceException("No internet connection", -1009);
            listener.OnGetMoreAppsComplete(null, error);
        } else {

            ConnectionManager connManager = new ConnectionManager(context);

            connManager.createGetConnection(null, context.getResources().getString(R.string.apps_uri), new ConnectionManager.onConnectionCompleteListener() {
                @Override
                public void onConnectionComplete(JsonElement response, ServiceException error) {
                    if (error == null && response != null) {

                        ArrayList<AppModel> apps = new ArrayList<>();
                        JsonObject result = response.getAsJsonObject();
                        JsonArray jArray;
                        // A missing or null "entries" value gives an empty list rather than an
                        // error.
                        if (result.has(kEntries) && !result.get(kEntries).isJsonNull())
                            jArray = result.get(kEntries).getAsJsonArray();
                        else
                            jArray = new JsonArray();
                        for (JsonElement el : jArray) {
                            JsonObject jobj = el.getAsJsonObject();
                            AppModel app = new AppModel(jobj);
                            if (app.appTags != null) {
                                // Splits on commas and trims the whitespace around them, so "love,
                                // wallpaper ,hd" becomes ["love", "wallpaper", "hd"]. The app is
                                // kept only if one tag exactly equals the app_tag string, while
                                // apps with no tags are always kept.
                                List<String> appTags = Arrays.asList(app.appTags.split("\\s*,\\s*"));
                                if (appTags.indexOf(context.getResources().getString(R.string.app_tag)) != -1) {
                                    apps.add(app);
                                }
                            } else
                                apps.add(app);
                        }
                        listener.OnGetMoreAppsComplete(apps, null);
                    } else {
                        listener.OnGetMoreAppsComplete(null, error);
                    }
                }
            });
        }
    }

    /**
     * apps is null whenever error is set; otherwise it is a list that may be empty.
     */
    public interface OnGetMoreAppsCompleteListener {
        void OnGetMoreAppsComplete(ArrayList<AppModel> apps, ServiceException error);
    }

    public interface OnAppStatusCheckCompleteListener {
        void OnAppStatusCheckComplete(Config response, ServiceException error);
    }

    /**
     * photos is null only on the offline path; otherwise it is a shuffled list, possibly empty,
     * and error is null.
     */
    public interface OnGetImageCompleteListener {
        void OnGetImageComplete(ArrayList<Photo> photos, ServiceException error);
    }
}
