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
    // The positive button cancels the service; other buttons only close the dialog.
    case DialogInterface.BUTTON_POSITIVE:
      this.securityCode.cancelService();
      break;
    default:
      break;
    }
  }
}
