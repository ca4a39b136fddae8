// Stand-in for Google Maps Android API v2 Marker (obfuscated name j): keeps position, icon and visibility, draws nothing.
package com.google.android.gms.maps.model;

public final class j {

    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public j(MarkerOptions options) {
        position = options.getPosition();
    }

    /** setIcon */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** setVisible */
    public void a(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
