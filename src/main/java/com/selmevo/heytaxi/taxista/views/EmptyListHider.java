/*
 * Runnable that hides the services list of the loader's ServicesLog, posted when the fetched log
 * has no entries.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.View;

final class EmptyListHider implements Runnable {

    final ServicesLoadTask loader;

    EmptyListHider(ServicesLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.log.servicesList.setVisibility(View.GONE);
    }
}
