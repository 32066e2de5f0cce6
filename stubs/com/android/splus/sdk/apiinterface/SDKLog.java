/* Stand-in for the Splus channel framework's logger: writes to the Android log. */
package com.android.splus.sdk.apiinterface;

import android.util.Log;

public class SDKLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
