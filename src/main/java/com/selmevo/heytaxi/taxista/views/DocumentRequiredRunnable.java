/*
 * Posted to the UI thread by LoginTask when the logged-in account is not active. It hides the soft
 * keyboard attached to the user input field and then opens the DocumentRequired screen from the
 * login activity.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

final class DocumentRequiredRunnable
  implements Runnable
{
  final LoginTask task;
  
  DocumentRequiredRunnable(LoginTask loginTask)
  {
    this.task = loginTask;
  }
  
  @Override
  public final void run()
  {
    InputMethodManager inputManager = (InputMethodManager)this.task.host.login.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(this.task.host.login.userInput.getWindowToken(), 0);
    Intent intent = new Intent(this.task.host.login, DocumentRequired.class);
    Log.d("Login", "DocumentRequired");
    this.task.host.login.startActivity(intent);
  }
}
