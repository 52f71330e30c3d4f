/*
 * Stores the chosen UI language in default SharedPreferences and applies it as the Locale of a
 * Context. Both onAttach methods read the saved language, falling back to the given or system
 * language, and then call setLocale. setLocale saves the value first and then updates the
 * configuration. On Android N and later it returns a new configuration context, which the caller
 * must use. On older versions it changes the existing resources in place.
 */
package com.app.wooplr.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static final String EN = "en";
    public static final String ENGLISH_NAME = "English";

    public static Context onAttach(Context context) {

        // The system language is only a fallback; a language saved earlier takes precedence.
        String lang = Locale.getDefault().getLanguage();
        return setLocale(context, readSavedLanguage(context,lang));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, readSavedLanguage(context,defaultLanguage));
    }

    public static String getLanguage(Context context) {

        // Locale.getDefault() reflects the last setLocale call, since setLocale changes the
        // JVM-wide default.
        return readSavedLanguage(context,Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {

        // The value is saved before it is applied, so the choice is stored even if applying it
        // fails.
        persist(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    /**
     * This key must match the one in persist, or saved choices are never read back.
     */
    private static String readSavedLanguage(Context context,String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }


    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("Locale.Helper.Selected.Language", language);
        // apply() writes asynchronously, but later reads in the same process already see the new
        // value.
        editor.apply();

    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // Returns a new Context. The one passed in keeps its old configuration.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        // The legacy field and updateConfiguration change the shared Resources in place, so the
        // same context is returned.
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
