/*
 * Passes each promotion message to NotificationHelper.showPromo with its title and body unchanged;
 * the listener is created for a CurrentService instance.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.callbacks.PromotionListener;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;

final class ServiceEventForwarder implements PromotionListener {

    final CurrentService service;

    ServiceEventForwarder(CurrentService service) {
        this.service = service;
    }

    @Override
    public final void onPromotionMessage(String title, String cuerpo) {
        AppObject.getCurrentActivity();
        NotificationHelper.showPromo(title, cuerpo);
    }
}
