package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.callbacks.CancelListener;

final class ServiceCallbackAdapter implements CancelListener {

    final CurrentService service;

    ServiceCallbackAdapter(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void onCancel() {
        // The passenger cancelled: the current-service screen closes and opens ServiceCanceled.
        service.onServiceCanceled();
    }

}
