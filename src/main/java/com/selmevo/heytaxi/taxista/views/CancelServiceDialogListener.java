package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

final class CancelServiceDialogListener
  implements DialogInterface.OnClickListener
{
  final SecurityCode securityCode;
  
  CancelServiceDialogListener(SecurityCode code)
  {
    this.securityCode = code;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    // -1 is DialogInterface.BUTTON_POSITIVE; other buttons only close the dialog.
    case -1:
      this.securityCode.cancelService();
      break;
    default:
      break;
    }
  }
}
