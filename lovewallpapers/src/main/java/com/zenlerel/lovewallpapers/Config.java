/*
 * Builds typed settings from a JSON object whose keys are short codes. Every field gets a fresh
 * ConfigParam first, so callers see non-null holders even when sections are missing. Each value is
 * read only if its key exists and is not JSON null, else it takes false, 0 or "". The "st" object
 * holds the moved flag, minimum and current version and moved URI, plus nested "su", "co" and "op"
 * objects each carrying a title "tt" and text "t"; the top-level "ad" object's "eb" child gives
 * the banner "sh" flag.
 */
package com.zenlerel.lovewallpapers;

import com.google.gson.JsonObject;

public class Config 
{
	/**
	 * Short JSON key names compared against the input object.
	 */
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
	
	/**
	 * obj must not be null; a present key whose value is not an object where one is expected makes
	 * getAsJsonObject throw.
	 */
	public Config (JsonObject obj)
	{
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
		
		JsonObject status = null;
		if (obj.has(kStatus) && !obj.get(kStatus).isJsonNull())
		{
			status = obj.get(kStatus).getAsJsonObject();
		}
		if (status != null)
		{
			// The same guard pattern repeats below: read only when the key exists and is not JSON
			// null, otherwise use the default.
			appMoved.boolValue = status.has(kMoved) && !status.get(kMoved).isJsonNull()?status.get(kMoved).getAsBoolean():false;
			appVerMin.longValue = status.has(kMinVer) && !status.get(kMinVer).isJsonNull()?status.get(kMinVer).getAsLong():0;
			appVerCurr.longValue = status.has(kCurrVer) && !status.get(kCurrVer).isJsonNull()?status.get(kCurrVer).getAsLong():0;
			movedUri.stringValue = status.has(kMovedUri) && !status.get(kMovedUri).isJsonNull()?status.get(kMovedUri).getAsString():"";
			JsonObject movedData = null;
			if (status.has(kSuspended) && !status.get(kSuspended).isJsonNull())
			{
				movedData = status.get(kSuspended).getAsJsonObject();
			}
			if (movedData != null)
			{
				// If the "su" object is absent, these stringValues are never assigned and stay
				// null rather than "", and the same holds for the "co" and "op" sections.
				movedAlertTitle.stringValue = movedData.has(kTitle) && !movedData.get(kTitle).isJsonNull()?movedData.get(kTitle).getAsString():"";
				movedAlertMessage.stringValue = movedData.has(kText) && !movedData.get(kText).isJsonNull()?movedData.get(kText).getAsString():"";
			}
			JsonObject compulsoryData = null;
			if (status.has(kCompulsory) && !status.get(kCompulsory).isJsonNull())
			{
				compulsoryData = status.get(kCompulsory).getAsJsonObject();
			}
			if (compulsoryData != null)
			{
				compulsoryUpdateAlertTitle.stringValue = compulsoryData.has(kTitle) && !compulsoryData.get(kTitle).isJsonNull()?compulsoryData.get(kTitle).getAsString():"";
				compulsoryUpdateAlertMessage.stringValue = compulsoryData.has(kText) && !compulsoryData.get(kText).isJsonNull()?compulsoryData.get(kText).getAsString():"";
			}
			JsonObject optionalData = null;
			if (status.has(kOptional) && !status.get(kOptional).isJsonNull())
			{
				optionalData = status.get(kOptional).getAsJsonObject();
			}
			if (optionalData != null)
			{
				optionalUpdateAlertTitle.stringValue = optionalData.has(kTitle) && !optionalData.get(kTitle).isJsonNull()?optionalData.get(kTitle).getAsString():"";
				optionalUpdateAlertMessage.stringValue = optionalData.has(kText) && !optionalData.get(kText).isJsonNull()?optionalData.get(kText).getAsString():"";
			}
			// The ad section sits on the top-level object but is read only inside the status
			// branch, so without "st" bannerAdShow stays false.
			JsonObject adObject = null;
			if (obj.has(kAd) && !obj.get(kAd).isJsonNull())
			{
				adObject = obj.get(kAd).getAsJsonObject();
			}
			if (adObject != null)
			{
				JsonObject bannerAd = null;
				if (adObject.has(kExtBanner) && !adObject.get(kExtBanner).isJsonNull())
				{
					bannerAd = adObject.get(kExtBanner).getAsJsonObject();
				}
				if (bannerAd != null)
				{
					bannerAdShow.boolValue = bannerAd.has(kShow) && !bannerAd.get(kShow).isJsonNull()?bannerAd.get(kShow).getAsBoolean():false;
				}
			}
		}
	}
}
