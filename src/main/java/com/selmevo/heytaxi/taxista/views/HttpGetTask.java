/*
 * Sends a blocking HTTP GET to url with form content-type, JSON accept and user_token headers,
 * logs the request and reply, then hands the reply to the callback. execute waits for the server's
 * answer, so the calling thread is held for the whole exchange.
 */
package com.selmevo.heytaxi.taxista.views;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import com.google.analytics.tracking.android.Log;

final class HttpGetTask implements Runnable {

    final String token;
    final boolean debug;
    final String label;
    final String url;
    final ArrayList params;
    final HttpResponseCallback callback;

    HttpGetTask(String token, String label, String url, HttpResponseCallback callback) {
        this.token = token;
        // debug is fixed to true, so every exchange is logged. params is fixed to null, so the P
        // line never prints.
        this.debug = true;
        this.label = label;
        this.url = url;
        this.params = null;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpResponse response;
        // This list is used only for the log line; the request sets its own headers below.
        ArrayList headers = new TokenHeaders(token);
        if (debug) {
            Log.i("^^^^^^^^^^^^^^  " + label + " " + url);
            // the user token is masked so it never reaches the log
            if (headers != null)
                Log.i("   H:" + (token == null || token.isEmpty() ? headers.toString() : headers.toString().replace(token, "***")));
            if (params != null)
                Log.i("   P:" + params.toString());
        }
        BasicHttpContext httpContext = new BasicHttpContext();
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(this.url);
        httpGet.setHeader("Content-type", "application/x-www-form-urlencoded");
        httpGet.setHeader("Accept", "application/json");
        httpGet.setHeader("user_token", this.token);
        try {
            response = httpClient.execute(httpGet, httpContext);
        } catch (ClientProtocolException localClientProtocolException) {
            localClientProtocolException.printStackTrace();
            return;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            return;
        }
        if (response == null) {
            return;
        }
        if (debug) {
            Log.i("^^^^^^^^^^^^^^ Status: " + response.getStatusLine().getStatusCode() + " L: " + response.getEntity().getContentLength());
            Log.i("   H:" + Arrays.toString(response.getAllHeaders()));
            // Logs the entity object's toString rather than the body text, so the content stream
            // stays unread for the callback.
            Log.i("   B:" + response.getEntity().toString());
        }
        // The callback runs before shutdown, because shutting down the connection manager releases
        // the connection the body is read from.
        if (callback != null)
            callback.onResponse(response);
        httpClient.getConnectionManager().shutdown();
    }
}
