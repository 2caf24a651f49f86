package com.zenlerel.lovewallpapers;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: loads the banner ad of the current layout and the interstitial ads.
 */
public class BaseActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    // Loads the banner ad into the layout's "adView".
    protected void loadBannerAd() {
        // The current layout must contain an adView, so call this after setContentView; otherwise
        // findViewById returns null and this throws.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build());
    }

    // Loads a new interstitial ad and shows it as soon as it has loaded.
    protected void requestNewInterstitial() {
        // Each call replaces the previous ad object; only onAdLoaded is handled, so a failed load
        // shows nothing.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }
}
