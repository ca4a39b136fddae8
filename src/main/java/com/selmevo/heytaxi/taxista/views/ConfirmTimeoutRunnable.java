/*
 * Runs a deferred check: unless the owner's service has its confirmed flag set, it calls
 * redirectToSelected on that service.
 */
package com.selmevo.heytaxi.taxista.views;

final class ConfirmTimeoutRunnable implements Runnable {

    final ConfirmTimeoutTask owner;

    ConfirmTimeoutRunnable(ConfirmTimeoutTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.service.confirmed) {
            owner.service.redirectToSelected();
        }
    }
}
