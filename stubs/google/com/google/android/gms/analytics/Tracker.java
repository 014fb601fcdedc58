/*
 * Stand-in for Google Analytics' Tracker: keeps the values set on it ("&cid" is a client id made
 * once per tracker) and writes every hit to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    private final Map<String, String> values = new HashMap<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
        values.put("&cid", UUID.randomUUID().toString());
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        set("&exception", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        set("&ate", enable ? "1" : "0");
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(values);
        all.putAll(hit);
        Log.i("GoogleAnalytics", "hit " + all);
    }
}
