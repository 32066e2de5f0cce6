/*
 * Hosts the Unity player and links it to a questionnaire client and to a lifecycle-driven SDK.
 * onCreate stores the running activity in the static instance, which InitQS and ShowQS use as host
 * for the questionnaire handler and dialog. Calls must come in order: InitQS configures the
 * service, fills in the role and starts an async refresh, then ShowQS reads that service, records
 * the GameObject for gift messages and shows the dialog. Results come back through
 * QuestionnaireHandler into doFreshQuestionnaire and doFinishQuestionnaire, which move to the UI
 * thread.
 */
package cn.xg.gamesdk.unity3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.unity3d.SYVERIOUnity3DWrapper;

/**
 * Forwards every lifecycle event to SYVERIO and connects the questionnaire service to Unity.
 */
public class MXGUnityActivity extends UnityPlayerActivity {
	
	static MXGUnityActivity instance = null;
	static QuestionnaireService questionnaireService = null;
	static QRoleInfo qRoleInfo = null;
	
	/**
	 * Separate from Unity3DCallback's field of the same name; it names the target of gift messages
	 * and stays empty until ShowQS runs.
	 */
	private static String CallBackGameobject = "";
	
	public static void InitSYVERIO() {
	}
	
	public static void InitQS(String pid, String pkey,
			String account, String roleId, String gender, String partyName,
			int roleLevel, String roleName, String roleType, int roleVipLevel,
			String serverId, String serverName, String zoneId, String zoneName,
			int ageInGame, String missionId, String missionName) {
		try {
			Log.e("InitQS:",pid+"_"+pkey+"_"+missionName);
			
			// The factory is initialised with pid and pkey before instance() is asked for the
			// service.
			QSFactory.init(pid, pkey);
			Log.e("InitQS:", "1");
			questionnaireService = QSFactory.instance();
			Log.e("InitQS:", "2");
			// Reads the static instance set in onCreate; if the activity has not been created yet
			// this throws, and the catch below only logs it, so no handler or role is set.
			Log.e("InitQS:", "content :" + instance.toString());
			QuestionnaireHandler handler = new QuestionnaireHandler(
					questionnaireService, instance);
			Log.e("InitQS:", "3");
			questionnaireService.setHandler(handler);
			Log.e("InitQS:", "4");
			qRoleInfo = questionnaireService.getRole();
			Log.e("InitQS:", "5");
			qRoleInfo.setAccount(account);// 游戏内的用户帐号
			qRoleInfo.setRoleId(roleId);// 游戏内的角色id
			qRoleInfo.setGender(gender);// 游戏内的角色性别
			qRoleInfo.setPartyName(partyName);// 游戏内的帮派
			qRoleInfo.setRoleLevel(roleLevel);// 游戏内的角色等级
			qRoleInfo.setRoleName(roleName);// 游戏内的角色名称
			qRoleInfo.setRoleType(roleType);// 角色类型
			qRoleInfo.setRoleVipLevel(roleVipLevel);// 游戏内的vip等级
			qRoleInfo.setServerId(serverId);// 游戏内的服务器id
			qRoleInfo.setServerName(serverName);// 游戏内的服务器名称
			qRoleInfo.setZoneId(zoneId);// 游戏内的大区
			qRoleInfo.setZoneName(zoneName);// 游戏内的大区名称
			qRoleInfo.setAgeInGame(ageInGame);// 游戏内的角色年龄
			qRoleInfo.setMissionId(missionId);// 新手任务id
			qRoleInfo.setMissionName(missionName);// 新手任务名称

			// Called only after every role field has been set.
			questionnaireService.freshQuestionnaireAsync();
			Log.e("InitQS:", "6");
		} catch (Exception e) {
			Log.e("InitQS:", e.toString());
		}
	}
	
	public static void ShowQS(String gameobject,final int width, final int height) {
		CallBackGameobject = gameobject;
		
		QuestionnaireInfo questionnaireInfo = questionnaireService.getQuestionnaireInfo();
		// No dialog is shown when there is no questionnaire info yet or the questionnaire is
		// already finished; in that case nothing is sent to Unity.
		if (questionnaireInfo != null && !questionnaireInfo.isQuestionnaireFinished()) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					questionnaireService.showQuestionnaireDialog(instance, width, height);
				}
			});
		}
	}
	
	private void doGiftInfo(String giftInfo) {
		Log.e("InitQS:", "发放奖励：" + giftInfo);
		// Sent to the object named in the last ShowQS call, using method GiftCallBack with the
		// gift string unchanged.
		UnityPlayer.UnitySendMessage(CallBackGameobject, "GiftCallBack", giftInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each lifecycle override calls super first, then passes the same event to the SDK
		// singleton along with this activity.
		SYVERIO.getInstance().onCreate(MXGUnityActivity.this);
		// 初始化
		GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
		engine.init(this.getApplicationContext(), this);
		
		// Assigned only after SYVERIO and the voice engine are initialised.
		instance = this;
	}
	
	public void backPressed() {
		SYVERIOUnity3DWrapper.getInstance().exit("");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// 拦截返回键,否则点击之后会直接退出游戏
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backPressed();// 返回键
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SYVERIO.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SYVERIO.getInstance().onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SYVERIO.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SYVERIO.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SYVERIO.getInstance().onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SYVERIO.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SYVERIO.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SYVERIO.getInstance().onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SYVERIO.getInstance().onConfigurationChanged(this, newConfig);
	}

	public void doFinishQuestionnaire(final String giftInfo) {
		// Posts to the UI thread so the gift message is sent from there, whatever thread the
		// handler calls in on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doGiftInfo(giftInfo);
			}
		});
	}

	public void doFreshQuestionnaire(final String questionnaireName) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null or empty name is logged as the no-questionnaire text; nothing is sent to
				// Unity on a refresh.
				String msg = TextUtils.isEmpty(questionnaireName) ? "无问卷" : questionnaireName;
				Log.e("doFreshQuestionnaire:", "更新："+msg);
			}
		});

	}
	
}
