/*
 * Puts the dashboard controls into the free state. The free button gets the green background and
 * text colours, and the busy button is greyed out. Both buttons have their labels reset from
 * string resources. When a map overlay exists, its marker switches to the free icon.
 */
package com.selmevo.heytaxi.taxista.views;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.selmevo.heytaxi.taxista.R;

final class FreeStateUpdater implements Runnable {
    final Dashboard dashboard;

    FreeStateUpdater(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.freeButton.setBackgroundColor(dashboard.getResources().getColor(R.color.btn_light_green));
        dashboard.busyButton.setBackgroundColor(dashboard.getResources().getColor(R.color.btn_gray));
        dashboard.busyButton.setTextColor(dashboard.getResources().getColor(R.color.black_light));
        dashboard.busyButton.setText(dashboard.getString(R.string.btn_state_busy_txt));
        dashboard.freeButton.setTextColor(dashboard.getResources().getColor(R.color.btn_green));
        dashboard.freeButton.setText(dashboard.getString(R.string.btn_state_free_txt));
        // The overlay can be null, for example before the map has placed a marker. In that case
        // only the buttons change.
        if (dashboard.mapOverlay != null) {
            dashboard.mapOverlay.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_icon_free));
        }
    }
}
