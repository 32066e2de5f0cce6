/*
 * Turns a DownloadInfo into a JSON object string and parses such a string back. Both directions
 * use the same five keys: position, size, versionCode, lastTime and filepath. Each JSONException
 * is rethrown unchecked, so callers need no catch block.
 */
package com.syverio.update.download;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * JSONConverter is download json processing tool
 *
 */
public class JsonConverter {

    /**
     * download info to json string
     * @param info download info
     * @return json string
     */
    public static String getInfo(DownloadInfo info){
        String result = null;

        // A null info gives a null string, not an empty JSON object.
        if(info == null){
            return result;
        }

        try {
            // create a JSONObject object
            JSONObject obj = new JSONObject();
            obj.put("position",info.getPosition());
            obj.put("size",info.getSize());
            obj.put("versionCode", info.getVersionCode());
            obj.put("lastTime", info.getLastTime());
            obj.put("filepath", info.getFilepath());

            result = obj.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * json string to download info
     * @param text json string
     * @return download info
     */
    public static DownloadInfo parseDownloadInfo(String text) {
        DownloadInfo downloadInfo = null;
        // Null or empty text returns null instead of an empty DownloadInfo, so callers must check
        // for null.
        if (text == null || text.isEmpty()) {
            return downloadInfo;
        }

        try {
            JSONTokener jsonParser = new JSONTokener(text);
            // The text must hold a JSON object at top level; any other value, such as an array,
            // fails this cast with a ClassCastException.
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            downloadInfo = new DownloadInfo();
            // A key is copied only when it is present and not JSON null. A missing key leaves that
            // field at the default of the new DownloadInfo, so partial records still parse.
            if (!obj.isNull("position")) {
                Log.d("JsonConverter"
                        ,"the position is-->" + obj.getInt("position"));
                downloadInfo.setPosition(obj.getInt("position"));
            }
            if (!obj.isNull("size")) {
                Log.d("JsonConverter"
                        ,"the size is-->" + obj.getInt("size"));
                downloadInfo.setSize(obj.getInt("size"));
            }
            if (!obj.isNull("versionCode")) {
                Log.d("JsonConverter"
                        ,"the versionCode is-->" + obj.getString("versionCode"));
                downloadInfo.setVersionCode(obj.getString("versionCode"));
            }
            if (!obj.isNull("lastTime")) {
                Log.d("JsonConverter"
                        ,"the lastTime is-->" + obj.getString("lastTime"));
                downloadInfo.setLastTime(obj.getString("lastTime"));
            }
            if (!obj.isNull("filepath")) {
                Log.d("JsonConverter"
                        ,"the filepath is-->" + obj.getString("filepath"));
                downloadInfo.setFilepath(obj.getString("filepath"));
            }

        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        return downloadInfo;
    }
}
