// Stand-in for Google Maps Android API v2 UiSettings: keeps the zoom-controls flag, draws nothing.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.IUiSettingsDelegate;

public final class UiSettings {

    /** The UI settings delegate, which the app calls directly (a private field in the library). */
    public final IUiSettingsDelegate a = new SettingsDelegate();

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        try {
            return a.isZoomControlsEnabled();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class SettingsDelegate implements IUiSettingsDelegate {

        private boolean zoomControlsEnabled = true;

        @Override
        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }

        @Override
        public boolean isZoomControlsEnabled() {
            return zoomControlsEnabled;
        }

        @Override
        public void setMyLocationButtonEnabled(boolean enabled) {
        }
    }
}
