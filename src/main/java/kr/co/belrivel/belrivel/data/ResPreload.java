/*
 * Gson model of the preload answer: resCode and resMesg sit at the top and the rest is nested in
 * Data. The getters fall back to defaults when Data or a field is missing. The version and cache
 * key give null, the update flag "N", force update false, and hidden URLs an empty list.
 */
package kr.co.belrivel.belrivel.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the preload API: the app's current version, update flags, cache key, the URLs that
 * hide the tab bar, and the protocol of each server type.
 */
public class ResPreload {
    @SerializedName("resCode")
    private int resCode;
    @SerializedName("resMesg")
    private String resMesg;
    @SerializedName("data")
    private Data mData;

    public static class Data {
        @SerializedName("app_version")
        String appVersion;
        @SerializedName("app_update")
        String appUpdate;
        @SerializedName("force_update")
        boolean forceUpdate;
        @SerializedName("cache_key")
        String cacheKey;
        @SerializedName("hidden_url_list")
        List<String> hiddenUrlList;
        /**
         * The JSON key "protocal" must stay spelled as written for Gson to fill this field.
         */
        @SerializedName("protocal")
        Protocal protocal;

        public Protocal getProtocal() {
            return protocal;
        }
    }

    public static class Protocal {
        private String dev_protocol;
        private String qas_protocol;
        private String prd_protocol;
        private String stg_protocol;

        public String getDev_protocol() {
            return dev_protocol;
        }

        public String getQas_protocol() {
            return qas_protocol;
        }

        public String getPrd_protocol() {
            return prd_protocol;
        }

        public String getStg_protocol() {
            return stg_protocol;
        }
    }

    public int getResCode() {
        return resCode;
    }

    public String getResMesg() {
        return resMesg;
    }

    /**
     * May return null when the answer had no data.
     */
    public Data getmData() {
        return mData;
    }

    public String getAppVersion() {
        return mData == null ? null : mData.appVersion;
    }

    /**
     * Creates Data when it is absent, so a version can be set on an answer that had none. The
     * other Data fields then keep their defaults of null and false.
     */
    public void setAppVersion(String appVersion) {
        if (mData == null) {
            mData = new Data();
        }
        mData.appVersion = appVersion;
    }

    public String getAppUpdate() {
        return mData == null || mData.appUpdate == null ? "N" : mData.appUpdate;
    }

    public boolean isForceUpdate() {
        return mData != null && mData.forceUpdate;
    }

    public String getCacheKey() {
        return mData == null ? null : mData.cacheKey;
    }

    public List<String> getHiddenUrlList() {
        // When the list is missing, each call returns a new empty list, so adding to it changes
        // nothing stored.
        return mData == null || mData.hiddenUrlList == null ? new ArrayList<String>() : mData.hiddenUrlList;
    }
}
