package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's error codes (the service is not rebuilt here). */
public class ErrorCode {
	public static final int SUCCESS = 0;
}
