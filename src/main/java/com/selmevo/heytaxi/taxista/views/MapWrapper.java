/*
 * Times presses on the map before normal dispatch: ACTION_DOWN records the uptime, and an
 * ACTION_UP more than 100 ms later calls disableAutoDismiss on the hosting TXActivity. Every event
 * is then passed on unchanged.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapWrapper extends FrameLayout {

    TXActivity activity;
    private long lastDownTime = 0;

    public MapWrapper (Context paramContext){
        super(paramContext);
        if (paramContext instanceof TXActivity)
            activity = (TXActivity)paramContext;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {

        switch (paramMotionEvent.getAction()) {

            case MotionEvent.ACTION_UP :
                long touchTime = SystemClock.uptimeMillis() - lastDownTime;
                // Example: a down at 5000 ms and an up at 5150 ms give 150 > 100, so auto-dismiss
                // is disabled, while a 60 ms tap leaves it alone.
                if(touchTime > 100)
                    this.activity.disableAutoDismiss();
                break;

            case MotionEvent.ACTION_DOWN :
                lastDownTime = SystemClock.uptimeMillis();
                break;
        }

        return super.dispatchTouchEvent(paramMotionEvent);
    }

}
