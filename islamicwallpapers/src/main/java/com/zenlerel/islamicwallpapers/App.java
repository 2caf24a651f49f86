package com.zenlerel.islamicwallpapers;

import android.app.Application;

import com.norbenex.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the analytics tracker and the image loader once for the whole app.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// The tracker is set up here, before any activity starts, so later getTracker calls see a
		// configured instance.
		Analytics.setUpTracker(this, getResources().getString(R.string.azure_account),
				getResources().getString(R.string.azure_key), getResources().getString(R.string.azure_queue));
		// The image loader must be initialised once before any displayImage call, such as those in
		// AppsImageAdapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public Analytics getTracker() {
		return Analytics.getTracker();
	}
}
