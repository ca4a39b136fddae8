/*
 * Turns the log reply into ServiceRecord entries and hands them to the ServicesLog screen through
 * runnables that read this task's services field.
 */
package com.selmevo.heytaxi.taxista.views;

import android.text.format.DateUtils;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;
import com.selmevo.heytaxi.taxista.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the service log and passes the parsed records to the UI thread. dismissProgressAsync is
 * called whatever the outcome.
 */
final class ServicesLoadTask extends RequestTask {

    final ServicesLog log;

    /**
     * Rebuilt on each onPostExecute and read later by ServicesListUpdater on the UI thread, so it
     * is filled before that runnable is posted.
     */
    List services;

    ServicesLoadTask(ServicesLog log, RequestConfig config) {
        super(config);
        this.log = log;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // Created before parsing, so the field is not null afterwards, even when the reply
            // fails to parse.
            services = new ArrayList();
            JSONObject jsObject = new JSONObject(result.toString());
            Boolean success = Boolean.valueOf(jsObject.getBoolean("success"));
            if (success) {
                JSONObject data = jsObject.getJSONObject("data");
                JSONArray carreras = data.getJSONArray("carrera");
                // A null or empty carrera array hides the list; a false success posts nothing and
                // leaves the list as it was.
                if (carreras != null && carreras.length() > 0) {
                    for (int i = 0; i < carreras.length(); i++) {
                        JSONObject carrera = carreras.getJSONObject(i);
                        // A bad date or missing field throws and stops the loop, so no runnable is
                        // posted and the records added so far are not shown.
                        Date dateTime = DateUtil.parseDate(carrera.getString("fecha"), "yyyy-MM-dd HH:mm:ss");
                        Date now = new Date();
                        // Relative text at minute granularity, such as "5 minutes ago", becomes
                        // the record's location.
                        String fecha = "" + DateUtils.getRelativeTimeSpanString(dateTime.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS);
                        ServiceRecord serviceRecord = new ServiceRecord();
                        serviceRecord.title = carrera.getString("id");
                        serviceRecord.subtitle = carrera.getString("direccion");
                        serviceRecord.status = carrera.getString("instruccion");
                        serviceRecord.location = fecha;
                        services.add(serviceRecord);
                    }
                    log.runOnUiThread(new ServicesListUpdater(this));
                } else {
                    log.runOnUiThread(new EmptyListHider(this));
                }
            }
        } catch (Exception e) {
        }
        log.dismissProgressAsync();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
