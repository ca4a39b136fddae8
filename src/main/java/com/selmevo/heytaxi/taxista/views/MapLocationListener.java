/*
 * Keeps only the first non-null location the map reports: it stores that fix in the service's
 * lastLocation and marks service_location_enable true in the gpsEnable file.
 */
package com.selmevo.heytaxi.taxista.views;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class MapLocationListener implements GoogleMap.OnMyLocationChangeListener {

    final MapSetupRunnable setup;

    MapLocationListener(MapSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public final void onMyLocationChange(Location location) {
        // Later fixes are ignored while lastLocation stays set.
        if (location != null && setup.service.lastLocation == null) {
            setup.service.lastLocation = location;
            PreferenceHelper.setBooleanInFile("gpsEnable", "service_location_enable", true, AppObject.getInstance());
        }
    }
}
