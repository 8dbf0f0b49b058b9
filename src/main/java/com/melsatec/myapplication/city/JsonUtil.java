/*
 * Wraps one shared Gson instance for parsing and writing JSON. Each method catches any exception,
 * prints its stack trace and returns null, so callers must check the result for null instead of
 * catching errors.
 */
package com.melsatec.myapplication.city;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	private static Gson gson = new Gson();

	public static <T> T parseJson(String jsonStr, Class<T> clazz) {
		T object = null;
		try {
			object = gson.fromJson(jsonStr, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static <T> T parseJson(String jsonStr, Type type) {
		T object = null;
		try {
			object = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static String toJson(Object object) {
		String jsonString = null;
		try {
			jsonString = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
