package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's recharge data the game hands over. */
public class RechargeBean {
    private final Integer serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final Integer levelRole;
    private final Float money;
    private final Integer productId;
    private final String productName;
    private final String pext;
    private InitBean initBean;

    public RechargeBean(Integer serverId, String serverName, String roleId, String roleName, Integer levelRole, Float money,
                        Integer productId, String productName, String pext) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.levelRole = levelRole;
        this.money = money;
        this.productId = productId;
        this.productName = productName;
        this.pext = pext;
    }

    public Integer getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public Integer getLevelRole() {
        return levelRole;
    }

    public Float getMoney() {
        return money;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPext() {
        return pext;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }
}
