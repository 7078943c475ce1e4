/*
 * Carries role data to U8Platform.submitExtraData, which passes only the data type, role id, name,
 * level and server id on to the channel. The data type becomes the channel's call type as a
 * decimal string; for example 2 gives "2". Sex, type, server name, times, custom, party, VIP
 * level, diamond and money type can be set, but they have no getter and reach nothing shown.
 */
package com.raldeto.sdk;

public class UserExtraData {
    /**
     * Stays 0 when never set, which is sent as "0".
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleSex;
    private String roleType;
    private String serverID;
    private String serverName;
    private String registTime;
    private String changeTime;
    private String custom;
    private String partyName;
    private String vipLevel;
    private String diamond;
    private String moneyType;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleSex(String roleSex) { this.roleSex = roleSex; }
    public void setRoleType(String roleType) { this.roleType = roleType; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRegistTime(String registTime) { this.registTime = registTime; }
    public void setChangeTime(String changeTime) { this.changeTime = changeTime; }
    public void setCustom(String custom) { this.custom = custom; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setDiamond(String diamond) { this.diamond = diamond; }
    public void setMoneyType(String moneyType) { this.moneyType = moneyType; }
}
