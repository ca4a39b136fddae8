/*
 * Shows service log records in a list, one inflated row per record. Rows are recycled through a
 * ServiceRowHolder stored as the view's tag, so each row's text views are looked up only once.
 * Every record is cast to ServiceRecord, and its subtitle, timestamp and location fill the row's
 * three text views.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

import java.util.List;

public final class ServiceLogAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
	private Activity activity;
	private List items;

    public ServiceLogAdapter(ActionBarActivity controller, List records) {
        activity = controller;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = records;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // The position itself is returned rather than the record; items.get(position) gives the
        // record.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ServiceRowHolder cache = null;
		Log.d("CustomListAdapter", "address ");

        // A null convertView means a new row is needed. The row is inflated and its holder
        // attached as the tag. Otherwise the tag is cast back to the holder.
        if (convertView == null) {
			// This line is reached only when a row is inflated, which happens only when getCount
			// is above zero, so index 0 exists.
			Log.d("CustomList", "address " + items.get(0));
            convertView = inflater.inflate(R.layout.services_log_row, null);
            cache = new ServiceRowHolder(this, convertView);
            convertView.setTag(cache);
        } else {
            cache = (ServiceRowHolder) convertView.getTag();
        }

        ServiceRecord record = (ServiceRecord) items.get(position);
        cache.addressView.setTag(position);
		cache.addressView.setText(record.subtitle);
        // The timestamp is written to the coupon view and the location to the date view, as the
        // code maps them.
        cache.couponView.setText(String.valueOf(record.timestamp));
        cache.dateView.setText(String.valueOf(record.location));
        return convertView;
    }

}
