package com.selmevo.heytaxi.taxista.views;

final class ActivityCheckRunnable implements Runnable {

    final ServiceRefreshTask owner;

    ActivityCheckRunnable(ServiceRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Redirects only if the service is still unconfirmed when this runs.
        if (!owner.service.confirmed) {
            owner.service.redirectToSelected();
        }
    }
}
