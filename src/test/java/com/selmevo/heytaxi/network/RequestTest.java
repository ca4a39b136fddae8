/*
 * Checks that AppObject, once loadConfig has run, builds a request URL from the API base plus the
 * endpoint its plist gives for the name in path. It also fills the config's method and content
 * type from that entry.
 */
package com.selmevo.heytaxi.network;

import static org.junit.Assert.assertEquals;

import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.app.AppObject;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TaxistaTestRunner.class)
public class RequestTest {

    /**
     * Base that every expected URL starts with.
     */
    private static final String API = "https://app.backend.example:8585/taxi/v3/api/";

    /**
     * Sets only path, so the method and content type come from the plist lookup.
     */
    private static RequestConfig named(String name) {
        RequestConfig config = new RequestConfig();
        config.path = name;
        return config;
    }

    @Test
    public void thePlistGivesMethodContentTypeAndUrlForAKnownName() {
        AppObject app = AppObject.getInstance();
        // Loads the named entries that buildUrl looks up.
        app.loadConfig();

        RequestConfig signUp = named("API_DRIVER_SIGNUP");
        // buildUrl writes method and contentType into the config it is given, so they are asserted
        // after the call.
        assertEquals(API + "taxistas/registro", app.buildUrl(signUp));
        assertEquals("POST", signUp.method);
        assertEquals("application/x-www-form-urlencoded", signUp.contentType);

        RequestConfig state = named("API_USER_STATE");
        assertEquals(API + "usuarios/estado", app.buildUrl(state));
        assertEquals("GET", state.method);

        RequestConfig edit = named("API_DRIVER_EDIT");
        assertEquals(API + "taxistas/editar", app.buildUrl(edit));
        assertEquals("PUT", edit.method);

        // A name the plist does not know keeps the caller's own endpoint and method.
        RequestConfig unknown = named("API_NOT_THERE");
        unknown.endpoint = "carreras/otra";
        unknown.method = "DELETE";
        assertEquals(API + "carreras/otra", app.buildUrl(unknown));
        assertEquals("DELETE", unknown.method);
    }
}
