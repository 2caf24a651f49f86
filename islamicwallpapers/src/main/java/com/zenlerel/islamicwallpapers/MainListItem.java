package com.zenlerel.islamicwallpapers;

/**
 * One category of the main list: its title, its drawable and the name of its resources.
 */
public class MainListItem {
	private String mTitle;
	private int mDrawableId;
	private String mResName;

	/**
	 * Values are stored as given, unchecked, so title or resName may be null.
	 */
	public MainListItem(String title, int drawableId, String resName) {
		this.mTitle = title;
		this.mDrawableId = drawableId;
		this.mResName = resName;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getDrawableId() {
		return mDrawableId;
	}

	public String getResName() {
		return mResName;
	}
}
