/*
 * Holds one process-wide SharedPreferences file and editor, created lazily by getInstance, for
 * writing typed values. It uses a different file from PermanentSharePrefHelper.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.wooplr.Global;

public class SharedPreferencesHelper {

	private SharedPreferences preferences = null;

	private SharedPreferences.Editor editor = null;

	private static SharedPreferencesHelper instance = null;


	private SharedPreferencesHelper(Context context) {
		try {
			preferences = context.getSharedPreferences("com.app.wooplr.SharedPreferencesHelper.Hoffman",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			Global.getInstance().getAppContext();
			preferences = Global.getInstance().getAppContext().getSharedPreferences(
					"com.app.wooplr.SharedPreferencesHelper.Hoffman", Context.MODE_PRIVATE);

		}

		editor = preferences.edit();
	}

	/**
	 * Double-checked locking builds the instance once. The context from the first call opens the
	 * file, and contexts passed later are ignored.
	 */
	public static SharedPreferencesHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (SharedPreferencesHelper.class) {
				if (instance == null) {
					instance = new SharedPreferencesHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Same rules as PermanentSharePrefHelper.addPreference: nulls are ignored, only four types are
	 * written, and apply always runs.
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
		}else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		}
		editor.apply();

	}

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
