/*
 * Turns the remote configuration JSON into typed fields held in ConfigParam objects. The status
 * object under key st supplies the moved flag, the minimum and current versions and the moved URI.
 * It also holds three nested objects, each with a title and text, for the moved, compulsory-update
 * and optional-update alerts. The banner-ad show flag is read from the path ad, then eb, then sh,
 * starting at the top level. Every field is created up front, so callers can read any of them even
 * when the JSON lacks the matching data.
 */
package com.zenlerel.islamicwallpapers;

import com.google.gson.JsonObject;

public class Config
{
    private final String kAd = "ad";
    private final String kAndroid = "a";
    private final String kApps = "ap";
    private final String kCases = "c";
    private final String kChange = "ch";
    private final String kCompulsory = "co";
    private final String kDownload = "do";
    private final String kDuration = "du";
    private final String kExtBanner = "eb";
    private final String kExtInterstitial = "ei";
    private final String kFreq = "f";
    private final String kMinVer = "mi";
    private final String kCurrVer = "pv";
    private final String kMoved = "im";
    private final String kMovedUri = "mo";
    private final String kName = "na";
    private final String kNotification = "n";
    private final String kOpenings = "o";
    private final String kOptional = "op";
    private final String kOrder = "or";
    private final String kPath = "pa";
    private final String kPer = "pe";
    private final String kPopUp = "p";
    private final String kRate = "r";
    private final String kRepeat = "re";
    private final String kShare = "s";
    private final String kShow = "sh";
    private final String kStatus = "st";
    private final String kSuspended = "su";
    private final String kText = "t";
    private final String kTime = "ti";
    private final String kTitle = "tt";
    private final String kValue = "v";

    public ConfigParam appMoved;
    public ConfigParam appVerMin;
    public ConfigParam appVerCurr;
    public ConfigParam movedUri;

    public ConfigParam movedAlertTitle;
    public ConfigParam movedAlertMessage;
    public ConfigParam compulsoryUpdateAlertTitle;
    public ConfigParam compulsoryUpdateAlertMessage;

    public ConfigParam optionalUpdateAlertTitle;
    public ConfigParam optionalUpdateAlertMessage;

    public ConfigParam bannerAdShow;

    public Config(JsonObject configJsonObject)
    {
        // A ConfigParam whose value is never read from the JSON keeps its Java defaults: a null
        // string, 0 and false.
        appMoved = new ConfigParam();
        appVerMin = new ConfigParam();
        appVerCurr = new ConfigParam();
        movedUri = new ConfigParam();

        movedAlertTitle = new ConfigParam();
        movedAlertMessage = new ConfigParam();
        compulsoryUpdateAlertTitle = new ConfigParam();
        compulsoryUpdateAlertMessage = new ConfigParam();

        optionalUpdateAlertTitle = new ConfigParam();
        optionalUpdateAlertMessage = new ConfigParam();

        bannerAdShow = new ConfigParam();

        JsonObject stObj;
        JsonObject movedObj;
        JsonObject compObj;
        JsonObject optObj;
        JsonObject adObj;
        JsonObject extAdObj;
        // A missing or JSON-null status object leaves every field at its defaults. A value that is
        // present but is not an object makes getAsJsonObject throw IllegalStateException.
        stObj = (configJsonObject.has(kStatus) && !configJsonObject.get(kStatus).isJsonNull())? configJsonObject.get(kStatus).getAsJsonObject() : null;
        if(stObj != null)
        {
            appMoved.boolValue = (stObj.has(kMoved) && !stObj.get(kMoved).isJsonNull())? stObj.get(kMoved).getAsBoolean() : false;
            appVerMin.longValue = (stObj.has(kMinVer) && !stObj.get(kMinVer).isJsonNull())? stObj.get(kMinVer).getAsLong() : 0;
            appVerCurr.longValue = (stObj.has(kCurrVer) && !stObj.get(kCurrVer).isJsonNull())? stObj.get(kCurrVer).getAsLong() : 0;
            // Inside a present status object, absent keys give "" for strings, 0 for versions and
            // false for the flag, unlike the null strings left when the whole object is missing.
            movedUri.stringValue = (stObj.has(kMovedUri) && !stObj.get(kMovedUri).isJsonNull())? stObj.get(kMovedUri).getAsString() : "";

            // The alert texts for a moved app come from the object under su; when that object is
            // absent, both stay null.
            movedObj = (stObj.has(kSuspended) && !stObj.get(kSuspended).isJsonNull())? stObj.get(kSuspended).getAsJsonObject() : null;
            if(movedObj != null)
            {
                movedAlertTitle.stringValue = (movedObj.has(kTitle) && !movedObj.get(kTitle).isJsonNull())? movedObj.get(kTitle).getAsString() : "";
                movedAlertMessage.stringValue = (movedObj.has(kText) && !movedObj.get(kText).isJsonNull())? movedObj.get(kText).getAsString() : "";
            }

            // The compulsory and optional update alerts use the same title and text layout, under
            // co and op.
            compObj = (stObj.has(kCompulsory) && !stObj.get(kCompulsory).isJsonNull())? stObj.get(kCompulsory).getAsJsonObject() : null;
            if(compObj != null)
            {
                compulsoryUpdateAlertTitle.stringValue = (compObj.has(kTitle) && !compObj.get(kTitle).isJsonNull())? compObj.get(kTitle).getAsString() : "";
                compulsoryUpdateAlertMessage.stringValue = (compObj.has(kText) && !compObj.get(kText).isJsonNull())? compObj.get(kText).getAsString() : "";
            }

            optObj = (stObj.has(kOptional) && !stObj.get(kOptional).isJsonNull())? stObj.get(kOptional).getAsJsonObject() : null;
            if(optObj != null)
            {
                optionalUpdateAlertTitle.stringValue = (optObj.has(kTitle) && !optObj.get(kTitle).isJsonNull())? optObj.get(kTitle).getAsString() : "";
                optionalUpdateAlertMessage.stringValue = (optObj.has(kText) && !optObj.get(kText).isJsonNull())? optObj.get(kText).getAsString() : "";
            }


            // The ad block is read only while a status object exists, so without st the banner
            // flag stays false even if ad is present.
            adObj = (configJsonObject.has(kAd) && !configJsonObject.get(kAd).isJsonNull())? configJsonObject.get(kAd).getAsJsonObject() : null;
            if(adObj != null)
            {
                extAdObj = (adObj.has(kExtBanner) && !adObj.get(kExtBanner).isJsonNull())? adObj.get(kExtBanner).getAsJsonObject() : null;
                if(extAdObj != null)
                {
                    // Example: {st:{}, ad:{eb:{sh:true}}} sets bannerAdShow.boolValue to true.
                    bannerAdShow.boolValue = (extAdObj.has(kShow) && !extAdObj.get(kShow).isJsonNull())? extAdObj.get(kShow).getAsBoolean() : false;
                }
            }

        }
    }
}
