package com.selmevo.heytaxi.pusher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.util.HttpAuthorizer;
import com.selmevo.heytaxi.channel.ping.PingChannel;
import com.selmevo.heytaxi.util.Config;

import java.util.Timer;

/**
 * Process-wide singleton. run() is the body of the worker thread that the first connect() starts.
 */
public class PusherClient implements Runnable {

    private String channelName;
    Pusher pusher;
    volatile boolean connected = false;
    volatile boolean subscribed = false;
    /**
     * subscribing marks a pending channel subscribe, while connectingInProgress marks a pending
     * connection attempt. The flags are written and read on the Pusher, timer and main threads.
     */
    volatile boolean subscribing;
    volatile boolean connectingInProgress = false;
    PingChannel channel;
    PusherListener listener;
    Handler handler = new Handler(Looper.getMainLooper());
    ConnectionListener connectionListener;
    Timer keepAliveTimer;
    Timer subscribeTimer;
    Looper workerLooper;
    private static PusherClient instance = null;

    /**
     * Lazily creates the single shared client under the class lock.
     */
    public static PusherClient getInstance() {
        synchronized (PusherClient.class) {
            if (instance == null) {
                instance = new PusherClient();
            }
        }
        return instance;
    }

    /**
     * Each notify method posts to the main-looper handler, so listener callbacks run on the main
     * thread; the handler exists from the start, before run() has begun.
     */
    final void notifyConnected() {
        handler.post(new ConnectedNotifier(this));
    }

    final void notifyDisconnected() {
        handler.post(new DisconnectedNotifier(this));
    }

    final void notifySubscriptionFailed() {
        handler.post(new FailureNotifier(this));
    }

    final void notifySubscribed() {
        handler.post(new ReadyNotifier(this));
    }

    /**
     * Subscribe to channels
     */
    final void subscribe() {
        // Only one subscribe attempt is pending at a time; subscribing is cleared by the channel
        // listener or by the 10-second timeout task.
        if (!subscribing) {
            subscribing = true;
            channel.subscriptionListener = new MembersChannelListener(this);
            channel.subscribe();

            // After 10000 ms SubscribeTimeoutTask clears subscribing even if no result has arrived.
            subscribeTimer = new Timer();
            subscribeTimer.schedule(new SubscribeTimeoutTask(this), 10000);
        }
    }

    @Override
    public void run() {
        try {
            // prepare lets this worker thread enter Looper.loop below; the handler itself is bound
            // to the main looper.
            Looper.prepare();
            workerLooper = Looper.myLooper();

            // The heartbeat timer is created from the main thread.
            handler.post(new TimerStarter(this));

            Thread.sleep(1000);

            // Blocks this thread in its message loop until disconnect() quits it.
            Looper.loop();
        } catch (Exception e1) {
            Log.i("PusherClient", "^^^= HTPusherClient::run There was a problem: " + e1.getMessage());
        }
    }

    /**
     * Establish a connection to Pusher
     */

    public final void connect(String channelNameVal, PusherListener listenerVal) {
        // The listener is replaced on every call, even when already connected.
        channelName = channelNameVal;
        listener = listenerVal;

        // The first call builds the connection, the worker thread and the channel; later calls
        // only replay the current state to the new listener.
        if (pusher == null) {
            HttpAuthorizer authorizer = new HttpAuthorizer(
                    Config.loginUrl);
            // AuthParams puts channelName under the key auth_token.
            authorizer.setQueryStringParameters(new AuthParams(
                    channelName));

            PusherOptions options = new PusherOptions().
                    setAuthorizer(authorizer).setEncrypted(false).setHost(Config.pusherHost).setWsPort(Config.pusherPort);
            pusher = new Pusher(Config.pusherKey,
                    options);

            connectionListener = new ConnectionListener(this);

            // Create the thread needed for a new handler
            new Thread(this).start();

            Log.i("PusherClient", "^^^= HTPusherClient::createAllChannels");
            // Until this is set, the heartbeat skips subscribing.
            channel = new PingChannel(channelName);
        } else {
            // Both pairs are replayed, so a late listener always gets one callback of each pair.
            if (connected) {
                notifyConnected();
            } else {
                notifyDisconnected();
            }

            if (subscribed) {
                notifySubscribed();
            } else {
                notifySubscriptionFailed();
            }
        }
    }

    /**
     * Disconnects from Pusher only
     */
    public final void disconnect() {

        Log.i("PusherClient", "^^^= HTPusherClient::disconnect");

        // channel is set whenever pusher is, since connect() creates both together.
        if (pusher != null) {
            Log.i("PusherClient", "^^^= HTPusherClient::unsubscribeAllChannels");
            channel.unsubscribe();

            pusher.disconnect();
            Log.i("PusherClient", "^^^= HTPusherClient::disconnect: disconnecting...");
        }
        if (workerLooper != null) {
            workerLooper.quit();
        }
        // With pusher cleared, the next connect() rebuilds everything, including a new worker
        // thread.
        pusher = null;
        subscribed = false;
        connected = false;
    }


    // Disconnect from Pusher completely
    public final void destroy() {
        // The heartbeat timer is stopped here, not by disconnect(); the next connect()'s
        // TimerStarter stops the one left running after a disconnect(). It is still null if run()
        // has not yet posted TimerStarter.
        disconnect();

        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
        }
    }

    public final Pusher getPusher() {
        return pusher;
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * Clear the listener
     */
    public final void clearListener() {
        listener = null;
    }

    /**
     * Return whether the members channel is subscribed
     */
    public final boolean isSubscribed() {
        return subscribed;
    }
}
