/*
 * Shows the activity's progress dialog when one is set and ignores any exception from show;
 * DismissProgressRunnable hides the same dialog.
 */
package com.selmevo.heytaxi.taxista.views;

final class ShowDialogRunnable implements Runnable {

    final TXActivity activity;

    ShowDialogRunnable(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null)
            try {
                activity.progressDialog.show();
            } catch (Exception ignored) {
            }
    }
}
