package com.selmevo.heytaxi.channel;

public interface ServiceListener {

    void onSubscriptionFailed();

    /**
     * Receives the fourth hyphen-separated part of the unavailable event name.
     */
    void onServiceUnavailable(String str);

    void onSubscribed();

    void onServiceConfirmed(String str);

    void onUserCancelService();
}
