/*
 * Switches the dashboard's two status buttons and its map marker to the assigned look when run.
 * The busy button gets a light yellow background with the assigned text, and the free button goes
 * gray with the free text. It only reads and writes fields of the given Dashboard. Android allows
 * view changes only on the UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.R;

/**
 * Updates button visuals and the map marker icon to the "assigned" state.
 */
final class DashboardAssignedStateUpdater implements Runnable {

    final Dashboard dashboard;

    DashboardAssignedStateUpdater(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.busyButton.setBackgroundColor(
                dashboard.getResources().getColor(R.color.btn_light_yellow));
        dashboard.freeButton.setBackgroundColor(
                dashboard.getResources().getColor(R.color.btn_gray));
        dashboard.busyButton.setTextColor(
                dashboard.getResources().getColor(R.color.btn_asigned_text_color));
        dashboard.busyButton.setText(dashboard.getString(R.string.btn_state_asigned_txt));
        dashboard.freeButton.setTextColor(
                dashboard.getResources().getColor(R.color.black_light));
        dashboard.freeButton.setText(dashboard.getString(R.string.btn_state_free_txt));

        // The overlay may not exist yet. Without this check, a run before it is created would
        // throw NullPointerException.
        if (dashboard.mapOverlay != null) {
            dashboard.mapOverlay.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.map_marker_icon_asigned));
        }
    }
}
