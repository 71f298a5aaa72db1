// Stand-in for the host's JSON helper over fastjson objects: a missing key reads as null (or 0 / false for primitives).
package org.json;

import com.alibaba.fastjson.JSONObject;

public class JSONObjectUtil {

	public static Object get(JSONObject object, String key) {
		return object == null ? null : object.get(key);
	}

	public static String getString(JSONObject object, String key) {
		return object == null ? null : object.getString(key);
	}

	public static Double getDouble(JSONObject object, String key) {
		return object == null ? null : object.getDouble(key);
	}

	public static Long getLong(JSONObject object, String key) {
		return object == null ? null : object.getLong(key);
	}

	public static int getInt(JSONObject object, String key) {
		return object == null ? 0 : object.getIntValue(key);
	}

	public static boolean getBoolean(JSONObject object, String key) {
		return object != null && object.getBooleanValue(key);
	}
}
