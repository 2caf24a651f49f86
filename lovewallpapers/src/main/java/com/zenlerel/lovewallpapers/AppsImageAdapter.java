/*
 * Supplies the list rows that show promoted apps, each with an image area three quarters of the
 * screen width tall and the app name. getView inflates a row only when no recycled view is given
 * and caches its image and text views in a ViewHolder stored as the view's tag, so recycled rows
 * are only rebound. Each bind picks one of four background colours, different from the previous
 * bind's, then hands the icon URI to the shared ImageLoader. Its callbacks hide the name once an
 * icon arrives and show it when loading fails or there is no icon URI.
 */
package com.zenlerel.lovewallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

public class AppsImageAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<AppModel> mMoreApps;
	private int requiredImageHeight;
	/**
	 * Colour resource IDs, not colour values; getColor resolves the chosen ID at bind time.
	 */
	private int[] colors = {R.color.banner_promo_bg_1, R.color.banner_promo_bg_2, R.color.banner_promo_bg_3, R.color.banner_promo_bg_4};
	/**
	 * Resource ID used by the previous getView call, shared across all rows; it starts at 0, which
	 * no generated resource ID equals, so the first pick is accepted at once.
	 */
	private int currentPromoColor;
	public AppsImageAdapter(Context ctx, ArrayList<AppModel> moreapps)
	{
		mContext = ctx;
		mMoreApps = moreapps;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Point screenSize = Utilities.getScreenSize(ctx);
		int phScreenWidth = screenSize.x;
		// For a 1080-pixel-wide screen this gives 3*1080/4 = 810 pixels.
		requiredImageHeight = 3*phScreenWidth/4;
	}
	
	@Override
	public int getCount() 
	{
		return mMoreApps.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mMoreApps.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The ID is just the position, so it changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// Inflating without a parent drops the layout root's own params, so the image height
			// is set in code on the next lines.
			convertView = mInflater.inflate(R.layout.listitem_moreapps, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView_moreappsListItem);			
	    	RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, requiredImageHeight);
	    	holder.imageView.setLayoutParams(imageparams);
	    	holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	holder.imageView.setPadding(0, 0, 0, 0);

	    	holder.textView = (TextView)convertView.findViewById(R.id.textView_moreappsListItem);
	    	convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
	    // Pick a background colour that differs from the one used last time
	    Random r = new Random();
	    int pos = r.nextInt(colors.length);
	    int newColor = colors[pos];
	    // Redraws until the colour differs from the last bind; each draw succeeds with chance 3/4,
	    // so about 4/3 draws are needed on average. This is the last bind, not necessarily the row
	    // above when scrolling.
	    while (newColor == currentPromoColor)
	    { 
	    	pos = r.nextInt(colors.length);
		    newColor = colors[pos];
	    } 
		holder.imageView.setBackgroundColor(mContext.getResources().getColor(newColor));
	    currentPromoColor = newColor;
    	AppModel app = (AppModel)getItem(position);
    	// The listener callbacks run later, so they reach the views through this final copy of the
    	// holder.
    	final ViewHolder listenerHolder = holder;
    	if (!app.getIconUri().equals(""))
    	{
	    	ImageLoader.getInstance().displayImage(app.getIconUri(), holder.imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
		
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Without its icon the row shows the name, even if a recycled row had hidden it.
					listenerHolder.textView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A loaded icon replaces the name and the random promo colour is overwritten
					// with black.
					listenerHolder.textView.setVisibility(View.GONE);
					listenerHolder.imageView.setBackgroundColor(Color.rgb(0, 0, 0));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				
				}
			});
    	}
    	else
    	{
    		// With no icon URI, the completion callback below is where the name is made visible,
    		// undoing a hide left by a recycled row.
    		ImageLoader.getInstance().displayImage(null, holder.imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
		
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					listenerHolder.textView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				
				}
			});
    	}
	    	
    	// The name is set on every bind, so the callbacks only toggle its visibility.
    	holder.textView.setText(app.getAppName());

		return convertView;
	}
	
	/**
	 * Cached in the row's tag so findViewById runs once per inflated row.
	 */
	class ViewHolder 
	{
		private ImageView imageView;
		private TextView textView;
	}

}
