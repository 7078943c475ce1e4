/*
 * Carries a payment from the game to U8Platform.pay, which reads only the product id, post amount,
 * server id, player id and custom value. The other fields can be set but have no getter, so
 * nothing shown reads them. Every field is an optional string; a field that is never set stays
 * null and is passed on as null.
 */
package com.raldeto.sdk;

public class PayParams {
    private String userId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Sent to the channel as the amount, as a string and without any parsing.
     */
    private String postAmount;
    private String timestamp;
    private String custom;
    private String exchange;

    public void setUserId(String userId) { this.userId = userId; }
    public String getPlayerId() { return playerId; }
    public void setPlayerId(String playerId) { this.playerId = playerId; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public void setPlayerLevel(String playerLevel) { this.playerLevel = playerLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getPostAmount() { return postAmount; }
    public void setPostAmount(String postAmount) { this.postAmount = postAmount; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    /**
     * Handed to the channel unchanged as the payment's custom value.
     */
    public String getCustom() { return custom; }
    public void setCustom(String custom) { this.custom = custom; }
    public void setExchange(String exchange) { this.exchange = exchange; }
}
