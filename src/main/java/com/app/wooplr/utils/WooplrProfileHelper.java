/*
 * Caches the logged-in user's profile as a JSON string under the key "logged_in_user_profile",
 * converting through the shared WooplrJSONParser instance. storeProfile writes the value,
 * clearProfile blanks it, and getProfile parses it back or returns null when nothing usable is
 * stored.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.text.TextUtils;

import com.app.wooplr.models.ProfileDetails;
import com.app.wooplrwidgets.Utils.WooplrLogger;

/**
 * Stores profile details in the shared preferences.
 * Use this to store and retrieve details of logged-in user quickly.
 */
public class WooplrProfileHelper {

    private SharedPreferencesHelper preferencesHelper;

    public WooplrProfileHelper(Context context){
        preferencesHelper = SharedPreferencesHelper.getInstance(context);
    }

    public void storeProfile(ProfileDetails profileDetails){
        preferencesHelper.addPreference("logged_in_user_profile", WooplrJSONParser.getInstance().toJSON(profileDetails));
    }

    public void clearProfile(){
        // Overwrites the value with an empty string instead of removing the key; getProfile treats
        // that as having no profile.
        preferencesHelper.addPreference("logged_in_user_profile", "");
    }

    public ProfileDetails getProfile(){
        String profileJSONString = preferencesHelper.getPreferences().getString("logged_in_user_profile", "");
        // Treats both an empty value and the literal text "null" as no stored profile.
        if(!TextUtils.isEmpty(profileJSONString) && !profileJSONString.equalsIgnoreCase("null")) {
            try {
                return WooplrJSONParser.getInstance().fromJSON(profileJSONString, ProfileDetails.class);
            } catch (Exception e) {
                WooplrLogger.e(WooplrProfileHelper.class.getName(), e.getMessage());
				WooplrLogger.d(e);
                return null;
            }
        }
        return null;
    }
}
