/*
 * Reads the app's version and relocation status from a JSON object, using 0, false or null for any
 * key that is missing or JSON null.
 */
package com.zenlerel.islamicwallpapers;

import com.google.gson.JsonObject;

public class AppStatus
{
    public long   minVer, currVer;
    public boolean moved;
    public String movedUri;

    public AppStatus(JsonObject jObjStatus)
    {
        minVer = (jObjStatus.has(kMinVer)    && !jObjStatus.get(kMinVer).isJsonNull()) ? jObjStatus.get(kMinVer).getAsLong() : 0;
        currVer = (jObjStatus.has(kCurrVer) && !jObjStatus.get(kCurrVer).isJsonNull()) ? jObjStatus.get(kCurrVer).getAsLong() : 0;
        moved = (jObjStatus.has(kMoved)  && !jObjStatus.get(kMoved).isJsonNull()) ? jObjStatus.get(kMoved).getAsBoolean() : false;
        movedUri = (jObjStatus.has(kNewUri)   && !jObjStatus.get(kNewUri).isJsonNull()) ? jObjStatus.get(kNewUri).getAsString() : null;
    }
    /**
     * Instance field initializers run before the constructor body, so these keys are already set
     * when the constructor reads them.
     */
    private final String kMinVer = "min_ver";
    private final String kCurrVer = "cur_ver";
    private final String kMoved = "isMoved";
    private final String kNewUri = "newUri";

}
