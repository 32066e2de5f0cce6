package com.syverio.client.api.entity;

/** Stand-in for the SYVERIO client's role record: the fields the questionnaire hands it. */
public class RoleInfo
{
  private String gender;
  private String partyName;
  private String roleId;
  private String roleLevel;
  private String roleName;
  private String roleType;
  private String roleVipLevel;
  private String serverId;
  private String serverName;
  private String uid;
  private String zoneId;
  private String zoneName;

  public void setGender(String gender) { this.gender = gender; }
  public void setPartyName(String partyName) { this.partyName = partyName; }
  public void setRoleId(String roleId) { this.roleId = roleId; }
  public String getRoleId() { return roleId; }
  public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
  public void setRoleName(String roleName) { this.roleName = roleName; }
  public void setRoleType(String roleType) { this.roleType = roleType; }
  public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
  public void setServerId(String serverId) { this.serverId = serverId; }
  public void setServerName(String serverName) { this.serverName = serverName; }
  public void setUid(String uid) { this.uid = uid; }
  public void setZoneId(String zoneId) { this.zoneId = zoneId; }
  public void setZoneName(String zoneName) { this.zoneName = zoneName; }
}
