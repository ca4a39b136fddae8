/*
 * Runs on the UI thread once per second of the NewService countdown, showing the remaining
 * seconds, such as "4s", and storing the same number as a string preference.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class CountdownTickRunnable
  implements Runnable
{
  final int seconds;
  final CountdownThread timer;
  
  CountdownTickRunnable(CountdownThread countdownThread, int remaining)
  {
    this.timer = countdownThread;
    this.seconds = remaining;
  }
  
  @Override
  public final void run()
  {
    this.timer.service.timerView.setText(this.seconds + "s");
    PreferenceHelper.setString("com.taxiapp.driver.SERVICE_TIME_REMAIN", Integer.toString(this.seconds), this.timer.service);
  }
}
