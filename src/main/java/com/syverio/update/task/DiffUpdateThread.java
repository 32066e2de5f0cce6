/*
 * doInBackground reads the stored UpdateInformation; when ToolUtil.canDiffUpdate rejects the
 * patch, it falls back to TotalUpdateThread's full APK download. Otherwise it downloads the patch
 * through the same TotalUpdateThread.download, using a listener subclass. That subclass's
 * onDownloadComplete builds the new APK next to the patch from the installed APK and the patch. It
 * then hands the new file to the parent's MD5 check and install. A failing patch step removes the
 * download and reports ERROR_PATCH.
 */
package com.syverio.update.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.impl.SyveRioDownloadListenerImpl;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ApiUtil;
import com.syverio.update.util.ToolUtil;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Diff update: downloads the patch from the installed version to the new one and applies it (bsdiff
 * format) to the installed APK. When no patch can be used, the full APK is downloaded instead.
 */
public class DiffUpdateThread extends AsyncTask<Void, Void, Void> {

	private Context mContext = null;

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		UpdateInformation information = ApiUtil.getInstance(mContext).getUpdateInformation();
		// No null check: the version check must have stored an UpdateInformation with patch
		// details before this task runs.
		final PatchInformation patch = information.getPatchInformation();
		if (!ToolUtil.canDiffUpdate(mContext, patch)) {
			XGLog.d("no usable patch, download the full APK");
			TotalUpdateThread.download(mContext, information, TotalUpdateThread.getApkUrl(patch),
					new SyveRioDownloadListenerImpl());
			return null;
		}
		TotalUpdateThread.download(mContext, information, getPatchUrl(patch), new SyveRioDownloadListenerImpl() {
			@Override
			public void onDownloadComplete(Context context, String fileName, String fileMd5, long fileSize) {
				// The patched APK goes beside the patch, named by the new version id: a patch in
				// directory D for version 9 gives D/9.apk.
				File newApk = new File(new File(fileName).getParentFile(), patch.getNewVersionId() + ".apk");
				try {
					applyPatch(new File(ToolUtil.getApkFilePath(context)), new File(fileName), newApk);
				} catch (Exception e) {
					XGLog.e("fail to apply the patch " + fileName, e);
					discardDownload(context, fileName);
					onDownloadError(context, ERROR_PATCH);
					return;
				}
				XGLog.d("patch applied, the new APK is-->" + newApk.getPath());
				// fileMd5 is passed on unchanged, so the parent checks it against the patched APK,
				// not against the downloaded patch.
				super.onDownloadComplete(context, newApk.getPath(), fileMd5, fileSize);
			}
		});
		return null;
	}

	/**
	 * Example: takoUrl T, base version 7 and new version 9 give T/patch/7_9.patch.
	 */
	public static String getPatchUrl(PatchInformation information) {
		return information.getTakoUrl() + "/patch/" + information.getBaseVersionId() + "_"
				+ information.getNewVersionId() + ".patch";
	}

	static void applyPatch(File oldApk, File patchFile, File newApk) throws Exception {
		// Both files are read whole into memory before patching, so memory use grows with the APK
		// size.
		byte[] oldBytes = readFile(oldApk);
		byte[] patchBytes = readFile(patchFile);
		OutputStream out = new FileOutputStream(newApk);
		try {
			Patch.patch(oldBytes, patchBytes, out);
		} finally {
			out.close();
		}
	}

	private static byte[] readFile(File file) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
