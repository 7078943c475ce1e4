/*
 * Role data passed to PoolProxy.submitRoleData: a call type plus the role's id, name, level and
 * server id, all held as Strings without checks.
 */
package com.sybevio.app.sdk.framework;

public class PoolRoleInfo {
    /**
     * callType is passed through as given; no values are checked in this class.
     */
    private String callType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;

    public String getCallType() { return callType; }
    public void setCallType(String callType) { this.callType = callType; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
}
