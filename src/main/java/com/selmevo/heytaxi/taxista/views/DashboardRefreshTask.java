/*
 * Periodic timer job that reloads services off the UI thread, then posts a GPS indicator refresh
 * to the UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.TimerTask;

final class DashboardRefreshTask extends TimerTask {
    final Dashboard dashboard;

    DashboardRefreshTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.loadServices();
        // View changes must run on the main thread, so the indicator update is posted rather than
        // run on the timer thread.
        dashboard.runOnUiThread(new GpsIndicatorRunnable(this));
    }
}
