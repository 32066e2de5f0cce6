/*
 * Persists download state in one private SharedPreferences file named "download". It holds the
 * DownloadInfo as JSON text, an init flag and a download UID, each under its own key. Every write
 * uses a fresh editor and commit(), so the value is written when the call returns. Instances share
 * only the preference file, so the getInstance object and any object built with the public
 * constructor see the same data.
 */
package com.syverio.update.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultDownloadStorage implements DownloadStorage {

    private Context context;

    private static String file_name = "download";

    private static DefaultDownloadStorage defaultDownloadStorage = null;

    /**
     * The first caller's context is kept; later calls return that instance and ignore their
     * argument.
     */
    public static DefaultDownloadStorage getInstance(Context context) {
        if (null == defaultDownloadStorage) {
            defaultDownloadStorage = new DefaultDownloadStorage(context);
        }
        return defaultDownloadStorage;
    }

    public DefaultDownloadStorage(Context context) {
        this.context = context;
    }

    private static final String key = "key";

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveDownloadInfo(DownloadInfo downloadInfo) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        // Only one record is kept under this key, so saving replaces any earlier one.
        String info = JsonConverter.getInfo(downloadInfo);
        editor.putString(key, info);
        editor.commit();
    }

    @Override
    public void deleteDownloadInfo() {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        // With nothing saved, getString returns null and that null goes to
        // JsonConverter.parseDownloadInfo.
        return JsonConverter.parseDownloadInfo(getSharedPreferences().getString(key, null));
    }

    private static final String initkey = "init";

    @Override
    public void saveIsInit(boolean isInit) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(initkey, isInit);
        editor.commit();
    }

    @Override
    public boolean getInit() {

        return getSharedPreferences().getBoolean(initkey, false);
    }

    private static final String UIDKEY = "downloadUid";

    @Override
    public void saveDownloadUid(String downloadUid) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UIDKEY, downloadUid);
        editor.commit();
    }

    @Override
    public String getDownloadUid() {
        // Defaults to an empty string, which DownloadThread treats as no UID and replaces with a
        // new one.
        return getSharedPreferences().getString(UIDKEY, "");
    }

}
