package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek dictation recognizer (the speech cloud is not rebuilt here). It keeps the
 * parameters and the listener of the running session and writes each call to the log under the tag
 * "iFlytek". It does not record or recognise audio: the result segments come from its caller through
 * deliverResult, in the JSON form the cloud sends them, and go to the session's listener.
 */
public class SpeechRecognizer {
	public static final String TAG = "iFlytek";

	private static SpeechRecognizer recognizer;

	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerListener listener;

	public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		if (SpeechUtility.getUtility() == null) {
			return null;
		}
		if (recognizer == null) {
			recognizer = new SpeechRecognizer();
		}
		Log.i(TAG, "createRecognizer");
		if (initListener != null) {
			initListener.onInit(ErrorCode.SUCCESS);
		}
		return recognizer;
	}

	public static synchronized SpeechRecognizer getRecognizer() {
		return recognizer;
	}

	public boolean setParameter(String name, String value) {
		if (SpeechConstant.PARAMS.equals(name) && value == null) {
			parameters.clear();
		} else if (value == null) {
			parameters.remove(name);
		} else {
			parameters.put(name, value);
		}
		return true;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Calls onBeginOfSpeech at once on the calling thread and always returns SUCCESS, while
	 * iFlytek's recognizer records from the microphone and returns an error code when the session
	 * cannot start.
	 */
	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		Log.i(TAG, "startListening " + parameters);
		listener.onBeginOfSpeech();
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		return listener != null;
	}

	public void stopListening() {
		Log.i(TAG, "stopListening");
		if (listener != null) {
			listener.onEndOfSpeech();
		}
	}

	/** One result segment of the running session, as the cloud sends it; the last one ends the session. */
	public void deliverResult(String json, boolean isLast) {
		RecognizerListener current = listener;
		if (current == null) {
			return;
		}
		if (isLast) {
			listener = null;
		}
		current.onResult(new RecognizerResult(json), isLast);
	}

	/** The running session's error, as the cloud reports it (no speech, network down); it ends the session. */
	public void deliverError(SpeechError error) {
		RecognizerListener current = listener;
		listener = null;
		if (current != null) {
			current.onError(error);
		}
	}

	public void cancel() {
		Log.i(TAG, "cancel");
		listener = null;
	}

	public boolean destroy() {
		Log.i(TAG, "destroy");
		synchronized (SpeechRecognizer.class) {
			if (recognizer == this) {
				recognizer = null;
			}
		}
		listener = null;
		return true;
	}
}
