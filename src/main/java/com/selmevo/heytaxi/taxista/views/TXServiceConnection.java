/*
 * Links TXActivity to a bound local service. On connect, a LocalBinder's service is stored in
 * activity.service. On disconnect, that field is set back to null.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selmevo.heytaxi.taxista.controllers.LocalBinder;

final class TXServiceConnection implements ServiceConnection {

    final TXActivity activity;

    TXServiceConnection(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        // A binder of any other type is ignored, and activity.service keeps its earlier value.
        if (binder instanceof LocalBinder) {
            LocalBinder localBinder = (LocalBinder) binder;
            activity.service = localBinder.getService();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg) {
        activity.service = null;
    }
}
