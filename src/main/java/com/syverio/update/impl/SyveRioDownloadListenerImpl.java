/*
 * Download callbacks arrive on the download thread in a fixed order: startDownload, then
 * onDownloading any number of times, then onDownloadComplete or onDownloadError. Every screen
 * change is posted to mainHandler, whose looper runs the runnables in that same order. The
 * notification and the progress dialog are kept in fields set by startDownload's runnable and
 * closed by closeProgress on either ending. A finished file whose MD5 differs from the expected
 * one is deleted with its saved record and reported as ERROR_DOWNLOAD. Subclasses may override
 * onDownloadComplete and reuse discardDownload and onDownloadError.
 */
package com.syverio.update.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.download.DefaultDownloadStorage;
import com.syverio.update.download.DownloadInfo;
import com.syverio.update.download.DownloadStorage;
import com.syverio.update.download.StringUtil;
import com.syverio.update.listener.XGDownloadListener;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.notification.UpdateNotification;
import com.syverio.update.util.RUtil;
import com.syverio.update.util.ToolUtil;

import java.io.File;

/**
 * Shows a download's progress in the notification (and, for a forced update, in a progress dialog
 * the user cannot close), checks the finished APK's MD5 against the new version's and hands it to
 * the installer. The download thread calls in; the screen work is posted to the main thread.
 */
public class SyveRioDownloadListenerImpl implements XGDownloadListener {

	/**
	 * Codes for onDownloadError, which picks the toast from them: 1 gives the SD card text, 3 the
	 * parse-error text, and 2 or any other value the download-error text.
	 */
	public static final int ERROR_SDCARD_NOT_EXISTED = 1;
	public static final int ERROR_DOWNLOAD = 2;
	public static final int ERROR_PATCH = 3;

	/**
	 * Bound to the main looper at construction, so callers on any thread have their UI work run on
	 * the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private UpdateNotification notification = null;
	private ProgressDialog progressDialog = null;

	@Override
	public void startDownload(final Context context, final UpdateInformation pi) {
		XGLog.d("download started");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// onDownloading's runnable uses this field without a null check, so startDownload
				// must be called first; because posts run in order, this assignment then happens
				// before any progress update.
				notification = UpdateNotification.getInstance(context);
				notification.showNotification();
				if (pi.getPatchInformation().isForceUpdate()) {
					progressDialog = ToolUtil.showForceUpdateDialog(context, pi.getPatchInformation());
					progressDialog.show();
				}
			}
		});
	}

	@Override
	public void onDownloading(Context context, final int progress) {
		XGLog.d("downloading " + progress + "%");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notification.updateProgress(progress);
				if (progressDialog != null) {
					progressDialog.setProgress(progress);
				}
			}
		});
	}

	@Override
	public void onDownloadComplete(final Context context, final String fileName, String fileMd5, long fileSize) {
		String md5 = ToolUtil.getNewApkFileMd5(fileName);
		XGLog.d("download complete " + fileName + ", MD5 " + md5 + ", expected " + fileMd5);
		// A null hash counts as a mismatch, and case is ignored, so an expected value in
		// upper-case hex still matches.
		if (md5 == null || !md5.equalsIgnoreCase(fileMd5)) {
			// Discarding before reporting makes the next attempt start from nothing; the error
			// path then closes the progress UI.
			discardDownload(context, fileName);
			onDownloadError(context, ERROR_DOWNLOAD);
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				closeProgress();
				ToolUtil.installApk(context, fileName);
			}
		});
	}

	@Override
	public void onDownloadError(final Context context, final int errorCode) {
		XGLog.e("download error " + errorCode);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				closeProgress();
				String message = errorCode == ERROR_SDCARD_NOT_EXISTED ? "xg_diff_toast_sdcard_not_existed"
						: errorCode == ERROR_PATCH ? "xg_diff_toast_parse_error" : "xg_diff_toast_download_error";
				Toast.makeText(context, RUtil.getString(context, message), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Deletes a file that failed its check together with the saved download record, so that the
	 * next attempt downloads again from the start.
	 */
	protected void discardDownload(Context context, String fileName) {
		new File(fileName).delete();
		DownloadStorage storage = new DefaultDownloadStorage(context);
		DownloadInfo info = storage.getDownloadInfo();
		if (info != null && StringUtil.isNotEmpty(info.getFilepath())) {
			new File(info.getFilepath()).delete();
		}
		storage.deleteDownloadInfo();
	}

	/**
	 * Both fields may still be null: an optional update never creates the dialog, and an error may
	 * be reported before startDownload ran.
	 */
	private void closeProgress() {
		if (notification != null) {
			notification.dismissNotification();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
