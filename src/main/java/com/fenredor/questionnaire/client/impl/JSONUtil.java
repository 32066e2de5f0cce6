/*
 * Builds org.json objects from alternating name/value arguments, skipping null values. A QRoleInfo
 * value is not nested under its name: buildJSONObject hands it to putRoleInfo, which writes the
 * role's fields straight into the same object. Both methods wrap the checked JSONException in a
 * RuntimeException, so callers need no try block.
 */
package com.fenredor.questionnaire.client.impl;

import android.text.TextUtils;

import com.fenredor.questionnaire.client.QRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * 生成JSON对象
	 * @param nameValues 属性和值对,属性的value为null，不计入json对象
	 */
	public static JSONObject buildJSONObject(JSONObject jsonObject,Object...nameValues){
		// When an existing object is passed, the pairs are added to it in place and that same
		// object is returned.
		JSONObject ret=jsonObject==null?new JSONObject():jsonObject;
		if(nameValues==null)return ret;
		
		try{
			// Steps by two, with the name at even indexes and the value at odd ones. A trailing
			// name with no value is skipped: ("a",1,"b",null,"c") yields only a=1.
			for(int i=0;i<nameValues.length;i+=2){
				Object value=((i+1<nameValues.length)?nameValues[i+1]:null);
				if(value==null)continue;
				
				String name=nameValues[i].toString();
				
				if(value instanceof String){
					ret.put(name, value.toString());
				}else if(value instanceof Integer){
					ret.put(name, ((Integer)value).intValue());
				}else if(value instanceof QRoleInfo){
					QRoleInfo ri=(QRoleInfo)value;
					putRoleInfo(ret, ri);
				}else{
					if(value instanceof JSONObject){
						ret.put(name,(JSONObject)value);
					}else{
						ret.put(name, value);
					}
				}
			}
			
			return ret;
		}catch(JSONException e){
			throw new RuntimeException(e);
		}
	}
	
	public static JSONObject buildJSONObject(Object...nameValues){
		return buildJSONObject(null,nameValues);
	}
	
	/**
	 * The three numeric fields are always written, while string fields are written only when
	 * non-empty, so a missing key means null or empty. A null ri leaves the object unchanged.
	 */
	public static void putRoleInfo(JSONObject object,QRoleInfo ri){
		if(ri==null)return;
		try {
			object.put("roleLevel", ri.getRoleLevel());
			object.put("roleVipLevel", ri.getRoleVipLevel());
			object.put("ageInGame", ri.getAgeInGame());
			if(!TextUtils.isEmpty(ri.getAccount()))
				object.put("account", ri.getAccount());
			if(!TextUtils.isEmpty(ri.getRoleId()))
				object.put("roleId", ri.getRoleId());
			if(!TextUtils.isEmpty(ri.getRoleName()))
				object.put("roleName", ri.getRoleName());
			if(!TextUtils.isEmpty(ri.getRoleType()))
				object.put("roleType", ri.getRoleType());
			if(!TextUtils.isEmpty(ri.getZoneId()))
				object.put("zoneId", ri.getZoneId());
			if(!TextUtils.isEmpty(ri.getZoneName()))
				object.put("zoneName", ri.getZoneName());
			if(!TextUtils.isEmpty(ri.getServerId()))
				object.put("serverId", ri.getServerId());
			if(!TextUtils.isEmpty(ri.getServerName()))
				object.put("serverName", ri.getServerName());
			if(!TextUtils.isEmpty(ri.getGender()))
				object.put("gender", ri.getGender());
			if(!TextUtils.isEmpty(ri.getMissionId()))
				object.put("missionId", ri.getMissionId());
			if(!TextUtils.isEmpty(ri.getMissionName()))
				object.put("missionName", ri.getMissionName());
			if(!TextUtils.isEmpty(ri.getPartyName()))
				object.put("partyName", ri.getPartyName());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
