/*
 * Runnable that installs a new ServicesLogAdapter over the loader's parsed records in the
 * ServicesLog list and shows the list when there is at least one record.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.View;

import com.selmevo.heytaxi.taxista.controllers.ServicesLogAdapter;

final class ServicesListUpdater implements Runnable {

    final ServicesLoadTask loader;

    ServicesListUpdater(ServicesLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.log.servicesList.setAdapter(new ServicesLogAdapter(loader.log, loader.services));
        loader.log.servicesList.invalidate();
        if (loader.log.servicesList != null && !loader.services.isEmpty()) {
            loader.log.servicesList.setVisibility(View.VISIBLE);
        }
    }
}
