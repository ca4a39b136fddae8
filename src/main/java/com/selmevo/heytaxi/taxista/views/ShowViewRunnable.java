/*
 * CouponsLoadTask posts this to the log's UI thread when the server returns an empty coupon array.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    final CouponsLoadTask task;

    ShowViewRunnable(CouponsLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Makes the empty-state view visible.
        task.log.emptyView.setVisibility(View.VISIBLE);
    }

}
