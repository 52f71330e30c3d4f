/*
 * Wraps a private SharedPreferences file, opened once per instance, for storing typed values and
 * boolean tooltip flags. Its file name differs from the one SharedPreferencesHelper uses, so the
 * two keep separate data.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class PermanentSharePrefHelper {

    private SharedPreferences preferences = null;

    private SharedPreferences.Editor editor = null;


    public PermanentSharePrefHelper(Context context) {
        // If the given context fails, for example because it is null, the file is opened through
        // the application context from Global instead.
        try {
            String PERMANENT_PACKAGE_PREF_NAME_NEW;
            PERMANENT_PACKAGE_PREF_NAME_NEW = "com.app.wooplr.SharedPreferencesHelper.Hoffman_tour";
            preferences = context.getSharedPreferences(PERMANENT_PACKAGE_PREF_NAME_NEW, Context.MODE_PRIVATE);
            editor = preferences.edit();
        } catch (Exception e) {
            WooplrLogger.d(e);
            Global.getInstance().getAppContext();
            preferences = Global.getInstance().getAppContext().getSharedPreferences("com.app.wooplr.SharedPreferencesHelper.Hoffman_tour", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

    }

    /**
     * A null key or value is ignored. Only Boolean, String, Long and Integer are written; a Float,
     * for instance, is skipped, but apply still runs. apply writes asynchronously.
     */
    public void addPreference(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();

    }

    public SharedPreferences getPreferences() {
        return preferences;
    }


    /**
     * Returns false for a key never set, so a tooltip counts as not yet shown.
     */
    public boolean isToolTipDisplayed(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setToolTipDisplayed(String key) {
        addPreference(key, true);
    }
}
