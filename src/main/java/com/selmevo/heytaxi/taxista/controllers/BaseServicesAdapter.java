/*
 * Backs a list view with the List given at construction: count, items and position-based ids come
 * straight from it, and getView inflates a row only when no recycled view is passed in.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmevo.heytaxi.taxista.R;

import java.util.List;

/**
 * One services_available_row per list item. Subclasses fill the row returned by getView.
 */
public class BaseServicesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as given, so later changes to the caller's list show in getCount and getItem.
     */
    private List items;

    public BaseServicesAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id shifts when earlier items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return LayoutInflater.from(context).inflate(R.layout.services_available_row, parent, false);
        }
        return convertView;
    }
}
