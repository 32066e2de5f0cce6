/*
 * Connects the update subsystem to system events. init stores the context, fetches the
 * UpdateManager singleton, installs its listener and registers two receivers. Connectivity
 * broadcasts become handler messages keyed by network kind, and each message calls
 * UpdateManager.httpPostRequest with a flag saying whether this was the first network change seen.
 * A CHECK_UPDATE_ACTION broadcast triggers UpdateManager.checkUpdate. The remaining overrides
 * forward to UpdateManager once init has run.
 */
package com.syverio.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.SYVERIOUpdate;
import com.syverio.update.impl.SyveRioUpdateListenerImpl;
import com.syverio.update.util.ToolUtil;

public class SYVERIOUpdateImpl implements SYVERIOUpdate {

	/**
	 * Senders must use this exact string; on API 33 and up its receiver is registered as not
	 * exported.
	 */
	public static final String CHECK_UPDATE_ACTION = "com.syverio.update.checkout.action";
	
	private UpdateManager updateManager = null;
	private Context mContext = null;
	
	/**
	 * network type flag
	 * 1 means mobile
	 * 2 means wifi
	 * */
	public static final int MOBEL_NETWORK_FLAG = 1;
	public static final int WIFI_NETWORK_FLAG = 2;
	/**
	 * delay in ms before handling a network change after the first one
	 * */
	public static int CHANGE_TIME = 5000;
	/**
	 * counts network changes; it is 1 only for the first change
	 * */
	public static int count_network = 0;
	
	
	@Override
	public void init(Context context) {
		this.mContext = context;
		updateManager = UpdateManager.getInstance(context);
		// Must follow the getInstance call, since setListener dereferences updateManager.
		setListener();
		// Receivers are registered last, so their callbacks find updateManager already set.
		registerBroadCast(context);
	}
	
	private void setListener() {
		updateManager.setUpdateListener(new SyveRioUpdateListenerImpl());
	}
	
	private void registerBroadCast(Context context) {
		//network state change
		IntentFilter netInterFilter = new IntentFilter();
		netInterFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkChangeReceiver, netInterFilter);
		
		//receive checkout broadcast
		IntentFilter checkintentFilter = new IntentFilter();
		checkintentFilter.addAction(CHECK_UPDATE_ACTION);
		// From API 33 an export flag can be passed, and apps on Android 14 and up must pass one
		// for receivers of non-system actions or registration throws SecurityException; the system
		// connectivity broadcast above is exempt.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(checkoutReceiver, checkintentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(checkoutReceiver, checkintentFilter);
		}
	}
	
	@Override
	public void xgUpdate(String currentVersion) {
		
	}

	@Override
	public void hasUpdate(String updateType) {
		// updateManager is null until init runs, so calls made earlier are dropped silently.
		if(updateManager != null){
			updateManager.hasUpdate(updateType);
		}
	}

	@Override
	public void startExecuteUpdate() {
		if(updateManager != null){
			// Despite the generic name, this starts the differential update; the full update is
			// startExecuteFullUpdate.
			updateManager.startExecuteDiffUpdate();
		}
	}

	@Override
	public void startExecuteFullUpdate() {
		if(updateManager != null){
			updateManager.startExecuteTotalUpdate();
		}
	}

	@Override
	public void hasNoUpdate() {

	}
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread constructing this
	 * object, which must have one.
	 */
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case MOBEL_NETWORK_FLAG:
				// Pending messages of the same kind are dropped once one is handled. Example:
				// changes at 0s, 1s and 3s post at 0s, 6s and 8s; the 6s message removes the 8s
				// one, so only two requests go out.
				mHander.removeMessages(MOBEL_NETWORK_FLAG);
				XGLog.d("receive phone network");
				if(updateManager != null){
					// count_network is read when the message is handled, so a delayed message sees
					// the count at that moment and passes false.
					if (count_network == 1) {
						updateManager.httpPostRequest(ToolUtil.MOBIL_TYPE, true);
					}else {
						updateManager.httpPostRequest(ToolUtil.MOBIL_TYPE, false);
					}
				}
				break;
			case WIFI_NETWORK_FLAG:
				mHander.removeMessages(WIFI_NETWORK_FLAG);
				XGLog.d("receive wifi network");
				if(updateManager != null){
					if (count_network == 1) {
						updateManager.httpPostRequest(ToolUtil.WIFI_TYPE, true);
					}else {
						updateManager.httpPostRequest(ToolUtil.WIFI_TYPE, false);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)){
				 // A connection counts as mobile only when wifi is not also up, so wifi takes
				 // priority; a change to neither network neither increments the counter nor posts
				 // anything.
				 if (ToolUtil.isMobile(context) && !ToolUtil.isWifi(context)) {
					 XGLog.d("phone network");
					 count_network ++;
					 // Only the very first change is handled at once; every later one waits
					 // CHANGE_TIME ms, letting rapid flaps collapse into one request.
					 if (count_network == 1) {
						 mHander.sendEmptyMessage(MOBEL_NETWORK_FLAG);
					}else {
						mHander.sendEmptyMessageDelayed(MOBEL_NETWORK_FLAG, CHANGE_TIME);
					}
				 }else if (ToolUtil.isWifi(context)) {
					 XGLog.d("wifi network");
					 count_network ++;
					 if (count_network == 1) {
						 mHander.sendEmptyMessage(WIFI_NETWORK_FLAG);
					}else {
						mHander.sendEmptyMessageDelayed(WIFI_NETWORK_FLAG, CHANGE_TIME);
					}
				 }
			}
		}
	};
	
	
	private BroadcastReceiver checkoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// Only the check action triggers a check; the update request runs only after init has
			// set updateManager.
			if(CHECK_UPDATE_ACTION.equals(actionString)){
				XGLog.d("receiver the checkout broadcast,the updateManager is-->"+updateManager);
				if(updateManager != null){
					updateManager.checkUpdate();
				}
			}
		}
		
	};
	
}
