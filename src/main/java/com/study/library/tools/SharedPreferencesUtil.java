/*
 * Wraps the private preferences file "student_data" and uses keys exactly as given. One lazily
 * created instance, built from the application context, serves all callers. Scalars go straight
 * into preferences. Maps, string lists and typed lists are stored as JSON strings and read back
 * leniently, returning empty collections or null instead of throwing. Writes use commit(), and
 * most methods lock on the SharedPreferences object.
 */
package com.study.library.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferencesUtil {
	
	private static SharedPreferencesUtil instance = null;
	
	private SharedPreferences settings;
	
	

	private SharedPreferencesUtil(Context context) {
		settings = context.getSharedPreferences("student_data",
				Context.MODE_PRIVATE);
	}
	
	
	public static SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (SharedPreferencesUtil.class) {
				instance = new SharedPreferencesUtil(context.getApplicationContext());
			}
		}
				
		return instance;
	}
	
	
	
	/**
	 * 保存String类型为key的值
	 */
	public void saveString(String key, String value) {
		synchronized (settings) {
			// commit() writes before returning, so this blocks the calling thread; its boolean
			// result is ignored.
			settings.edit().putString(key, value).commit();
		}

	}
	
	/**
	 * 根据key获取String类型的值
	 */
	public String getString(String key) {
		synchronized (settings) {
			// A missing key returns the empty string.
			return settings.getString(key, "");
		}

	}
	
	/**
	 * 保存Int类型为key的值
	 */
	public void saveInt(String key, int value) {
		synchronized (settings) {
			settings.edit().putInt(key, value).commit();
		}

	}
	/**
	 * 根据key获取Int类型的值
	 */
	public int getInt(String key, int defValue) {
		synchronized (settings) {
			return settings.getInt(key, defValue);
		}
		
	}


	/**
	 * 获取num字段
	 */
	public Double getOptDouble(String keyword) {
		Double value = null;
		synchronized (settings) {
			String s = settings.getString(keyword, null);
			try {
				// For a missing entry parseDouble(null) throws; the exception is caught and null
				// is returned.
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
			String s = settings.getString(keyword, null);
			try {

				// Never throws, so this returns false rather than null for missing or non-"true"
				// text.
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
		// Gives the same result as getOptDouble, but the null check skips the parse for a missing
		// entry instead of relying on a caught exception.
		Double value = null;
		synchronized (settings) {
			String s = settings.getString(keyword, null);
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
		// Example: a map {a=1} is stored as the text {"a":"1"}.
		JSONObject jsonObject = new JSONObject(hashMap);
		synchronized (settings) {
			settings.edit().putString(key, jsonObject.toString())
					.commit();
		}
	}

	public HashMap<String, String> getHashMapByKey(String key) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String json = "{}";
		synchronized (settings) {
			json = settings.getString(key, json);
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
			// optString gives every value back as a string.
			hashMap.put(key1, jsonObject.optString(key1));
		}
		return hashMap;
	}

	public void saveBoolean(String key, boolean value) {
		synchronized (settings) {
			settings.edit().putBoolean(key, value).commit();
		}

	}
	
	public boolean getBoolean(String key) {
		synchronized (settings) {
			return settings.getBoolean(key, false);
		}

	}
	public boolean getBoolean(String key, boolean defaultValue) {
		synchronized (settings) {
			return settings.getBoolean(key, defaultValue);
		}

	}


	/*
	 * 往setting添加键值对
	 * 例：key=data_test, value=list<Student>
	 */
	public <T> void saveList(String key, List<T> value) {
		synchronized (settings) {
			try {
				settings.edit().putString(key, JSON.toJSONString(value))
						.commit();
			} catch (Exception e) {

			}
		}
	}

	/*
	 * 访问键值key对应的列表
	 * 例：初始化key=data_test对应的列表
	 */
	public <T> List<T> getList(String key, Class<T> cls) {
		// Missing or empty text, or JSON that fastjson cannot turn into cls objects, yields a new
		// empty ArrayList, so callers never receive null.
		List<T> arrayList = null;
		synchronized (settings) {
			String json = settings.getString(key, "");
			if (!TextUtils.isEmpty(json)) {
				try {
					arrayList = JSON.parseArray(json, cls);
				} catch (Exception e) {

				}
			}
		}
		if (arrayList == null) {
			arrayList = new ArrayList<T>();
		}
		return arrayList;
	}


	/*
	 * 往setting添加数组
	 */
	public void saveArrayList(String key, ArrayList<String> value) {
		synchronized (settings) {
			settings.edit().putString(key, JSON.toJSONString(value))
					.commit();
		}

	}

	/*
	 * 返回键值key对应的数组
	 */
	public ArrayList<String> getArrayList(String key) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// The fallback "{}" is an object, not an array, so an absent key ends in the catch and
		// returns the empty list.
		String json = "{}";
		synchronized (settings) {
			json = settings.getString(key, json);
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
		// Elements that are not strings come back in their text form through optString.
		for (int i = 0; i < jsonArray.length(); i++) {
			arrayList.add(jsonArray.optString(i));
		}
		return arrayList;
	}

	
	
	public void removeByKey(String key) {
		// Unlike most other methods, this one takes no lock on settings.
		settings.edit().remove(key).commit();
	}
	
	public boolean contains(String key){
		// Checks only that the key exists, whatever type of value it holds.
		return settings.contains(key);
	}

}
