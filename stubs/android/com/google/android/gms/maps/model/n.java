// Stand-in for Google Maps Android API v2 RuntimeRemoteException (obfuscated name model.n): an unchecked RemoteException.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class n extends RuntimeException {

    public n(RemoteException cause) {
        super(cause);
    }
}
