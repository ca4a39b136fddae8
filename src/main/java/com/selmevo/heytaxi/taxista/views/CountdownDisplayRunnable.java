/*
 * Refreshes the countdown label for one CountdownTask tick. It formats the time as m:ss, puts a
 * minus sign in front once time is overdue, turns the text red at 30 seconds or less, and mirrors
 * the text in the NodeService notification.
 */
package com.selmevo.heytaxi.taxista.views;

import android.graphics.Color;

import com.selmevo.heytaxi.taxista.nodeservice.NodeService;

final class CountdownDisplayRunnable implements Runnable {

    final CountdownTask task;

    CountdownDisplayRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // When the service reports the countdown finished, the label is left as it was.
        if (task.service.finishIfEnded())
            return;
        task.minutes = task.seconds / 60;
        task.displaySeconds--;
        // Wrap: at 120 seconds displaySeconds is 0, so after a tick seconds is 119, minutes is 1
        // and -1 becomes 59, giving "1:59".
        if (task.displaySeconds < 0 && task.seconds > 0) {
            task.displaySeconds = 59;
        }
        // Overdue: at -60 seconds, -60 resets to 0 with minutes -1, giving "-1:00".
        if (Math.abs(task.displaySeconds) > 59 && task.seconds <= 0) {
            task.displaySeconds = 0;
        }
        if (Math.abs(task.displaySeconds) <= 9) {
            task.service.timerText.setText(Math.abs(task.minutes) + ":0" + Math.abs(task.displaySeconds));
        } else {
            task.service.timerText.setText(Math.abs(task.minutes) + ":" + Math.abs(task.displaySeconds));
        }
        if (task.seconds <= 30) {
            if (task.seconds < 0) {
                task.service.timerText.setText("-" + task.service.timerText.getText());
            }
            task.service.timerText.setTextColor(Color.RED);
        } else {
            task.service.timerText.setTextColor(Color.BLACK);
        }
        if (NodeService.getInstance() != null) {
            NodeService.getInstance().showNotification("Tiempo restante " + task.service.timerText.getText().toString());
        }
    }
}
