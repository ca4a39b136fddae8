/*
 * Receives the HttpResponse of a finished request; HttpGetTask calls it from its run method.
 */
package com.selmevo.heytaxi.taxista.views;

import org.apache.http.HttpResponse;

public interface HttpResponseCallback {
    void onResponse(HttpResponse response);
}
