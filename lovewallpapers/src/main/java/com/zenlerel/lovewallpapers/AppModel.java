/*
 * Holds one promoted app's name, icon URL, link and tags, read from a Gson JsonObject, plus an
 * installed flag that callers set.
 */
package com.zenlerel.lovewallpapers;

import com.google.gson.JsonObject;

public class AppModel {
    private static final String kAppName = "appName";
    private static final String kIconUrl = "img";
    private static final String kAppLink = "appLink";
    private static final String kAppTag = "appTags";

    public String appName;
    public String iconUri;
    public String appUri;
    public String appTags;
    public boolean installed = false;

    /**
     * Each field takes its key's value as a string, or null when the key is missing or holds JSON
     * null. installed is never read from JSON and stays false until setInstalled is called.
     */
    public AppModel(JsonObject obj) {
        appName = obj.has(kAppName) && !obj.get(kAppName).isJsonNull() ? obj.get(kAppName).getAsString() : null;
        appUri = obj.has(kAppLink) && !obj.get(kAppLink).isJsonNull() ? obj.get(kAppLink).getAsString() : null;
        iconUri = obj.has(kIconUrl) && !obj.get(kIconUrl).isJsonNull() ? obj.get(kIconUrl).getAsString() : null;
        appTags = obj.has(kAppTag) && !obj.get(kAppTag).isJsonNull() ? obj.get(kAppTag).getAsString() : null;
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
