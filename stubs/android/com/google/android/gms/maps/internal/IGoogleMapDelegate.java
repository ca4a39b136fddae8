// Stand-in for Google Maps Android API v2 IGoogleMapDelegate: the map calls the code makes on GoogleMap's delegate.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public interface IGoogleMapDelegate {

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    boolean isMyLocationEnabled() throws RemoteException;

    void setOnMyLocationChangeListener(IOnMyLocationChangeListener listener) throws RemoteException;
}
