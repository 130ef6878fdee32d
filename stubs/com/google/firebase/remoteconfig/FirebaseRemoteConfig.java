// Stand-in for Firebase Remote Config: there is no config server, so values come from the defaults.
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "setConfigSettingsAsync " + settings.minimumFetchIntervalInSeconds + " s");
    }

    public void setDefaultsAsync(Map<String, Object> defaultsMap) {
        Log.i(TAG, "setDefaultsAsync " + defaultsMap);
        defaults.putAll(defaultsMap);
    }

    /** No server to fetch from: nothing new is activated. */
    public void fetchAndActivate() {
        // Returns no Task, unlike Firebase.
        Log.i(TAG, "fetchAndActivate: no server, defaults stay active");
    }

    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getLong(String key) {
        Object value = defaults.get(key);
        // A String default such as "5" gives 0 here, where Firebase would parse it to 5.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
