/*
 * Feeds the drawer's list with the caller's NavDrawerItem list. getView reuses a row view whenever
 * the list offers one, and rebinds the icon, title and typeface on every call. Each item's id is
 * simply its position.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;

import java.util.ArrayList;

/**
 * Fills the drawer list: each row shows the item's icon and its title in the given typeface.
 * Positions are the indexes of the list, which MainActivity.selectItem reads.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface typeface;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, Typeface typeface) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        // The row count is read live from the list, so items added to it show after the list view
        // refreshes.
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; for example, the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the list is recycling. A new one is inflated only when none is
        // offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_drawer_list_item, parent, false);
        }
        // Both views are looked up again on every call, whether the row is new or recycled.
        ImageView imgIcon = convertView.findViewById(R.id.main_drawer_icon);
        TextView txtTitle = convertView.findViewById(R.id.main_drawer_title);

        // The icon is an image resource id stored in the NavDrawerItem.
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        // Reapplied each call, and the same typeface is used for every row.
        txtTitle.setTypeface(typeface);
        return convertView;
    }
}
