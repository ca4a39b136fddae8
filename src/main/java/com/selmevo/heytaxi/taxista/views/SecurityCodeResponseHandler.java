/*
 * Handles the server's answer to a security-code submission for SecurityCode. It hides the
 * progress first. On success it shows data.informacion.mensaje, removes the current service from
 * ServicesStorage, clears ACTIVE_SERVICE and opens the promo code screen. On failure it shows the
 * first error message, and an unparsable payload shows the generic exception message.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.network.Result;
import com.selmevo.heytaxi.network.ResultListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

final class SecurityCodeResponseHandler
  implements ResultListener
{
  final SecurityCode securityCode;
  
  SecurityCodeResponseHandler(SecurityCode code)
  {
    this.securityCode = code;
  }
  
  @Override
  public final void onResult(Result result)
  {
    this.securityCode.dismissProgressAsync();
    try
    {
      JSONObject json = new JSONObject(result.payload);
      Boolean success = json.getBoolean("success");
      String message = null;
      if (success)
      {
        JSONObject info = json.getJSONObject("data").getJSONObject("informacion");
        ToastHelper.showSuccessToast(this.securityCode, info.getString("mensaje"));
        try
        {
          // Failures while clearing the stored service are ignored, so the success path still
          // reaches openPromoCode.
          ServicesStorage.removeService(PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", this.securityCode), this.securityCode);
          PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, this.securityCode);
        }
        catch (Exception ignored) {}
        Log.d(getClass().getName(), "Fuck error");
        // The promo code screen opens on success whether or not clearing the stored service
        // worked.
        SecurityCode.openPromoCode(this.securityCode);
        return;
      }
      // If the errors key is missing, getJSONArray throws and the catch shows the generic
      // exception message.
      JSONArray errors = json.getJSONArray("errors");
      // If the errors array is empty, message stays null and the error toast receives null as its
      // text.
      if (errors.length() > 0) {
        message = ((JSONObject)errors.get(0)).getString("message");
      }
      ToastHelper.showErrorToast(this.securityCode, message, Gravity.CENTER);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastHelper.showErrorToast(this.securityCode, this.securityCode.getString(R.string.exception_message), Gravity.CENTER);
    }
  }
}
