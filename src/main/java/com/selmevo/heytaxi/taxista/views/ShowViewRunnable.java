package com.selmevo.heytaxi.taxista.views;

final class ShowViewRunnable implements Runnable {

    final CouponsLoadTask task;

    ShowViewRunnable(CouponsLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Makes the empty-state view visible (0 is View.VISIBLE).
        task.log.emptyView.setVisibility(0);
    }

}
