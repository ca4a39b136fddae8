package com.selmevo.heytaxi.taxista.views;

final class DismissDialogRunnable2 implements Runnable {

    final TXActivity activity;

    DismissDialogRunnable2(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing without a dialog. Any exception from dismiss() is ignored.
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
