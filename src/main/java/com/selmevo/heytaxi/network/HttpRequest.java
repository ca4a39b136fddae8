/*
 * Each execute call builds a new HttpURLConnection from the stored URL, headers and params, sends
 * it with the given method, and reads the whole reply into response as UTF-8 text. Headers and
 * params must be set before execute, since they are read only there. The connection is
 * disconnected in the finally block even when a step throws.
 */
package com.selmevo.heytaxi.network;

import com.selmevo.heytaxi.taxista.util.ActivityHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request. The params go in the query string for GET and as a form body for any other
 * method. response holds the body text, also for an error status, and "" when there is none.
 * Headers and params with a null value are left out.
 */
public class HttpRequest {
    public String response = "";

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<String[]> params = new ArrayList<String[]>();

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Setting a name again replaces its value but keeps its first position.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Duplicate names are kept as separate pairs in insertion order.
     */
    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void execute(String method) throws Exception {
        StringBuilder form = new StringBuilder();
        for (String[] param : params) {
            if (param[1] == null)
                continue;
            if (form.length() > 0)
                form.append('&');
            // Name and value are form-encoded in UTF-8; for example, name "a b" with value "x&y"
            // becomes a+b=x%26y.
            form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        boolean get = "GET".equals(method);
        String target = url;
        if (get && form.length() > 0)
            target = url + (url.contains("?") ? "&" : "?") + form;

        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // The timeouts are multiplied by 1000 because the connection takes milliseconds.
            connection.setConnectTimeout(ActivityHolder.connectTimeout * 1000);
            connection.setReadTimeout(ActivityHolder.readTimeout * 1000);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null)
                    connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any method other than GET writes a body, even an empty one of zero bytes.
            if (!get) {
                byte[] body = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // A status of 400 or above reads the error stream, so the error body lands in response
            // instead of an exception from getInputStream.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null; response then keeps whatever it held before.
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                    bytes.write(buffer, 0, n);
                in.close();
                response = bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
