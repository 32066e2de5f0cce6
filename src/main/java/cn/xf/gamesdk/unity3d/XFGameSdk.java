/*
 * Wraps iFlytek speech dictation and battery monitoring for a Unity game, and reports both through
 * Unity3DCallback. initSDK must run first: it records the target GameObject, then on the main
 * thread registers the battery receiver and creates the recognizer. startListening resets the
 * shared result state, applies parameters and starts a session. The listener gathers partial
 * results into mIatResults and, on the last result or an error, sends one Finish callback with the
 * audio path and joined text. All state is static, so only one session is tracked at a time.
 */
package cn.xf.gamesdk.unity3d;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XFGameSdk {

	private static final String TAG = "JNI_XFGameSdk";
	
	private static SpeechRecognizer mIat;// 语音识别对象
	private static Toast mToast;
	private static BroadcastReceiver mBatteryReceiver;// 电量接收器
	/**
	 * Keyed by each result's sn field; insertion order decides the order in which partial texts
	 * are joined.
	 */
	private static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private static String mEngineType = "cloud";
	private static String mResultText ="";
	private static String mAudioPath ="";

	/**
	 * 语音识别初始化
	 */
	private static InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A failed init is only logged; no callback reaches Unity.
			if (code != ErrorCode.SUCCESS) {
				Log.d(TAG,"初始化失败:"+ code);
			}
		}
	};
	
	/**
	 * 语音识别回调
	 */
	private static RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			showTip("当前正在说话，音量大小：" + volume);
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			Log.d(TAG, result.getResultString());
			printResult(result);
			
			// Only the final piece triggers the Finish callback, with code 0 and the text joined
			// so far from every piece.
			if(isLast) {
				//回调
				Unity3DCallback.doFinishCallback(0, mAudioPath, mResultText);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
			// An error also ends the session for Unity: the Finish callback carries the SDK error
			// code and whatever text was gathered before it.
			Unity3DCallback.doFinishCallback(error.getErrorCode(), mAudioPath, mResultText);
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}
	};
	
	/**
	 * 注册电量监控接收器
	 */
	static void RegisterReceiverBattery() {
		IntentFilter filterbattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once.
		// Each initSDK call replaces the receiver of the one before.
		if (mBatteryReceiver != null) {
			try {
				UnityPlayer.currentActivity.unregisterReceiver(mBatteryReceiver);
			} catch (IllegalArgumentException e) {
				// registered on an activity that is gone
			}
		}
		UnityPlayer.currentActivity.registerReceiver(mBatteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int rawlevel = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					// Converts to a percentage with integer division; for example level 45 on
					// scale 50 gives 4500 / 50 = 90.
					int level = rawlevel * 100 / scale;
					Unity3DCallback.BatteryChangeCallback(0, String.valueOf(level));
				}
			}
		}, filterbattery);
	}
	
	/**
	 * 关闭语音识别
	 */
	public static void cancel() {
		if( null != mIat){
			mIat.cancel();
		}
	}
	
	/**
	 * 初始化
	 * @param appId
	 * @param gameObject
	 */
	@SuppressLint("ShowToast") 
	public static void initSDK(final String appId, String gameObject) {
		
		Unity3DCallback.CallBackGameobject = gameObject;
		
		// Receiver registration, Toast creation and recognizer setup run on the main looper; until
		// the posted task runs, mIat is null, so startListening, stopListening and cancel do
		// nothing.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					XFGameSdk.RegisterReceiverBattery();
					
					mToast = Toast.makeText(UnityPlayer.currentActivity, "", Toast.LENGTH_SHORT);
					// 应用程序初始化
					SpeechUtility.createUtility(UnityPlayer.currentActivity, "appid=" + appId);
					// 初始化识别对象
					mIat = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity, mInitListener);
					
				}catch(Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * 结束语音识别
	 */
	public static void onDestroy() {
		mIat.cancel();
		mIat.destroy();
	}
	
	/**
	 * 解析语音识别结果
	 * @param results
	 */
	private static void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the JSON cannot be read, sn stays null and the text is stored under the null key,
		// which the map allows. A repeated sn replaces its earlier text but keeps its position.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// Rebuilds the full text from every stored piece each time; for example "ab" under sn 1
		// and "cd" under sn 2 give "abcd".
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		mResultText = resultBuffer.toString();
	}
	
	/**
	 * 设置语音识别参数
	 * @param audioPath
	 */
	public static void setParam(String audioPath) {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "6000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Kept so the Finish callback can report where this session's audio was written.
		mAudioPath = audioPath;
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, mAudioPath);
	}
	
	/**
	 * 开启语音识别
	 * @param audioPath 存储路径
	 */
	public static void startListening(String audioPath) {
		
		if( null != mIat){
			
			// Clearing both before setParam keeps text from an earlier session out of this
			// session's Finish callback.
			mResultText = "";
			mIatResults.clear();
			setParam(audioPath);
			
			mIat.startListening(mRecognizerListener);
		}
	}

	/**
	 * 关闭语音识别
	 */
	public static void stopListening() {
		if( null != mIat){
			mIat.stopListening();
		}
	}
	
	/**
	 * 显示提示（当前未启用）
	 * @param str
	 */
	private static void showTip(final String str) {
	}
	
}
