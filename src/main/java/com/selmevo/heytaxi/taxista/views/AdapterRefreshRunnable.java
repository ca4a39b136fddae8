/*
 * Rebuilds the dashboard's list of available services from its current data and makes the list
 * visible. It does nothing until an adapter already exists, so the first adapter has to be set on
 * the dashboard before this runnable can refresh it.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.View;

final class AdapterRefreshRunnable implements Runnable {
    final Dashboard dashboard;

    AdapterRefreshRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        if (this.dashboard.servicesAdapter != null) {
            try {
                // A new adapter is built over the dashboard's availableServices rather than
                // reusing the old one. Any exception during the swap is swallowed, which leaves
                // the list as it was.
                this.dashboard.servicesAdapter = null;
                this.dashboard.servicesAdapter = new ServicesAvailableAdapter(this.dashboard, this.dashboard.availableServices);
                this.dashboard.servicesList.setAdapter(this.dashboard.servicesAdapter);
                this.dashboard.servicesList.setVisibility(View.VISIBLE);
                this.dashboard.servicesAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
}
