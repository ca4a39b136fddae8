// Stand-in for Google Maps Android API v2 GoogleMap (the unobfuscated name): adds the camera zoom to c.
package com.google.android.gms.maps;

import android.content.Context;

public class GoogleMap extends c {

    private float zoom = CameraUpdate.MIN_ZOOM;

    public GoogleMap(Context context) {
        super(context);
    }

    /** animateCamera */
    public final void b(CameraUpdate update) {
        zoom = update.apply(zoom);
    }

    public final float getZoom() {
        return zoom;
    }
}
