/*
 * Background countdown for ServiceSelected. It advances in 100 ms steps until countdownMs has
 * passed and posts the remaining seconds once per full second. When the thread exits, it calls
 * cancel(null).
 */
package com.selmevo.heytaxi.taxista.views;

final class SelectionCountdownThread
  extends Thread
{
  final ServiceSelected selected;
  int elapsed = 0;
  
  SelectionCountdownThread(ServiceSelected serviceSelected)
  {
    this.selected = serviceSelected;
  }
  
  @Override
  public final void run()
  {
    try
    {
      super.run();
      for (;;)
      {
        if (this.elapsed >= this.selected.countdownMs) {
          break;
        }
        sleep(100L);
        this.elapsed += 100;
        if (this.elapsed % 1000 == 0)
        {
          // The remaining time is counted from a fixed 5 seconds rather than from countdownMs; for
          // example, after 2000 ms it shows 3.
          int remaining = 5 - this.elapsed / 1000;
          this.selected.runOnUiThread(new SelectionTickRunnable(this, remaining));
        }
      }
      return;
    }
    catch (Exception e)
    {
      // An interruption during sleep ends the countdown early; the finally block still runs.
      return;
    }
    finally
    {
      // The selection is closed however the countdown ends
      this.selected.cancel(null);
    }
  }
}
