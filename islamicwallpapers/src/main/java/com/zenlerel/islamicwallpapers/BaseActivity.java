package com.zenlerel.islamicwallpapers;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: loads the banner ad of the current layout.
 */
public class BaseActivity extends AppCompatActivity {

	// Loads the banner ad into the layout's "adView".
	protected void loadBannerAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		// Call after setContentView with a layout that has an AdView with id adView; otherwise
		// findViewById returns null and loadAd throws. Emulators get test ads, and real devices
		// get live ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		adView.loadAd(adRequest);
	}
}
