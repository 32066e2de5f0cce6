/*
 * Builds a signed JSON request that describes the installed app and its configured ids, posts it
 * to the update endpoint named in the configuration, and parses the reply into an
 * UpdateInformation that callers later read through getUpdateInformation. The constructor reloads
 * the configuration properties, so the ConfigUtil.getValue lookups here rely on an instance having
 * been created first. After a 200 reply, the callback uses the update type, force flag, free
 * space, network type and first-request flag to choose one outcome: broadcast CHECK_UPDATE_ACTION,
 * post a dialog through the handler, or stop silently.
 */
package com.syverio.update.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGLog;
import com.syverio.update.SYVERIOUpdateImpl;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ApiUtil {
	private UpdateInformation mUpdateInformation = null;
	private static final String VERSION_TYPE = "/version/download";
	private static ApiUtil apiUtil = null;
	
	/**
	 * Static and overwritten by every constructor call, so the handler always shows its dialog
	 * with the most recently supplied context.
	 */
	private static Context mContext = null;
	private static final int SHOW_DIAL = 1;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs ApiUtil, so the
	 * dialog is shown on that thread and not on the HTTP callback thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			case SHOW_DIAL:
				ToolUtil.showNoBlocksUpdateDialog(mContext);
				break;
			}
		}
	};
	
	public ApiUtil(Context context) {
		mContext = context;
		ConfigUtil.loadFromConfig(context);
	}
	public  static synchronized ApiUtil getInstance(Context context) {
		// The context is compared by reference, so any different Context object builds a fresh
		// instance. That reloads the configuration and discards the UpdateInformation stored on
		// the old instance.
		if (apiUtil == null || context != mContext){
			apiUtil = new ApiUtil(context);
		}
		return apiUtil;
	}
	
	public UpdateInformation getUpdateInformation() {
		return mUpdateInformation;
	}
	public void setUpdateInformation(UpdateInformation mUpdateInformation) {
		this.mUpdateInformation = mUpdateInformation;
	}
	
	/**
	 * The request fields are added in a fixed order, and the signature is computed over that list.
	 */
	public String sendPostBodyMessage(Context context) {
		List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
		ToolUtil.addParam(paramsList, "xgProductId", ConfigUtil.getValue("XgProductId"));
		ToolUtil.addParam(paramsList, "xgAppId", ConfigUtil.getValue("XgAppId"));
		ToolUtil.addParam(paramsList, "xgPlanId", ConfigUtil.getValue("XgPlanId"));
		ToolUtil.addParam(paramsList, "packageName", ToolUtil.getPackageName(context));
		ToolUtil.addParam(paramsList, "xgChannelId", ConfigUtil.getValue("XgChannelId"));
		ToolUtil.addParam(paramsList, "xgAdChannelId", ConfigUtil.getValue("XgAdChannelId"));
		ToolUtil.addParam(paramsList, "currentMd5", ToolUtil.getCurrentApkFileMd5(context));

		XGLog.d("the currentMd5 value is-->" + ToolUtil.getCurrentApkFileMd5(context));
		// If getVersionCode throws, deviceId and ts are never added, yet the request is still
		// signed and returned without them.
		try {
			ToolUtil.addParam(paramsList, "versionCode", 
					ToolUtil.getVersionCode(context));
			ToolUtil.addParam(paramsList, "deviceId", ToolUtil.getDeviceId(context));
			ToolUtil.addParam(paramsList, "ts", ToolUtil.getTimeStamp());
		} catch (Exception e) {
			XGLog.e("the e is-->", e);
		}
		JSONObject jsonObj = new JSONObject();
		try {
			// The signature is computed before "sign" is put into the JSON, so it never covers
			// itself. If signing throws, the returned JSON has no sign field.
			String sign = ToolUtil.getSign(paramsList);
			for (NameValuePair valuePair : paramsList) {
				jsonObj.put(valuePair.getName(), valuePair.getValue());
			}
			jsonObj.put("sign", sign);
		} catch (Exception e) {
			XGLog.e("the sign e is-->", e);
		}
		return jsonObj.toString();
		
	}
	
	
	public void httpPost(final Context context, final String networkType,final boolean isFirstRequest) {
		String httpPostMessage = sendPostBodyMessage(context);
		String url = getUrl() + VERSION_TYPE;
		HttpUtils.executeHttpPost(url, httpPostMessage, 
				true, new IHttpExecuteCallback() {
			
			@Override
			public void callback(int resCode, String result) {
				// Any other response code is ignored: nothing is stored and nothing is broadcast.
				if (resCode == 200) {
					UpdateInformation updateIf = new UpdateInformation();
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A missing updateType, preDownload or patchInformation makes getString
						// throw, which jumps to the outer catch before anything is stored. Missing
						// patch fields instead become empty strings.
						String updateType = jsonObj.getString("updateType");
						XGLog.d("the updateType is-->" + updateType);
						updateIf.setUpdateType(updateType);
						String preDownload = jsonObj.getString("preDownload");
						XGLog.d("the preDownload is-->" + preDownload);
						updateIf.setPreDownload(Boolean.parseBoolean(preDownload));
						String patchStr = jsonObj.getString("patchInformation");
						// getString returns the nested object as text, so it is parsed again here.
						JSONObject patchObj = new JSONObject(patchStr);
						PatchInformation patchIf = new PatchInformation();
						String xgAppId = getStringFromJsonObject(patchObj, "xgAppId");
						XGLog.d("the xgAppId is-->" + xgAppId);
						patchIf.setXgAppId(xgAppId);
						
						String newVersionCode = getStringFromJsonObject(patchObj, "versionCode");
						XGLog.d("the versionCode is-->" + newVersionCode);
						patchIf.setVersionCode(newVersionCode);
						
						String newVersionName = getStringFromJsonObject(patchObj, "versionName");
						patchIf.setVersionName(newVersionName);
						
						String updateLog = getStringFromJsonObject(patchObj, "updateLog");
						patchIf.setUpdateLog(updateLog);
						
						String apkPatchSize = getStringFromJsonObject(patchObj,"apkPatchSize");
						XGLog.d("the apkPatchSize is-->" + apkPatchSize);
						// An empty or non-numeric size makes parseLong throw. The exception is
						// caught, so the setter is simply skipped and parsing continues.
						try {
							patchIf.setApkPatchSize(Long.parseLong(apkPatchSize));
						} catch (NumberFormatException e) {
							XGLog.e("Fail to parse apkPatchSize " + apkPatchSize, e);
						}
						
						String forceUpdate = getStringFromJsonObject(patchObj, "forceUpdate");
						XGLog.d("the forceUpdate is-->" + forceUpdate);
						// parseBoolean yields true only for "true" in any case, so an empty or
						// missing value means false.
						patchIf.setForceUpdate(Boolean.parseBoolean(forceUpdate));
						
						String hasPatchFile = getStringFromJsonObject(patchObj, "hasPatchFile");
						XGLog.d("the hasPatchFile is-->" + hasPatchFile);
						patchIf.setHasPatchFile(Boolean.parseBoolean(hasPatchFile));
						
						String newVersionMd5 = getStringFromJsonObject(patchObj, "newVersionMd5");
						XGLog.d("the newVersionMd5 is-->" + newVersionMd5);
						patchIf.setNewVersionMd5(newVersionMd5);
						
						String newApkSize = getStringFromJsonObject(patchObj, "newApkSize");
						XGLog.d("the newApkSize is-->" + newApkSize);
						try {
							patchIf.setNewApkSize(Long.parseLong(newApkSize));
						} catch (NumberFormatException e) {
							XGLog.e("Fail to parse newApkSize " + newApkSize, e);
						}
						
						String takoUrl = getStringFromJsonObject(patchObj, "takoUrl");
						XGLog.d("the takoUrl is-->" + takoUrl);
						patchIf.setTakoUrl(takoUrl);
						
						String versionCreateTime = getStringFromJsonObject(patchObj, "versionCreateTime");
						XGLog.d("the versionCreateTime is-->" + versionCreateTime);
						patchIf.setVersionCreateTime(versionCreateTime);
						
						String versionId = getStringFromJsonObject(patchObj, "versionId");
						XGLog.d("the versionId is-->" + versionId);
						patchIf.setNewVersionId(versionId);
						
						String baseVersionId = getStringFromJsonObject(patchObj, "baseVersionId");
						XGLog.d("the baseVersionId is-->" + baseVersionId);
						patchIf.setBaseVersionId(baseVersionId);
						
						updateIf.setPatchInformation(patchIf);
						// The reply is stored before the decision below, so it is available even
						// when the method returns early.
						setUpdateInformation(updateIf);
						
						// Example: with updateType "1", forceUpdate false, a mobile network and
						// isFirstRequest true, neither early return fires and the broadcast is
						// sent.
						if ("1".equals(updateType)) {
							 
							// A forced update whose new APK size is at least the available block
							// size shows the no-space dialog instead of the broadcast.
							if (patchIf.isForceUpdate() && patchIf.getNewApkSize() >= ToolUtil.getAvailBlockSize()) {
								XGLog.d("has not available block");
								mHandler.sendEmptyMessage(SHOW_DIAL);
								return;
							} else if (ToolUtil.MOBIL_TYPE.equals(networkType) && !patchIf.isForceUpdate() && !isFirstRequest) {
								return;
							}
						} else  {
							// For any type other than "1", a pre-download reply on a mobile
							// network stops without a broadcast.
							if (Boolean.parseBoolean(preDownload) && ToolUtil.MOBIL_TYPE.equals(networkType)) {
								return;
							}
						}
						ToolUtil.sendBroadCast(context, SYVERIOUpdateImpl.CHECK_UPDATE_ACTION);
					} catch (Exception e) {
						XGLog.e("The httpPost receiver is-->", e);
					}
				}
			}

			// Returns an empty string instead of throwing when the key is absent, so one missing
			// field does not abort the whole parse.
			private String getStringFromJsonObject(JSONObject patchObj, String key) {
				String rslt = "";
				try {
					rslt = patchObj.getString(key);
				} catch (Exception e) {
					XGLog.e("getStringFromJsonObject cannot get " + key);
				}
				return rslt;
			}
		});
	}
	
	private String getUrl() {
		return ConfigUtil.getValue("XgUpdateUrl");
	}
}
