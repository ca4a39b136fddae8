/*
 * Receives the result of fetchApiConfig after a successful login. A JSON reply hides the progress,
 * opens the dashboard and starts the app services if the node is not yet started. A text reply
 * re-enables login and shows a connection error.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONObject;

final class LoginCallback implements MessageListener
{
  final LoginTask task;
  
  LoginCallback(LoginTask loginTask)
  {
    this.task = loginTask;
  }
  
  @Override
  public final void onJson(JSONObject json)
  {
    this.task.host.login.dismissProgressAsync();
    this.task.host.login.openDashboard();
    if (!AppObject.nodeStarted) {
      AppObject.getInstance().startServices();
    }
  }
  
  @Override
  public final void onText(String message)
  {
    // Login is re-enabled so the user can try again after the configuration fetch fails.
    this.task.host.login.loginAllowed = true;
    this.task.host.login.dismissProgressAsync();
    this.task.host.login.showConnectionError(this.task.host.login);
  }
}
