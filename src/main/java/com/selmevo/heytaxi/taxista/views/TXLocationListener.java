/*
 * Passes location events to a TXActivity, tracks provider state in its fields and mirrors that
 * state into the service_location_enable flag of the gpsEnable file. Each fix goes to
 * handleLocationChanged. Disabling a provider clears the stored location and sets the flag false.
 * Enabling one sets the flag true and subscribes again.
 */
package com.selmevo.heytaxi.taxista.views;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

/**
 * Tracks provider state on activity: networkProviderOn follows the network provider, gpsProviderOn GPS.
 */
final class TXLocationListener implements LocationListener {

    final TXActivity activity;

    TXLocationListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // If this preference write throws NullPointerException, the fix is still passed to the
        // activity.
        try {
            PreferenceHelper.setBooleanInFile("gpsEnable", "service_location_enable", true, AppObject.getInstance());
        } catch (NullPointerException ignored) {
        }
        activity.handleLocationChanged(location);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        if (TXActivity.stringsEqual(provider, LocationManager.NETWORK_PROVIDER)) {
            activity.networkProviderOn = false;
        } else if (TXActivity.stringsEqual(provider, LocationManager.GPS_PROVIDER)) {
            activity.gpsProviderOn = false;
        }
        // This runs for any provider that goes off, so GPS turning off while the network provider
        // stays on still clears the location and sets the flag false.
        activity.lastLocation = null;
        PreferenceHelper.setBooleanInFile("gpsEnable", "service_location_enable", false, AppObject.getInstance());
        activity.saveLocation(null);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        if (TXActivity.stringsEqual(provider, LocationManager.NETWORK_PROVIDER)) {
            activity.networkProviderOn = true;
        } else if (TXActivity.stringsEqual(provider, LocationManager.GPS_PROVIDER)) {
            activity.gpsProviderOn = true;
        }
        PreferenceHelper.setBooleanInFile("gpsEnable", "service_location_enable", true, AppObject.getInstance());
        // Asks for updates every 2000 ms with a 0 m minimum distance, through the activity's own
        // listener field.
        if (provider != null)
            activity.locationManager.requestLocationUpdates(provider, 2000, 0, activity.locationListener);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        if (TXActivity.stringsEqual(provider, LocationManager.NETWORK_PROVIDER)) {
            // TEMPORARILY_UNAVAILABLE still counts as on, so only OUT_OF_SERVICE turns the flag
            // off; status changes leave the preference alone.
            activity.networkProviderOn = (status == LocationProvider.AVAILABLE || status == LocationProvider.TEMPORARILY_UNAVAILABLE);
        } else if (TXActivity.stringsEqual(provider, LocationManager.GPS_PROVIDER)) {
            activity.gpsProviderOn = (status == LocationProvider.AVAILABLE || status == LocationProvider.TEMPORARILY_UNAVAILABLE);
        }
    }
}
