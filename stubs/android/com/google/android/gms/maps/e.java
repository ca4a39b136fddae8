// Stand-in for Google Maps Android API v2 GoogleMap.OnMyLocationChangeListener (obfuscated name e).
package com.google.android.gms.maps;

import android.location.Location;

public interface e {

    /** onMyLocationChange */
    void a(Location location);
}
