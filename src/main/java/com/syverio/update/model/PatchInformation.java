package com.syverio.update.model;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.util.ToolUtil;

import org.json.JSONObject;

/**
 * Update details returned by the server for one new version, including whether a patch file exists
 * and the sizes of the patch and the full apk.
 */
public class PatchInformation {
	/**XG平台上对应的appid*/
	private String xgAppId;
	/**Tako平台服务地址*/
	private String takoUrl;
	/**app版本码*/
	private String versionCode;
	/**版本名称*/
	private String versionName;
	/**版本更新说明信息**/
	private String updateLog;
	/**版本强更标志 是否强制更新，true-强制更新 false-非强制更新*/
	private boolean forceUpdate;
	/**是否拥有对应的patch包*/
	private boolean hasPatchFile;
	/**新版本id*/
	private String newVersionId;
	/**新版本的md5--校验新版本apk的MD5*/
	private String newVersionMd5;
	/**新版本的大小*/
	private long newApkSize;
	/**基础的apk版本id*/
	private String baseVersionId;
	/**patch包大小 */
	private long apkPatchSize;
	/**新版本创建时间*/
	private String versionCreateTime;
	
	
	public String getPatchMd5() {
		return patchMd5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	private String patchMd5;
	/**
	 * @return the xgAppId
	 */
	public String getXgAppId() {
		return xgAppId;
	}

	/**
	 * @param xgAppId
	 *            the xgAppId to set
	 */
	public void setXgAppId(String xgAppId) {
		this.xgAppId = xgAppId;
	}

	/**
	 * @return the takoUrl
	 */
	public String getTakoUrl() {
		return takoUrl;
	}

	/**
	 * @param takoUrl
	 *            the takoUrl to set
	 */
	public void setTakoUrl(String takoUrl) {
		this.takoUrl = takoUrl;
	}

	/**
	 * @return the versionCode
	 */
	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @return the updateLog
	 */
	public String getUpdateLog() {
		return updateLog;
	}

	/**
	 * @param updateLog
	 *            the updateLog to set
	 */
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	/**
	 * @return the forceUpdate
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * @param forceUpdate
	 *            the forceUpdate to set
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * @return the hasPatchFile
	 */
	public boolean isHasPatchFile() {
		return hasPatchFile;
	}

	/**
	 * @param hasPatchFile
	 *            the hasPatchFile to set
	 */
	public void setHasPatchFile(boolean hasPatchFile) {
		this.hasPatchFile = hasPatchFile;
	}

	/**
	 * @return the newVersionMd5
	 */
	public String getNewVersionMd5() {
		return newVersionMd5;
	}

	/**
	 * @param newVersionMd5
	 *            the newVersionMd5 to set
	 */
	public void setNewVersionMd5(String newVersionMd5) {
		this.newVersionMd5 = newVersionMd5;
	}

	/**
	 * @return the newApkSize
	 */
	public long getNewApkSize() {
		return newApkSize;
	}

	/**
	 * @param newApkSize
	 *            the newApkSize to set
	 */
	public void setNewApkSize(long newApkSize) {
		this.newApkSize = newApkSize;
	}

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @return the versionCreateTime
	 */
	public String getVersionCreateTime() {
		return versionCreateTime;
	}

	/**
	 * @param apkUpdatedAt
	 *            the versionCreateTime to set
	 */
	public void setVersionCreateTime(String apkUpdatedAt) {
		this.versionCreateTime = apkUpdatedAt;
	}

	/**
	 * @return the apkPatchSize
	 */
	public long getApkPatchSize() {
		return apkPatchSize;
	}

	/**
	 * @param apkPatchSize
	 *            the apkPatchSize to set
	 */
	public void setApkPatchSize(long apkPatchSize) {
		this.apkPatchSize = apkPatchSize;
	}

	/**
	 * Returns the server's versionCreateTime string unchanged, with no formatting.
	 */
	public String getUpdateTimeString() {
		return versionCreateTime;
	}

	/**
	 * The size is formatted by ToolUtil from a byte count, so apkPatchSize must be in bytes.
	 */
	public String getPatchSizeString() {
		return ToolUtil.getFileSizeFromByteSize(apkPatchSize);
	}

	public String getNewApkSizeString() {
		return ToolUtil.getFileSizeFromByteSize(newApkSize);
	}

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

	/**
	 * Returns null rather than throwing if the text is not valid JSON or any required key is
	 * missing or has the wrong type. Callers must check for null.
	 */
	public static PatchInformation parseFrom(String information) {
		PatchInformation infomation = null;
		try {
			JSONObject jsonObject = new JSONObject(information);
			infomation = parseJsonObject(jsonObject);
		} catch (Exception e) {
			XGLog.e("parse error", e);

		}

		return infomation;
	}

	/**
	 * Every key read here is required, since getString, getLong and getBoolean throw when a key is
	 * absent. newVersionId, baseVersionId and patchMd5 are not read, so they keep their defaults.
	 */
	private static PatchInformation parseJsonObject(JSONObject jsonObject)
			throws Exception {
		PatchInformation information = new PatchInformation();

		information.xgAppId = jsonObject.getString("xgAppId");
		information.takoUrl = jsonObject.getString("takoUrl");
		information.versionCode = jsonObject.getString("versionCode");
		information.versionName = jsonObject.getString("versionName");
		information.updateLog = jsonObject.getString("updateLog");
		information.versionCreateTime = jsonObject.getString("versionCreateTime");
		information.apkPatchSize = jsonObject.getLong("apkPatchSize");

		information.forceUpdate = jsonObject.getBoolean("forceUpdate");
		information.hasPatchFile = jsonObject.getBoolean("hasPatchFile");
		// The server key is "fileMd5", not "newVersionMd5".
		information.newVersionMd5 = jsonObject.getString("fileMd5");
		information.newApkSize = jsonObject.getLong("newApkSize");
		return information;
	}

}
