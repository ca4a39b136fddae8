// Stand-in for Google Maps Android API v2 UiSettings (obfuscated name n): keeps the zoom-controls flag, draws nothing.
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class n {

    /** The UI settings delegate the app calls directly. */
    public final Delegate a = new Delegate();

    n() {
    }

    public boolean isZoomControlsEnabled() {
        return a.zoomControlsEnabled;
    }

    public static final class Delegate {

        boolean zoomControlsEnabled = true;

        /** setZoomControlsEnabled */
        public void a(boolean enabled) throws RemoteException {
            zoomControlsEnabled = enabled;
        }

        /** setMyLocationButtonEnabled */
        public void c(boolean enabled) throws RemoteException {
        }
    }
}
