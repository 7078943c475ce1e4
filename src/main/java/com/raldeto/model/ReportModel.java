/*
 * Holds a role report from the game: submit type, player, role details, server, party, VIP level
 * and currency. Only submitType is numeric; the rest stay strings as received. With only getters
 * and no constructor arguments, its private fields can only be set through reflection.
 */
package com.raldeto.model;

/**
 * Role data as the game sends it (JS submitExtraData).
 */
public class ReportModel {
    /**
     * Left at 0 when no value is set.
     */
    private int submitType;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String roleSex;
    private String roleType;
    private String serverId;
    private String serverName;
    private String createRoleTime;
    private String upgradeTime;
    private String ext;
    private String partyName;
    private String vipLevel;
    private String money;
    private String moneyType;

    public int getSubmitType() { return submitType; }
    public String getPlayerId() { return playerId; }
    public String getPlayerName() { return playerName; }
    public String getPlayerLevel() { return playerLevel; }
    public String getRoleSex() { return roleSex; }
    public String getRoleType() { return roleType; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getCreateRoleTime() { return createRoleTime; }
    public String getUpgradeTime() { return upgradeTime; }
    public String getExt() { return ext; }
    public String getPartyName() { return partyName; }
    public String getVipLevel() { return vipLevel; }
    public String getMoney() { return money; }
    public String getMoneyType() { return moneyType; }
}
