/*
 * Prepares the current-service map once its fragment is found. It stores the GoogleMap on the
 * service, switches zoom controls off, enables the my-location button and layer, and registers a
 * MapLocationListener that records the first fix.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.RemoteException;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.selmevo.heytaxi.taxista.R;

final class MapSetupRunnable implements Runnable {

    final CurrentService service;

    MapSetupRunnable(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Fragment mFrag = service.getSupportFragmentManager().findFragmentById(R.id.current_service_map);

        // For any other fragment type, service.map keeps whatever it held.
        if (mFrag != null && mFrag instanceof MapFragment) {

            service.map = ((MapFragment) mFrag).getMap();
            // When getMap gives null, no settings or listener are applied.
            if (service.map != null) {

                UiSettings mus = service.map.getUiSettings();
                // Each RemoteException is rethrown as the unchecked RuntimeRemoteException, so one
                // failure skips the remaining steps and escapes run.
                try {
                    mus.a.setZoomControlsEnabled(false);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                UiSettings mu = service.map.getUiSettings();
                try {
                    mu.a.setMyLocationButtonEnabled(true);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                GoogleMap carto = service.map;
                try {
                    carto.a.setMyLocationEnabled(true);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                GoogleMap ll = service.map;
                // The listener receives this runnable so it can reach service.lastLocation.
                MapLocationListener handler = new MapLocationListener(this);
                try {
                    ll.a.setOnMyLocationChangeListener(new com.google.android.gms.maps.d(ll, handler));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }
}
