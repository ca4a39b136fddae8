package com.selmevo.heytaxi.taxista.views;

import android.os.RemoteException;
import android.support.v4.app.Fragment;

import com.selmevo.heytaxi.taxista.R;

/**
 * Sets up the service map once its fragment is attached. Does nothing if the fragment or the map
 * is missing.
 */
final class MapSetupRunnable implements Runnable {

    final CurrentService service;

    MapSetupRunnable(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Fragment mFrag = service.getSupportFragmentManager().findFragmentById(R.id.current_service_map);

        if (mFrag != null && mFrag instanceof MapFragment) {

            service.map = ((MapFragment) mFrag).a();
            if (service.map != null) {

                com.google.android.gms.maps.n mus = service.map.a();
                // Each map call may throw RemoteException. It is rethrown wrapped, so one failure
                // stops the remaining setup steps.
                try {
                    mus.a.a(false);
                } catch (RemoteException e) {
                    throw new com.google.android.gms.maps.model.n(e);
                }

                com.google.android.gms.maps.n mu = service.map.a();
                try {
                    mu.a.c(true);
                } catch (RemoteException e) {
                    throw new com.google.android.gms.maps.model.n(e);
                }

                com.google.android.gms.maps.c carto = service.map;
                try {
                    carto.a.c(true);
                } catch (RemoteException e) {
                    throw new com.google.android.gms.maps.model.n(e);
                }

                com.google.android.gms.maps.c ll = service.map;
                // This listener fills service.lastLocation from the map's location.
                MapLocationListener handler = new MapLocationListener(this);
                try {
                    ll.a.a(new com.google.android.gms.maps.d(ll, handler));
                } catch (RemoteException e) {
                    throw new com.google.android.gms.maps.model.n(e);
                }
            }
        }
    }
}
