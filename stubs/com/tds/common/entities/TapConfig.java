// Stand-in for the Tap sign-in SDK: the client to sign in with.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    private final String clientId;

    private TapConfig(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withRegionType(int regionType) {
            return this;
        }

        public TapConfig build() {
            return new TapConfig(clientId);
        }
    }
}
