/*
 * Backs a swipeable full-screen pager of photos. Each page inflates a zoomable image view with
 * info, share and set-as buttons, then asynchronously loads a photo URL sized to the screen. Share
 * and set-as stay hidden until the image load completes, and their clicks take the bitmap
 * currently shown in the view. Sharing, the info screen and interstitial counting are handed to
 * the hosting activity, which the adapter casts to FullImageViewActivity, so it must be hosted
 * there. Setting a wallpaper runs in a background task that pads the image out to the wallpaper
 * manager's desired width when needed and reports the outcome with a toast.
 */
package com.zenlerel.lovewallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FullImageAdapter extends PagerAdapter {
	private Activity _activity;
	private ArrayList<Photo> _photos;
	private LayoutInflater inflater;
	/**
	 * Screen size in pixels, captured once at construction and used to pick the image size suffix
	 * for every page.
	 */
	private int px_screenWidth,px_screenHeight;

	// constructor
	public FullImageAdapter(Activity a, ArrayList<Photo> photos) {
		this._activity = a;
		this._photos = photos;
		
		DisplayMetrics displaysize = a.getResources().getDisplayMetrics();
		px_screenHeight = displaysize.heightPixels;
		px_screenWidth = displaysize.widthPixels;
	}

	@Override
	public int getCount() {
		return this._photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their root view, the layout inflated in instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);

		// Shown for every page instantiated, including neighbouring pages the pager creates ahead
		// of time; it is cancelled only in onLoadingComplete.
		final Toast toast_LoadingImage = Toast.makeText(_activity, "loading High Quality image. Please Wait...", Toast.LENGTH_LONG);
		toast_LoadingImage.show();
		final Photo photo = _photos.get(position);
		final TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
		final Button info = (Button) viewLayout
				.findViewById(R.id.info_button);
		final Button shareImageButton = (Button) viewLayout
				.findViewById(R.id.share_image_button);
		final Button setAsButton = (Button) viewLayout.findViewById(R.id.set_as_button);

		//Display buttons after loadComplete
		shareImageButton.setVisibility(View.GONE);
		setAsButton.setVisibility(View.GONE);
		shareImageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//track the click
				Utilities.getTracker(_activity).buttonClicked(shareImageButton.getText().toString(),photo.FlickrUri());
				
				// Casts the view's current drawable, which after onLoadingComplete holds the
				// loaded photo rather than the placeholder.
				Bitmap image = ((BitmapDrawable)imgDisplay.getDrawable()).getBitmap();

				((FullImageViewActivity)_activity).shareIt(image);
				
			}
			
		});

		setAsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//track the click
				Utilities.getTracker(_activity).buttonClicked(setAsButton.getText().toString(),photo.FlickrUri());
				
				Bitmap image = ((BitmapDrawable)imgDisplay.getDrawable()).getBitmap();
				
				//Using Async task for IO
				SetWallpaperInBackground wallpaperTask = new SetWallpaperInBackground();
				// The bitmap and activity are passed as varargs, and doInBackground reads them by
				// index 0 and 1, so their order matters.
				wallpaperTask.execute(image,_activity);
				
			}
			
		});
		
		info.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//track the click
				Utilities.getTracker(_activity).buttonClicked(info.getText().toString(),photo.FlickrUri());
				((FullImageViewActivity)_activity).showInfo(photo.FlickrUri());
			}
			
		});

		
    
		String uri = photo.PhotoUri();
		// Picks a suffix from the smaller screen dimension: a 1080x1920 screen gives 1080 and
		// "_b", 600 gives "_c", 400 gives "_z", and anything under 320 gets no suffix before
		// ".jpg".
		int wfact = px_screenWidth, hfact = px_screenHeight;
		
		if(wfact>hfact) wfact=hfact;
		if(wfact<320) uri += "";
		else if(wfact<480) uri += "_z";
		else if(wfact<720) uri += "_c";
		else uri += "_b";
		uri += ".jpg";
	
		ImageLoader.getInstance().displayImage(uri, imgDisplay, new ImageLoadingListener(){
		
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				//set a placeholder Image
				imgDisplay.setImageDrawable(_activity.getResources().getDrawable(R.drawable.icon_photo_holder));
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// remove the Toast
				toast_LoadingImage.cancel();
				
				//display the buttons
				shareImageButton.setVisibility(View.VISIBLE);
				setAsButton.setVisibility(View.VISIBLE);
				//Show Interstitial
				((FullImageViewActivity)_activity).delegateShowInterstitial();
			}
		
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		}
		);
		
		// Adding the layout to the container and returning it as the page key lets
		// isViewFromObject and destroyItem match it by identity.
		container.addView(viewLayout);
		return viewLayout;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private class SetWallpaperInBackground extends AsyncTask<Object, Void, Void>{

		Activity activity;
		/**
		 * Built when the task is constructed on the UI thread, shown in onPreExecute and cancelled
		 * in onPostExecute.
		 */
		Toast toast_bkgSet = Toast.makeText(
				_activity,
				"Setting wallpaper. Please wait...",
				Toast.LENGTH_LONG);
		/**
		 * Written in doInBackground and read in onPostExecute; it starts true and becomes false
		 * only when the wallpaper manager throws IOException.
		 */
		boolean isSuccess = true;
		
		@Override
		protected Void doInBackground(Object... params) {
			Bitmap image = (Bitmap)params[0];
			activity = (Activity) params[1];
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Round-trips the bitmap through lossless PNG bytes and decodes them at sample size 1,
			// giving a full-resolution copy to hand to the wallpaper manager.
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bytes = stream.toByteArray();
			//Width of wall and height of the screen
			DisplayMetrics displaySize = activity.getResources().getDisplayMetrics();
			int desiredWpHeight = displaySize.heightPixels;
			// Asks for a wallpaper twice the screen width and the full screen height, for example
			// 2160x1920 on a 1080x1920 screen.
			int desiredWpWidth = displaySize.widthPixels << 1; //shift to multiply by 2 
			//set options
			Options options = new Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			
			image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			WallpaperManager wm = WallpaperManager.getInstance(activity.getApplicationContext());
			
			try {
				wm.suggestDesiredDimensions(desiredWpWidth, desiredWpHeight);
				// Pads only when the image is smaller than the desired minimum in both width and
				// height; otherwise the image is set as it is.
				if(wm.getDesiredMinimumWidth() > image.getWidth() && wm.getDesiredMinimumHeight() > image.getHeight()){
					// Image Padding
					int xPadding = Math.max(0, wm.getDesiredMinimumWidth()-image.getWidth()) / 2,
						yPadding = 0;
					
					// Centres the image horizontally in a bitmap of the desired width and the
					// image's own height: with a desired width of 2160 and a 1000-pixel-wide
					// image, xPadding is 580, leaving transparent columns on both sides.
					Bitmap paddedWallpaper = Bitmap.createBitmap(wm.getDesiredMinimumWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
					// Copies all pixels row by row, using the image width as the stride for both
					// the read and the write.
					int[] pixels = new int[image.getWidth() * image.getHeight()];
					image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
					paddedWallpaper.setPixels(pixels, 0, image.getWidth(), xPadding, yPadding, image.getWidth(), image.getHeight());
					
					wm.setBitmap(paddedWallpaper);
				}
				else{
					//wallpaper
					wm.setBitmap(image);
				}
				isSuccess = true;
				
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
			}
			return null;
		}
		
		//////////////////////////////// TASKS BEFORE AND AFTER SETTING BITMAP	///////////////////////////////
		@Override
		protected void onPreExecute() {
			toast_bkgSet.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			toast_bkgSet.cancel();
			if (isSuccess)
				Toast.makeText(activity, "Wallpaper is set!", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, "Couldn't set wallpaper", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
		
	}
	
	
}
