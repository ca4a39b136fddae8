/*
 * Dismisses the activity's progress dialog if one is set, and swallows any exception from dismiss
 * so that a failed dismiss does not propagate.
 */
package com.selmevo.heytaxi.taxista.views;

final class DismissProgressRunnable implements Runnable {

    final TXActivity activity;

    DismissProgressRunnable(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
