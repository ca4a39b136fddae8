package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.View;

final class GreenButtonListener
  implements View.OnClickListener
{
  final NewService service;
  
  GreenButtonListener(NewService newService)
  {
    this.service = newService;
  }
  
  @Override
  public final void onClick(View view)
  {
    Log.d("NewService", "Boton Verde");
    // The listener is removed first so the green button acts once; a second tap cannot call
    // confirmService(2) again.
    this.service.greenButton.setOnClickListener(null);
    this.service.confirmService(2);
  }
}
