/*
 * Supplies the rows of a fixed five-entry menu to a list view, each row an icon and a title. The
 * constructor builds the Menu entries from string and drawable resources in a set order, and
 * getItem and getItemId expose them by position. getView inflates the row layout only for new
 * views and caches the child views in a ViewHolder tag for reuse.
 */
package com.zenlerel.lovewallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Menu> mMenus;
    public MenuAdapter(Context context)
    {
        mContext=context;
        // The order of the adds below is the row order, so position 0 is the action_moreapps
        // entry.
        mMenus=new ArrayList<Menu>();

        mMenus.add(new Menu(R.string.action_moreapps, R.drawable.ico_more_apps));
        mMenus.add(new Menu(R.string.action_rateus, R.drawable.ico_rate_us));
        mMenus.add(new Menu(R.string.action_share_app, R.drawable.ico_share_app));
        mMenus.add(new Menu(R.string.action_likeus, R.drawable.ico_like_us));
        mMenus.add(new Menu(R.string.action_followus, R.drawable.ico_follow_us));
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which stays consistent because the list never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The child lookups then happen once
        // and are stored in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_menu, null);

            // set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.titleTextView= (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.iconImageView= (ImageView) convertView.findViewById(R.id.icon_image_view);

            // store the holder with the view
            convertView.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Menu menu= (Menu) getItem(position);
        viewHolder.titleTextView.setText(menu.title);
        viewHolder.iconImageView.setImageResource(menu.resId);
        return convertView;
    }

    class ViewHolder{
        ImageView iconImageView;
        TextView titleTextView;
    }

    public class Menu{
        public String title;
        public int resId;

        private Menu(int stringId, int iconId) {
            // The title is resolved to text once, through the enclosing adapter's context, which
            // is why Menu is an inner class.
            this.title = mContext.getResources().getString(stringId);
            this.resId = iconId;
        }
    }
}
