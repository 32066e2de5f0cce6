/*
 * Downloads a file over HTTP on its own thread, resuming from a byte offset with a Range request
 * and writing at that offset through a 1 MiB buffer. run() fills the buffer, flushes it when
 * nearly full, at the end of the file or on pause, and with each flush may send an UPDATE_DOWNLOAD
 * event every 10 MiB. When the update is not forced, or is a pre-download, it throttles itself by
 * sleeping, and a pre-download slower than 50 KB/s is stopped. A download UID kept in
 * DefaultDownloadStorage ties the start, progress and completion reports together. Empty hook
 * methods let subclasses react to start, progress, pause, success and failure.
 */
package com.syverio.update.download;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.update.constants.ReportEventEnum;
import com.syverio.update.model.ClientDownloadInfo;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ToolUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

public class DownloadThread extends Thread {
    private static String LOG_TAG = DownloadThread.class.getSimpleName();

    private static long FIRST_TIER_DOWNLOAD_SPEED_KBS = 100; // first tier download speed low limit
    private static float FIRST_TIER_BANDWIDTH_USAGE = 0.5f; // minimum bandwidth usage
    private static float SECOND_TIER_BANDWIDTH_USAGE = 0.8f; // minimum bandwidth usage
    private static long MIN_DOWNLOAD_SPEED_KBS = 50; // min download speed to download apk in background
    private static int REPORT_INTERVAL = 10 * 1024 * 1024; // report download info every REPORT_INTERVAL bytes
    /**
     * Bytes already written to the file; bytes still in the buffer are counted separately as
     * length inside run().
     */
    private long currentPosition;
    /**
     * Range offset and seek position; inside the loop it is set equal to currentPosition after
     * every flush, and the catch block backs off from it.
     */
    private long startPosition;
    private String versionName;
    private String versionCode;
    /**
     * Number of the next 10 MiB progress report, derived in the constructor from the resume
     * offset.
     */
    private long reportSequence = 1;

    /**
     * Kept in fields rather than locals so the finally block in run() can close whatever was
     * opened, whichever path ended the run.
     */
    private HttpURLConnection connection = null;
    private RandomAccessFile randomAccessFile = null;
    private InputStream is = null;
    private Context context;

    private static final int DOWNLOADING = 1;
    private static final int STOP = 2;
    private static final int DOWNLOADED = 3;

    protected Exception error;

    /**
     * Remote size from DownloadUtil.getRemoteFileSize; completion is detected by currentPosition
     * reaching exactly this value.
     */
    protected int fileSize;

    protected File file;

    protected String url;

    /**
     * Set to STOP on pause or a slow pre-download and to DOWNLOADED on success; isDownloading
     * reads it.
     */
    protected int state = DOWNLOADING;

    /**
     * Written by pause() from another thread; run() polls it before each blocking step and after
     * every read, so a pause only takes effect at those points.
     */
    private volatile boolean pause = false;

    protected boolean isPredownload;

    protected UpdateInformation updateInformation = null;

    public DownloadThread(Context context, String url, File targetFile, long startPosition, String filePathFromResume, UpdateInformation updateInformation, boolean isPredownload) {
        this.context = context;
        this.initVersionInfo(context);
        this.url = url;
        XGLog.d("DownloadThread ,the startPosition is-->" + startPosition);
        this.startPosition = startPosition;
        this.currentPosition = startPosition;
        // Resuming at 25 MiB gives 26214400 / 10485760 = 2, plus 1 = 3, so the first progress
        // threshold is 30 MiB; a fresh start gives 1, that is 10 MiB.
        this.reportSequence = (currentPosition / REPORT_INTERVAL) + 1;
        this.updateInformation = updateInformation;
        // A non-empty resume path overrides targetFile, so bytes land in the partly written file
        // that startPosition refers to.
        if (filePathFromResume == null || filePathFromResume.isEmpty()) {
            this.file = targetFile;
        } else {
            this.file = new File(filePathFromResume);
        }
        this.isPredownload = isPredownload;
    }

    private void initVersionInfo(Context context) {
        try {
            this.versionCode = ToolUtil.getVersionCode(context);
            this.versionName = ToolUtil.getVersionName(context);

        } catch (Exception e) {
            // Failures are only logged, and versionCode and versionName then stay null in the
            // reports.
            XGLog.e("Error occurred when get version info", e);
        }
    }

    @Override
    public void run() {
        // report download start message
        String downloadUID = DefaultDownloadStorage.getInstance(context).getDownloadUid();

        // if download UUID not found, generate a new one.
        if (downloadUID == null || downloadUID.isEmpty()) {
            // The UID is saved before reporting because reportDownloadInfo reads it back from
            // storage; a run that finds a saved UID keeps it and sends no second start report.
            downloadUID = UUID.randomUUID().toString();
            DefaultDownloadStorage.getInstance(context).saveDownloadUid(downloadUID);
            reportDownloadInfo(ClientDownloadInfo.START_DOWNLOAD);
        }

        // report resume download message
        if (currentPosition > 0) {
            // A resumed run reports its offset under the current sequence and then advances it, so
            // with a resume at 25 MiB this is sequence 3 and the next report waits for 40 MiB.
            reportDownloadInfoToDataPlatform(downloadUID, reportSequence, currentPosition, updateInformation);
            reportSequence++;
        }

        try {
            // A pause here ends the run before any network work; every return from the try still
            // passes through finally.
            if (pause) {
                state = STOP;
                onPause();
                return;
            }

            fileSize = DownloadUtil.getRemoteFileSize(url);

            Log.d("test", "DownloadThread ,the fileSize is-->" + fileSize);

            if (pause) {
                state = STOP;
                onPause();
                return;
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            // A read stalled for 10 s or a connect taking over 15 s throws into the catch below
            // and ends in onFailure.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Asks for everything from startPosition onward; a server that honours it answers 206
            // and the file is continued in place.
            connection.setRequestProperty("Range", "bytes=" + startPosition + "-");
            connection.connect();

            int responseCode = connection.getResponseCode();
            // 200 instead of 206: the server ignored the Range and sends the whole file
            if (responseCode == HttpURLConnection.HTTP_OK) {
                startPosition = 0;
                currentPosition = 0;
            }
            is = connection.getInputStream();
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Seeking after the possible reset means a 200 response overwrites the file from byte
            // 0.
            randomAccessFile.seek(startPosition);

            if (pause) {
                state = STOP;
                onPause();
                return;
            }

            // Called only once the stream and the file are both open.
            onStart();

            // The buffer collects several reads before one disk write.
            byte[] buffer = new byte[1024 * 1024];

            // bytes buffered but not yet written to the file
            int length = 0;
            int blockSize;

            long speedSize = 0;
            long download_speed = 0; //download speed
            boolean isDownLoadReduce = false;// is reduce download speed. if yes, add sleep time
            // By precedence this is (not forced) or (pre-download), both requiring
            // updateInformation; a forced update that is not a pre-download runs unthrottled.
            if (updateInformation != null && !updateInformation.getPatchInformation().isForceUpdate() || (updateInformation != null && updateInformation.isPreDownload())) {
                isDownLoadReduce = true;
            }
            // timeStart and speedSize measure the current speed window, which closes and resets
            // after a little over a second; lastProgressTime separately paces onProgress.
            long timeStart = System.currentTimeMillis();
            long lastProgressTime = System.currentTimeMillis();
            // Each read fills the buffer from offset length, so reads pile up until a flush sets
            // length back to 0.
            while ((blockSize = is.read(buffer, length, buffer.length - length)) != -1) {

                length += blockSize;
                speedSize += blockSize;
                //判断缓冲区大小
                if ((buffer.length - length) < 10 * 1024 || (currentPosition + length == fileSize) || pause) {
                    // Checked before the write against currentPosition + length, the offset the
                    // file will reach once this flush is written.
                    if (needReportProgress(reportSequence, length)) {
                        reportDownloadInfoToDataPlatform(downloadUID, reportSequence, currentPosition + length, updateInformation);
                        reportSequence++;
                    }
                    //写道文件中
                    randomAccessFile.write(buffer, 0, length);
                    currentPosition += length;

                    // Keeping startPosition at the flushed offset lets the catch block compute its
                    // retry offset from data already on disk.
                    startPosition = currentPosition;

                    length = 0;
                }

                long timeEnd = System.currentTimeMillis();
                // onProgress fires about once a second, plus on completion or pause; the speed
                // passed is from the last closed window and is 0 until the first window closes.
                if ((timeEnd - lastProgressTime > 1000) || (currentPosition == fileSize) || pause) {
                    onProgress(currentPosition + length, download_speed);
                    lastProgressTime = timeEnd;
                }

                // A flush is forced when currentPosition + length reaches fileSize, so right after
                // it currentPosition equals fileSize and success is signalled without waiting for
                // the stream to end.
                if (currentPosition != fileSize) {
                    // A pause also forces the flush above, so all bytes read are on disk before
                    // onPause runs.
                    if (pause) {
                        state = STOP;
                        onPause();
                        return;
                    } else {
                        timeEnd = System.currentTimeMillis();
                        //长度写满一秒计算一次
                        if (timeEnd - timeStart > 1000) {
                            long sleepTime;//sleep time

                            long time = timeEnd - timeStart;
                            // Speed in KB/s, e.g. 2048000 bytes in 1250 ms gives 2048000 / 1024 =
                            // 2000, times 1000 = 2000000, divided by 1250 = 1600; the first
                            // integer division means a window under 1 KB yields 0.
                            download_speed = speedSize / 1024 * 1000 / time;
                            XGLog.d("The 111 speed is-->" + download_speed);

                            // stop pre-download if download speed less than MIN_DOWNLOAD_SPEED_KBS
                            if (updateInformation != null && updateInformation.isPreDownload() && download_speed < MIN_DOWNLOAD_SPEED_KBS) {
                                XGLog.d("Stop predownload");
                                state = STOP;
                                onPause();
                                return;
                            }

                            //那么主要计算这个sleeptime，就是控制计算密度
                            if (isDownLoadReduce) {
                                int epectedSpeed;
                                //当现在的速度小于FIRST_TIER_DOWNLOAD_SPEED_KBS，控制为FIRST_TIER_BANDWIDTH_USAGE
                                if (download_speed < FIRST_TIER_DOWNLOAD_SPEED_KBS) {
                                    epectedSpeed = (int) (download_speed * FIRST_TIER_BANDWIDTH_USAGE);
                                } else {
                                    //否则，控制为SECOND_TIER_BANDWIDTH_USAGE
                                    epectedSpeed = (int) (download_speed * SECOND_TIER_BANDWIDTH_USAGE);
                                }
                                //如果为0
                                if (epectedSpeed == 0) {
                                    XGLog.d("kkkk The sleep is-->" + download_speed);
                                    // Forcing at least 1 keeps the divisor in sleepTime from being
                                    // zero when the measured speed is 0 or 1 KB/s.
                                    epectedSpeed = 1;
                                }
                                XGLog.d("The epectedSpeedd is-->" + epectedSpeed);
                                // Stretches the window to the time speedSize would take at
                                // epectedSpeed: at 80 KB/s the target is 40 KB/s, so 102400 bytes
                                // need 102400 * 1000 / 40960 = 2500 ms, and after the 1250 ms
                                // already taken the thread sleeps 1250 ms.
                                sleepTime = speedSize * 1000 / (epectedSpeed * 1024L) - time;

                                XGLog.d("The 333 sleep is-->" + sleepTime);
                                if (sleepTime > 0) {
                                    try {
                                        sleep(sleepTime);
                                    } catch (InterruptedException e) {
                                        XGLog.e("The e is", e);
                                    }
                                }
                            }
                            // Resetting after the sleep keeps the sleep out of the next window's
                            // speed measurement.
                            timeStart = System.currentTimeMillis();
                            speedSize = 0;
                        }
                    }
                } else {
                    state = DOWNLOADED;
                    XGLog.d("state onSuccess");
                    onSuccess();
                    return;
                }
            }
            // the size was not known: what is still buffered is written at the end
            randomAccessFile.write(buffer, 0, length);

            state = DOWNLOADED;
            XGLog.d("state onSuccess");
            onSuccess();

        } catch (Exception e) {
            XGLog.e("generate the exception-->" + e);
            this.error = e;
            // Backs off one buffer length from the last flushed offset and clamps at 0, e.g.
            // 5000000 flushed bytes give 5000000 - 1048576 = 3951424; the offset is only handed to
            // the onFailure hook.
            long position = startPosition - 1024 * 1024;

            if (position < 0)
                position = 0;
            onFailure(position);
        } finally {
            // Runs after every exit from the try, including pause and success, so stream, file and
            // connection are released on each path.
            try {
                if (is != null) {
                    is.close();
                    Log.d(LOG_TAG, "closed input stream");
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                    Log.d(LOG_TAG, "closed random access file");
                }

                if (connection != null) {
                    connection.disconnect();
                    Log.d(LOG_TAG, "disconnected http connection");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private boolean needReportProgress(long reportSequence, int length) {
        // True once the flushed end reaches the next 10 MiB multiple, the end of the file, or on
        // pause; with reportSequence 3 the threshold is 31457280 bytes.
        return ((currentPosition + length) >= (REPORT_INTERVAL * reportSequence)) || ((currentPosition + length) == fileSize) || pause;
    }

    /**
     * Sends one progress event linking the UID and sequence to the base and new versions; it reads
     * patch information from updateInformation, and any error while building or sending is logged
     * instead of thrown.
     */
    private void reportDownloadInfoToDataPlatform(String downloadUID, long sequence, long currentSize, UpdateInformation updateInformation) {
        try {
            String eventId = ReportEventEnum.UPDATE_DOWNLOAD.getEventId();
            String eventDesc = ReportEventEnum.UPDATE_DOWNLOAD.getEventName();
            JSONObject eventBody = new JSONObject();
            eventBody.put("downloadId", downloadUID);
            eventBody.put("sequence", sequence);
            eventBody.put("currentSize", currentSize);
            eventBody.put("baseVersionCode", versionCode);
            eventBody.put("newVersionCode", updateInformation.getPatchInformation().getVersionCode());
            eventBody.put("baseVersionName", versionName);
            eventBody.put("newVersionName", updateInformation.getPatchInformation().getVersionName());
            eventBody.put("baseVersionId", updateInformation.getPatchInformation().getBaseVersionId());
            eventBody.put("newVersionId", updateInformation.getPatchInformation().getNewVersionId());
            eventBody.put("downloadTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss SSS"));
            SYVERIO.getInstance().onEvent(null, eventId, eventDesc, 0, eventBody);

            XGLog.i(String.format(Locale.getDefault(), "Reported download progress %s, %d, %s", downloadUID, sequence, eventBody.toString()));
        } catch (Exception e) {
            XGLog.e(String.format("Error occured when generate json data for %s", JSON.toJSONString(updateInformation.getPatchInformation())), e);
        }
    }

    /**
     * 上报下载信息
     *
     * @param eventType 上报的事件
     */
    public void reportDownloadInfo(String eventType) {
        try {
            // Every exception here, including one from a null updateInformation, is caught and
            // logged, so reporting never stops the download.
            ClientDownloadInfo downloadInfo = new ClientDownloadInfo();
            //设备id
            downloadInfo.setDeviceId(XGInfo.getXGDeviceId());
            //系统版本
            downloadInfo.setOsVersion(Build.VERSION.RELEASE);
            //ip地址
            downloadInfo.setIp(ToolUtil.getLocalIP());
            //更新包的新版本id
            downloadInfo.setNewVersionId(updateInformation.getPatchInformation().getNewVersionId());
            //更新包的旧版本id
            downloadInfo.setBaseVersionId(updateInformation.getPatchInformation().getBaseVersionId());

            //事件的类型，区分下载开始与下载结束
            downloadInfo.setEventType(eventType);

            //是否为差分更新
            downloadInfo.setPatch(updateInformation.getPatchInformation().isHasPatchFile());
            //下载id
            String downloadUid = DefaultDownloadStorage.getInstance(context).getDownloadUid();
            // Read back from storage, which is why run() saves a new UID before sending the start
            // report.
            downloadInfo.setDownloadUid(downloadUid);
            //是否为预下载
            downloadInfo.setPreDownload(updateInformation.isPreDownload());

            //上报下载信息的yyyymmdd hhmmss SSS
            String ts = ToolUtil.getTimeStringByFormat(ToolUtil.DEFAULT_TIME_FORMAT);
            downloadInfo.setTs(ts);
            // Called only after every field of the record has been set.
            downloadInfo.buildSign();
            // The upload is started on its own StatUploadThread instead of being done in this
            // method.
            StatUploadThread uploadThread = new StatUploadThread(downloadInfo);
            uploadThread.start();
        } catch (Exception e) {
            XGLog.e("Fail in reportDownloadInfo", e);
        }
    }

    public void pause() {
        // Only sets the flag; the running thread stops at its next check, after flushing what it
        // has buffered.
        this.pause = true;
    }

    public boolean isDownloading() {
        return state == DOWNLOADING;
    }

    /**
     * Hook for subclasses, called once the connection and file are ready; the base version does
     * nothing.
     */
    public void onStart() {

    }

    public void onProgress(long currentSize, long download_speed) {

    }

    public void onPause() {

    }

    public void onSuccess() {
        // Subclasses that override this must call super to keep the completion report.
        reportDownloadInfo(ClientDownloadInfo.COMPLETE_DOWNLOAD);
    }

    /**
     * Receives the retry offset computed in run(), not the number of bytes written; the cause is
     * stored in error.
     */
    public void onFailure(long currentSize) {

    }
}
