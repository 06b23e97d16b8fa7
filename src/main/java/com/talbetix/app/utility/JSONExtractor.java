/*
 * Every getter first asks absent, which treats a null object, a missing key and a JSON null the
 * same way. The org.json opt methods and their own type coercion handle the rest.
 */
package com.talbetix.app.utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient getters for server replies: a missing or null key gives "", false, 0 or an empty
 * object/array instead of a JSONException, and a value sent as another type is converted where
 * it can be (the string "12" as 12, 1 or "1" as true).
 */
public class JSONExtractor {

    private static boolean absent(JSONObject object, String key) {
        // isNull catches JSON null, which optString would otherwise turn into the text "null".
        return object == null || !object.has(key) || object.isNull(key);
    }

    public static String getTLJSONString(JSONObject object, String key) {
        if (absent(object, key)) {
            return "";
        }
        // Numbers and booleans come back as text, e.g. 12 as "12".
        return object.optString(key, "");
    }

    public static JSONObject getTLJSONObject(JSONObject object, String key) {
        // A value of another type, such as a string, also yields a fresh empty object. That object
        // is not stored in the parent, so puts on it do not reach the parent.
        JSONObject value = absent(object, key) ? null : object.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray getTLJSONArray(JSONObject object, String key) {
        JSONArray value = absent(object, key) ? null : object.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    public static boolean getTLJSONBoolean(JSONObject object, String key) {
        if (absent(object, key)) {
            return false;
        }
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any number whose int part is nonzero is true; 0.5 is false because intValue
            // truncates it to 0.
            return ((Number) value).intValue() != 0;
        }
        // For strings, only "true" in any case or exactly "1" count, after trimming; "yes" and "2"
        // are false.
        String text = value.toString().trim();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    public static int getTLJSONInteger(JSONObject object, String key) {
        if (absent(object, key)) {
            return 0;
        }
        // optInt coerces strings and doubles: "12" gives 12, 3.9 gives 3, and text that does not
        // parse gives 0.
        return object.optInt(key, 0);
    }
}
