/*
 * Callbacks a download reports through: a start with the update details, progress values,
 * completion with file name, MD5 and size, and an error code.
 */
package com.syverio.update.listener;

import android.content.Context;

import com.syverio.update.model.UpdateInformation;

public interface XGDownloadListener {

	void startDownload(Context context, UpdateInformation pi);

	void onDownloading(Context context, int progress);

	void onDownloadComplete(Context context, String fileName, String fileMd5,
			long fileSize);

	void onDownloadError(Context context, int errorCode);

}
