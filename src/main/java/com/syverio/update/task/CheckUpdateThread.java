/*
 * setContext must be called before execute, since both doInBackground and onPostExecute use
 * mContext. The background step reads the stored UpdateInformation from ApiUtil and returns its
 * update type, or null when none is stored. onPostExecute then passes that value, null included,
 * to UpdateManager.hasUpdate on the main thread.
 */
package com.syverio.update.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.UpdateManager;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ApiUtil;

/**
 * Runs after the checkout broadcast: takes the update type of the last version check and hands it
 * to UpdateManager.hasUpdate on the main thread.
 */
public class CheckUpdateThread extends AsyncTask<Void, Void, String> {

	private Context mContext = null;

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		UpdateInformation information = ApiUtil.getInstance(mContext).getUpdateInformation();
		return information == null ? null : information.getUpdateType();
	}

	@Override
	protected void onPostExecute(String updateType) {
		XGLog.d("check update, the updateType is-->" + updateType);
		UpdateManager.getInstance(mContext).hasUpdate(updateType);
	}
}
