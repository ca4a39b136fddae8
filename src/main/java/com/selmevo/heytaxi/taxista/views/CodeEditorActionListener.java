/*
 * Submits the security code when the soft keyboard's done or go action fires, calling acceptAction
 * with no view and logging an analytics event.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CodeEditorActionListener
  implements TextView.OnEditorActionListener
{
  final SecurityCode securityCode;
  
  CodeEditorActionListener(SecurityCode code)
  {
    this.securityCode = code;
  }
  
  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // IME "done" or "go" submits the code
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO))
    {
      this.securityCode.acceptAction(null);
      this.securityCode.sendAnalyticsEvent("acceptAction", "KeyboardOKButton:FinishServiceWithCode");
    }
    // Returning false leaves the action unconsumed, so the framework's default handling still
    // runs.
    return false;
  }
}
