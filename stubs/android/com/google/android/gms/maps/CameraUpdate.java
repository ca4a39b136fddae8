// Stand-in for Google Maps Android API v2 CameraUpdate: a camera move, applied by no renderer here.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
