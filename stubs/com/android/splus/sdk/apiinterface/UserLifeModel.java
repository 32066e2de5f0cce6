package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's record of the logged-in user and the product being bought. */
public class UserLifeModel {
    private static final UserLifeModel INSTANCE = new UserLifeModel();

    public String uid;
    public String userName;
    public String token;
    public String productName;

    public static UserLifeModel getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "UserLifeModel{uid=" + uid + ", userName=" + userName + ", token=" + token + ", productName=" + productName + "}";
    }
}
