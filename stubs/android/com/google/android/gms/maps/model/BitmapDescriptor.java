// Stand-in for Google Maps Android API v2 BitmapDescriptor: a marker icon, drawn by no renderer here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
