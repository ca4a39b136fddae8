package com.selmevo.heytaxi.taxista.views;

import android.view.View;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

/**
 * Row-tap handler. It does the same as the confirm button and also hides the whole row.
 */
final class AcceptRowClickListener implements View.OnClickListener {

    final ServicesAvailableAdapter adapter;
    final View rowView;
    final int position;

    AcceptRowClickListener(ServicesAvailableAdapter adapter, View rowView, int position) {
        this.adapter = adapter;
        this.rowView = rowView;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        view.setVisibility(View.GONE);
        rowView.setVisibility(View.GONE);
        // This runs before the removal because openService reads the entry at position. The adapter
        // is notified after the removal, so the other rows are bound again at their new positions.
        adapter.openService(position);
        com.google.analytics.tracking.android.EasyTracker.getInstance(adapter.context)
                .send(com.google.analytics.tracking.android.MapBuilder.createEvent(adapter.context.getClass().getName(), "onClick",
                "ListCell:AcceptService", null).build());
        ServiceRecord serviceRecord = (ServiceRecord) adapter.services.get(position);
        adapter.services.remove(position);
        adapter.notifyDataSetChanged();
        ServicesStorage.removeService(serviceRecord.title, AppObject.getCurrentActivity());
    }
}
