package com.splus.sdk.listener.backed.mode;

/** Stand-in for the Splus SDK's logged-in account: uid, name, login time and its sign. */
public class SplusAccount {
    private final String userUid;
    private final String userName;
    private final String timestamp;
    private final String sign;

    public SplusAccount(String userUid, String userName, String timestamp, String sign) {
        this.userUid = userUid;
        this.userName = userName;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
