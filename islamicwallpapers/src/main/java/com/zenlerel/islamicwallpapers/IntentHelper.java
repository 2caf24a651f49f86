package com.zenlerel.islamicwallpapers;

import java.util.HashMap;

/**
 * Hands objects that do not fit in an intent (such as the photo list) from one screen to the next.
 */
public class IntentHelper {
	private static final HashMap<String, Object> mObjects = new HashMap<>();

	/**
	 * A later put under the same key replaces the earlier object. Entries are never removed here.
	 */
	public static void addObjectForKey(Object object, String key) {
		mObjects.put(key, object);
	}

	/**
	 * Returns null for a key that was never added.
	 */
	public static Object getObjectForKey(String key) {
		return mObjects.get(key);
	}
}
