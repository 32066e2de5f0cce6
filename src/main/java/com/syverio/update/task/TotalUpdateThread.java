/*
 * doInBackground needs setContext first and a stored UpdateInformation; it builds the APK URL and
 * calls download. DiffUpdateThread shares download as well. download gives the listener to a new
 * DownloaderManager and starts it. It turns the two exceptions that startDownload declares into
 * onDownloadError calls with ERROR_SDCARD_NOT_EXISTED or ERROR_DOWNLOAD.
 */
package com.syverio.update.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syverio.update.download.DownloaderManager;
import com.syverio.update.exception.DownloadException;
import com.syverio.update.exception.SDCardNotExistedException;
import com.syverio.update.impl.SyveRioDownloadListenerImpl;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ApiUtil;

/**
 * Full update: downloads the new version's APK from the Tako server named in the version check;
 * SyveRioDownloadListenerImpl checks and installs it.
 */
public class TotalUpdateThread extends AsyncTask<Void, Void, Void> {

	private Context mContext = null;

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		UpdateInformation information = ApiUtil.getInstance(mContext).getUpdateInformation();
		download(mContext, information, getApkUrl(information.getPatchInformation()), new SyveRioDownloadListenerImpl());
		return null;
	}

	/**
	 * Example: takoUrl T and new version 9 give T/apk/9.apk.
	 */
	public static String getApkUrl(PatchInformation information) {
		return information.getTakoUrl() + "/apk/" + information.getNewVersionId() + ".apk";
	}

	static void download(Context context, UpdateInformation information, String url,
			SyveRioDownloadListenerImpl listener) {
		DownloaderManager manager = new DownloaderManager(context, information);
		manager.setDownloadListener(listener);
		try {
			// Both errors go to the same listener, whose closeProgress copes with UI that
			// startDownload never showed.
			manager.startDownload(url, information.getPatchInformation());
		} catch (SDCardNotExistedException e) {
			listener.onDownloadError(context, SyveRioDownloadListenerImpl.ERROR_SDCARD_NOT_EXISTED);
		} catch (DownloadException e) {
			listener.onDownloadError(context, SyveRioDownloadListenerImpl.ERROR_DOWNLOAD);
		}
	}
}
