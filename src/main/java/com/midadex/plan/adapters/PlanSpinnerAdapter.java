/*
 * Shows each IconLabel in a spinner as an icon next to its name, using the spinner_custom row for
 * both the closed spinner and its drop-down list. The icon and text sizes passed to the
 * constructor override the layout defaults only when they are non-zero.
 */
package com.midadex.plan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.plan.model.IconLabel;

import java.util.ArrayList;

/**
 * This file is made for handling code of
 * PlanSpinnerAdapter
 */
public class PlanSpinnerAdapter extends ArrayAdapter<IconLabel> {
    /**
     * Shows each IconLabel as an icon and a label. getCount() is used as a drawable resource id,
     * since callers pass R.drawable values.
     */
    public ArrayList<IconLabel> items;
    public LayoutInflater inflater;
    /**
     * Zero leaves the layout's text size unchanged; the same zero rule applies to subtitleTextSize
     * and iconSize.
     */
    public int textSize;
    public int subtitleTextSize;
    public int iconSize;
    /**
     * These three fields hold the views of the row built most recently by getView.
     */
    public ImageView iconView;
    public TextView titleView;
    public View rowView;

    public PlanSpinnerAdapter(Context context, int textViewResourceId, ArrayList<IconLabel> items, int textSize, int subtitleTextSize, int iconSize) {
        // The list is also handed to ArrayAdapter, so getCount and getItem follow the same items.
        super(context, textViewResourceId, items);
        this.items = items;
        this.textSize = textSize;
        this.iconSize = iconSize;
        this.subtitleTextSize = subtitleTextSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each returned view
        // is separate.
        rowView = inflater.inflate(R.layout.spinner_custom, parent, false);
        iconView = (ImageView) rowView.findViewById(R.id.custome_image);
        if (iconSize != 0) {
            // A non-zero iconSize makes the icon a square of that many pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconView.setLayoutParams(params);
        }
        // getIconResId must return a drawable resource id.
        iconView.setImageResource(items.get(position).getIconResId());
        titleView = (TextView) rowView.findViewById(R.id.custome_txt);
        if (textSize != 0) {
            titleView.setTextSize(textSize);
        }
        // subtitleTextSize is applied after textSize, so it wins when both are non-zero; for
        // example 14 and 12 leave the text at 12.
        if (subtitleTextSize != 0) {
            titleView.setTextSize(subtitleTextSize);
        }
        titleView.setText(items.get(position).getName());
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows are built by getView, so the open list looks the same as the closed
        // spinner.
        return getView(position, convertView, parent);
    }

}
