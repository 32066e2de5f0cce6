/*
 * Holds one download event report for a version change, signs part of it and serialises all of it
 * to JSON. Callers fill the fields through setters and call buildSign, which replaces sign with a
 * value from ToolUtil.getSign. They then call toJSONString, which writes sign together with every
 * other field. buildSign must run before toJSONString for the output to carry the computed
 * signature. Platform, device id, OS version and IP are written to the JSON but are not inputs to
 * the signature.
 */
package com.syverio.update.model;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.util.ToolUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientDownloadInfo {
      public static final String START_DOWNLOAD="DownloadStart";
      public static final String COMPLETE_DOWNLOAD="DownloadComplete";
	  /**上报平台*/
	  private String platForm="Android";
	  /**客户端设备id*/
	  private String deviceId;
	  /**客户端系统版本*/
	  private String osVersion;
	  /**客户端设备的公网ip*/
	  private String ip ;
	  /**新版本id*/
	  private String newVersionId ;
	  /**老版本id*/
	  private String baseVersionId;
	  /**
	  DownloadStart（开始下载）
	  DownloadComplete（下载完成）
	  */
	  private String eventType;
      /**是否是增量更新*/
	  private boolean isPatch ;
	  /**下载uid，作为当前下载的唯一id*/
	  private String downloadUid;
	  /**是否是静默下载*/
	  private boolean preDownload ;
	  /**时间*/
	  private String ts;
	  /**签名*/
	  private String sign;
	  
	public String getNewVersionId() {
		return newVersionId;
	}
	public void setNewVersionId(String newVersionId) {
		this.newVersionId = newVersionId;
	}
	public String getBaseVersionId() {
		return baseVersionId;
	}
	public void setBaseVersionId(String baseVersionId) {
		this.baseVersionId = baseVersionId;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public boolean isPatch() {
		return isPatch;
	}
	public void setPatch(boolean isPatch) {
		this.isPatch = isPatch;
	}
	public String getDownloadUid() {
		return downloadUid;
	}
	public void setDownloadUid(String downloadUid) {
		this.downloadUid = downloadUid;
	}
	public boolean isPreDownload() {
		return preDownload;
	}
	public void setPreDownload(boolean preDownload) {
		this.preDownload = preDownload;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPlatForm() {
		return platForm;
	}
	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * Puts all twelve fields under their own names, with isPatch and preDownload as JSON booleans;
	 * org.json drops a key whose value is null, so string fields that were never set do not appear
	 * in the output.
	 */
	public String toJSONString(){
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("platForm", platForm);
			jsonObj.put("deviceId", deviceId);
			jsonObj.put("osVersion", osVersion);
			jsonObj.put("ip", ip);
			jsonObj.put("newVersionId", newVersionId);
			jsonObj.put("baseVersionId", baseVersionId);
			jsonObj.put("eventType", eventType);
			jsonObj.put("isPatch", isPatch);
			jsonObj.put("downloadUid", downloadUid);
			jsonObj.put("preDownload", preDownload);
			jsonObj.put("ts", ts);
			jsonObj.put("sign", sign);
		} catch (JSONException e) {
			
			// A JSONException only prints its stack trace, and the string returned still holds
			// every key that was put before the failure.
			e.printStackTrace();
		}
		
		return jsonObj.toString();
		
	}

	/**
	 * Collects eight name/value pairs in a fixed order, with the two flags written as "true" or
	 * "false", and passes them to ToolUtil.getSign. The current sign is one of the inputs, so a
	 * second call is fed the first result and can produce a different value.
	 */
	public void buildSign(){
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		ToolUtil.addParam(params, "newVersionId", newVersionId);
		ToolUtil.addParam(params, "baseVersionId", baseVersionId);
		ToolUtil.addParam(params, "eventType", eventType);
		ToolUtil.addParam(params, "isPatch", String.valueOf(isPatch));
		ToolUtil.addParam(params, "downloadUid", downloadUid);
		ToolUtil.addParam(params, "preDownload",  String.valueOf(preDownload));
		ToolUtil.addParam(params, "ts", ts);
		ToolUtil.addParam(params, "sign", sign);
		try {
			// If getSign throws, the failure is only logged and sign keeps its previous value.
			sign=ToolUtil.getSign(params);
		} catch (Exception e) {
			XGLog.e("Fail to buildSign",e);
		}
	}
	
	/**
	 * Builds a sample start-download event with fixed ids and timestamp, signs it and prints the
	 * signature; sign is still null when it is passed in as an input, and device fields stay
	 * unset.
	 */
	public static void main(String[] args) {
		ClientDownloadInfo de=new ClientDownloadInfo();
		de.setEventType(ClientDownloadInfo.START_DOWNLOAD);
		de.setBaseVersionId("57a54fb0e13823c71a220d96");
		de.setDownloadUid("afabb129-2030-4dcd-8b9e-b1f8a56db835");
		de.setNewVersionId("57a550a7e13823c71a220d97");
		de.setPatch(true);
		de.setPreDownload(false);
		de.setTs("20160806105349667");
		de.buildSign();
		System.out.println(de.getSign());
	}
}
