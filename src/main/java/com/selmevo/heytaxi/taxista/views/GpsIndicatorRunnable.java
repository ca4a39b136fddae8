/*
 * Tints the dashboard's GPS status button according to whether a position is stored. The
 * coordinates come from preferences, and only when the location setting is enabled; otherwise both
 * are treated as zero. A zero latitude or longitude selects one tint and any other pair selects
 * the other. A fresh instance is created on each refresh tick, so the coordinate fields hold no
 * state between runs.
 */
package com.selmevo.heytaxi.taxista.views;

import android.graphics.LightingColorFilter;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class GpsIndicatorRunnable implements Runnable {
    private double latitude;
    private double longitude;
    final DashboardRefreshTask refreshTask;

    GpsIndicatorRunnable(DashboardRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public final void run() {
        // The enable flag and the coordinates live in separate preference stores: "gpsEnable" is
        // read with the app context, and "gps" is read with the dashboard.
        if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getAppContext())) {
            this.latitude = PreferenceHelper.getDouble("gps", "service_pos_lat", this.refreshTask.dashboard);
            this.longitude = PreferenceHelper.getDouble("gps", "service_pos_lng", this.refreshTask.dashboard);
        } else {
            this.latitude = 0.0d;
            this.longitude = 0.0d;
        }
        try {
            if (this.refreshTask.dashboard.gpsStatusButton != null) {
                 // Either coordinate being zero counts as no fix. For example, lat 4.6 with lng
                 // 0.0 still gets the first tint.
                 if (this.latitude == 0.0d || this.longitude == 0.0d) {
                      this.refreshTask.dashboard.gpsStatusButton.getBackground().setColorFilter(new LightingColorFilter(7020825, 7020825));
                 } else {
                     this.refreshTask.dashboard.gpsStatusButton.getBackground().setColorFilter(new LightingColorFilter(3451950, 3451950));
                 }
                 // invalidateSelf makes the drawable redraw with the new filter. Any failure, such
                 // as a missing background, is only printed.
                 this.refreshTask.dashboard.gpsStatusButton.getBackground().invalidateSelf();
             }
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
}
