/*
 * Supplies the full-screen pages of a ViewPager, one per Photo in the list, each inflated from a
 * layout holding a zoomable image view and share, set-as and info buttons. Each page picks an
 * image URL sized to the screen's shortest side and loads it through the Universal Image Loader
 * singleton. Share and set-as stay hidden until that load completes, because both read the bitmap
 * back out of the image view. Share and info hand off to the hosting activity, which must be a
 * FullImageViewActivity. Set-as runs a background task that pads the bitmap if needed and installs
 * it with WallpaperManager.
 */
package com.zenlerel.islamicwallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
	 * Screen size in pixels, captured once at construction; instantiateItem uses the smaller of
	 * the two to pick the image size.
	 */
	private int  px_screenHeight;
	private int px_screenWidth;

	// constructor
	public FullImageAdapter(Activity activity, ArrayList<Photo> photos) {
		this._activity = activity;
        this._photos = photos;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		px_screenHeight = metrics.heightPixels;
		px_screenWidth = metrics.widthPixels;
	}

	@Override
	public int getCount() {
		// One page per photo; the list is read live, so any change to it needs
		// notifyDataSetChanged before the pager sees it.
		return this._photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root, so the page key and the view are the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {


		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
				false);

		// Shown each time a page is built, including pages the pager creates ahead of the visible
		// one; it is cancelled only on a successful load, so after a failure it runs its full long
		// duration.
		final Toast toast_LoadingImage = Toast.makeText(_activity, "loading High Quality image. Please Wait...", Toast.LENGTH_LONG);
		toast_LoadingImage.show();

		final Photo photo = _photos.get(position);
		final TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
        Button info = (Button) viewLayout.findViewById(R.id.info_button);
        final Button shareImageButton=(Button)viewLayout.findViewById(R.id.share_image_button);
		final Button setAsButton=(Button)viewLayout.findViewById(R.id.set_as_button);
		// Hidden until onLoadingComplete so both buttons act on the downloaded image rather than
		// the placeholder drawable.
		shareImageButton.setVisibility(View.GONE);
		setAsButton.setVisibility(View.GONE);

		shareImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.getTracker(_activity).buttonClicked(shareImageButton.getText().toString(),photo.FlickrUri());
				Bitmap bitmap=((BitmapDrawable)imgDisplay.getDrawable()).getBitmap();
				// The cast means this adapter only works inside FullImageViewActivity.
				FullImageViewActivity activity = (FullImageViewActivity) _activity;
				activity.shareIt(bitmap);
			}
		});
		setAsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {

				Utilities.getTracker(_activity).buttonClicked(setAsButton.getText().toString(),photo.FlickrUri());

				Bitmap bitmap=((BitmapDrawable)imgDisplay.getDrawable()).getBitmap();
				SetWallpaperInBackground wallpaperTask = new SetWallpaperInBackground();
				// The bitmap and the activity travel as untyped params; doInBackground reads them
				// back in this order.
				wallpaperTask.execute(bitmap,_activity);

			}
		});
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Utilities.getTracker(_activity).buttonClicked(info.getText().toString(),photo.FlickrUri());
				FullImageViewActivity activity = (FullImageViewActivity) _activity;
				activity.showInfo(photo.FlickrUri());
			}
		});

		String photoUri=photo.PhotoUri();
		// Example: a 1080x1920 screen gives shortest side 1080, which is not below 720, so the URL
		// becomes PhotoUri() + "_b.jpg"; a shortest side below 320 adds no suffix, only ".jpg".
		int shortestSide=px_screenWidth;
		if(px_screenWidth>px_screenHeight)
			shortestSide = px_screenHeight;

		if(shortestSide < 320)
			photoUri = photoUri + "";
		else if(shortestSide < 480)
			photoUri = photoUri + "_z";
		else if(shortestSide < 720)
			photoUri = photoUri + "_c";
		else
			photoUri = photoUri + "_b";
		photoUri=photoUri + ".jpg";

		ImageLoader.getInstance().displayImage(photoUri, imgDisplay,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Shows a placeholder until the loader replaces it with the downloaded
						// bitmap.
						imgDisplay.setImageDrawable(_activity.getResources().getDrawable(R.drawable.icon_photo_holder));
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						toast_LoadingImage.cancel();
						shareImageButton.setVisibility(View.VISIBLE);
						setAsButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// The pager expects instantiateItem to add the page to the container itself; the returned
		// view is then matched by isViewFromObject and removed again in destroyItem.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}


	/**
	 * Re-encodes the bitmap, asks for a wallpaper two screens wide by one screen high and sets it,
	 * reporting the outcome with toasts on the UI thread.
	 */
	private class SetWallpaperInBackground extends AsyncTask<Object, Void, Void>
	{
		Toast toast_bkgSet;
        /**
         * Starts true and is cleared only by an IOException from WallpaperManager; onPostExecute
         * reads it to pick the message.
         */
        boolean isSuccess=true;
		/**
		 * Assigned in doInBackground from the second param and used by onPostExecute, so the task
		 * must be executed with an Activity in that slot.
		 */
		Activity activity;
		public SetWallpaperInBackground() {
			toast_bkgSet = Toast.makeText(_activity, "Setting wallpaper. Please wait...", Toast.LENGTH_LONG);
		}

		@Override
		protected Void doInBackground(Object... params) {
            Bitmap bitmap = (Bitmap) params[0];
            activity = (Activity) params[1];

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// A round trip through PNG at full quality, decoded with sample size 1, yields a new
			// bitmap with the same dimensions as the one shown on the page.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] imageData = stream.toByteArray();

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int desiredWpHeight = metrics.heightPixels;
            // Twice the screen width, so for example a 1080x1920 screen asks for 2160x1920.
            int desiredWpWidth = 2 * metrics.widthPixels;


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            Bitmap decodedSampleBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

            WallpaperManager wm = WallpaperManager.getInstance(activity.getApplicationContext());
			try {

				wm.suggestDesiredDimensions(desiredWpWidth, desiredWpHeight);

				// Image is smaller than the desired wallpaper in both directions
				if(wm.getDesiredMinimumWidth() > decodedSampleBitmap.getWidth() && wm.getDesiredMinimumHeight() > decodedSampleBitmap.getHeight())
				{
					// Center the image horizontally within the desired wallpaper width
					int xPadding = Math.max(0, wm.getDesiredMinimumWidth() - decodedSampleBitmap.getWidth()) / 2;
					// Only horizontal padding is applied; the new bitmap keeps the image's own
					// height. Example: desired width 2160 and image width 1000 give xPadding 580,
					// so the image fills columns 580 to 1579.
					int yPadding = 0;

					// Create a new image with the padding applied
					Bitmap paddedWallpaper = Bitmap.createBitmap(wm.getDesiredMinimumWidth(),
							decodedSampleBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					// Transfer image from original while creating the padding
					int[] pixels = new int[decodedSampleBitmap.getWidth() * decodedSampleBitmap.getHeight()];
					// Copies every pixel with a stride equal to the source width, then writes them
					// at the xPadding offset; the columns on either side stay transparent, as a
					// new ARGB_8888 bitmap starts with all pixels zero.
					decodedSampleBitmap.getPixels(pixels, 0, decodedSampleBitmap.getWidth(),
							0, 0, decodedSampleBitmap.getWidth(), decodedSampleBitmap.getHeight());
					paddedWallpaper.setPixels(pixels, 0, decodedSampleBitmap.getWidth(),
							xPadding, yPadding, decodedSampleBitmap.getWidth(), decodedSampleBitmap.getHeight());
					wm.setBitmap(paddedWallpaper);



				} else
                {
                    // set bitmap as is. Watch out for OutOfMemoryException
                    wm.setBitmap(decodedSampleBitmap);
                }


				isSuccess=true;
			} catch (IOException e) {
				isSuccess=false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			toast_bkgSet.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Cancels the progress toast before showing the result.
			toast_bkgSet.cancel();
			if(isSuccess)
				Toast.makeText(activity, "Wallpaper is set!", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, "Couldn't set wallpaper", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}

}
