/* Stand-in for the Splus channel framework's init data: the game id and key and the channel's properties. */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;

import java.util.Properties;

public class InitBean {
    private final Integer gameid;
    private final String appkey;
    private final Properties properties;

    public InitBean(Integer gameid, String appkey, Properties properties) {
        this.gameid = gameid;
        this.appkey = appkey;
        this.properties = properties;
    }

    public Integer getGameid() {
        return gameid;
    }

    public Properties getProperties() {
        return properties;
    }

    /** The framework's own start, before the channel's: it needs the game id and key. */
    public void initSplus(Activity activity, InitCallBack initCallBack, InitBeanSuccess initBeanSuccess) {
        boolean success = gameid != null && appkey != null && appkey.length() > 0;
        SDKLog.d("InitBean", "initSplus gameid=" + gameid + " success=" + success);
        initBeanSuccess.initBeaned(success);
    }

    public interface InitBeanSuccess {
        void initBeaned(boolean isInitBeanSuccess);
    }
}
