/*
 * Mutable record of a resumable download with no logic of its own. A new instance has position and
 * size 0 and null strings.
 */
package com.syverio.update.download;

/**
 * The saved state of one download: the position to resume from, the file size, the version it
 * belongs to, when it was last written and where the file is.
 */
public class DownloadInfo {
    /**
     * Byte offset to resume from; 0 means starting at the beginning.
     */
    private long position;
    private long size;
    private String versionCode;
    /**
     * Kept as a String, so whoever writes it chooses the time format.
     */
    private String lastTime;
    private String filepath;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
