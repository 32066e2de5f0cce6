/*
 * Parses the JSON reply of the emulator check and records the verdict in Config.isEmulator, which
 * MobileUtil.getMobileInfo later reports.
 */
package com.evredex.bluestack.util;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 判断是否为蓝叠模拟器时的响应
 */
 final class EmulatorCheckListener extends INetListener {
    @Override
    public final void onResponse(String response) {
        LogUtil.i("判断模拟器返回数据：" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            // Only a "result" of "ok", in any letter case, marks the device as the emulator. Any
            // other value, or a reply that fails to parse, sets the flag to false.
            if ("ok".equalsIgnoreCase(result)){
                LogUtil.i("this is the emulator of bluestacks");
                Config.isEmulator = true;
            }else {
                LogUtil.i("this is't the emulator of bluestacks");
                Config.isEmulator = false;
            }
        } catch (JSONException e) {
            LogUtil.e("模拟器类型数据解析错误");
            Config.isEmulator = false;
        }
    }
}
