/*
 * Hosts the full-screen photo pager and the ads around it. onCreate reads the photo list stored in
 * IntentHelper under "photos", falling back to an empty list, and opens the pager at the
 * "position" extra. A static counter of images viewed, shared across instances of this activity,
 * drives interstitials. One requested on creation is shown as soon as it loads when the counter is
 * a multiple of ten, and page swipes show an already-loaded one at each later multiple. The
 * adapter calls back into shareIt and showInfo from its page buttons.
 */
package com.zenlerel.islamicwallpapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FullImageViewActivity extends BaseActivity

{
	private FullImageAdapter adapter;
	private ViewPager viewPager;
	private InterstitialAd mInterstitialAd;
	/**
	 * Static so it carries over between instances; incremented once per onCreate and once per page
	 * selection.
	 */
	private static int mInterstitial_NumOfImagesLoaded;
	private static int SHOW_ADS_AFTER_X_IMAGES=10;
	private boolean NEW_INSTANCE_FS=true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Utilities.getTracker(this).viewShowed("FullScreen","");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		ArrayList<Photo> photos = (ArrayList<Photo>) IntentHelper.getObjectForKey("photos");
		if(photos==null)
			photos=new ArrayList<Photo>();


		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent i = getIntent();
		int position = i.getIntExtra("position", 0);

		adapter = new FullImageAdapter(FullImageViewActivity.this,photos);

		viewPager.setAdapter(adapter);

		// displaying selected image first
		viewPager.setCurrentItem(position);


		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}


			@Override
			public void onPageSelected(int position) {
				// Example: onCreate leaves the counter at 1 and each swipe adds one, so the tenth
				// swipe sees 10 and shows the ad if it has loaded; if it has not, the count moves
				// on and the next chance is at 20.
				if (mInterstitial_NumOfImagesLoaded % SHOW_ADS_AFTER_X_IMAGES == 0 && mInterstitial_NumOfImagesLoaded != 0 && mInterstitialAd.isLoaded()) {
					final AdView adView = (AdView)findViewById(R.id.adView);
					adView.setVisibility(View.INVISIBLE);
					final ProgressDialog dialog = ProgressDialog.show(FullImageViewActivity.this, "", "PLEASE WAIT...", true);
					dialog.setCancelable(false);
					// The banner is hidden and a non-cancelable dialog blocks input for one
					// second; the runnable then shows the interstitial, restores the banner and
					// hides the dialog.
					Handler h1 = new Handler();
					h1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mInterstitialAd.show();
							adView.setVisibility(View.VISIBLE);
							dialog.hide();
						}
					}, 1000);
				}
				mInterstitial_NumOfImagesLoaded = mInterstitial_NumOfImagesLoaded + 1;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		loadBannerAd();
		// Shows on load only when the counter is a multiple of ten, which includes the first
		// full-screen view in the process since the static starts at 0.
		requestInterstitial(mInterstitial_NumOfImagesLoaded % SHOW_ADS_AFTER_X_IMAGES==0);
		mInterstitial_NumOfImagesLoaded=mInterstitial_NumOfImagesLoaded+1;
	}

	private void requestInterstitial(final boolean show)
	{
		// A fresh InterstitialAd replaces the field on every call, so the page listener always
		// checks the latest one.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded()
			{
				if(show)
				{
					// Hide the banner ad
					final AdView adView = (AdView)findViewById(R.id.adView);
					adView.setVisibility(View.INVISIBLE);
					final ProgressDialog dialog = ProgressDialog.show(FullImageViewActivity.this, "", "PLEASE WAIT...", true);
					dialog.setCancelable(false);

					Handler h1 = new Handler();
					h1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mInterstitialAd.show();
							adView.setVisibility(View.VISIBLE);
							dialog.hide();
						}
					}, 1000);
				}
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdClosed()
			{
				// Preloads the next interstitial without showing it, so a later page selection can
				// find isLoaded true.
				requestInterstitial(false);
				super.onAdClosed();
			}

		});

	}


	@Override
	public void onBackPressed()
	{
		Utilities.getTracker(this).buttonClicked("Back","From FullScreen");
		super.onBackPressed();
	}



	public void showInfo(String flickrUri)
	{
		Intent info = new Intent(this, AboutActivity.class);
		// The Flickr URI is passed to AboutActivity under the "uri" extra.
		info.putExtra("uri", flickrUri);
		startActivity(info);
	}

	public void shareIt(Bitmap bm) {

		//create new Intent
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// set mime type of the content to be Shared as a string value
		sharingIntent.setType("image/jpg");

		// The shared text combines the app_name and share_app_uri string resources and is sent
		// alongside the image stream.
		String sharingBody = "Download \"" + getResources().getString(R.string.app_name) + "\" app: " +
				"\n\n" + getResources().getString(R.string.share_app_uri) + "\n\n.";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingBody);

		// Add the URI to the Intent
		sharingIntent.putExtra(Intent.EXTRA_STREAM, bitmapAsStream(bm));

		// Signal through Intent that we want to start a new activity
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/*
	* Create a public storage file for the bitmap so other apps can use it.
	* Return a Uri object representing the file. This method calls
	* getExternalStoragePublicDirectory().
	*/
	private Uri bitmapAsStream(Bitmap bm) {

		// resize the bitmap and save it as a compressed jpg
		Bitmap bmResized = Bitmap.createScaledBitmap(bm, 640, 480, false);
		// The bitmap is scaled to exactly 640x480 whatever its aspect ratio, then written to one
		// fixed file in the public Pictures directory, so each share replaces the file from the
		// previous one.
		FileOutputStream fileOutPutStream;
		// Get the external storage public directory.
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// Get a handle to a file.
		File file = new File(path, "MWpShared.jpg");

		// write bitmap to file as jpg with compression
		try {
			// false opens the file to overwrite rather than append.
			fileOutPutStream = new FileOutputStream(file, false);
			bmResized.compress(Bitmap.CompressFormat.JPEG, 80, fileOutPutStream);
			fileOutPutStream.flush();
			fileOutPutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The Uri is built from the path whether or not the write succeeded; exceptions are only
		// printed.
		return Uri.parse("file://" + file.getAbsolutePath());
	}
}
