package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's error (the service is not rebuilt here). */
public class SpeechError extends Exception {
	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
	}
}
