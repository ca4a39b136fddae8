package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.callbacks.CancelListener;

final class ServiceCallbackAdapter implements CancelListener {

    final CurrentService service;

    ServiceCallbackAdapter(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void onCancel() {
        // A cancel makes the service look up its last known location again.
        service.findLastKnownLocation();
    }

}
