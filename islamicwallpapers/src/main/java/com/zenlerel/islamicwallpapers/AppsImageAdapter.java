/*
 * Feeds a list of promoted apps to a list view, one row per app with a banner image and the app's
 * name. Each row gets a random background color from four choices, never the same as the color
 * given to the row drawn just before it. When an icon URI is present, the image loader fills the
 * banner and the name is hidden once the image loads. Without an icon URI, the name is shown
 * instead. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
    private Context mContext;
    private ArrayList<AppModel> mMoreApps;
    private LayoutInflater mInflater;
    private int requiredImageHeight;
    private int[] colors = new int[]
            {
                    R.color.banner_promo_bg_1, R.color.banner_promo_bg_2, R.color.banner_promo_bg_3, R.color.banner_promo_bg_4
            };
    private int currentPromoColor;

    public AppsImageAdapter(Context ctx, ArrayList<AppModel> moreapps)
    {
        mContext = ctx;
        mMoreApps = moreapps;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int phScreenWidth = Utilities.getScreenSize(ctx).x;
        // The banner height is three quarters of the screen width, so a screen 1080 px wide gives
        // 1080*3/4 = 810 px.
        requiredImageHeight = phScreenWidth * 3/4;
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
        // Positions double as ids, so an id matches the same app only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final ViewHolder holder;
        // Only a freshly inflated row sizes its image and caches its views; a recycled row already
        // carries both in its tag.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.listitem_moreapps, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView)view.findViewById(R.id.imageView_moreappsListItem);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, requiredImageHeight));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.imageView.setPadding(0, 0, 0, 0);

            holder.textView = (TextView)view.findViewById(R.id.textView_moreappsListItem);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // A new color is drawn until it differs from the last one applied. currentPromoColor
        // starts at 0, which no color resource id equals, so the first pick is always kept.
        Random r = new Random();
        int pos = r.nextInt((colors.length));
        int newColor = this.colors[pos];
        while (newColor == currentPromoColor)
        {
            pos = r.nextInt((colors.length));
            newColor = this.colors[pos];

        }
        holder.imageView.setBackgroundColor(mContext.getResources().getColor(newColor));
        // Remembering the color lets the next row drawn avoid it.
        currentPromoColor = newColor;
        AppModel app = (AppModel)getItem(position);
        // An empty icon URI means the app has no banner image, so the loader is passed null
        // instead of a URI, and the name is revealed when the loader reports completion.
        if(!app.getIconUri().equals(""))
        {
            ImageLoader.getInstance().displayImage(app.getIconUri(), holder.imageView, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(final String imageUri, final View view)
                {
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
                {
                    // Without its icon the row shows the name, even if a recycled row had hidden it.
                    holder.textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
                {
                    // A loaded banner replaces the name and gets a black backdrop instead of the
                    // random color.
                    holder.textView.setVisibility(View.GONE);
                    holder.imageView.setBackgroundColor(Color.rgb(0,0,0));
                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view)
                {
                }
            });

        }
        else
        {
            ImageLoader.getInstance().displayImage(null, holder.imageView, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(final String imageUri, final View view)
                {
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
                {
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
                {
                    holder.textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view)
                {
                }
            });
        }

        // The name is set for every row, hidden or not, so a reused row never shows a previous
        // app's name when the name becomes visible.
        holder.textView.setText(app.getAppName());
        return view;
    }

    class ViewHolder
    {
        private ImageView imageView;
        private TextView textView;
    }
}
