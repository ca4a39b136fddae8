// Stand-in for the Google Maps Android API v2 class that GoogleMap.setOnMyLocationChangeListener
// hands to the map's delegate: it passes each fix on to the app's OnMyLocationChangeListener. The
// library has no public name for it (an anonymous class), so it keeps the name the code calls.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.internal.IOnMyLocationChangeListener;

public final class d implements IOnMyLocationChangeListener {

    private final GoogleMap.OnMyLocationChangeListener listener;

    public d(GoogleMap map, GoogleMap.OnMyLocationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMyLocationChange(Location location) {
        listener.onMyLocationChange(location);
    }
}
