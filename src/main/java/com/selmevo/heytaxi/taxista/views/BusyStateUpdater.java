/*
 * Restyles the dashboard for the busy state. The busy button turns light red with red text and the
 * busy label, the free button turns gray with dark text and the free label, and the map marker
 * switches to the busy icon. It touches views, so it has to be run on the UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.selmevo.heytaxi.taxista.R;

/**
 * Shows the "Busy" state on the dashboard buttons and map marker
 */
final class BusyStateUpdater implements Runnable {
	
	final Dashboard dashboard;
	
	BusyStateUpdater(Dashboard dashboard) {
		this.dashboard = dashboard;
	}
	
	@Override
    public final void run() {
        dashboard.busyButton.setBackgroundColor(dashboard.getResources().getColor(R.color.btn_light_red));
        dashboard.freeButton.setBackgroundColor(dashboard.getResources().getColor(R.color.btn_gray));
        dashboard.busyButton.setTextColor(dashboard.getResources().getColor(R.color.btn_red));
        dashboard.busyButton.setText(dashboard.getString(R.string.btn_state_busy_txt));
        dashboard.freeButton.setTextColor(dashboard.getResources().getColor(R.color.black_light));
        dashboard.freeButton.setText(dashboard.getString(R.string.btn_state_free_txt));
        // While mapOverlay is still null, only the buttons change.
        if(dashboard.mapOverlay != null)
        	dashboard.mapOverlay.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_icon_busy));
	}
};
