package com.norribex.tool;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * JSON 与对象的转换
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * Null for null, empty or unparsable JSON.
	 */
	public static <T> T gsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Always a modifiable ArrayList; empty for null, empty or unparsable JSON.
	 */
	public static <T> List<T> gsonToList(String json, Class<T> cls) {
		try {
			List<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
			if (list != null)
				return list;
		} catch (JsonParseException e) {
		}
		return new ArrayList<T>();
	}

	public static String gsonString(Object object) {
		return gson.toJson(object);
	}

	/**
	 * The pictures of a {"1": url, "2": url, ...} map in the order of their numeric keys.
	 */
	public static List<String> handlePicMap(Map<String, String> map) {
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
		if (map != null)
			for (Map.Entry<String, String> entry : map.entrySet())
				sorted.put(Integer.valueOf(entry.getKey()), entry.getValue());
		return new ArrayList<String>(sorted.values());
	}
}
