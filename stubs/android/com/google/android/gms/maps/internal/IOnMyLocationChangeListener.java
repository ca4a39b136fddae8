// Stand-in for Google Maps Android API v2 IOnMyLocationChangeListener: how the map's delegate reports a fix.
package com.google.android.gms.maps.internal;

import android.location.Location;

public interface IOnMyLocationChangeListener {

    void onMyLocationChange(Location location);
}
