// Stand-in for Google Maps Android API v2 GoogleMap: keeps the map's state, draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IOnMyLocationChangeListener;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    /** The map's delegate, which the app calls directly (a private field in the library). */
    public final IGoogleMapDelegate a;

    private final UiSettings uiSettings = new UiSettings();

    GoogleMap(Context context) {
        a = new MapDelegate((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only builds the marker from its options, whereas the library adds it to the map.
     */
    public final Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public final boolean isMyLocationEnabled() {
        try {
            return a.isMyLocationEnabled();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does nothing in this stub, whereas the library moves the camera by the update with an
     * animation.
     */
    public final void animateCamera(CameraUpdate update) {
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * While the my-location layer is on, the map follows the device's GPS fixes and hands each one
     * to its my-location listener.
     */
    private static final class MapDelegate implements IGoogleMapDelegate, LocationListener {

        private final LocationManager locationManager;
        private boolean myLocationEnabled;
        private IOnMyLocationChangeListener listener;

        MapDelegate(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        @Override
        public void setMyLocationEnabled(boolean enabled) {
            if (enabled && !myLocationEnabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            else if (!enabled && myLocationEnabled)
                locationManager.removeUpdates(this);
            myLocationEnabled = enabled;
        }

        @Override
        public boolean isMyLocationEnabled() {
            return myLocationEnabled;
        }

        @Override
        public void setOnMyLocationChangeListener(IOnMyLocationChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null)
                listener.onMyLocationChange(location);
        }
    }
}
