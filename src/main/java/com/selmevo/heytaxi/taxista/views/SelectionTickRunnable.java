/*
 * Runs on the UI thread for each SelectionCountdownThread tick and shows the remaining seconds in
 * ServiceSelected's timer view, for example "3s".
 */
package com.selmevo.heytaxi.taxista.views;

final class SelectionTickRunnable
  implements Runnable
{
  final SelectionCountdownThread countdown;
  final int seconds;
  
  SelectionTickRunnable(SelectionCountdownThread countdownThread, int remaining)
  {
    this.countdown = countdownThread;
    this.seconds = remaining;
  }
  
  @Override
  public final void run()
  {
    this.countdown.selected.timerView.setText(this.seconds + "s");
  }
}
