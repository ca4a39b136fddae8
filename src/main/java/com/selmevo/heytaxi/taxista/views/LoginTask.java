/*
 * Sends the login request and interprets the reply for the login screen. When a response arrives
 * it cancels the login timeout and re-enables login, then parses the JSON. On success it stores
 * the non-empty driver fields in preferences. If the stored USER_STATE is true and a token is
 * present, it marks the driver free and calls fetchApiConfig, whose result LoginCallback handles;
 * an inactive account is sent to DocumentRequired. A failure reply posts LoginErrorRunnable, and
 * any exception shows the connection error.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONObject;

final class LoginTask extends RequestTask {
  /**
   * The login activity reached through host.login is the object that every step below updates.
   */
  final LoginDataSetupRunnable host;
  
  LoginTask(LoginDataSetupRunnable setup, RequestConfig config)
  {
    super(config);
    this.host = setup;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return super.doInBackground(params);
  }
  
  @Override
  protected final void onPostExecute(Object response)
  {
    super.onPostExecute(response);
    Log.d("Login", "Login result received");
    // The timeout is cancelled before parsing, so it is stopped on every outcome, including the
    // exception path.
    this.host.login.cancelTimeout();
    this.host.login.errorMessage = null;
    // loginAllowed is reset here first, so every branch below starts with login re-enabled.
    this.host.login.loginAllowed = true;
    try
    {
      // The response must parse as JSON with "success", and with "data" when it succeeds. A null
      // response or a missing key falls into the catch below, which only shows the connection error.
      this.host.login.responseJson = new JSONObject(response.toString());
      Boolean success = this.host.login.responseJson.getBoolean("success");
      // optJSONObject gives null when data is absent, so a successful reply without data throws at
      // the next getJSONObject and ends in the catch.
      JSONObject data = this.host.login.responseJson.optJSONObject("data");
      if (success)
      {
        this.host.login.clearInputs();
        JSONObject taxista = data.getJSONObject("taxista");
        // Each optional field is saved only when it is present, not JSON null and not empty, so an
        // omitted field keeps the value stored earlier.
        if (!taxista.isNull("cedula") && !TextUtil.isEmpty(taxista.getString("cedula"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_DOCUMENT", taxista.getString("cedula"), this.host.login);
        }
        if (!taxista.isNull("nombre") && !TextUtil.isEmpty(taxista.getString("nombre"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_NAME", taxista.getString("nombre"), this.host.login);
        }
        if (!taxista.isNull("email") && !TextUtil.isEmpty(taxista.getString("email"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_EMAIL", taxista.getString("email"), this.host.login);
        }
        if (!taxista.isNull("placa") && !TextUtil.isEmpty(taxista.getString("placa"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_CAB_ID", taxista.getString("placa"), this.host.login);
        }
        if (!taxista.isNull("celular") && !TextUtil.isEmpty(taxista.getString("celular"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_PHONE", taxista.getString("celular"), this.host.login);
        }
        if (!taxista.isNull("puerto") && !TextUtil.isEmpty(taxista.getString("puerto"))) {
          PreferenceHelper.setString("com.taxiapp.driver.PORT_FRONT", taxista.getString("puerto"), this.host.login);
        }
        // user_token is read without a presence check; if the key is missing, getString throws and
        // the login ends in the connection error.
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", taxista.getString("user_token"), this.host.login);
        if (!taxista.isNull("estado") && !TextUtil.isEmpty(taxista.getString("estado"))) {
          // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
          // throws into the catch.
          PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", Boolean.valueOf(taxista.getBoolean("estado")), this.host.login);
        }
        if (!taxista.isNull("foto_url") && !TextUtil.isEmpty(taxista.getString("foto_url"))) {
          PreferenceHelper.setString("com.taxiapp.driver.USER_FOTO_URL", taxista.getString("foto_url"), this.host.login);
        }
        // The state is read back from preferences instead of from the reply. For example, if
        // estado is omitted and an earlier login stored true, the driver still goes on to
        // fetchApiConfig.
        Boolean active = PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", this.host.login);
        if (active != null && active)
        {
          this.host.login.storedToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this.host.login);
          if (this.host.login.storedToken == null)
          {
            // No token stored: wipe the saved configuration
            this.host.login.dismissProgressAsync();
            ToastHelper.showErrorToast(this.host.login, this.host.login.getString(R.string.exception_message), Gravity.CENTER);
            // clear() with a synchronous commit() removes every key in the
            // config file, not only the login fields.
            SharedPreferences.Editor editor = this.host.login.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
          }
          else
          {
            // The driver status is set to FREE before the configuration fetch starts.
            PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", this.host.login);
            Log.d("Login", "opened otra vez-1-------");
            // The flow continues in LoginCallback, which opens the dashboard or reports a
            // connection error.
            this.host.login.fetchApiConfig(this.host.login, new LoginCallback(this));
          }
        }
        else
        {
          // Account not enabled yet: ask for the required documents
          this.host.login.runOnUiThread(new DocumentRequiredRunnable(this));
        }
      }
      else
      {
        // Progress is hidden before the error runnable is posted, so the toast is not covered by
        // it.
        this.host.login.dismissProgressAsync();
        // The message shown comes from responseJson, which was set above, before this runnable is
        // posted.
        this.host.login.runOnUiThread(new LoginErrorRunnable(this));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.host.login.dismissProgressAsync();
      this.host.login.loginAllowed = true;
      // A null response, an unparsable body or a missing required key all end here with the same
      // connection error.
      this.host.login.showConnectionError(this.host.login);
    }
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    Log.d("Login", "onPreExecute k " + this.url);
  }
}
