package com.syverio.update.download;

import android.content.Context;
import android.os.Environment;

import com.syverio.client.api.utils.XGLog;
import com.syverio.update.exception.DownloadException;
import com.syverio.update.exception.SDCardNotExistedException;
import com.syverio.update.impl.SyveRioDownloadListenerImpl;
import com.syverio.update.listener.XGDownloadListener;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

/**
 * DownloaderManager class is responsible for download task
 */
public class DownloaderManager {
    private static String TAG = DownloaderManager.class.getSimpleName();
    /**
     * application context
     */
    private Context context;

    /**
     * Loads the stored download record. If none exists, or its version code differs from the
     * current patch, it is replaced by an empty record for this version and saved. A record from
     * another version is never resumed. When storage is null, downloadInfo stays unset.
     */
    public DownloaderManager(Context context, UpdateInformation updateInformation) {
        this.context = context;
        this.updateInfo= updateInformation;
        DownloadContext.initContext(context);
        storage = DownloadContext.getDefaultStorage();
        if (storage != null) {
            downloadInfo = storage.getDownloadInfo();
            XGLog.d("DownloadContext,the downloadInfo is-->" + downloadInfo);
            if(downloadInfo != null){
                XGLog.d("DownloadContext,the downloadInfo version is-->" + downloadInfo.getVersionCode());
                XGLog.d("DownloadContext,the startPosition is-->" + downloadInfo.getPosition());
            }
            if(updateInfo != null){
                XGLog.d("DownloadContext,the patchInformation version is-->" + updateInfo.getPatchInformation().getVersionCode());
            }

            // Resuming relies on the stored position and file path, so they must belong to the
            // same patch version.
            if((downloadInfo == null) || (!(updateInformation.getPatchInformation().getVersionCode().equals(downloadInfo.getVersionCode())))){
                downloadInfo = new DownloadInfo();
                downloadInfo.setVersionCode(updateInformation.getPatchInformation().getVersionCode());
                storage.saveDownloadInfo(downloadInfo);
            }
        }

    }

    /**
     * not download status, is initial value
     */
    public static final int STATUS_UNKNOWN = 0;

    /**
     * downloadable, set when the task is cancelled
     */
    public static final int STATUS_DOWNLOADABLE = 1;

    public static final int STATUS_TRY = 2;

    /**
     * downloading
     */
    public static final int STATUS_DOWNLOADING = 3;

    /**
     * pause downloading
     */
    public static final int STATUS_PAUSE = 4;

    public static final int STATUS_UPGRADEABLE = 5;

    public static final int STATUS_INSTALLABLE = 6;

    public static final int STATUS_OPENABLE = 7;

    /**
     * download task status
     */
    private int status = STATUS_UNKNOWN;

    /**
     * download info storage object
     */
    private DownloadStorage storage = null;

    /**
     * record download position
     */
    private long savePosition = 0;

    /**
     * downloading task
     */
    private DownloadThread downloadThread;

    /**
     * sync object
     */
    private Object blocker = new Object();

    /**
     * download listener , send message to UI task
     */
    private XGDownloadListener downloadListener;

    /**
     * download info object
     */
    private DownloadInfo downloadInfo;

    /**
     * file size
     */
    private long fileSize;

    /**
     * new app version
     */
    private String version;

    /**
     * record last download progress to send message
     */
    private int lastProgress;


    private UpdateInformation updateInfo;

    /**
     * get status
     * @return download status
     */
    public int getStatus() {
        return status;
    }

    /**
     * set status
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * download file
     * @param url download url
     * @param localpath local file path
     */
    public void downloadFile(final String url, final File localpath, PatchInformation patchInformation) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // gain file size
        try {
            // If the size request fails, fileSize keeps its previous value (0 at first), and
            // calculateProgress then takes its zero-size branch.
            fileSize = DownloadUtil.getRemoteFileSize(url);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // start a download thread
        synchronized (blocker) {
            // The thread starts at the stored position and path. Holding blocker keeps pause() and
            // isDownloading() from seeing a half-built thread.
            downloadThread = new DownloadThread(context,url, localpath, downloadInfo.getPosition(),
                    downloadInfo.getFilepath(), updateInfo,updateInfo.isPreDownload()) {
                /**
                 * download progress
                 * Record the current download progress
                 */
                @Override
                public void onProgress(long position, long speed) {
                    XGLog.d("[DownLoadMananger]the position is-->" + position);
                    // With 1024 * 1024 = 1,048,576, a position of 3,000,000 saves 1,951,424.
                    savePosition = position - 1024 * 1024;
                    XGLog.d("[DownLoadMananger]the savePosition is-->" + savePosition);
                    // Below 1 MB the difference is negative, e.g. 500,000 gives -548,576, so it is
                    // clamped to 0.
                    if (savePosition < 0) {
                        savePosition = 0;
                    }

                    // the saved position stays 1 MB behind the downloaded position
                    downloadInfo.setPosition(savePosition);
                    downloadInfo.setSize(fileSize);
                    downloadInfo.setFilepath(file.getAbsolutePath());
                    // Gives a 14-digit local timestamp, year first, down to seconds.
                    downloadInfo.setLastTime(MessageFormat.format(
                                    "{0, date, yyyyMMddHHmmss}", new Date()));
                    int progress = calculateProgress(position);
                    XGLog.d("The progress is-->" + progress);
                    storage.saveDownloadInfo(downloadInfo);
                    // Only onSuccess clears the "pause" flag. An interrupted download that is not
                    // a predownload therefore leaves it true.
                    if(!(isPredownload)){
                        ToolUtil.setIsPause(context, "pause", true);
                    }
                    // The listener is called only when the integer percentage changes.
                    // setDownloadListener must be called before downloading, since the listener is
                    // used without a null check.
                    if (isProgressChange(progress)) {
                        downloadListener.onDownloading(context, progress);
                    }
                }

                /**
                 * Download success
                 */
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    XGLog.d("download onSuccess");
                    storage.saveDownloadInfo(downloadInfo);
                    ToolUtil.setIsPause(context, "pause", false);
                    // Reports the downloaded path together with the expected MD5 and size of the
                    // new APK.
                    downloadListener.onDownloadComplete(context, file.getPath(),updateInfo.getPatchInformation().getNewVersionMd5(),updateInfo.getPatchInformation().getNewApkSize());
                }

                /**
                 * download fail
                 */
                @Override
                public void onFailure(long position) {
                    XGLog.d("download onfailure");
                    if(!(isPredownload)){
                        ToolUtil.setIsPause(context, "pause", true);
                    }
                    // Stores the exact failure position, not the value held 1 MB behind.
                    downloadInfo.setPosition(position);
                    storage.saveDownloadInfo(downloadInfo);
                    downloadListener.onDownloadError(context, SyveRioDownloadListenerImpl.ERROR_DOWNLOAD);
                }

                /**
                 * download pause
                 */
                @Override
                public void onPause() {
                    XGLog.d("download onPause");
                    if(!(isPredownload)){
                        ToolUtil.setIsPause(context, "pause", true);
                    }
                    // Saves the position last written by onProgress.
                    storage.saveDownloadInfo(downloadInfo);
                }

            };
            downloadThread.start();
        }
    }

    /**
     * pause download
     */
    public void pause() {
        // Saves the record before stopping the thread. Clearing the reference makes
        // isDownloading() false and lets a later downloadFile create a new thread.
        synchronized (blocker) {
            if (downloadThread != null) {
                storage.saveDownloadInfo(downloadInfo);
                downloadThread.pause();
                downloadThread = null;
            }
        }
    }

    /**
     * cancel the task.
     */
    public void cancel() {
        // Stops the thread first, so the file is not deleted while it is still being written.
        pause();
        setStatus(STATUS_DOWNLOADABLE);
        if(StringUtil.isNotEmpty(getDownloadInfo().getFilepath())) {
            new File(getDownloadInfo().getFilepath()).delete();
        }
    }

    /**
     * @return download info object
     */
    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }


    /**
     * @return get new version name
     */
    public String getVersion() {
        return version;
    }

    /**
     * set new version name
     * @param version new version name
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return if the task is downloading
     */
    public boolean isDownloading() {
        synchronized (blocker) {
            return downloadThread != null && downloadThread.isDownloading();
        }
    }

    /**
     * set download listener
     * @param listener download listener
     */
    public void setDownloadListener(XGDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * starting download
     * @param serverPath URL
     * @throws SDCardNotExistedException if sdcard is not existed
     */
    public void startDownload(String serverPath, PatchInformation patchInformation) throws SDCardNotExistedException, DownloadException {
        // Only a mounted, writable external storage counts. A null serverPath does nothing; any
        // exception inside, such as a failed size request on the first run, is logged and rethrown
        // as a DownloadException.
        if (!isMountedSdCard()) {
            throw new SDCardNotExistedException();
        }

        if (serverPath != null) {
            try {
                XGLog.d("The url is-->" + serverPath);

                //create local file by file name
                String fileName = DownloadUtil.fileName(serverPath);
                XGLog.d("The fileName is-->" + fileName);

                XGLog.d("The storage.getInit() is-->" + storage.getInit());
                // On first run this writes an initial record with the remote size and target path,
                // then marks storage as initialised. The in-memory downloadInfo from the
                // constructor is not replaced by this record.
                if (!storage.getInit()) {
                    // first run: save an initial download record
                    DownloadInfo initialInfo = new DownloadInfo();
                    initialInfo.setPosition(0);
                    initialInfo.setSize(DownloadUtil.getRemoteFileSize(serverPath));
                    File gene_file = generateFile(fileName);
                    initialInfo.setFilepath(gene_file.getAbsolutePath());
                    initialInfo.setLastTime(MessageFormat.format(
                            "{0, date, yyyyMMddHHmmss}", new Date()));
                    initialInfo.setVersionCode(patchInformation.getVersionCode());
                    storage.saveDownloadInfo(initialInfo);
                    storage.saveIsInit(true);
                }

                //generate local file
                File file = generateFile(fileName);
                XGLog.d("the generate file path is-->" + file.getAbsolutePath());

                // The full-APK path is saved only when the update has no patch file.
                if(!(patchInformation.isHasPatchFile())){
                    ToolUtil.savePath(context, "totalApkPath", file.getAbsolutePath());
                }

                //start downloading file
                downloadListener.startDownload(context, updateInfo);
                downloadFile(serverPath, file, patchInformation);
            } catch (Exception e) {
                XGLog.e("The download exception  is ", e);
                throw new DownloadException(String.valueOf(e));
            }
        }
    }

    /**
     * determine if the download progress changed
     * @param progress value of download progress
     * @return true if progress is changed, false otherwise
     */
    private boolean isProgressChange(int progress) {
        // lastProgress starts at 0, so an initial 0% is never reported.
        boolean isChange = false;

        if (lastProgress != progress) {
            lastProgress = progress;
            isChange = true;
        }

        return isChange;
    }

    /**
     * calculate the download progress
     * @param downFileSize downloaded file size
     * @return download progress
     */
    private int calculateProgress(long downFileSize) {
        int progress;

        // With an unknown size (0, or -1 when the server gives none) no percentage can be given:
        // it stays 0, which isProgressChange does not report. With a known size, 512,000 of
        // 2,048,000 gives 25.
        if (fileSize <= 0) {
            XGLog.e("[DownloaderManager]The fileSize is -->" + fileSize);
            progress = 0;
        }else{
            progress = (int) (((double) downFileSize) * 100 / fileSize);
        }
        return progress;
    }

    /**
     * generate local file
     * @param fileName file name
     * @return generated file
     */
    private File generateFile(String fileName) {
        // Returns null for a null or empty name. Only the path is built here; the file itself is
        // not created.
        File file = null;

        if (fileName != null && !fileName.isEmpty()) {
            String rootPath = Environment.getExternalStorageDirectory()
                    + File.separator + "syverio";
            XGLog.d("[DownloaderManager]the rootPath is-->" + rootPath);
            File dir = new File(rootPath);
            if (!dir.exists() || !dir.isDirectory()) {
                // mkdir creates only the last directory level, under the external storage root.
                dir.mkdir();
            }

            file = new File(dir, fileName);
        }

        return file;
    }

    /**
     * determine the sd card is existed
     * @return true if sdcard is mounted, false otherwise
     */
    private boolean isMountedSdCard() {
        return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
    }
}
