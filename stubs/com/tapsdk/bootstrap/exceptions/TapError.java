// Stand-in for the Tap sign-in SDK: a failed login.
package com.tapsdk.bootstrap.exceptions;

import com.google.gson.Gson;

public class TapError {
    private final int code;
    private final String message;

    public TapError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
