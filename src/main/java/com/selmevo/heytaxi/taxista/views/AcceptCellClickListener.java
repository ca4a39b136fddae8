package com.selmevo.heytaxi.taxista.views;

import android.view.View;
import android.widget.Button;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

/**
 * Confirm-button handler. It opens the service, then removes it from the adapter list and from
 * ServicesStorage by its title.
 */
final class AcceptCellClickListener implements View.OnClickListener {

    final ServicesAvailableAdapter adapter;
    final int position;
    final Button button;

    AcceptCellClickListener(ServicesAvailableAdapter adapter, int position, Button button) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        view.setVisibility(View.GONE);
        // This must precede the removal, because openService reads services at position. Positions
        // were captured when the row was bound, so the adapter is notified after the removal and
        // the rows are bound again.
        adapter.openService(position);
        com.google.analytics.tracking.android.EasyTracker.getInstance(adapter.context)
                .send(com.google.analytics.tracking.android.MapBuilder.createEvent(adapter.context.getClass().getName(), "onClick",
                "CellButton:AcceptService", null).build());
        ServiceRecord serviceRecord = (ServiceRecord) adapter.services.get(position);
        button.setVisibility(View.GONE);
        adapter.services.remove(position);
        adapter.notifyDataSetChanged();
        ServicesStorage.removeService(serviceRecord.title, AppObject.getCurrentActivity());
    }
}
