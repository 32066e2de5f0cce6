package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's result segment: the JSON text the cloud sends. */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
