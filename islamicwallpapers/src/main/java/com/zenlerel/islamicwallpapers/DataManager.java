/*
 * Static helpers that produce the app's photo list, its remote config and its list of other apps.
 * getImage reads a JSON resource bundled with the app, turns its photo entries into Photo objects
 * and hands a shuffled list to its listener on the calling thread. checkAppStatus and getMoreApps
 * instead issue a GET through a fresh ConnectionManager and reach their listeners from its
 * completion callback. All three first check connectivity and, when it is missing, report error
 * code -1009 right away without doing any other work.
 */
package com.zenlerel.islamicwallpapers;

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

public class DataManager 
{
	public static final String kId = "id";
	public static final String kOwner = "owner";
	public static final String kSecret = "secret";
	public static final String kServer = "server";
	public static final String kFarm = "farm";
	public static final String kEntries = "entries";
	public static final String kPhoto = "photo";

	/**
	 * The listener receives either a null list with an error (no connection) or the parsed list
	 * with a null error.
	 */
	public static void getImage(Context context, String fileTitle, String fileExtension, final OnGetImageCompleteListener listener)
	{
		if(!Utilities.checkInternet(context))
		{
			ServiceException error = new ServiceException("No internet connection", -1009);
			listener.OnGetImageComplete(null, error);
			return;
		}
		
		// The resource id is looked up from the title and extension, and the file is read from the
		// app's raw resources.
		int resFile = Utilities.getResIdFromName(context, fileTitle, fileExtension);
		
		InputStream inputStream = context.getResources().openRawResource(resFile);

		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
		    Reader reader = new BufferedReader(
		            new InputStreamReader(inputStream, "UTF-8"));
		    int n;
		    // Copies up to 1024 chars per pass until read returns -1; a failure mid-read is only
		    // printed, so whatever text was collected still goes to the parser.
		    while ((n = reader.read(buffer)) != -1) {
		        writer.write(buffer, 0, n);
		    }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
		    try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String jsonString = writer.toString();
		JsonObject rootObject = new JsonParser().parse(jsonString).getAsJsonObject();
		
		JsonArray photoList;
		
		// A root without a "photo" key, or with a JSON null there, gives an empty array, so the
		// listener gets an empty list.
		if(rootObject.has(kPhoto) && !rootObject.get(kPhoto).isJsonNull())
		{
			photoList = rootObject.get(kPhoto).getAsJsonArray();
		}
		else
		{
			photoList = new JsonArray();
		}
		
		ArrayList<Photo> photos = new ArrayList<Photo>();
		
		for(JsonElement el: photoList)
		{
			JsonObject jobj = el.getAsJsonObject();
			
			String id;
			
			if(jobj.has(kId) && !jobj.get(kId).isJsonNull())
			{
				id = jobj.get(kId).getAsString();
			}
			else
			{
				id = null;
			}
			
			String owner;
			
			if(jobj.has(kOwner) && !jobj.get(kOwner).isJsonNull())
			{
				owner = jobj.get(kOwner).getAsString();
			}
			else
			{
				owner = null;
			}
			
			String server;
			
			if(jobj.has(kServer) && !jobj.get(kServer).isJsonNull())
			{
				server = jobj.get(kServer).getAsString();
			}
			else
			{
				server = null;
			}
			
			String secret;
			
			if(jobj.has(kSecret) && !jobj.get(kSecret).isJsonNull())
			{
				secret = jobj.get(kSecret).getAsString();
			}
			else
			{
				secret = null;
			}
			
			int farm;
			
			if(jobj.has(kFarm) && !jobj.get(kFarm).isJsonNull())
			{
				farm = jobj.get(kFarm).getAsInt();
			}
			else
			{
				// Zero stands for a missing farm, which the check below treats as invalid.
				farm = 0;
			}
			
			// Entries lacking any of the five fields are dropped, not reported as errors.
			if(id == null || owner == null || server == null || secret == null || farm == 0)
			{
				continue;
			}
			
			Photo photo = new Photo();
			
			// For example, farm 5, server "12", id "34" and secret "ab" give host farm5 and the
			// path 12/34_ab.
			String photoUri = "https://farm" + farm + ".staticflickr.com/" + server + "/" + id + "_" + secret;
			photo.setPhotoUri(photoUri);
			
			String flickrUri = "https://www.flickr.com/photos/" + owner + "/" + id;
			photo.setFlickrUri(flickrUri);
			
			photos.add(photo);
		}
		
		// Seeding from nanoTime gives a different order on each call.
		long seed = System.nanoTime();
		Collections.shuffle(photos, new Random(seed));
		
		listener.OnGetImageComplete(photos, null);
	}
	
	public interface OnGetImageCompleteListener
	{
		void OnGetImageComplete(ArrayList<Photo> photos, ServiceException err);
	}
	
	public static void checkAppStatus(Context context, final OnAppStatusCheckCompleteListener listener)
	{
		if(!Utilities.checkInternet(context))
		{
			ServiceException error = new ServiceException("No internet connection", -1009);
			listener.OnAppStatusCheckComplete(null, error);
			return;
		}
		
		// Each call builds its own ConnectionManager, so no other request shares its listener
		// field.
		final ConnectionManager connManager = new ConnectionManager(context);
		// Dots and hyphens are removed before the name goes into the status URL, so
		// com.zenlerel.islamicwallpapers becomes comzenlerelislamicwallpapers.
		String packageName = context.getPackageName().replaceAll("[.-]", "");
		
		// The app_status_uri resource must be a format pattern with one slot for the stripped
		// package name.
		connManager.createGetConnection(null, String.format(context.getResources().getString(R.string.app_status_uri) , packageName), new ConnectionManager.onConnectionCompleteListener() {
			
			@Override
			public void onConnectionComplete(JsonElement response, ServiceException serviceError) {
				
				// A 204 reply leaves the response null with no error, so the listener can get null
				// for both arguments.
				if(serviceError != null || response == null)
				{
					listener.OnAppStatusCheckComplete(null, serviceError);
				}
				else
				{
					// The body is assumed to be a JSON object; an array or primitive here would
					// throw inside the callback.
					JsonObject result = response.getAsJsonObject();
					Config config = new Config(result);
					listener.OnAppStatusCheckComplete(config, null);
				}
			}
		});
	}
	
	public static void getMoreApps(final Context context, final OnGetMoreAppsCompleteListener listener)
	{
		if(!Utilities.checkInternet(context))
		{
			ServiceException error = new ServiceException("No internet connection", -1009);
			listener.OnGetMoreAppsComplete(null, error);
			return;
		}
		
		final ConnectionManager connManager = new ConnectionManager(context);
		
		connManager.createGetConnection(null, context.getResources().getString(R.string.apps_uri), new ConnectionManager.onConnectionCompleteListener() {
			
			@Override
			public void onConnectionComplete(JsonElement response, ServiceException serviceError) {
				
				if(serviceError != null || response == null)
				{
					listener.OnGetMoreAppsComplete(null, serviceError);
				}
				else
				{
					ArrayList<AppModel> apps = new ArrayList<AppModel>();
					JsonObject result = response.getAsJsonObject();
					
					JsonArray jArray;
					// A missing or null "entries" key yields an empty app list, not an error.
					if(result.has(kEntries) && !result.get(kEntries).isJsonNull())
					{
						jArray = result.get(kEntries).getAsJsonArray();
					}
					else
					{
						jArray = new JsonArray();
					}
					
					for(JsonElement el: jArray)
					{
						JsonObject jobj = el.getAsJsonObject();
						
						AppModel app = new AppModel(jobj);
						
						// Apps with tags are listed only when they carry this app's tag
						if(app.appTags != null)
						{
							// The tags are split on commas with the surrounding whitespace
							// dropped, so "a , b,c" becomes a, b and c, and each one is compared
							// exactly against the app_tag resource.
							List<String> appTags = Arrays.asList(app.appTags.split("\\s*,\\s*"));
							
							if(appTags.indexOf(context.getResources().getString(R.string.app_tag)) != -1)
							{
								apps.add(app);
							}
						}
						else
						{
							apps.add(app);
						}
					}
					
					listener.OnGetMoreAppsComplete(apps, null);
				}
			}
		});
	}
	
	public interface OnGetMoreAppsCompleteListener
	{
		void OnGetMoreAppsComplete(ArrayList<AppModel> apps, ServiceException err);
	}
	
	public interface OnAppStatusCheckCompleteListener
	{
		void OnAppStatusCheckComplete(Config config, ServiceException err);
	}
}
