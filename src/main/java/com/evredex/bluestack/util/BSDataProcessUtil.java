/*
 * Builds the signed JSON body for network requests. object2Json reads an object's public getters
 * by reflection into a string map and passes it to map2Json. map2Json adds fixed identifier,
 * channel and game entries from Config, then walks the keys in sorted order to fill a JSONObject
 * and a pipe-separated signature string. It finally appends the app key and a timestamp and hashes
 * the text with Md5Encrypt.encrypt.
 */
package com.evredex.bluestack.util;

import com.evredex.bluestack.config.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BSDataProcessUtil {
	
	/**
	 * 将map<key,value>转成json格式，并附加时间戳和签名
	 * @param map<String, String> map
	 */
	public static String map2Json(Map<String,String> map){		
		JSONObject jsonObject = new JSONObject();
		// A null or empty map yields an empty string rather than JSON, so nothing is signed.
		if(map == null || map.isEmpty()){
			return "";
		}
		// These writes go into the caller's map, which comes back holding the three extra keys;
		// they are sorted and signed like any other entry.
		map.put("api_identifier", "2");
		map.put("channel_name", Config.getChannel());
		map.put("game_name",Config.getGameName());	
		try {
			// 对key集合按 递增排序														
			List<String> mapKeys = new ArrayList<String>(map.keySet());
			Collections.sort(mapKeys);							
			StringBuilder signatureParam = new StringBuilder();			
			for (String key : mapKeys) {							
				String value = map.get(key);											
				// A null value adds nothing to the signature but still gets its separator, and is
				// sent as an empty string, so null and empty values sign the same way.
				if (value != null) {					
					signatureParam.append(value);					
					jsonObject.put(key, value);
				} else {			
					jsonObject.put(key, "");
				}
				// 每个参数间隔一个 |
				signatureParam.append("|");						
			}				
			// For sorted values 1 and 2 the signed text becomes 1|2|appKey|timestamp, with no
			// separator after the timestamp.
			signatureParam.append(Config.getBsAppKey()).append("|");
			// 生成 签名参数						
			String timestamp = DateUtils.getCurrentDateStamp();
			signatureParam.append(timestamp);
			// The same timestamp string goes into both the JSON and the signed text, so the two
			// always agree.
			jsonObject.put("timestamp", timestamp);
			// 生成加密签名		
			String signature = Md5Encrypt.encrypt(signatureParam.toString());
			LogUtil.d("生成加密签名:"+signature);
			jsonObject.put("signature", signature);			

		} catch (JSONException e) {
			LogUtil.e("请求参数组装错误");
	        e.printStackTrace();  
			}
		LogUtil.d("网络参数串:"+jsonObject.toString());
		return jsonObject.toString();		
	}
	
	/**
	 * 将对象的get方法值转为json格式字符串
	 * @param object<class>
	 */
	public static String object2Json(Object object) {
		if(object == null){
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();

		Class<? extends Object> clazz = object.getClass();//通过反射，获取到对象的类
		// getMethods includes inherited public methods, so getters declared on superclasses are
		// exported too.
		Method[] methods = clazz.getMethods();//得到方法名，类的属性名=get方法名去掉get
		for (Method method : methods) {
			if ( method == null
					|| !method.getName().startsWith("get"))
				continue;
			if ( method.getName().startsWith("getClass"))
				continue;
			try {
				String value = "";
				String typeName = method.getReturnType().getSimpleName();//方法返回类型
				if (typeName.equalsIgnoreCase("int")) {
					int intValue = 0;
					try {
						intValue = (Integer) method.invoke(object);
					} catch (InvocationTargetException e) {
						LogUtil.e(e.getMessage());
					}
					value = String.valueOf(intValue);				
				} else if (typeName.equalsIgnoreCase("double")) {					
					double doubleValue = 0.0;
					try {
						Object doubleObject = method.invoke(object);
						if (doubleObject != null) doubleValue = new Double(doubleObject.toString());
					} catch (InvocationTargetException e) {
						LogUtil.e(e.getMessage());
					}
					value = String.valueOf(doubleValue);	
				} else if (typeName.equalsIgnoreCase("String")) {	
					try {
						value = (String) method.invoke(object);
					} catch (InvocationTargetException e) {
						LogUtil.e(e.getMessage());
					}
				} else {		
					// 不支持的类型记为空值
					value = "";
				}				  
				// getUserId becomes the key userId; a method named exactly get leaves an empty
				// name and is skipped.
				String propertyName = method.getName().replaceFirst("get", "");
				if (propertyName.length() > 0) {
					String key = String.valueOf(propertyName.charAt(0)).toLowerCase()
							+ propertyName.substring(1);
					if (value != null && value != "") {	
						map.put(key, value);
					} else {						
						 
						map.put(key, "");
					}
				}
			} catch (IllegalArgumentException e) {
				 
				LogUtil.e(e.getMessage());
			} catch (IllegalAccessException e) {
				
				LogUtil.e(e.getMessage());
			}
		}
		return map2Json(map);
	}

}
