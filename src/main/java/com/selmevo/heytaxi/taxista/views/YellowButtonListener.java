package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.View;

final class YellowButtonListener
  implements View.OnClickListener
{
  final NewService service;
  
  YellowButtonListener(NewService newService)
  {
    this.service = newService;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The yellow button passes 1 to confirmService; the green button passes 2.
    this.service.confirmService(1);
    Log.d("NewService", "Boton Amarilllo");
  }
}
