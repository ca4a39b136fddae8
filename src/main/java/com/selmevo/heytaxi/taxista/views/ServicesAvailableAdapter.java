/*
 * List adapter for available services that binds each row's address and wires both the accept
 * button and the whole row to open that service. openService builds a NewService launch intent
 * from the ServiceRecord at a position and resets the remaining-time preference before starting
 * it. The click listeners call openService and then remove the entry from services, so rows rely
 * on being rebound after each change.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.BaseServicesAdapter;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

import java.util.ArrayList;
import java.util.List;

public final class ServicesAvailableAdapter extends BaseServicesAdapter {
    /**
     * Set from the constructor argument after the initializer's empty list, so it is the caller's
     * list itself and may be null; getView checks for that.
     */
    public List services;
    public Context context;

    {
        services = new ArrayList();
    }

    public ServicesAvailableAdapter(Context context, List services) {
        super(context, services);
        this.context = context;
        this.services = services;
        this.self = this;
    }

    ServicesAvailableAdapter self;

    /**
     * Every exception is swallowed, so an out-of-range position simply opens nothing and the
     * caller cannot tell.
     */
    final void openService(int position) {
        try {
            Intent intent = new Intent(context, NewService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ServiceRecord serviceRecord = (ServiceRecord) services.get(position);
            intent.putExtra("direccion_destino", serviceRecord.subtitle);
            intent.putExtra("com.taxiapp.driver.SAVE_SERVICE", false);
            intent.putExtra("fecha_hora", serviceRecord.location);
            intent.putExtra("service_timer", PreferenceHelper.getString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", context));
            // The remaining time starts from the configured display time, so each open resets it.
            PreferenceHelper.setString("com.taxiapp.driver.SERVICE_TIME_REMAIN", PreferenceHelper
                    .getString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", context), context);
            intent.putExtra("id_carrera", serviceRecord.title);
            intent.putExtra("com.taxiapp.driver.SERVICE_SPEAK", false);
            PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAK", false, context);
            intent.putExtra("instrucciones", serviceRecord.status);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } catch (Exception e) {
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        // Visibility and text are reset on every bind because a click listener or an earlier
        // out-of-range bind may have hidden this row.
        rowView.setVisibility(View.VISIBLE);
        Button confirmButton = (Button) rowView.findViewById(R.id.service_available_row_button);
        confirmButton.setVisibility(View.VISIBLE);
        TextView address = (TextView) rowView.findViewById(R.id.address);
        address.setText("");
        if (services != null) {
            // A position past the end, such as 3 in a two-item list after a removal, logs an error
            // and hides the row instead of throwing.
            if (services.size() > 0 && position < services.size()) {
                ServiceRecord serviceRecord = (ServiceRecord) services.get(position);
                address.setText(serviceRecord.subtitle);
            } else {
                Log.e("ServicesAvaibleAdapter", "ERR ATRAPADO");
                rowView.setVisibility(View.GONE);
            }
        }
        // Both listeners capture position now and read services at that index on click, so any
        // removal must be followed by notifyDataSetChanged.
        confirmButton.setOnClickListener(new AcceptCellClickListener(this, position, confirmButton));
        rowView.setOnClickListener(new AcceptRowClickListener(this, rowView, position));
        return rowView;
    }


}
