/*
 * Supplies a ListView with a fixed menu of six entries, each holding a title string read from
 * resources and an icon drawable. Each row is inflated from row_menu once, and its two child views
 * are cached in a ViewHolder kept in the view's tag, so recycled rows skip the lookups. Menu is an
 * inner class and reads mContext when it is built, so the context must be assigned before any Menu
 * is created.
 */
package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    private ArrayList<Menu> mMenus;

    public class Menu {

        public String title;
        public int resId;

        /**
         * Resolves the string id at construction time, so title holds the text itself and not the
         * resource id.
         */
        private Menu(int stringId, int iconId) {
            title = mContext.getResources().getString(stringId);
            resId = iconId;
        }
    }

    /**
     * Caches the row's two child views so getView does not repeat findViewById when a row is
     * reused.
     */
    class ViewHolder {

        TextView titleTextView;
        ImageView iconImageView;
    }

    private Context mContext;

    public MenuAdapter(Context context) {
        // Must come before the adds below, because each Menu constructor reads mContext to resolve
        // its title.
        mContext = context;
        mMenus = new ArrayList<>();
        // Insertion order sets the on-screen order and the positions 0 to 5 that getItem and
        // getItemId use.
        mMenus.add(new Menu(R.string.action_moreapps, R.drawable.ico_more_apps));
        mMenus.add(new Menu(R.string.action_rateus, R.drawable.ico_rate_us));
        mMenus.add(new Menu(R.string.action_share_app, R.drawable.ico_share_app));
        mMenus.add(new Menu(R.string.action_likeus, R.drawable.ico_like_us));
        mMenus.add(new Menu(R.string.action_followus, R.drawable.ico_follow_us));
        mMenus.add(new Menu(R.string.action_about, R.drawable.ico_about));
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
        // Each item's id is its position, since the list is fixed and never reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated and its holder is
        // stored in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate a new view hierarchy from the specified xml resource.
            convertView = inflater.inflate(R.layout.row_menu, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView
                    .findViewById(R.id.title_text);
            holder.iconImageView = (ImageView) convertView
                    .findViewById(R.id.icon_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is rebound here so it shows the menu at its current
        // position.
        final Menu menu = (Menu) getItem(position);
        holder.titleTextView.setText(menu.title);
        holder.iconImageView.setImageResource(menu.resId);
        return convertView;
    }
}
