/*
 * Contract for keeping one download record, an init flag and a download UID between runs.
 */
package com.syverio.update.download;

public interface DownloadStorage {
    void saveDownloadInfo(DownloadInfo downloadInfo);
    void deleteDownloadInfo();
    DownloadInfo getDownloadInfo();
    void saveIsInit(boolean isInit);
    boolean getInit();
    void saveDownloadUid(String downloadUid);
    String getDownloadUid();
}
