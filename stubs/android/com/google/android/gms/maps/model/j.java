// Stand-in for Google Maps Android API v2 Marker (obfuscated name j): keeps its position, draws nothing.
package com.google.android.gms.maps.model;

public final class j {

    private LatLng position;

    public j(MarkerOptions options) {
        position = options.getPosition();
    }

    /** setIcon */
    public void a(BitmapDescriptor icon) {
    }

    /** setVisible */
    public void a(boolean visible) {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
