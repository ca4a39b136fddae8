/*
 * Handles the server's reply to a password change for the ChangePassword screen. On success it
 * copies the non-empty profile fields from data.taxista into the config preferences, commits them,
 * shows the server's message and replaces the screen with ShowProfile. On failure it shows the
 * first error's message. Any exception, including a null or unparsable response, hides the
 * progress and shows a network error toast.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONObject;

final class ChangePasswordTask
  extends RequestTask
{
  final ChangePassword host;
  
  ChangePasswordTask(ChangePassword changePassword, RequestConfig config)
  {
    super(config);
    this.host = changePassword;
  }
  
  @Override
  protected final void onPostExecute(Object response)
  {
    super.onPostExecute(response);
    try
    {
      JSONObject json = new JSONObject(response.toString());
      Boolean success = json.getBoolean("success");
      // Progress is hidden only after the success flag parses; if parsing throws earlier, the
      // catch block hides it instead.
      this.host.dismissProgressAsync();
      if (success)
      {
        String message = json.getString("message");
        JSONObject taxista = json.getJSONObject("data").getJSONObject("taxista");
        SharedPreferences.Editor editor = this.host.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_PRIVATE).edit();
        // Each field is written only when it is present, not JSON null and not empty, so an
        // omitted value keeps the one stored before.
        if (!taxista.isNull("nombre") && !TextUtil.isEmpty(taxista.getString("nombre"))) {
          editor.putString("com.taxiapp.driver.USER_NAME", taxista.getString("nombre"));
        }
        if (!taxista.isNull("email") && !TextUtil.isEmpty(taxista.getString("email"))) {
          editor.putString("com.taxiapp.driver.USER_EMAIL", taxista.getString("email"));
        }
        if (!taxista.isNull("celular") && !TextUtil.isEmpty(taxista.getString("celular"))) {
          editor.putString("com.taxiapp.driver.USER_PHONE", taxista.getString("celular"));
        }
        if (!taxista.isNull("user_token") && !TextUtil.isEmpty(taxista.getString("user_token"))) {
          editor.putString("com.taxiapp.driver.USER_TOKEN", taxista.getString("user_token"));
        }
        // commit() writes synchronously, so the new values are stored before ShowProfile opens and
        // reads them.
        editor.commit();
        ToastHelper.showSuccessToast(this.host, message);
        Intent intent = new Intent(this.host, ShowProfile.class);
        this.host.finish();
        this.host.startActivity(intent);
      }
      else
      {
        // The errors array must hold at least one entry; an empty or missing array throws and ends
        // in the catch, which shows the network error instead.
        String error = ((JSONObject)json.getJSONArray("errors").get(0)).getString("message");
        ToastHelper.showErrorToast(this.host, error, Gravity.CENTER);
      }
    }
    catch (Exception e)
    {
      this.host.dismissProgressAsync();
      ToastHelper.showErrorToast(this.host, this.host.getString(R.string.profile_edit_flash_error_network), Gravity.CENTER);
    }
  }
}
