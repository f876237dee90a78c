/*
 * Wraps one SharedPreferences file opened in private mode from the activity context that
 * GCGlobalConfig holds. Each getInstance call opens the named file again and caches nothing.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Reads and writes one private SharedPreferences file of the activity that GCGlobalConfig holds.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(String fileName) {
        // Needs GCGlobalConfig to hold an activity context before the first getInstance call, or
        // this line has no context to open the file with.
        preferences = GCGlobalConfig.getInstance().getActivityContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The preferences stored under fileName.
     */
    public static PreferenceHelper getInstance(String fileName) {
        return new PreferenceHelper(fileName);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk later, so a getLong right
        // after this already sees the new value.
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
