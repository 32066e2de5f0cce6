package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's switches of the functions a channel offers to the game. */
public class FuctionManager {
    private static final FuctionManager INSTANCE = new FuctionManager();

    private boolean switchAccount;
    private boolean enterUserCenter;
    private boolean logout;
    private boolean enterBBS;

    public static FuctionManager getFuctionManager() {
        return INSTANCE;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setEnterUserCenter(boolean enterUserCenter) {
        this.enterUserCenter = enterUserCenter;
    }

    public boolean isEnterUserCenter() {
        return enterUserCenter;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setEnterBBS(boolean enterBBS) {
        this.enterBBS = enterBBS;
    }
}
