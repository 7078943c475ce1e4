// Stand-in for the Tap sign-in SDK: the token of a login, with a fresh key id (kid).
package com.tds.common.entities;

import com.google.gson.Gson;

import java.util.UUID;

public class AccessToken {
    private final String kid = UUID.randomUUID().toString();
    private final String clientId;

    public AccessToken(String clientId) {
        this.clientId = clientId;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
