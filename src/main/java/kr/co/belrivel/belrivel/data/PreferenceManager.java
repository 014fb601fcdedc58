/*
 * One shared instance whose methods read and write the private "eland_pref" SharedPreferences of
 * the given Context, fetched again on each call. Writes use apply(). They reach memory at once, so
 * a read right after a write sees the new value, and disk in the background.
 */
package kr.co.belrivel.belrivel.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's preferences.
 */
public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("eland_pref", Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * null when never stored.
     */
    public Set<String> getStringSet(Context context, String key) {
        // By the SharedPreferences rules, the returned set must not be modified; copy it before
        // making changes.
        return prefs(context).getStringSet(key, null);
    }

    public void setStringSet(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }
}
