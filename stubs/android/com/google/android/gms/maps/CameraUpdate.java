// Stand-in for Google Maps Android API v2 CameraUpdate: a zoom step, applied within the map's zoom range.
package com.google.android.gms.maps;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final float zoomBy;

    CameraUpdate(float zoomBy) {
        this.zoomBy = zoomBy;
    }

    float apply(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + zoomBy));
    }
}
