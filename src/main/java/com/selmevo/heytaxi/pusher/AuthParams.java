/*
 * Query-string map for the HTTP authorizer, holding the given value under the key auth_token.
 */
package com.selmevo.heytaxi.pusher;

import java.util.HashMap;

final class AuthParams extends HashMap {

        AuthParams(String authToken) {
            super();
            put("auth_token", authToken);
        }
    };
