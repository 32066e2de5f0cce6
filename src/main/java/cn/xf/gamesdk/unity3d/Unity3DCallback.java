/*
 * Packs SDK events into one JSON shape and delivers them to a Unity GameObject. Every event goes
 * through callback, which builds an object with callbackType, code and data and passes its string
 * to unity3dSendMessage. The battery and recognition-finish helpers only pick the type and shape
 * the data. The target object name is shared static state set from outside, so it must be assigned
 * before any event is sent.
 */
package cn.xf.gamesdk.unity3d;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3DCallback {

	private static final String TAG = "Unity3DCallback";
	
	/**
	 * 回调类型
	 */
	public static final String CALLBACKTYPE_Init = "InitSDK";
	public static final String CALLBACKTYPE_Finish = "Finish";
	public static final String CALLBACKTYPE_Battery = "Battery";
	
	/**
	 * Empty until set; XFGameSdk.initSDK assigns it before it posts the work that registers the
	 * battery receiver and creates the recognizer.
	 */
	public static String CallBackGameobject = "";
	
	/**
	 * 电量变更回调
	 * @param code
	 * @param data
	 */
	public static void BatteryChangeCallback(int code, String data) {
		Unity3DCallback.callback(CALLBACKTYPE_Battery, code, data);
	}
	
	/**
	 * 统一回调构造
	 * @param callbackType
	 * @param code
	 * @param data
	 */
	public static void callback(String callbackType, int code, Object data) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("callbackType", callbackType);
			jsonObject.put("code", code);
			// A JSONObject passed as data is nested as an object rather than a string, so the
			// finish payload reads as data.path and data.text.
			jsonObject.put("data", data);
			
			String message = jsonObject.toString();
			Unity3DCallback.unity3dSendMessage(message);
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			Log.e(TAG, throwable.getMessage(), throwable);
		}
	}
	
	/**
	 * 识别完成回调
	 * @param code
	 * @param path
	 * @param text
	 */
	public static void doFinishCallback(int code, String path, String text) {
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("path", path);
			jsonObject.put("text", text);
			Unity3DCallback.callback(CALLBACKTYPE_Finish, code, jsonObject);
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			Log.e(TAG, throwable.getMessage(), throwable);
		}
	}
	
	/**
	 * 回调消息发送
	 * @param message
	 */
	public static void unity3dSendMessage(String message) {
		Log.d(TAG, "send message to Unity3D, message data="+message.toString());
		UnityPlayer.UnitySendMessage(CallBackGameobject, "OnXFGameSdkCallback", message);
	}
}
