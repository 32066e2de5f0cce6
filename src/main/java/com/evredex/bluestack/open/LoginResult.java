/*
 * Login outcome handed to the login callback, holding the user's guid and access token. The
 * constructor sets both, and the setters can replace either.
 */
package com.evredex.bluestack.open;

/**
 * 登录结果类，携带登录用户相关信息
 * 
 */
public class LoginResult {
    /**
     * 用户guid
     */
    private String guid;
    /**
     * 用户token
     */
    private String accessToken;

    /**
     * 构造
     * 
     * @param guid
     * @param accessToken
     */
    public LoginResult(String guid, String accessToken) {
    	this.guid = guid;
        this.accessToken = accessToken;
    }

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public String getGuid() {
		return guid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
