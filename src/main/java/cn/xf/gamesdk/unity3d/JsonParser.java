/*
 * Turns one JSON result segment into text by joining, word by word, the first candidate of each.
 * Any parse fault is logged together with the raw input and ends the loop early, so the method
 * returns the text read so far instead of throwing.
 */
package cn.xf.gamesdk.unity3d;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the dictation result segments of the speech service.
 */
public class JsonParser {

	private static final String TAG = "JsonParser";

	/**
	 * The text of one result segment: the first candidate word (cw[0].w) of each of its words (ws),
	 * in order. A segment that cannot be read gives the words read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only candidate 0 is read. For example,
				// ws=[{cw:[{w:"a"},{w:"x"}]},{cw:[{w:"b"}]}] gives "ab". An empty cw array throws
				// here, and the text built so far is returned.
				ret.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			Log.w(TAG, "parseIatResult() error: " + json, e);
		}
		return ret.toString();
	}
}
