/* Stand-in for the Splus channel framework's reader of the Splus SDK's settings (assets/splus_sdk_website.properties). */
package com.android.splus.sdk.apiinterface;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppSdkInfoUtil {
    public static Properties getSplusSdkWebsite(Context context) {
        try (InputStream in = context.getAssets().open("splus_sdk_website.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
