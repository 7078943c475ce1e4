/*
 * Holds a payment request from the game: player, server, product, amount, timestamp and extra
 * fields, all kept as strings. It has no setters and no constructor arguments, so its private
 * fields can only be filled directly, for example through reflection.
 */
package com.raldeto.model;

/**
 * A payment as the game sends it (JS pay).
 */
public class PayModel {
    private String openId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * amount and timestamp stay strings as received; nothing here parses them as numbers.
     */
    private String amount;
    private String timestamp;
    private String ext;
    private String exchange;

    public String getOpenId() { return openId; }
    public String getPlayerId() { return playerId; }
    public String getPlayerName() { return playerName; }
    public String getPlayerLevel() { return playerLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getAmount() { return amount; }
    public String getTimestamp() { return timestamp; }
    public String getExt() { return ext; }
    public String getExchange() { return exchange; }
}
