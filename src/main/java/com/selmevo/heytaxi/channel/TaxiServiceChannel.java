/*
 * Presence channel for one service, named "presence-carrera-" plus the service id, that acts as
 * its own Pusher listener. subscribe, triggerEvent and binding come from PresenceChannel.
 * onSubscriptionSucceeded marks it subscribed, notifies serviceListener and binds every name in
 * SERVICE_EVENTS, after which onEvent routes incoming events. Only subscription results,
 * unavailable, confirm and user-cancel events reach serviceListener. setListener wraps a screen's
 * ChannelListener in ScreenListener, which forwards each callback only when the screen implements
 * the matching interface.
 */
package com.selmevo.heytaxi.channel;

import android.util.Log;

import com.google.gson.Gson;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.selmevo.heytaxi.channel.base.PresenceChannel;
import com.selmevo.heytaxi.channel.data.service.AcceptServiceEvent;
import com.selmevo.heytaxi.channel.data.service.DriverCancelServiceEvent;
import com.selmevo.heytaxi.channel.data.service.DriverEventServiceEvent;
import com.selmevo.heytaxi.channel.data.service.LocationOnServiceEvent;
import com.selmevo.heytaxi.channel.data.service.UserCancelServiceEvent;
import com.selmevo.heytaxi.channel.data.service.Waypoint;
import com.selmevo.heytaxi.listener.AcceptServiceListener;
import com.selmevo.heytaxi.listeners.CurrentServiceListener;

import java.util.Set;

import org.json.JSONObject;

public class TaxiServiceChannel extends PresenceChannel implements PresenceChannelEventListener {

    /**
     * Names bound by bindEvents once subscribed and unbound by unsubscribe.
     */
    private static final String[] SERVICE_EVENTS = new String[]{
            "client-user-cancel-service",
            "client-driver-accept-service",
            "client-driver-cancel-service",
            "client-driver-reallocate-service",
            "client-driver-event-service",
            "client-driver-location-on-service",
            "client-service-cancelledbyreallocation",
            "client-driver-accepted-service"
    };
    private TaxiServiceChannelListener serviceListener;
    private String serviceId;

    /**
     * For serviceId "42" the channel name is "presence-carrera-42"; listener is this object, so
     * every Pusher callback lands in the methods below.
     */
    public TaxiServiceChannel(String serviceId) {
        this.channelName = "presence-carrera-" + serviceId;
        this.eventNames = SERVICE_EVENTS;
        this.listener = this;
        this.serviceId = serviceId;
    }

    // A user joined the channel.
    @Override
    public final void userSubscribed(String channelName, User channelUser) {
        Log.i("HTServiceChannel", String.format("---------- %s(%s)::userSubscribed: A user join: %s %s", TaxiServiceChannel.class.toString(), this.serviceId, channelUser.getId(), channelUser.getInfo()));
    }

    /**
     * Replaces any earlier listener; null makes every callback below a no-op.
     */
    public final void setServiceListener(TaxiServiceChannelListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    /**
     * A screen's listener gets the channel callbacks under the names of its own interface.
     */
    public final void setListener(ChannelListener channelListener) {
        setServiceListener(new ScreenListener(channelListener));
    }

    /**
     * Same as setListener: the new screen replaces the previous one instead of being added beside
     * it.
     */
    public final void addListener(ChannelListener channelListener) {
        setListener(channelListener);
    }

    // Subscription succeeded.
    @Override
    public final void onSubscriptionSucceeded(String channelName) {
        Log.i("HTServiceChannel", "HTServiceChannel::onSubscriptionSucceeded: " + channelName + " Subscribed!");
        this.subscribed = true;
        if (this.serviceListener != null) {
            this.serviceListener.onSubscribed();
        }
        // Binding runs after subscribed is set, because bindEvents does nothing while subscribed
        // is false.
        bindEvents();
    }

    // Authentication failed.
    @Override
    public final void onAuthenticationFailure(String message, Exception e) {
        Log.i("HTServiceChannel", String.format("HTServiceChannel::onAuthenticationFailure: failure due to [%s], exception was [%s]", message, e));
        // With subscribed false, triggerEvent refuses to send and bindEvents does nothing.
        this.subscribed = false;
        if (this.serviceListener != null) {
            this.serviceListener.onSubscriptionFailed();
        }
    }

    // An event arrived on the channel.
    @Override
    public final void onEvent(String channelName, String eventName, String data) {
        Log.i("HTServiceChannel", "HTServiceChannel::onEvent: " + channelName + ", Event:" + eventName + ", Data:" + data);

        if (eventName.equals("client-driver-accept-service")) {
            new Gson().fromJson(data, AcceptServiceEvent.class);
        }

        if (eventName.equals("client-driver-cancel-service")) {
            new Gson().fromJson(data, DriverCancelServiceEvent.class);
        }

        if (eventName.equals("client-driver-reallocate-service")) {
            new Gson().fromJson(data, Waypoint.class);
        }

        if (eventName.equals("client-driver-event-service")) {
            new Gson().fromJson(data, DriverEventServiceEvent.class);
        }

        if (eventName.equals("client-driver-location-on-service")) {
            new Gson().fromJson(data, LocationOnServiceEvent.class);
        }

        // Matches by contains, not equality; the token is the fourth dash-separated piece, e.g.
        // "client-service-unavailable-abc" gives "abc", and "client-service-unavailable-a-b" gives
        // only "a".
        if (eventName.contains("client-service-unavailable-") && this.serviceListener != null) {
            this.serviceListener.onServiceUnavailable(eventName.split("-")[3]);
        }

        // The raw JSON string is handed on unparsed.
        if (eventName.contains("client-driver-service-confirm-") && this.serviceListener != null) {
            this.serviceListener.onServiceConfirmed(data);
        }

        // The payload is parsed, but the listener is told only that the passenger cancelled.
        if (eventName.equals("client-user-cancel-service")) {
            new Gson().fromJson(data, UserCancelServiceEvent.class);
            if (this.serviceListener != null) {
                this.serviceListener.onUserCancelService();
            }
        }
    }

    // Information on the users present in the channel arrived.
    @Override
    public final void onUsersInformationReceived(String channelName, Set<User> users) {
        Log.i("HTServiceChannel", "HTServiceChannel::onUsersInformationReceived: " + this.channelName + " size:" + users.size());
        // Each user already present is logged as if it had just joined.
        for (User channelUser : users) {
            userSubscribed(channelName, channelUser);
        }
    }

    // A user left the channel.
    @Override
    public final void userUnsubscribed(String channelName, User channelUser) {
        Log.i("HTServiceChannel", String.format("HTServiceChannel::userUnsubscribed: A user left channel [%s]: %s", this.channelName, channelUser));
    }

    /**
     * Returns false when the channel is not subscribed, has no subscription handle, or the trigger
     * throws.
     */
    public final boolean acceptService(JSONObject acceptServiceJsonObject) {
        return triggerEvent("client-driver-accept-service", acceptServiceJsonObject.toString());
    }

    public final boolean sendEvent(String serializedEventStatus) {
        return triggerEvent("client-driver-event-service", serializedEventStatus);
    }

    /**
     * Channel callbacks for the ride screens: NewService and ConfirmService get subscription,
     * confirm and unavailable; SecurityCode and ReportProblem get the passenger's cancel.
     */
    private static final class ScreenListener implements TaxiServiceChannelListener {
        /**
         * Each field is null when the screen does not implement that interface, so the matching
         * callbacks are dropped.
         */
        private final AcceptServiceListener accepting;
        private final CurrentServiceListener riding;

        ScreenListener(ChannelListener screen) {
            this.accepting = screen instanceof AcceptServiceListener ? (AcceptServiceListener) screen : null;
            this.riding = screen instanceof CurrentServiceListener ? (CurrentServiceListener) screen : null;
        }

        @Override
        public void onSubscriptionFailed() {
            if (accepting != null) accepting.onSubscriptionError();
        }

        @Override
        public void onServiceUnavailable(String token) {
            if (accepting != null) accepting.onServiceUnavailable(token);
        }

        @Override
        public void onSubscribed() {
            if (accepting != null) accepting.onSubscriptionSucceeded();
        }

        @Override
        public void onServiceConfirmed(String data) {
            if (accepting != null) accepting.onServiceConfirmed(data);
        }

        @Override
        public void onUserCancelService() {
            if (riding != null) riding.onServiceCanceled();
        }
    }
}
