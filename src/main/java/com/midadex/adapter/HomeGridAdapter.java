/*
 * Fills a home-screen grid with one tile per GridMenuItem, each tile showing the item's icon
 * resource and label. getCount and getView read only the items list given to the constructor. Tile
 * views are inflated once and then reused through a HomeViewHolder kept in the view's tag.
 */
package com.midadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.model.GridMenuItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Grid adapter for home tiles. Both the count and the rows come from the GridMenuItem list, not
 * from the String data of the ArrayAdapter base.
 */
public class HomeGridAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> {

    public final Context context;
    public static final String logTag = HomeGridAdapter.class.getSimpleName();
    public List<GridMenuItem> items;
    public LayoutInflater inflater;
    public String title;


    /**
     * The inflater is looked up once here so that getView can inflate without a service lookup on
     * each call. Because items is held by reference, changes to the caller's list appear on the
     * next redraw.
     */
    public HomeGridAdapter(Context context, List<GridMenuItem> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewHolder holder;
        // A null convertView means the grid has no recycled tile to hand back. The new holder
        // caches both child views so that later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_home, parent, false);
            holder = new HomeViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.android_gridview_image);
            holder.text = (TextView) convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(holder);
        } else {
            holder = (HomeViewHolder) convertView.getTag();
        }

        // A failing bind, such as a position past the end of items, is only logged to Crashlytics
        // under logTag, and the tile keeps whatever it showed before.
        try {

            if (items.size() > 0 && items != null) {
                holder.image.setImageResource(items.get(position).getIconResId());
                holder.text.setText(items.get(position).getLabel());
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(HomeGridAdapter.logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    public static class HomeViewHolder {
        public ImageView image;
        public TextView text;
    }


}
