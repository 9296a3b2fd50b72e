package com.solvimex.bedding.rizeii.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences. init() is called once from the Application.
 */
public class ConfigManager {
    private static final ConfigManager ourInstance = new ConfigManager();

    static final String PREFS_NAME = "config";
    static final String KEY_DEFAULT_BLE_UUID = "default_ble_uuid";

    private SharedPreferences preferences;

    public static ConfigManager getInstance() {
        return ourInstance;
    }

    private ConfigManager() {
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the key of the bed to connect to by default.
     */
    public void setDefaultBleUUID(String uuid) {
        preferences.edit().putString(KEY_DEFAULT_BLE_UUID, uuid).apply();
    }
}
