/* Stand-in for the Splus SDK's auto-login setting: "autoLogin" ("1" on) and the last account in the "AutoLogin" preferences. */
package com.splus.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AutoLoginSet {
    private final SharedPreferences preferences;

    private AutoLoginSet(Context context) {
        preferences = context.getSharedPreferences("AutoLogin", Activity.MODE_PRIVATE);
    }

    public static AutoLoginSet getInstance(Context context) {
        return new AutoLoginSet(context);
    }

    public void setingAutoLogin(String autoLogin) {
        preferences.edit().putString("autoLogin", autoLogin).commit();
    }

    /** The account to log in without asking, or null. */
    String autoLoginUser() {
        return "1".equals(preferences.getString("autoLogin", "0")) ? preferences.getString("userName", null) : null;
    }

    void remember(String userName) {
        preferences.edit().putString("userName", userName).putString("autoLogin", "1").commit();
    }
}
