/*
 * One mutable object, reached through the static instance field, that holds a player's account,
 * role, server, zone and mission details. Setters store values and getters return them; nothing
 * validates them, and every caller of instance sees the same fields.
 */
package com.fenredor.questionnaire.client;

public class QRoleInfo {
	/**
	 * The private constructor means no other class can create an instance, so this is the only
	 * one. The field is public and not final, so any code can replace it.
	 */
	public static QRoleInfo instance = new QRoleInfo();
	/**
	 * String fields start as null and stay null until their setter runs; getters return them
	 * unchanged.
	 */
	private String account = null;
	private String roleId = null;
	private String roleType = null;
	private String serverId = null;
	private String zoneId = null;
	private String roleName = null;
	private String serverName = null;
	private String zoneName = null;
	/**
	 * The int fields are 0 until set, so an unset level reads as 0.
	 */
	private int roleVipLevel;
	private String partyName = null;
	private int roleLevel;
	private String gender = null;
	private String missionId = null;
	private String missionName = null;
	private int ageInGame = 0;
	
	private QRoleInfo() {
		super();
	}

	public String getAccount() {
		return account;
	}

	public int getAgeInGame() {
		return ageInGame;
	}

	public String getGender() {
		return gender;
	}

	public String getMissionId() {
		return missionId;
	}
	
	public String getMissionName() {
		return missionName;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public int getRoleVipLevel() {
		return roleVipLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAgeInGame(int ageInGame) {
		this.ageInGame = ageInGame;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}
	
	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setRoleVipLevel(int roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
