/*
 * Callbacks for an update check: an update found with its type and details, no update, and
 * readiness to install.
 */
package com.syverio.update.listener;

import android.content.Context;

import com.syverio.update.model.UpdateInformation;

public interface XGUpdateListener {

	void hasUpdate(Context context, String updateType,
			UpdateInformation pi);

	void hasNoUpdate();

	void readyToInstall();
}
