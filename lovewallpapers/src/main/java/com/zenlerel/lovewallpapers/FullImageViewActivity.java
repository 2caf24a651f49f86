/*
 * Hosts the full-screen photo pager. It takes the photo list handed over through IntentHelper and
 * the start position from the intent, and offers the adapter callbacks for sharing, showing photo
 * info and counting loaded images for interstitials. Sharing writes a resized JPEG to the public
 * pictures folder and attaches its file URI.
 */
package com.zenlerel.lovewallpapers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FullImageViewActivity extends BaseActivity {

	private FullImageAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Static, so the count carries over between instances of this activity.
	 */
	private static int mInterstitial_NumOfImagesLoaded;
	private static int SHOW_ADS_AFTER_X_IMAGES = 4;
	private boolean NEW_INSTANCE_FS = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//track the view
		Utilities.getTracker(this).viewShowed("FullScreen", "");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		//retrieve the photos
		ArrayList<Photo> photos = (ArrayList<Photo>) IntentHelper.getObjectForKey("photos");
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Index of the tapped grid item, or 0 if the extra is absent.
		int pos = getIntent().getIntExtra("position", 0);
		adapter = new FullImageAdapter(FullImageViewActivity.this, photos);
		viewPager.setAdapter(adapter);
		
		viewPager.setCurrentItem(pos);
		
		loadBannerAd();
		requestNewInterstitial();
	}

	@Override
	public void onBackPressed() {
		//track the click
		Utilities.getTracker(this).buttonClicked("Back", "From FullScreen");
		super.onBackPressed();
	}

	public void showInfo(String uri){
		Intent intent = new Intent(this, AboutActivity.class);
		intent.putExtra("uri", uri);
		startActivity(intent);
	}
	
	public void delegateShowInterstitial(){
		mInterstitial_NumOfImagesLoaded++;
		// The first load after each new instance is not counted, because the increment is undone
		// and the flag cleared. Later loads count up, and on the fourth counted load a new
		// interstitial is requested and the count resets to 0.
		if(NEW_INSTANCE_FS){ mInterstitial_NumOfImagesLoaded--; NEW_INSTANCE_FS = false;}
		if(mInterstitial_NumOfImagesLoaded>=SHOW_ADS_AFTER_X_IMAGES){
			requestNewInterstitial();
			mInterstitial_NumOfImagesLoaded=0;
		}
	}

	public void shareIt(Bitmap bm) {
		//Intent to share picture
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/jpg");
		
		//body
		String shareBody = "Download \"" + getResources().getString(R.string.app_name) +  "\" app: \n\n" +  getResources().getString(R.string.share_app_uri) + "\n\n.";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);		
		
		//image
		sharingIntent.putExtra(Intent.EXTRA_STREAM, bitmapAsStream(bm));
				
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	private Uri bitmapAsStream(Bitmap bm) {
		//Resize image
		Bitmap bmResized = Bitmap.createScaledBitmap(bm, 640, 480, false);
		// The shared copy is scaled to exactly 640x480 whatever its aspect ratio and written under
		// a fixed file name, so each share overwrites the previous file.
		File path = Environment.getExternalStoragePublicDirectory
	    		(Environment.DIRECTORY_PICTURES);  
		File imageFile = new File(path, "MWpShared.jpg"); 
	    				FileOutputStream fileOutPutStream = null;
	    				try{
	    					fileOutPutStream = new FileOutputStream(imageFile);
	    					bmResized.compress(Bitmap.CompressFormat.JPEG, 80, fileOutPutStream);
	    					fileOutPutStream.flush();
	    					fileOutPutStream.close();
	    				} catch (FileNotFoundException e) {
	    					e.printStackTrace();
	    				} catch (IOException e) {
		    				e.printStackTrace();
    					}
	    				return  (Uri.parse("file://"+ imageFile.getAbsolutePath()));
	}
}
