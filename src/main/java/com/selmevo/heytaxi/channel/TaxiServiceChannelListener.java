/*
 * Callbacks TaxiServiceChannel raises for subscription results, unavailable or confirmed service,
 * and passenger cancellation.
 */
package com.selmevo.heytaxi.channel;

public interface TaxiServiceChannelListener {

    void onSubscriptionFailed();

    void onServiceUnavailable(String token);

    void onSubscribed();

    void onServiceConfirmed(String data);

    void onUserCancelService();
}
