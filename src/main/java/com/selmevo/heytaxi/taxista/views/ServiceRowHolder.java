/*
 * Holds the three text views of one service log row. They are found once when the row is inflated,
 * and getView reuses them each time the row is recycled.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;

final class ServiceRowHolder {


    final ServiceLogAdapter adapter;
    TextView addressView;
    TextView dateView;
    TextView couponView;

    public ServiceRowHolder(ServiceLogAdapter adapter, View row) {
        this.adapter = adapter;
        this.addressView = null;
        this.dateView = null;
        this.couponView = null;
        addressView = (TextView) row.findViewById(R.id.address);
        dateView = (TextView) row.findViewById(R.id.serviceDate);
        couponView = (TextView) row.findViewById(R.id.couponValue);
    }
}
