/*
 * Callback that receives a Result; implementations decide what to do with its payload.
 */
package com.selmevo.heytaxi.network;

public interface ResultListener {
    void onResult(final Result result);
}
