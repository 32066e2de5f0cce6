/*
 * Gathers device details for the SDK: screen size, brand, model, OS version, IMEI, phone number,
 * MAC and a local IPv4 address. It also starts the emulator check, whose listener sets
 * Config.isEmulator. getMobileInfo packs several of these details into one JSON string. That
 * string includes Config.isEmulator as it stands at call time, so whether the emulator check's
 * reply has already been handled decides what that field holds.
 */
package com.evredex.bluestack.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.dataflow.DataProcessManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机的基础信息
 */
public class MobileUtil {

    private static boolean isIp(String addr) {
        boolean isIp = false;
        if(addr.charAt(0) == '.' || addr.charAt(addr.length()-1) == '.'){
            return false;
        }

        int num = 0;
        String temp = "";
        for(int i = 0; i < addr.length(); ++i){
            if(addr.charAt(i) == '.'){
                //统计"."的个数
                ++num;
                // A group is checked when its closing dot is reached, and temp is then cleared for
                // the next group.
                if(Integer.parseInt(temp) > 255){
                    return false;
                }else{
                    temp = "";
                }
            }else if(addr.charAt(i) >= '0' && addr.charAt(i) <= '9'){
                temp += String.valueOf(addr.charAt(i));
            }else{
                return false;
            }
        }

        if(num == 3){
            isIp = true;
        }
        return isIp;
    }

    /**
     * 检查是否是蓝叠模拟器
     * @param activity
     */
    public static void checkIfBluestackEmulator(Activity activity) {
        // This method returns nothing itself; the verdict arrives through EmulatorCheckListener,
        // which writes Config.isEmulator.
        DataProcessManager.getInstance().checkIfEmulator(activity, new EmulatorCheckListener());
    }

    /**
     * 获取手机的品牌
     * @return
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取屏幕宽度和高度  例:480*800
     * @param activity
     * @return
     */
    public static String getHeightAndWidth(Activity activity) {
        // Width comes first, so a display 480 wide and 800 tall gives "480*800".
        return activity.getWindowManager().getDefaultDisplay().getWidth() + "*" + activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 获取手机识别码IMEI：
     * @param activity
     * @return
     */
    public static String getIMEI(Activity activity) {
        TelephonyManager phoneMgr=(TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        return phoneMgr.getDeviceId();
    }

    /**
     * 获取本机电话号码
     * @param activity
     * @return
     */
    public static String getLine1Number(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
    /**
     * 获取本地ip地址
     * @return
     */
    public static String getLocalIpAddress() {
        String ipAddr = "";
        try {
            // Walks every address of every interface and skips loopback ones. When several
            // addresses pass isIp, the last one seen wins, so the pick follows enumeration order.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // IPv6 text contains colons, so isIp rejects it and only dotted IPv4
                        // addresses are kept.
                        if(isIp(inetAddress.getHostAddress())){
                            ipAddr = inetAddress.getHostAddress();
                            LogUtil.i("蓝叠内核获取的ip地址:" + ipAddr);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.w("android api未获取到终端IP");
            ex.printStackTrace();
        }
        if(TextUtils.isEmpty(ipAddr) || !isIp(ipAddr)){
            ipAddr = "127.0.0.1";
            LogUtil.i("传递默认IP");
        }
        return ipAddr;

    }

    /**
     * 通过WifiManager获取本机Mac
     * @param context
     * @return 手机的MAC地址
     */
    public static String getMacAddress(Context context) {
        // 获取mac地址：
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The value is returned as WifiInfo reports it, with no check or reformatting here.
        macAddress = wifiInfo.getMacAddress();
        return macAddress;
    }

    /**
     * 获取手机的基础信息
     * @param activity
     * @return
     */
    public static String getMobileInfo(Activity activity) {
        JSONObject object = new JSONObject();
        try {
            object.put("heightAndWidth", getHeightAndWidth(activity));
            object.put("brand", getBrand());
            object.put("os", getOSVersion());
            object.put("imei", getIMEI(activity));
            object.put("model", getModel());
            // Reads the flag as it is now; if the emulator check reply has not been handled yet,
            // it holds whatever Config starts with.
            object.put("isEmulator", Config.isEmulator);
        } catch (JSONException e) {
            // A failed put is only logged, and the fields added before it are still returned.
            LogUtil.e(e);
        }
        return object.toString();
    }

    /**
     * 手机型号
     * @return
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统版本号信息
     * @return
     */
    public static String getOSVersion() {
        // Prefixed with "android/", unlike getOSVersionNum, which returns the bare release string.
        return "android/" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取系统版本号
     * @return
     */
    public static String getOSVersionNum() {
        return android.os.Build.VERSION.RELEASE;
    }
}
