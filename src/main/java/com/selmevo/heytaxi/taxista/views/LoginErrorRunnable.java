/*
 * Shows a login failure on the UI thread. It reads the first entry of the errors array in
 * responseJson, keeps its message in errorMessage and shows that message in a toast.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginErrorRunnable
  implements Runnable
{
  final LoginTask task;
  
  LoginErrorRunnable(LoginTask loginTask)
  {
    this.task = loginTask;
  }
  
  @Override
  public final void run()
  {
    try
    {
      JSONArray errors = this.task.host.login.responseJson.getJSONArray("errors");
      this.task.host.login.errorMessage = ((JSONObject)errors.get(0)).getString("message");
      ToastHelper.showErrorToast(this.task.host.login, this.task.host.login.errorMessage, Gravity.CENTER);
      Log.d("Login", "mensaje " + this.task.host.login.errorMessage);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      ToastHelper.showErrorToast(this.task.host.login, this.task.host.login.getString(R.string.exception_message), Gravity.CENTER);
    }
    // Login is re-enabled on both paths, so the user can submit again.
    this.task.host.login.loginAllowed = true;
  }
}
