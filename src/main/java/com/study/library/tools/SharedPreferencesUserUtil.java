/*
 * Stores values in the private preferences file "data_associate_user" and appends the current user
 * string to every key, so each user gets a separate namespace. getInstance returns one shared
 * instance and overwrites the static user suffix each time. All later calls from any holder
 * therefore use the suffix passed most recently. Maps are kept as JSON objects and string lists as
 * JSON arrays inside string entries.
 */
package com.study.library.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferencesUserUtil {
	
	private static SharedPreferencesUserUtil instance = null;
	
	private SharedPreferences settings;
	
	/**
	 * A null user gives keys ending in "null" through string concatenation.
	 */
	private static String user;
	

	private SharedPreferencesUserUtil(Context context) {
		settings = context.getSharedPreferences("data_associate_user",
				Context.MODE_PRIVATE);
	}
	
	
	public static SharedPreferencesUserUtil getInstance(Context context, String user) {
		SharedPreferencesUserUtil.user = user;
		if (instance == null) {
			synchronized (SharedPreferencesUserUtil.class) {
				// The application context keeps the long-lived instance from holding an Activity.
				instance = new SharedPreferencesUserUtil(context.getApplicationContext());
			}
		}
				
		return instance;
	}
	
	
	
	/**
	 * 保存String类型为key的值
	 */
	public void saveString(String key, String value) {
		synchronized (settings) {
			// Example: key "score" with user "u1" is stored under "scoreu1". commit() writes
			// before returning.
			settings.edit().putString(key + user, value).commit();
		}

	}
	
	/**
	 * 根据key获取String类型的值
	 */
	public String getString(String key) {
		synchronized (settings) {
			return settings.getString(key + user, "");
		}

	}
	
	/**
	 * 保存Int类型为key的值
	 */
	public void saveInt(String key, int value) {
		synchronized (settings) {
			settings.edit().putInt(key + user, value).commit();
		}

	}
	/**
	 * 根据key获取Int类型的值
	 */
	public int getInt(String key, int defValue) {
		synchronized (settings) {
			return settings.getInt(key + user, defValue);
		}
		
	}


	/**
	 * 获取num字段
	 */
	public Double getOptDouble(String keyword) {
		// A missing entry makes parseDouble(null) throw, and the catch turns that into a null
		// result; unparsable text also gives null.
		Double value = null;
		synchronized (settings) {
			String s = settings.getString(keyword + user, null);
			try {
				value = Double.parseDouble(s);
			} catch (Exception e) {

			}
		}
		return value;
	}
	
	/**
	 * 获取Boolean字段
	 */
	public Boolean getOptBoolean(String keyword) {
		Boolean value = null;
		synchronized (settings) {
			String s = settings.getString(keyword + user, null);
			try {

				// parseBoolean does not throw: a missing entry or any text other than
				// case-insensitive "true" gives false, not null.
				value = Boolean.parseBoolean(s);
			} catch (Exception e) {

			}
		}
		return value;
	}

	/**
	 * 获取num字段
	 */
	public Double getDouble(String keyword) {
		Double value = null;
		synchronized (settings) {
			String s = settings.getString(keyword + user, null);
			if (s != null) {
				try {
					value = Double.parseDouble(s);
				} catch (Exception e) {

				}
			}
		}
		return value;
	}

	public void saveHashMap(String key, HashMap<String, String> hashMap) {
		JSONObject jsonObject = new JSONObject(hashMap);
		synchronized (settings) {
			settings.edit().putString(key + user, jsonObject.toString())
					.commit();
		}
	}

	/**
	 * A missing or unreadable entry gives an empty map; values come back through optString as
	 * strings.
	 */
	public HashMap<String, String> getHashMapByKey(String key) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String json = "{}";
		synchronized (settings) {
			json = settings.getString(key + user, json);
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			return hashMap;
		}
		if (jsonObject == null) {
			return hashMap;
		}
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key1 = iterator.next();
			hashMap.put(key1, jsonObject.optString(key1));
		}
		return hashMap;
	}

	public void saveBoolean(String key, boolean value) {
		synchronized (settings) {
			settings.edit().putBoolean(key + user, value).commit();
		}

	}
	
	public boolean getBoolean(String key) {
		synchronized (settings) {
			return settings.getBoolean(key + user, false);
		}

	}
	public boolean getBoolean(String key, boolean defaultValue) {
		synchronized (settings) {
			return settings.getBoolean(key + user, defaultValue);
		}

	}



	/*
	 * 往settings添加数组
	 */
	public void saveArrayList(String key, ArrayList<String> value) {
		synchronized (settings) {
			settings.edit().putString(key + user, JSON.toJSONString(value))
					.commit();
		}

	}

	/*
	 * 返回键值key对应的数组
	 */
	public ArrayList<String> getArrayList(String key) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// With no entry, the default "{}" is not a JSON array, so JSONArray throws and the method
		// returns an empty list.
		String json = "{}";
		synchronized (settings) {
			json = settings.getString(key + user, json);
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			return arrayList;
		}
		if (jsonArray == null) {
			return arrayList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			arrayList.add(jsonArray.optString(i));
		}
		return arrayList;
	}
	
	
	/**
	 * Removes only the entry under the current user suffix; other users' values stay.
	 */
	public void removeByKey(String key) {
		settings.edit().remove(key + user).commit();
	}


}
