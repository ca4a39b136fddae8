package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

final class CountdownThread
  extends Thread
{
  final int duration;
  final NewService service;
  int elapsed = 0;
  
  CountdownThread(NewService newService, int seconds)
  {
    this.service = newService;
    this.duration = seconds;
  }
  
  @Override
  public final void run()
  {
    try
    {
      for (;;)
      {
        // elapsed counts milliseconds in steps of 100; duration is in seconds.
        if (this.elapsed >= this.service.timeoutMs) {
          break;
        }
        sleep(100L);
        this.elapsed += 100;
        // Update the remaining seconds once per full second
        if (this.elapsed % 1000 == 0)
        {
          // Example: duration 30 and elapsed 5000 give 25 seconds remaining.
          int remaining = this.duration - this.elapsed / 1000;
          this.service.runOnUiThread(new CountdownTickRunnable(this, remaining));
        }
      }
      return;
    }
    catch (Exception e)
    {
      Log.d("NewService", "Error: " + e);
      return;
    }
    finally
    {
      // Runs on every exit, including interruption, so the countdown ends and the screen closes.
      this.service.stopCountdown();
      this.service.finish();
    }
  }
}
