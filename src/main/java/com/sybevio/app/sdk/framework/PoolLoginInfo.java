/*
 * Mutable holder for one login: the check URL plus the credentials sent to it. PoolLoginChecker
 * sends these fields and, on success, overwrites openid and token in place with the server's
 * values. userName and other are only written in this class.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {
    /**
     * Set by PoolProxy.createLoginInfo from the login_check_url config key; null if that key is
     * absent.
     */
    private String checkUrl;
    private String token;
    private String timestamp;
    private String openId;
    private String custom;
    private String userName;
    private String other;

    public String getCheckUrl() { return checkUrl; }
    public void setCheckUrl(String checkUrl) { this.checkUrl = checkUrl; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getCustom() { return custom; }
    public void setCustom(String custom) { this.custom = custom; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setOther(String other) { this.other = other; }
}
