/*
 * Builds signed query strings for network requests. map2NetParams joins parameters in sorted key
 * order as name=value pairs. It then appends a sign, the MD5 of the values joined with "|" plus a
 * key. object2NetParams first turns an object's public getters into such a map and then delegates
 * to map2NetParams.
 */
package com.evredex.bluestack.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络数据工具(参数拼接解析工具)
 *
 */
public class SWDataProcessUtil {
	public static final String PARAM_AND = "&";
	public static final String PARAM_EQUAL = "=";
	
	/**
	 * Example: {b=2, a=1} with key k sorts to a, b, builds "a=1&b=2&" and signs "1|2|k", giving
	 * "a=1&b=2&sign=<md5>". An empty or null value contributes nothing but still adds its "|", so
	 * each value keeps its position.
	 */
	public static String map2NetParams(Map<String, String> params, String key) {
		// Null or empty input returns an empty string with no sign at all.
		if(params == null || params.isEmpty()) return "";
		StringBuilder paramsBuider = new StringBuilder();
		List<String> paramsKey = new ArrayList<String>(params.keySet());
		Collections.sort(paramsKey);//对key进行排序
		StringBuilder encryptParams = new StringBuilder();
		for(Object paramName:paramsKey){
			String value = params.get(paramName);
			if(value == null || value == ""){
				paramsBuider.append(paramName).append(PARAM_EQUAL).append(PARAM_AND);
			}else{
				encryptParams.append(value);
				paramsBuider.append(paramName).append(PARAM_EQUAL)
				.append(value)
				.append(PARAM_AND);
			}
			encryptParams.append("|");
		}
		if(!TextUtils.isEmpty(key)){
			encryptParams.append(key);
		}else {
			LogUtil.e("该接口加密参数未添加md5字段");
			// Without a key the trailing "|" is dropped, so {a=1} signs just "1".
			encryptParams.deleteCharAt(encryptParams.length() - 1);
		}
		String sign = Md5Encrypt.encrypt(encryptParams.toString());
		LogUtil.d("生成加密签名:"+sign);
		paramsBuider.append("sign=").append(sign);
		LogUtil.d("网络参数串:"+paramsBuider.toString());
		return paramsBuider.toString();
	}
	
	/**
	 * 将对象转换成网络请求参数字符串
	 * @param obj
	 * @param key
	 * @return
	 */
	public static String object2NetParams(Object obj, String key) {
		if (obj == null)
			return null;
		Map<String, String> result = new HashMap<String, String>();

		Class<?> class_ = obj.getClass();
		for (Method method : class_.getMethods()) {
			String value = "";
			// Only public getters are read, inherited ones included; getClass is skipped.
			if (method != null && method.getName().startsWith("get")) {
				if (method.getName().startsWith("getClass"))
					continue;
				try {
					String retClassStr = method.getReturnType().getSimpleName();
					// Only getters returning int, double or String are invoked. A getter of any
					// other type is still added, with an empty value.
					if (retClassStr.equalsIgnoreCase("int")) {
						// int
						int intValue = 0;
						try {
							intValue = (Integer) method.invoke(obj);
						} catch (InvocationTargetException e) {
							LogUtil.e(e.getMessage());
						}
						value = String.valueOf(intValue);
					} else if (retClassStr.equalsIgnoreCase("double")) {
						// Double
						double doubleValue = 0.0;
						try {
							Object doubleObject = method.invoke(obj);
							if (doubleObject != null) doubleValue = new Double(doubleObject.toString());
						} catch (InvocationTargetException e) {
							LogUtil.e(e.getMessage());
						}
						value = String.valueOf(doubleValue);
					} else if (retClassStr.equalsIgnoreCase("String")) {
						try {
							value = (String) method.invoke(obj);
						} catch (InvocationTargetException e) {
							LogUtil.e(e.getMessage());
						}
					}
					String paramName = "";
					String methodName = method.getName();
					// getUserName becomes userName: the first "get" is removed and the next
					// character is lower-cased. A method named just get is skipped.
					paramName = methodName.replaceFirst("get", "");
					if (paramName.length() <= 0)
						continue;
					paramName = String.valueOf(paramName.charAt(0)).toLowerCase()
							+ paramName.substring(1);
					if (value == null || value == "") {
						result.put(paramName, "");
					} else {
						result.put(paramName, value);
					}
				} catch (IllegalArgumentException e) {
					LogUtil.e(e.getMessage());
				} catch (IllegalAccessException e) {
					LogUtil.e(e.getMessage());
				}
			}
		}
		return map2NetParams(result,key);
	}
}
