/*
 * Gson model of the upload authority answer. getUploadUrl and getPramater need mData to be
 * non-null.
 */
package kr.co.belrivel.belrivel.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Answer of the upload authority API: where the image goes and the form fields the upload sends.
 */
public class ResUploadAuthority {
    @SerializedName("code")
    public String mCode;
    @SerializedName("data")
    public Data mData;

    public static class Data {
        public String file_path;
        public String file_key;
        public String upload_url;
        public Map<String, String> params;
    }

    public String getUploadUrl() {
        return mData.upload_url;
    }

    /**
     * Each params entry becomes a text/plain part under its own key, e.g. {"a":"1"} gives a part
     * "a" with the body 1. Missing params give an empty map.
     */
    public Map<String, RequestBody> getPramater() {
        Map<String, RequestBody> parts = new HashMap<>();
        if (mData.params != null) {
            for (Map.Entry<String, String> e : mData.params.entrySet()) {
                parts.put(e.getKey(), RequestBody.create(MediaType.parse("text/plain"), e.getValue()));
            }
        }
        return parts;
    }
}
