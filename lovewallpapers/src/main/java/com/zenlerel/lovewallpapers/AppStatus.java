/*
 * Parses a Gson JsonObject into version and relocation fields. min_ver and cur_ver become longs
 * defaulting to 0, isMoved a boolean defaulting to false, and newUri a string defaulting to null
 * whenever a key is missing or holds JSON null.
 */
package com.zenlerel.lovewallpapers;

import com.google.gson.JsonObject;

public class AppStatus {
    private final String kMinVer = "min_ver";
    private final String kCurrVer = "cur_ver";
    private final String kMoved = "isMoved";
    private final String kNewUri = "newUri";

    public long minVer;
    public long currVer;
    public boolean moved;
    public String movedUri;

    public AppStatus(JsonObject obj) {
        minVer = obj.has(kMinVer) && !obj.get(kMinVer).isJsonNull() ? obj.get(kMinVer).getAsLong() : 0;
        currVer = obj.has(kCurrVer) && !obj.get(kCurrVer).isJsonNull() ? obj.get(kCurrVer).getAsLong() : 0;
        moved = obj.has(kMoved) && !obj.get(kMoved).isJsonNull() ? obj.get(kMoved).getAsBoolean() : false;
        movedUri = obj.has(kNewUri) && !obj.get(kNewUri).isJsonNull() ? obj.get(kNewUri).getAsString() : null;
    }
}
