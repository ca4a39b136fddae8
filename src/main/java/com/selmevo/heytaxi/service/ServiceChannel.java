/*
 * Process-wide private channel that handles its own authentication and event callbacks and passes
 * client-service events to a listener that can be set. setTaxistaId must run first: it builds the
 * channel name from the id, sets the event list and registers this object as the callback
 * receiver. The TaxiServiceChannel that subscribe creates is kept for callers, and sendLocation
 * triggers a client-location event with a JSON payload.
 */
package com.selmevo.heytaxi.service;

import android.util.Log;

import com.google.gson.Gson;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.selmevo.heytaxi.channel.ChannelListener;
import com.selmevo.heytaxi.channel.TaxiServiceChannel;
import com.selmevo.heytaxi.channel.base.PrivateChannel;
import com.selmevo.heytaxi.channel.data.service.LocationEvent;

public class ServiceChannel extends PrivateChannel implements PrivateChannelEventListener {

	private ServiceEventListener eventListener;

	private TaxiServiceChannel taxiServiceChannel;


	private static ServiceChannel instance = null;

	public static ServiceChannel getInstance() {
		synchronized(ServiceChannel.class) {
			if (instance == null) {
				instance = new ServiceChannel();
			}
		}
		return instance;
	}

	public final void setListener(ServiceEventListener serviceEventListener) {
		eventListener = serviceEventListener;
		Log.d("HTaxiChannel", "setServiceListener");
	}

	@Override
	public final void onSubscriptionSucceeded(String channel) {
		Log.i("PusherClient", "HTServiceChannel::onSubscriptionSucceeded: " + channel + " Subscribed!");
		// Event names are bound only after the subscription succeeds.
		subscribed = true;
		bindEvents();
	}

	public final void subscribe(String serviceId, ChannelListener channelListener) {
		taxiServiceChannel = new TaxiServiceChannel(serviceId);
		taxiServiceChannel.setListener(channelListener);
		taxiServiceChannel.subscribe();
	}

	@Override
	public final void onAuthenticationFailure(String reason, Exception exception) {
		Log.i("PusherClient", String.format("HTServiceChannel::onAuthenticationFailure: failure due to [%s], exception was [%s]", reason, exception));
		subscribed = false;
	}

	@Override
	public final void onEvent(String channel, String event, String data) {
		Log.i("PusherClient", "HTServiceChannel::onEvent: " + channel
				+ ", Event:" + event + ", Data:" + data);
		Log.d("HTTAxiChannel", "event " + event);

		// Other event names are only logged, and a client-service event is dropped when no
		// listener is set.
		if (event.equals("client-service")) {
			if (eventListener != null) {
				eventListener.onServiceEvent(data);
			}
		}
	}

	private static final String[] TAXISTA_EVENTS = {"client-service"};

	public final void setTaxistaId(String taxistaId) {
		// For example, the id 42 gives private-taxista-42.
		channelName = "private-taxista-" + taxistaId;
		eventNames = TAXISTA_EVENTS;

		listener = this;
	}

	public final void sendLocation(String time, String address) {
		LocationEvent location = new LocationEvent();
		location.timestamp = time;
		location.address = address;
		// Latitude and longitude are always sent as zero; only the time and the address vary.
		location.latitude = 0d;
		location.longitude = 0d;

        triggerEvent("client-location", new Gson().toJson(location));
	}

	public final TaxiServiceChannel getChannel() {
		return taxiServiceChannel;
	}

	public final void clearChannel() {
		taxiServiceChannel = null;
	}
}
