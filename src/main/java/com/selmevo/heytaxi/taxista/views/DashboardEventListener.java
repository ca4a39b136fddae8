/*
 * Forwards promotion messages received by the dashboard to a promo notification, passing the title
 * and message through unchanged.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.callbacks.PromotionListener;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;

final class DashboardEventListener implements PromotionListener {
    final Dashboard dashboard;

    DashboardEventListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onPromotionMessage(String title, String message) {
        // The return value of getInstance is discarded. Only the call itself happens before the
        // notification is shown.
        AppObject.getInstance();
        NotificationHelper.showPromo(title, message);
    }
}
