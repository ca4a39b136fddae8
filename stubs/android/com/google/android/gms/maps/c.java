// Stand-in for Google Maps Android API v2 GoogleMap (obfuscated name c): keeps the map's state, draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.j;

public class c {

    /** The map delegate the app calls directly. */
    public final Delegate a = new Delegate();

    private final LocationManager locationManager;
    private final n uiSettings = new n();

    public c(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** getUiSettings */
    public final n a() {
        return uiSettings;
    }

    public final j addMarker(MarkerOptions options) {
        return new j(options);
    }

    public final boolean isMyLocationEnabled() {
        return a.myLocationEnabled;
    }

    /**
     * While the my-location layer is on, the map follows the device's GPS fixes and hands each one
     * to its my-location listener.
     */
    public final class Delegate implements LocationListener {

        boolean myLocationEnabled;
        d listener;

        /** setMyLocationEnabled */
        public void c(boolean enabled) throws RemoteException {
            if (enabled && !myLocationEnabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            else if (!enabled && myLocationEnabled)
                locationManager.removeUpdates(this);
            myLocationEnabled = enabled;
        }

        /** setOnMyLocationChangeListener */
        public void a(d listener) throws RemoteException {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null)
                listener.a(location);
        }
    }
}
