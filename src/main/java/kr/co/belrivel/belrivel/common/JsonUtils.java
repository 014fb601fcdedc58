package kr.co.belrivel.belrivel.common;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * The value as a string, "" when the key is missing or null.
     */
    public static String getStringFromJson(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }
}
