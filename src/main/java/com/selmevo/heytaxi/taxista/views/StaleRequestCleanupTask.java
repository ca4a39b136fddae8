/*
 * Loads the stored services into dashboard.availableServices and drops each record whose
 * DateUtil.getElapsedSeconds value against now exceeds 50. It saves the list only if something was
 * removed, then refreshes the dashboard on the UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Removes stale service requests (elapsed value above 50) from storage.
 */
final class StaleRequestCleanupTask extends AsyncTask {

    final Dashboard dashboard;

    StaleRequestCleanupTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        dashboard.availableServices = com.selmevo.heytaxi.taxista.controllers.ServicesStorage.loadServices(dashboard);
        List list = dashboard.availableServices;
        // Formatting and reparsing cuts the current time to whole seconds.
        Date date = com.selmevo.heytaxi.taxista.util.DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "yyyy-MM-dd HH:mm:ss");
        boolean removed = false;
        for (int i = 0; i <= list.size() - 1; i++) {
            // Removal happens in place on the list the dashboard now holds. For example, with
            // elapsed values 10, 60 and 70, the 60 at index 1 is removed, the 70 moves into index
            // 1 and is removed too, leaving one record.
            if (com.selmevo.heytaxi.taxista.util.DateUtil.getElapsedSeconds(((com.selmevo.heytaxi.taxista.tasks.ServiceRecord) list.get(i)).date, date) > 50L) {
                list.remove(i);
                // stay on the same index, the next element moved into it
                i--;
                removed = true;
            }
        }
        if (removed) {
            com.selmevo.heytaxi.taxista.controllers.ServicesStorage.saveServices(list, dashboard);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        dashboard.refreshServices();
    }
}
