/*
 * Keeps one shared record of the player's current game state: role id, name and level, server id
 * and name, balance, party name, VIP level, role creation time, game version, login flag, channel
 * name, server list and user group label. Fields start at neutral defaults and change only through
 * setters, so any reader sees the last values stored. Nothing here checks values or keeps fields
 * consistent with one another.
 */
package com.bradaza.gcframework.global;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class GCGlobalGame {

    private static GCGlobalGame instance;

    /**
     * Defaults to "0", not an empty string. The same holds for balance.
     */
    private String roleId = "0";              //cp 角色ID
    private String roleName = "";             //cp 角色名称
    /**
     * Boxed Integer. If null is passed to setUserLevel, unboxing the getter's result throws
     * NullPointerException. The same applies to vipLevel, roleCTime and isLogin.
     */
    private Integer userLevel = 0;             //cp 角色等级
    private String gameServerId = "";         //cp 游戏区ID
    private String gameServerName = "";       //cp游戏区名称
    private String balance = "0";             //cp 玩家余额
    private String partyName = "";            //cp 帮派名称
    private Integer vipLevel = 0;              //cp vip等级
    /**
     * Zero until set. The unit is whatever the caller passes to setRoleCTime.
     */
    private Long roleCTime = 0L;                //cp 角色创建时间
    private String gameVersion = "";          //cp 游戏版本
    /**
     * False until setIsLogin is called.
     */
    private Boolean isLogin = false;              //cp 用户是否登录
    private String channelName = "";
    /**
     * serverList is the only field here whose default is null rather than an empty string, zero or
     * false.
     */
    private String serverList = null;
    private String userGroupLabel = "";


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static synchronized GCGlobalGame getInstance() {
        if (instance == null) {
            synchronized (GCGlobalGame.class) {
                if (instance == null) {
                    instance = new GCGlobalGame();
                }
            }
        }
        return instance;
    }

    public String getUserGroupLabel() {
        return userGroupLabel;
    }

    public void setUserGroupLabel(String userGroupLabel) {
        this.userGroupLabel = userGroupLabel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getServerList() {
        return serverList;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }

}
