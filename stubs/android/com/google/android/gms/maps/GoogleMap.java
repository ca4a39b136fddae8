// Stand-in for Google Maps Android API v2 GoogleMap (the unobfuscated name): c with the camera call; draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

public class GoogleMap extends c {

    public GoogleMap(Context context) {
        super(context);
    }

    /** animateCamera */
    public final void b(CameraUpdate update) {
    }
}
