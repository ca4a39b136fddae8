// Stand-in for Google Maps Android API v2 CameraUpdateFactory: zoom in/out by one level.
package com.google.android.gms.maps;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomIn() {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate();
    }
}
