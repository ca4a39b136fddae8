/*
 * Mutable holder of request settings that RequestTask reads for the URL, the content type and the
 * method; retry starts true, and every map and list starts empty and untyped.
 */
package com.selmevo.heytaxi.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestConfig {
    public String endpoint;
    public boolean retry = true;

    public String path;
    public String contentType;
    public String method;

    public Map headers = new HashMap();
    public Map query = new HashMap();
    public Map formFields = new HashMap();
    public List files = new ArrayList();
    public List extras = new ArrayList();
}
