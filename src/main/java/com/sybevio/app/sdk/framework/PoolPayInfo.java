/*
 * Payment request data passed to PoolProxy.pay and sent by PoolPayCreateOrder as product_id,
 * amount, server_id, role_id and custom. Every field, amount included, is a String and is sent as
 * given, and a null field goes out as an empty value.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayInfo {
    private String productID;
    private String amount;
    private String serverID;
    private String roleID;
    private String custom;

    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getCustom() { return custom; }
    public void setCustom(String custom) { this.custom = custom; }
}
