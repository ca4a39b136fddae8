/*
 * Shows or hides the service marker on the current-service map from stored preferences. When
 * location is flagged enabled and a stored position exists, showServiceMarker places the marker.
 * Otherwise an existing marker is hidden.
 */
package com.selmevo.heytaxi.taxista.views;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class MapPositionRunnable implements Runnable {

    final CurrentService service;

    MapPositionRunnable(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Fragment mFrag = service.getSupportFragmentManager().findFragmentById(R.id.current_service_map);

        // Nothing changes unless the map view is a SupportMapFragment and service.map is already
        // set.
        if (mFrag != null && mFrag instanceof SupportMapFragment) {
            // Any exception from the preference reads or marker calls is swallowed, leaving the
            // marker as it was.
            try {
                if (service.map != null) {
                    boolean gpsEnable = PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance());
                    if (gpsEnable) {
                        double latitud = PreferenceHelper.getDouble("gps", "service_pos_lat", service);
                        double longitud = PreferenceHelper.getDouble("gps", "service_pos_lng", service);
                        // A stored value of exactly 0 on either axis counts as no position:
                        // latitude 0 with longitude -74.1 hides the marker.
                        if (latitud != 0 && longitud != 0) {
                            service.showServiceMarker(latitud, longitud);
                        } else {
                            if (service.serviceMarker != null)
                                service.serviceMarker.setVisible(false);
                        }
                    } else {
                        if (service.serviceMarker != null)
                            service.serviceMarker.setVisible(false);
                    }

                }
            } catch (Exception ignored) {
            }
        }
    }
}
