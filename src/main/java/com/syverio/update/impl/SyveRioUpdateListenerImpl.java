/*
 * hasUpdate builds an AlertDialog around the view from ToolUtil.getView and finds its buttons by
 * resource name through RUtil. Later and wait-for-Wi-Fi only dismiss the dialog. Update-now
 * dismisses it and asks UpdateManager for the diff update when isHasPatchFile is true, or the full
 * update otherwise. A forced update shows the exit button, and an optional one on mobile data
 * shows the wait-for-Wi-Fi button. The other two callbacks only log.
 */
package com.syverio.update.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.UpdateManager;
import com.syverio.update.listener.XGUpdateListener;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.RUtil;
import com.syverio.update.util.ToolUtil;

/**
 * Shows the update dialog of ToolUtil.getView and starts the update the user picks: the diff
 * update when the server has a patch, the full update otherwise. A forced update can only be
 * taken or left by exiting the game; an optional one can be put off, and on mobile data the user
 * may wait for Wi-Fi (the next network change checks again).
 */
public class SyveRioUpdateListenerImpl implements XGUpdateListener {

	@Override
	public void hasUpdate(final Context context, String updateType, UpdateInformation pi) {
		final PatchInformation information = pi.getPatchInformation();
		final boolean force = information.isForceUpdate();
		XGLog.d("has update, type " + updateType + ", new version " + information.getVersionName()
				+ (force ? " (forced)" : ""));
		View view = ToolUtil.getView(context, information, !force);
		// The dialog is cancellable only for an optional update, so the back key cannot close a
		// forced one without a choice.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(RUtil.getString(context, "xg_diff_dialog_title"))
				.setView(view)
				.setCancelable(!force)
				.create();
		OnClickListener dismiss = new OnClickListener() {
			@Override
			public void onClick(View v) {
				XGLog.d("update put off");
				dialog.dismiss();
			}
		};
		view.findViewById(RUtil.getId(context, "update_dialog_updateLater")).setOnClickListener(dismiss);
		View waitWifi = view.findViewById(RUtil.getId(context, "update_dialog_wait_wifi"));
		waitWifi.setOnClickListener(dismiss);
		// The branches exclude each other: a forced update never gets the wait-for-Wi-Fi button,
		// even on mobile data.
		if (force) {
			view.findViewById(RUtil.getId(context, "update_dialog_exit")).setVisibility(View.VISIBLE);
		} else if (ToolUtil.isMobile(context)) {
			waitWifi.setVisibility(View.VISIBLE);
		}
		view.findViewById(RUtil.getId(context, "update_dialog_updateNow")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the dialog is gone before the download's own notification or
				// progress dialog appears.
				dialog.dismiss();
				UpdateManager manager = UpdateManager.getInstance(context);
				if (information.isHasPatchFile()) {
					XGLog.d("start the diff update");
					manager.startExecuteDiffUpdate();
				} else {
					XGLog.d("start the full update");
					manager.startExecuteTotalUpdate();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void hasNoUpdate() {
		XGLog.d("no update");
	}

	@Override
	public void readyToInstall() {
		XGLog.d("ready to install");
	}
}
