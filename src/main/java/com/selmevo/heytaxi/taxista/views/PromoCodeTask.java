/*
 * Handles the reply to a promo-code request on the PromoCode screen. A null response returns to
 * the dashboard. Otherwise it reads success and data.bono.id: "1" opens the details with the bono
 * message, "2" shows that message as an error toast, and the string "null" returns to the
 * dashboard.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PromoCodeTask
  extends RequestTask
{
  final PromoCode host;
  
  PromoCodeTask(PromoCode promoCode, RequestConfig config)
  {
    super(config);
    this.host = promoCode;
  }
  
  @Override
  protected final void onPostExecute(Object response)
  {
    super.onPostExecute(response);
    if (response == null)
    {
      PromoCode.returnToDashboard(this.host);
      return;
    }
    Log.d(getClass().getName(), "Codigo Promo " + response.toString());
    boolean success = false;
    JSONObject json = null;
    try
    {
      json = new JSONObject(response.toString());
      // If parsing fails, success stays false and the generic "Error" toast is shown.
      success = json.getBoolean("success");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    if (success)
    {
      try
      {
        JSONObject bono = json.getJSONObject("data").getJSONObject("bono");
        String id = bono.getString("id");
        // The id is compared as a string; an id other than the three handled values leaves the
        // screen unchanged.
        if (id.equals("1")) {
          this.host.openDetails(bono.getString("message"));
        } else if (id.equals("2")) {
          ToastHelper.showErrorToast(this.host, bono.getString("message"), Gravity.CENTER);
        } else if (id.equals("null")) {
          PromoCode.returnToDashboard(this.host);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      ToastHelper.showErrorToast(this.host, "Error", Gravity.CENTER);
    }
  }
}
