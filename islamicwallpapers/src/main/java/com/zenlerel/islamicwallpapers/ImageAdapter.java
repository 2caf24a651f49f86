package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of the photo grid: each photo's thumbnail, drawn by the image loader.
 */
public class ImageAdapter extends BaseAdapter {
	// Flickr's size suffix of the 150x150 square thumbnail.
	private static final String THUMBNAIL_SUFFIX = "_q.jpg";
	/**
	 * The adapter holds the caller's list, so changes to it require notifyDataSetChanged.
	 */
	private Context mContext;
	private ArrayList<Photo> mPhotos;

	public ImageAdapter(Context context, ArrayList<Photo> photos) {
		mContext = context;
		mPhotos = photos;
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of griditem_photo must be an ImageView, because the recycled or new view is
		// cast to one below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.griditem_photo, parent, false);
		}
		// The suffix yields a square thumbnail; for example ".../99_ab" becomes ".../99_ab_q.jpg".
		ImageLoader.getInstance().displayImage(mPhotos.get(position).PhotoUri() + THUMBNAIL_SUFFIX, (ImageView) convertView);
		return convertView;
	}
}
