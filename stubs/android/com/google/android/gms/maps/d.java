// Stand-in for Google Maps Android API v2's wrapper of an OnMyLocationChangeListener (obfuscated name d).
package com.google.android.gms.maps;

import android.location.Location;

public final class d {

    private final e listener;

    public d(c map, e listener) {
        this.listener = listener;
    }

    void a(Location location) {
        listener.a(location);
    }
}
