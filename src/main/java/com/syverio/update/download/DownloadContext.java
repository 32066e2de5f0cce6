/*
 * Holds process-wide static download settings: a context and a cache directory that defaults to
 * /sdcard/Download. getCatchDir creates the directory when it is missing, and falls back to the
 * app cache directory only when the directory was set to null and a context is known.
 */
package com.syverio.update.download;

import android.content.Context;

import java.io.File;

public class DownloadContext {

    private static Context context = null;
    private static File catchDir = new File("/sdcard/Download");

    public static void initContext(Context context) {
        DownloadContext.context = context;
    }

    public static void initCatchDir(File dir) {
        DownloadContext.catchDir = dir;
    }

    public static File getCatchDir() {
        if (catchDir == null && context != null)
            catchDir = context.getCacheDir();
        if (!catchDir.exists()) {
            catchDir.mkdirs();
        }
        return catchDir;
    }

    public static DownloadStorage getDefaultStorage() {
        // Each call builds a new DefaultDownloadStorage over the stored context, not the
        // getInstance object.
        return new DefaultDownloadStorage(context);
    }
}
