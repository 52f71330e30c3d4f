/*
 * Keeps two JSON payloads, dynamic headers and tags/categories, in shared preferences and parses
 * them back into model objects. Each save first normalizes its input by parsing and re-serializing
 * it. It then reports whether the result differs from the stored copy and always overwrites that
 * copy. Each getter reads the stored copy and falls back to a bundled asset when the copy is empty
 * or cannot be parsed.
 */
package com.app.wooplr.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.IOException;
import java.io.InputStream;

public class DynamicHeadersUtil {

    private Context context;
    /**
     * getInstance keeps the first Context it is given for every later call. The public constructor
     * can still create separate instances.
     */
    private static DynamicHeadersUtil instance;
    private WooplrJSONParser parser;
    private SharedPreferencesHelper preferenceHelper;

    public DynamicHeadersUtil(Context context) {
        this.context = context;
        parser = WooplrJSONParser.getInstance();
        preferenceHelper = Global.getInstance().getSharedPreferenceHelper(this.context);
    }

    public static DynamicHeadersUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicHeadersUtil(context);
        }
        return instance;
    }

    public boolean saveDynamicHeaderJSON(String headersJSon) {
        boolean headerChanged = false;
        // Null or empty input stores nothing and returns false.
        if (headersJSon != null && headersJSon.length() > 0) {
            //this is the json that we gonna compare
            String savedHeader = preferenceHelper.getPreferences().getString("dynamic_headers", "");
            String headerJSONNormalized = toNormalizedDynamicJson(headersJSon);
            // The hash comparison catches most differences cheaply, and equals settles the case
            // where the hashes match. The first save compares against "", so it reports a change.
            if (headerJSONNormalized.hashCode() != savedHeader.hashCode() || !headerJSONNormalized.equals(savedHeader)) {
                headerChanged = true;
            }
            // The normalized form is stored even when it is unchanged, so later comparisons always
            // see normalized text.
            preferenceHelper.addPreference("dynamic_headers", headerJSONNormalized);
        }
        return headerChanged;
    }

    public DynamicHeaders getDynamicHeadersFromJSON() {
        DynamicHeaders dynamicHeaders;
        String headerObjectJSON = preferenceHelper.getPreferences().getString("dynamic_headers", "");
        // Before any payload has been saved, the bundled dynamicHeaderJson.json asset is used.
        if (headerObjectJSON == null || headerObjectJSON.length() == 0)
            headerObjectJSON = readAsset("dynamicHeaderJson.json");

        if (headerObjectJSON != null && headerObjectJSON.length() > 0) {
            dynamicHeaders = parser.fromJSON(headerObjectJSON, DynamicHeaders.class);
            // A null parse result counts as failure. The failure is reported to Crashlytics and
            // the log, and then the bundled asset is parsed instead.
            if (dynamicHeaders == null) {
                Utils.logFailureEventToCrashlytics(new VolleyError(),
                        "DYNAMIC HEADER's COULD NOT BE PARSED, CHECK OUTPUT OF THE API.", new Object[0]);
                WooplrLogger.e("DYNAMIC HEADER's COULD NOT BE PARSED, CHECK OUTPUT OF THE API.");
                //Read From the local JSON as fall back
                headerObjectJSON = readAsset("dynamicHeaderJson.json");
                // This second result is returned as it is, so it can still be null if the asset
                // also fails to parse.
                dynamicHeaders = parser.fromJSON(headerObjectJSON, DynamicHeaders.class);

            }
            return dynamicHeaders;
        }
        // Returns null only when both the stored copy and the asset are empty or unreadable.
        return null;
    }

    private String readAsset(String filename) {
        String json;
        try {
            // Loading JSON from assets folder
            InputStream inputStream = context.getAssets().open(filename);

            // The buffer is sized from available(), read in a single call and decoded as UTF-8. An
            // IOException makes the method return null.
            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            // Convert byte to string
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    //As local dynamicheader and updated header may be same contennt but may have some difference with the
    //formating so in order to check their diff or compare this normalized content for app
    private String toNormalizedDynamicJson(String headersJSon) {
        DynamicHeaders headersJSonNormalized = WooplrJSONParser.getInstance().fromJSON(headersJSon, DynamicHeaders.class);
        return WooplrJSONParser.getInstance().toJSON(headersJSonNormalized);
    }

    /**
     * Works like saveDynamicHeaderJSON, but normalizes through CategoriesJAXB and stores under the
     * tags_and_categories_headers key.
     */
    public boolean saveTagsAndCategoriesHeaderJSON(String tagsCategoriesjson) {
        boolean headerChanged = false;
        if (tagsCategoriesjson != null && tagsCategoriesjson.length() > 0) {
            //this is the json that we gonna compare
            String savedHeader = preferenceHelper.getPreferences().getString("tags_and_categories_headers", "");
            String headerJSONNormalized = toNormalizedCategoriesJson(tagsCategoriesjson);
            if (headerJSONNormalized.hashCode() != savedHeader.hashCode() || !headerJSONNormalized.equals(savedHeader)) {
                headerChanged = true;
            }
            preferenceHelper.addPreference("tags_and_categories_headers", headerJSONNormalized);
        }
        return headerChanged;
    }

    /**
     * Works like getDynamicHeadersFromJSON, but for the categories payload, with
     * categoriesJson.json as the bundled fallback.
     */
    public CategoriesJAXB getTagsAndCategoriesHeadersFromJSON() {
        CategoriesJAXB tagsCategoriesJaxb;
        String headerObjectJSON = preferenceHelper.getPreferences().getString("tags_and_categories_headers", "");
        if (headerObjectJSON == null || headerObjectJSON.length() == 0)
            headerObjectJSON = readAsset("categoriesJson.json");

        if (headerObjectJSON != null && headerObjectJSON.length() > 0) {
            tagsCategoriesJaxb = parser.fromJSON(headerObjectJSON, CategoriesJAXB.class);
            if (tagsCategoriesJaxb == null) {
                Utils.logFailureEventToCrashlytics(new VolleyError(),
                        "TAGS AND CATEGORIES HEADER's COULD NOT BE PARSED, CHECK OUTPUT OF THE API.", new Object[0]);
                WooplrLogger.e("TAGS AND CATEGORIES HEADER's COULD NOT BE PARSED, CHECK OUTPUT OF THE API.");
                //Read From the local JSON as fall back
                headerObjectJSON = readAsset("categoriesJson.json");
                tagsCategoriesJaxb = parser.fromJSON(headerObjectJSON, CategoriesJAXB.class);

            }
            return tagsCategoriesJaxb;
        }
        return null;
    }

    //As local tagsCategories headers and updated headers may be same in content but may have some difference with the
    //formating so in order to check their diff or compare this normalized content for app
    private String toNormalizedCategoriesJson(String tagsCategoriesjson) {
        CategoriesJAXB tagsCategories = WooplrJSONParser.getInstance().fromJSON(tagsCategoriesjson, CategoriesJAXB.class);
        return WooplrJSONParser.getInstance().toJSON(tagsCategories);
    }

}
