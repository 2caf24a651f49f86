package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the category list, each with the category's image and title.
 */
public class ListItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MainListItem> mItems;

	public ListItemAdapter(Context context, ArrayList<MainListItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A holder is made only for a new view and stored as its tag. Recycled views reuse it, so
		// findViewById runs once per row view.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_category, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.category_image);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.category_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MainListItem item = mItems.get(position);
		// getDrawableId must return a valid drawable resource, or setImageResource fails for that
		// row.
		viewHolder.imageView.setImageResource(item.getDrawableId());
		viewHolder.titleTextView.setText(item.getTitle());
		return convertView;
	}

	/**
	 * Holds the row's two views so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView titleTextView;
	}
}
