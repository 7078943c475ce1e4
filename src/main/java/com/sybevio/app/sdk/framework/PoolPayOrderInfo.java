/*
 * Result of a created order: the query id and role id copied from the order server's JSON answer.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayOrderInfo {
    private String queryId;
    private String roleID;

    public String getQueryId() { return queryId; }
    public void setQueryId(String queryId) { this.queryId = queryId; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
}
