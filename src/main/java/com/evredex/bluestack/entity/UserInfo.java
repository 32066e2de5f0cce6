/*
 * Logged-in user data that Gson maps from bs_guid, bs_token and bs_uname into guid, accessToken
 * and uname. Each field has a plain getter and setter with no checks.
 */
package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 公用用户信息类
 */
public class UserInfo {

    @SerializedName("bs_guid")
    private String guid;

    @SerializedName("bs_token")
    private String accessToken;
    /**
     * 用户名
     */
    @SerializedName("bs_uname")
    private String uname;

    public String getAccessToken() {
        return accessToken;
    }


    public String getGuid() {
        return guid;
    }


    public String getUname() {
        return uname;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

}
