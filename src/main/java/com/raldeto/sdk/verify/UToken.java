/*
 * Carries a login's user id, token, timestamp and extension from the channel to the game.
 * extraData is set separately after construction, and no field has a getter.
 */
package com.raldeto.sdk.verify;

/**
 * The checked login, sent to the game as JSON (loginResult).
 */
public class UToken {
    private String userID;
    private String token;
    private String timestamp;
    private String extension;
    private String extraData;

    public UToken(String userID, String token, String timestamp, String extension) {
        this.userID = userID;
        this.token = token;
        this.timestamp = timestamp;
        this.extension = extension;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
