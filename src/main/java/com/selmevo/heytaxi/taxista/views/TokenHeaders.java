/*
 * A list of request headers: form-urlencoded content type, JSON accept, and user_token only when
 * the token is non-null.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.ArrayList;

import org.apache.http.message.BasicHeader;

final class TokenHeaders extends ArrayList {

    final String token;

    TokenHeaders(String token) {
        this.token = token;

        add(new BasicHeader("Content-type", "application/x-www-form-urlencoded"));
        add(new BasicHeader("Accept", "application/json"));
        if (this.token != null)
            add(new BasicHeader("user_token", this.token));

    }
}
