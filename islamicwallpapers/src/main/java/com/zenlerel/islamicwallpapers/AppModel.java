package com.zenlerel.islamicwallpapers;

import com.google.gson.JsonObject;

/**
 * App entry built from a JSON object; each field is null when its key is missing or JSON null.
 */
public class AppModel {
    public String appName;
    public String appUri;
    public String iconUri;
	public String appTags;
	/**
	 * Not read from JSON; stays false until set.
	 */
	public boolean installed = false;

    private static final String kAppName = "appName";
    private static final String kAppLink = "appLink";
    /**
     * The icon URL comes from the "img" key, not a key named after the field.
     */
    private static final String kIconUrl = "img";
	private static final String kAppTag = "appTags";

    public AppModel(JsonObject object){
		appName = object.has(kAppName) && !object.get(kAppName).isJsonNull()
                ? object.get(kAppName).getAsString() : null;
		appUri = object.has(kAppLink) && !object.get(kAppLink).isJsonNull()
                ? object.get(kAppLink).getAsString() : null;
		iconUri = object.has(kIconUrl) && !object.get(kIconUrl).isJsonNull()
                ? object.get(kIconUrl).getAsString() : null;
		// appTags has no getter or setter; it is reached only through the public field.
		appTags = object.has(kAppTag) && !object.get(kAppTag).isJsonNull()
				? object.get(kAppTag).getAsString() : null;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

	public String getAppName() {
		return appName;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public String getAppUri() {
		return appUri;
	}

	public void setAppUri(String appUri) {
		this.appUri = appUri;
	}
}
