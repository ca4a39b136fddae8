/*
 * Background service that holds the node socket connection for the driver app. It publishes itself
 * through a static instance and keeps the Messenger passed in the start intent. On each start it
 * replaces any earlier Timer with a daemon one that runs ConnectionCheckTask at a fixed rate. The
 * task reads and writes connection, token and interval on this object. onDestroy cancels that
 * timer.
 */
package com.selmevo.heytaxi.taxista.nodeservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;
import com.selmevo.heytaxi.taxista.views.Dashboard;

import java.util.Timer;

public class NodeService extends IntentService {

    /**
     * Set when a start command arrives and never cleared here.
     */
    boolean running = false;
    /**
     * Reply channel taken from the start intent; ConnectionCheckTask passes it to every new
     * SocketClient.
     */
    Messenger messenger;
    public boolean started;

    /**
     * Timer periods in milliseconds; registeredInterval, the longer one, is set by a check that
     * registers the driver on the node.
     */
    static int registeredInterval = 10000;
    static int defaultInterval = 5000;
    /**
     * Period used when the timer is scheduled; ConnectionCheckTask switches it between the default
     * and registered values.
     */
    public int interval = defaultInterval;

    /**
     * Driver token read from preferences by ConnectionCheckTask, or null when none is stored or
     * the connection was reset.
     */
    String token;
    Timer timer;
    /**
     * Set in onCreate and again on each start command, so ConnectionCheckTask can build clients
     * from it.
     */
    static NodeService instance;

    public NodeService() {
        super("NodeService");
    }
    public static NodeService getInstance()
    {
        return instance;
    }

    /**
     * Current node client, or null until ConnectionCheckTask creates one.
     */
    public SocketClient connection;

    public final void showNotification(String message) {

        Notification n = new Notification(R.drawable.ic_launcher, "HeyTaxi!", System.currentTimeMillis());
        Intent intent = new Intent(this, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        n.setLatestEventInfo(this, "HeyTaxi!", message, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        // The visible notification is posted through NotificationHelper with the message and
        // false.
        NotificationHelper.showNotification(message, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection check stops with the service, as UpdateLocationService's timers do.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("NodeService", "onHandleIntent");
        // Reads the messenger under the same extra key that onStartCommand uses.
        messenger = intent.getParcelableExtra("com.selmevo.heytaxi.usuario.nodeservice.NodeService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("PA", "onStartCommand");
        this.instance = this;
        started = true;
        // A sticky service restarted by the system gets a null intent; the exception is swallowed
        // and the earlier messenger, if any, is kept.
        try
        {
            this.messenger = intent.getParcelableExtra("com.selmevo.heytaxi.usuario.nodeservice.NodeService");
        }
        catch (NullPointerException e)
        {
        }
        running = true;
        // A repeated start replaces the connection check of the earlier one.
        if (this.timer != null)
            this.timer.cancel();
        // A daemon timer thread does not keep the process alive on its own.
        this.timer = new Timer(true);
        // The first check runs at once with zero delay, then every interval milliseconds; interval
        // is read only here.
        this.timer.scheduleAtFixedRate(new ConnectionCheckTask(this), 0L, this.interval);
        if  (this.instance == null)
        {
            this.instance = this;
        }
        // The system restarts the service after killing it.
        return START_STICKY;
    }
}
