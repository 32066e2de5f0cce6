package com.iflytek.cloud;

/** Stand-in for the iFlytek speech service's init callback (the service is not rebuilt here). */
public interface InitListener {
	void onInit(int code);
}
