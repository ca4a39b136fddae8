/*
 * Loads the coupons from a server request and fills the CouponsLog screen. RequestTask performs
 * the fetch. onPostExecute parses the JSON reply and turns each entry of data.carrera into a
 * string map kept in log.coupons and into a ServiceRecord for the list adapter. It adds the coupon
 * values into log.couponsTotal, shows the total, and ends every handled outcome by dismissing the
 * log's progress dialog.
 */
package com.selmevo.heytaxi.taxista.views;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;
import com.selmevo.heytaxi.taxista.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CouponsLoadTask extends RequestTask {

    final CouponsLog log;
    List coupons;

    CouponsLoadTask(CouponsLog log, RequestConfig requestConfig) {
        super(requestConfig);
        this.log = log;
    }

    @Override
    protected final Object doInBackground(Object ... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object object) {
        super.onPostExecute(object);
        // A null result skips this log line, but object.toString() below throws a
        // NullPointerException, which is caught so the dialog still closes.
        if (object != null) {
            Log.d(this.getClass().getName(), "Bonos " + object.toString());
        }
        try {
            // Only this list is replaced on each load, while log.coupons and log.couponsTotal are
            // only ever added to, so they keep the entries from earlier loads.
            coupons = new ArrayList();
            JSONObject data = new JSONObject(object.toString());
            // When success is false nothing is shown apart from the dialog closing; a missing key
            // throws JSONException, which is caught below.
            Boolean success = data.getBoolean("success");
            if (success) {
                data = data.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("carrera");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        HashMap<String, String> record = new HashMap();
                        JSONObject dat = jsonArray.getJSONObject(i);
                        Date date = DateUtil.parseDate(dat.getString("fecha"), "yyyy-MM-dd HH:mm:ss");
                        Date now = new Date();
                        // Relative time with minute resolution, as in "5 minutes ago".
                        CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS);
                        // The ServiceRecord fields carry other data: title holds the id, subtitle
                        // the address, status the instructions, location the relative time text
                        // and timestamp the coupon value.
                        ServiceRecord model = new ServiceRecord();
                        model.title = dat.getString("id");
                        model.subtitle = dat.getString("direccion");
                        model.status = dat.getString("instruccion");
                        model.location = relativeTime + "";
                        // valorBono arrives as text and must be a whole number. "5000" gives 5000,
                        // but "5000.50" throws NumberFormatException, caught below, and the
                        // records already added stay.
                        model.timestamp = Integer.parseInt(dat.getString("valorBono"));
                        record.put("id", model.title);
                        record.put("address", model.subtitle);
                        record.put("instructions", model.status);
                        record.put("serviceDate", model.location);
                        record.put("couponValue", String.valueOf(model.timestamp));
                        // Example: values 5000 and 3000 added to a total of 0 give 8000, shown
                        // below as "$ 8000,oo ".
                        log.couponsTotal = log.couponsTotal + model.timestamp;
                        log.coupons.add(record);
                        coupons.add(model);
                    }
                    log.totalView.setText("$ " + String.valueOf(log.couponsTotal) + ",oo ");
                    // If the adapter constructor throws, log.adapter keeps its earlier value, and
                    // that value is set on the list.
                    try {
                        log.adapter = new ServiceLogAdapter(AppObject.getCurrentActivity(), coupons);
                    }
                    catch (Exception ex) {
                    }
                    log.couponsList.setAdapter(log.adapter);
                    log.couponsList.setVisibility(View.VISIBLE);
                    // The empty-state view is hidden only once at least one record exists.
                    if (log.couponsList != null && !coupons.isEmpty()) {
                        log.couponsList.setVisibility(View.VISIBLE);
                        log.emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty carrera array shows the empty-state view on the UI thread. A
                    // missing array throws JSONException instead.
                    log.runOnUiThread(new ShowViewRunnable(this));
                }
            }
        }
        catch (NullPointerException e) {
            Log.d("CouponsLog", "Mother Fucker Error " + e.getMessage());
        }catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("CouponsLog", "Mother Fucker Error " + e.getMessage());
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.d("CouponsLog", "Mother Fucker Error " + e.getMessage());
        }
        // Runs after success, after an empty reply and after each caught exception, so the
        // progress dialog never stays open on those paths.
        log.dismissProgressAsync();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
