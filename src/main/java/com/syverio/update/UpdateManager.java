/*
 * Keeps the update state as one process-wide instance: the context, the listener and the last
 * started update tasks. Network requests go through the ApiUtil singleton. Checks, full updates
 * and differential updates each start a new task carrying the stored context. hasUpdate turns a
 * type code into a listener call.
 */
package com.syverio.update;

import android.content.Context;

import com.syverio.update.listener.XGUpdateListener;
import com.syverio.update.task.CheckUpdateThread;
import com.syverio.update.task.DiffUpdateThread;
import com.syverio.update.task.TotalUpdateThread;
import com.syverio.update.util.ApiUtil;

public class UpdateManager {
	
	private static UpdateManager updateManager = null;
	private Context mContext = null;
	
	
	private XGUpdateListener updateListener = null;
	private TotalUpdateThread totalUpdateThread = null;
	private DiffUpdateThread diffUpdateThread = null;
	private ApiUtil apiUtil = null;
	
	private boolean isDownFlag = false;
	
	public UpdateManager(Context context){
		this.mContext = context;
	}
	
	/**
	 * Synchronized so concurrent first calls build one instance; the context from the first call
	 * is kept, and later contexts are ignored.
	 */
	public synchronized static UpdateManager getInstance(Context context){
		if (updateManager == null) {
			updateManager = new UpdateManager(context);
		}
		return updateManager;
	}
	
	
	/**
	 * http request
	 * @param networkType network type
	 * @param isFirstRequest is first http request
	 * */
	public void httpPostRequest(String networkType,boolean isFirstRequest) {
		// The ApiUtil singleton is fetched again on each call; the field only keeps the latest
		// reference.
		apiUtil = ApiUtil.getInstance(mContext);
		apiUtil.httpPost(mContext, networkType, isFirstRequest);
	}
	
	
	/**
	 * check the update request
	 * */
	public void checkUpdate(){
		// Each call builds and starts a separate check task with the stored context.
		CheckUpdateThread checkUpdateThread = new CheckUpdateThread();
		checkUpdateThread.setContext(mContext);
		checkUpdateThread.execute();
	}
	
	public XGUpdateListener getUpdateListener() {
		return updateListener;
	}
	public void setUpdateListener(XGUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * start full update thread
	 * */
	public void startExecuteTotalUpdate(){
		// The field is overwritten on each call; an earlier task is not cancelled, only no longer
		// referenced.
		totalUpdateThread = new TotalUpdateThread();
		totalUpdateThread.setContext(mContext);
		totalUpdateThread.execute();
	}
	
	/**
	 * start difference update thread
	 * */
	public void startExecuteDiffUpdate(){
		diffUpdateThread = new DiffUpdateThread();
		diffUpdateThread.setContext(mContext);
		diffUpdateThread.execute();
	}
	
	//调用接口没有更新
	public void hasNoUpdate(){
		// With no listener set, the no-update result is dropped.
		if(getUpdateListener() !=null){
			getUpdateListener().hasNoUpdate();
		}
	}
	
	/**
	 * return information which is needed to update
	 * @param updateType
	 * "0" or "1" report an update to the listener,
	 * any other value means there is no update
	 * */
	public void hasUpdate(String updateType){
		// "0" and "1" both reach the listener with the same ApiUtil update information, differing
		// only in the type string; null lands in the else branch because equals is called on the
		// literal, and "2", for example, calls hasNoUpdate.
		if ("0".equals(updateType)) {
			if(getUpdateListener() !=null){
				getUpdateListener().hasUpdate(mContext,"0",ApiUtil.getInstance(mContext).getUpdateInformation());
			}
		} else if ("1".equals(updateType)) {
			if(getUpdateListener() !=null){
				getUpdateListener().hasUpdate(mContext,"1",ApiUtil.getInstance(mContext).getUpdateInformation());
			}
		} else {
			hasNoUpdate();
		}
	}

}
