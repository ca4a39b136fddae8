/*
 * Mutable static backend settings: the push login URL, key, host and port, the REST port, and
 * three numbered states.
 */
package com.selmevo.heytaxi.util;

public final class Config {
    public static int stateOne = 1, stateTwo = 2, stateThree = 3;
    public static String loginUrl = "https://app.backend.example:8585/taxi/v3/api/pusher/login";
    public static String pusherKey = "YOUR_PUSHER_KEY";
    public static String pusherHost = "app.backend.example";
    public static int pusherPort = 8586;
    public static int port = 8585;
    public static String baseUrl = String.format("%s://%s:%s/%s", "https", "app.backend.example", port, "taxi/v3/api/");
}
