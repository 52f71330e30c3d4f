/*
 * Static helpers used across the app: unit, colour and date conversions; emptiness checks on
 * strings and lists; Crashlytics failure logging; image-transformation URLs for share collages;
 * mapping deep links to activities; rewriting web-view URLs with a tracking query; storing
 * remarketing UTM data; language lookups against the dynamic headers JSON; and Volley requests
 * that report their outcome to a caller's Handler. Most methods catch every exception, log it
 * through WooplrLogger and return null, an empty string, zero or false, so callers must check
 * those defaults instead of expecting exceptions. The network helpers post what 1 on success and 2
 * on failure, and some post 3 for a NetworkError. Many methods read shared state from the Global
 * singleton (profile, preferred language, web-view login flag) and from DynamicHeadersUtil, so
 * that state must be loaded before they give useful answers.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.CategoryGridActivity;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.EditProfileActivity;
import com.app.wooplr.activities.FragmentReplaceActivity;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LanguageChangeActivity;
import com.app.wooplr.activities.LanguageChangeInfoActivity;
import com.app.wooplr.activities.LoginSignupSuccessActivity;
import com.app.wooplr.activities.PopupVideoActivity;
import com.app.wooplr.activities.ReferralActivity;
import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.activities.SetPriceToCustomerActivity;
import com.app.wooplr.activities.ShareActionOptionsActivity;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.activities.ShareLangSelectActivity;
import com.app.wooplr.activities.SharePermissionInfoActivity;
import com.app.wooplr.activities.SignupVideoActivity;
import com.app.wooplr.activities.SizeSelectionActivity;
import com.app.wooplr.activities.StoreSettingsActivity;
import com.app.wooplr.activities.TagCollectionListActivity;
import com.app.wooplr.activities.WebViewActivity;
import com.app.wooplr.activities.WhatsappQuickShareActivity;
import com.app.wooplr.activities.YoutubeVideoActivity;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.Emoji;
import com.app.wooplr.enums.EntityType;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.dialog.ShareImageDownloadWhatsappDialogFragment;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.DeeplinkData;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.SearchFiltersV2;
import com.app.wooplr.models.SearchProductFilter;
import com.app.wooplr.models.SearchProductFilterRequestJAXB;
import com.app.wooplr.models.Settings;
import com.app.wooplr.models.campaign.CollectionCampaignModel;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplr.models.earnings.Settlement;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.models.headers.PriceBreakupKeys;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.singletons.ProductsFilterSingleton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.crashlytics.android.Crashlytics;
import com.facebook.widget.text.span.BetterImageSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import saschpe.android.customtabs.CustomTabsHelper;

/**
 * Holds only static members and keeps no instance state of its own; everything it remembers
 * between calls lives in Global, SharedPreferencesHelper, ProductsFilterSingleton or files on
 * external storage.
 */
public class Utils {

    public static final String DEEP_LINK_ANALYTICS_SOURCE = "Deep_Links";
    public static final String GENERIC_WEB_VIEW = "Generic_WebView";

    /**
     * Asks the package manager about this app's own package. If that lookup throws
     * NameNotFoundException, the initial 0 is returned, so 0 means "unknown", not a real version.
     */
    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static Boolean isWifiEnabled(Context con) {
        ConnectivityManager conMan = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfoWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Returns isAvailable for the Wi-Fi NetworkInfo. That flag says whether Wi-Fi connectivity
        // is possible, not whether it is connected. isNetworkConnected below checks for the
        // CONNECTED state instead.
        if (networkInfoWifi.isAvailable())
            return true;
        else
            return false;
    }

    /**
     * Divides by densityDpi / 160, the baseline density: at 480 dpi the factor is 3, so 300 px
     * gives 100 dp. The float result is not rounded.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Multiplies by the display density and rounds to the nearest whole pixel: 10 dp at density
     * 2.75 is 27.5, which Math.round turns into 28.
     */
    public static int convertdpToPixels(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Float overload with the same maths, for fractional dp values: 0.5 dp at density 3 is 1.5,
     * which rounds to 2.
     */
    public static int convertdpToPixels(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Rewrites the ISO-8601 offset so SimpleDateFormat's Z letter can parse it as a GMT-style
     * zone. The input must carry milliseconds and end either in "Z" or in a six-character offset
     * such as "+05:30". Anything else fails with ParseException, or with an index exception when
     * the string is shorter than six characters.
     */
    public static Date parseIsoDate(String date) throws ParseException {
        String updatedDate = null;
        // A trailing "Z" (UTC) is dropped and replaced by the explicit zone "GMT-00:00".
        if (date.endsWith("Z")) {
            updatedDate = date.substring(0, date.length() - 1) + "GMT-00:00";
        } else {
            // Keeps all but the last six characters, then adds "GMT" in front of the offset. A
            // value ending ".123+05:30" therefore becomes ".123GMT+05:30".
            updatedDate = date.substring(0, date.length() - 6) + "GMT" + date.substring(date.length() - 6, date.length());
        }
        // Locale.ENGLISH keeps the digit and marker parsing independent of the device language.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        return df.parse(updatedDate);
    }

    /**
     * Copies in 1 KB chunks. The destination file is truncated and overwritten, because
     * FileOutputStream opens without append.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        // Loops until read returns 0 or -1. For a FileInputStream with a non-empty buffer, that
        // only happens at end of file.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

    }

    /**
     * Unlike copyFile, this never closes either stream; the caller owns both and must close them.
     * Copying stops only at the -1 end-of-stream marker.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {

        byte[] buf = new byte[1024];
        int len = 0;

        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Sends an API failure to Crashlytics unless isDebugging is true. isDebugging is hard-wired to
     * false, so this always logs. mssg is used as a String.format pattern with msgArgs. If
     * formatting or error parsing throws, the catch logs the raw unformatted mssg instead.
     */
    public static void logFailureEventToCrashlytics(VolleyError error, String mssg, Object... msgArgs) {
        if (!isDebugging()) {
            try {
                // Tags the report with the logged-in user id. The "" + prefix makes a null id
                // appear as the text "null" rather than throwing.
                Crashlytics.setUserIdentifier("" + Global.getInstance().getLoggedInUserID());
                // The log line joins the formatted message with parseVolleyError's summary, for
                // example "status code 500, response is {...}", or "TimeOutError" or "N/A".
                Crashlytics.log(Log.ERROR, "Api call failed", String.format(Locale.getDefault(), mssg, msgArgs) + "\n" + parseVolleyError(error));
                // A new Exception is recorded so the failure appears as a non-fatal event, with
                // the log line above attached to it.
                Crashlytics.logException(new Exception("Api call failed"));
                WooplrLogger.d(parseVolleyError(error));
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Api call failed", mssg);
            }
        }
    }

    /**
     * Builds a "Wallet :: tag" message and tries to append the JSON that Global.getJsonForBranch
     * produces for the url. If that throws, the exception is recorded on its own and the shorter
     * message still goes out.
     */
    public static void logWalletFailurEventToCarashlytics(Context context, String url, VolleyError error, String tag, Object... msgArgs) {
        if (!isDebugging()) {
            String message = "Wallet :: " + tag;
            try {
                message = "Wallet :: " + tag + " \n " + "JSON: " + Global.getInstance().getJsonForBranch(true, context, url);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // The composed message becomes the format pattern of the VolleyError overload, with
            // msgArgs filling its placeholders.
            logFailureEventToCrashlytics(error, message, msgArgs);
        }
    }

    /**
     * Overload for non-network failures: records the given exception itself rather than a new one,
     * and mirrors both the exception and the formatted message to WooplrLogger.
     */
    public static void logFailureEventToCrashlytics(Exception error, String mssg, Object... msgArgs) {
        if (!isDebugging()) {
            try {
                Crashlytics.log(Log.ERROR, "Api call failed", String.format(Locale.getDefault(), mssg, msgArgs) + "\n");
                Crashlytics.logException(error);
                WooplrLogger.d(error);
                WooplrLogger.d(mssg, msgArgs);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Api call failed", mssg);
            }
        }
    }

    /**
     * Scales the red, green and blue channels by factor and keeps alpha unchanged: factor 0.8 on a
     * red channel of 200 gives 160. Factors between 0 and 1 keep every channel within 0..255. The
     * Math.max guard only covers the lower bound.
     */
    public static int darkerColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // The (int) cast truncates, so 0.8 × 199 = 159.2 becomes 159.
        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    /**
     * Turns the time elapsed since startTime into a short label that shows only the largest
     * non-zero unit. Seconds, minutes and hours are remainders after removing the larger units,
     * and the cascade below picks the first unit that is non-zero. The result is null only when
     * none of the branches assigns a value.
     */
    public static String getPostTime(long startTime) {
        String time = null;
        Date cDate = new Date();
        Date pDate = new Date();
        pDate.setTime(startTime);
        Long diff = cDate.getTime() - pDate.getTime();
        // Whole days elapsed. The int cast is fine for any realistic span: 10 years is about 3650.
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);
        // Hours left over after removing whole days, always 0..23: 50 hours elapsed gives days 2
        // and hours 2.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours((days)));
        // Minutes left over after removing whole hours (0..59). Seconds on the next line are
        // computed the same way from whole minutes.
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
        // Exactly zero elapsed time (less than one second) shows "1s", never "0s".
        if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            time = "1s";
        } else if (days == 0 && hours == 0 && minutes == 0) {
            time = seconds + "s";
        } else if (days == 0 && hours == 0) {
            time = minutes + "m";
        } else if (days == 0) {
            if (hours != 0)
                time = hours + "h";
        } else {
            // At least one day: start with "Nd", then let the checks below overwrite it. Spans of
            // 1 to 30 days stay in days.
            if (days != 0)
                time = days + "d";
            // From 31 to 364 days, integer division by 30 gives months: 45 days gives "1mo" and
            // 364 days gives "12mo".
            if (days > 30 && days < 365)
                time = (days / 30) + "mo";
            // From 365 days, whole years: 400 days gives "1y" and 800 days gives "2y".
            if (days >= 365)
                time = (days / 365) + "y";
        }
        return time;
    }

    /**
     * Formats a view count such as "1.2k views" using StringUtils.statsCut. Empty-like input (per
     * isEmpty), non-numeric text, zero and negative counts all give "". Only exactly 1 uses the
     * singular "view".
     */
    public static String getViewCount(String views) {
        if (isEmpty(views))
            return "";

        String viewStr = "";

        try {
            // Long.valueOf throws on text like "12a" or "1.5"; the catch below then leaves viewStr
            // as "".
            Long viewesCount = Long.valueOf(views);
            // Zero falls through every branch and also stays "", because neither > 1 nor == 1
            // holds.
            if (viewesCount < 0) {
                viewStr = "";
            } else if (viewesCount > 1) {
                viewStr = String.format(Locale.ENGLISH, "%s views", StringUtils.statsCut(viewesCount));
            } else if (viewesCount == 1) {
                viewStr = String.format(Locale.ENGLISH, "%s view", StringUtils.statsCut(viewesCount));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return viewStr;
    }

    /**
     * Stores id in two places on external storage. The copy under the storage root is always
     * overwritten. The copy under Pictures is written only when it does not exist yet, so that
     * copy keeps its first value. Any I/O failure on the root copy propagates to the caller.
     */
    public static void saveHardwareId(String id) throws IOException {
        // A dot-prefixed directory under the external storage root. getHardwareId reads back from
        // this same path.
        String path = Environment.getExternalStorageDirectory() + "/.sys";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();

        // createNewFile does nothing if the file already exists. The stream below then truncates
        // it, so the old content is replaced, not appended to.
        File tmpFile = new File(path + "/android.txt");
        tmpFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(tmpFile);
        fos.write(id.getBytes());
        fos.close();

        // The second copy is only created, never refreshed, by this method.
        if (!picturesHardwareIdExists()) {
            createPicturesHardwareDir();
            writePicturesHardwareId(id);
        }
    }

    /**
     * Reads the root copy written by saveHardwareId and joins its lines without separators. A
     * missing file, a storage access failure or any other exception returns "". The Pictures copy
     * is never consulted here.
     */
    public static String getHardwareId() {
        String res = "";
        try {
            String filename = Environment.getExternalStorageDirectory() + "/.sys/android.txt";
            BufferedReader br = new BufferedReader(new FileReader(filename));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are concatenated, so an id written as a single line round-trips unchanged.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            res = sb.toString();
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Creates the Pictures/.wapp folder and an empty android.txt inside it. Failures are only
     * logged, and writePicturesHardwareId then fails on its own if the folder is missing.
     */
    private static void createPicturesHardwareDir() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/.wapp");
        File tmpFile = null;
        try {
            file.mkdirs();
            tmpFile = new File(file, "/android.txt");
            tmpFile.createNewFile();
        } catch (Exception e) {
            WooplrLogger.e("ExternalStorage", "Error writing " + tmpFile);
        }
    }

    /**
     * Overwrites the Pictures copy with id's bytes in the default charset. Errors are printed, not
     * thrown, so saveHardwareId cannot tell whether this step worked.
     */
    private static void writePicturesHardwareId(String id) {
        try {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/.wapp");
            File file = new File(path, "/android.txt");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(id.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the Pictures copy exists. saveHardwareId uses this to write that copy only once.
     */
    private static boolean picturesHardwareIdExists() {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/.wapp");
        File file = new File(path, "/android.txt");
        return file.exists();
    }

    /**
     * Returns true when a response carries nothing usable: null, or text that, once all whitespace
     * is removed, is empty, "null", "[]" or "{}". For example "{ }" becomes "{}" and counts as
     * empty, while "{"a":1}" returns false.
     */
    public static boolean checkResponse(Object obj) {
        if (obj == null)
            return true;
        // Removes every whitespace character, not just the ends, so "[ \n ]" collapses to "[]".
        String str = obj.toString().replaceAll("\\s", "");
        return str == null || TextUtils.equals(str.toString(), "null") || str.toString().equalsIgnoreCase("[]") || str.toString().equals("") ||
                str.toString().equalsIgnoreCase("{}")
                || str.toString().trim().length() == 0;
    }

    /**
     * Splits a comma-separated query value and prefixes each part with prefix and an underscore:
     * ("red, blue", "color") gives ["color_red", "color_blue"], and "red" gives ["color_red"]. A
     * null mainValue gives null, or an empty list when addDummyWhenEmpty is true.
     * buildFilterJsonFromUrl needs that empty list because it passes the result straight to
     * addAll.
     */
    private static List<String> buildPrefixedValues(String mainValue, String prefix, boolean addDummyWhenEmpty) {
        List<String> prefixedValues = null;
        try {
            if (mainValue != null && mainValue.contains(",")) {
                // The split pattern also eats spaces around each comma. Trailing empty parts are
                // dropped, so "red," gives only "color_red". An empty mainValue has no comma and
                // becomes the single value "color_".
                List<String> spitValues = Arrays.asList(mainValue.split("\\s*,\\s*"));
                if (spitValues != null && spitValues.size() > 0) {
                    prefixedValues = new ArrayList<>();
                    for (String splitValue : spitValues) {
                        prefixedValues.add(prefix + "_" + splitValue);
                    }
                }
            } else if (mainValue != null) {
                prefixedValues = new ArrayList<>();
                prefixedValues.add(prefix + "_" + mainValue);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // The dummy list replaces only a null result; a non-empty list is returned as built.
        if (addDummyWhenEmpty && prefixedValues == null)
            return new ArrayList<>();
        else
            return prefixedValues;
    }

    /**
     * Maps a server entity name case-insensitively to the EntityType string: "story" and "content"
     * both map to CONTENT, and unknown names give "". A null argument throws NullPointerException,
     * because nothing here catches it.
     */
    public static String getEntityType(String entityType) {
        if (entityType.equalsIgnoreCase("look")) {
            return EntityType.LOOK.getEntityType();
        } else if (entityType.equalsIgnoreCase("content") || entityType.equalsIgnoreCase("story")) {
            return EntityType.CONTENT.getEntityType();
        } else if (entityType.equalsIgnoreCase("collection")) {
            return EntityType.COLLECTION.getEntityType();
        }
        return "";
    }

    /**
     * Reports whether the currently active network, of any type, is in the CONNECTED state. With
     * no active network, for example in airplane mode, getActiveNetworkInfo returns null and the
     * result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifylNetwork = connManager.getActiveNetworkInfo();
        // CONNECTING and other intermediate states count as not connected.
        boolean isWifiVal = wifylNetwork != null && (wifylNetwork.getState() == NetworkInfo.State.CONNECTED);

        return isWifiVal;
    }

    /**
     * Summarises a Volley error for logs. If there is an HTTP reply, the result is "status code N,
     * response is <body>". Otherwise the result is "TimeOutError" for a TimeoutError and "N/A" for
     * everything else, including a null error.
     */
    public static String parseVolleyError(VolleyError error) {
        try {
            int statusCode;
            String response = "";
            // networkResponse is null for errors with no HTTP reply, such as timeouts or no
            // connection. The NullPointerException raised here is what sends those errors to the
            // outer catch.
            statusCode = error.networkResponse.statusCode;
            try {
                // The body is decoded as UTF-8. If decoding fails, the response text stays empty
                // but the status code is still reported.
                response = new String(error.networkResponse.data, "UTF-8");
            } catch (Exception e) {

            }
            Throwable cause = error.getCause();
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            cause.printStackTrace(printWriter);
            return String.format(Locale.getDefault(), "status code %d, response is %s", statusCode, response);

        } catch (Exception e) {
            try {
                // instanceof is false for a null error, so the method falls through to "N/A".
                if (error instanceof TimeoutError) {
                    return "TimeOutError";
                }
            } catch (Exception e1) {
                WooplrLogger.d(e);
            }
        }
        return "N/A";
    }

    /**
     * Builds an image URL through ImageUrlBuilder with the default base URL, the given size and
     * the public image id. A null publicId or any builder failure returns null, so callers must
     * null-check the result.
     */
    public static String getTransformedImageUrl(ImageSize ratio, String publicId, Context context) {
        if (publicId != null) {
            try {
                String imageUrl;
                imageUrl = new ImageUrlBuilder.Builder(context, ratio).withDefaultImageURL().setPublicImageId(publicId).build().getImageURL();
                return imageUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as the overload above, but also passes cropStandard to the builder as its scale type.
     */
    public static String getTransformedImageUrl(ImageSize ratio, String publicId, Context context, @NonNull String cropStandard) {
        if (publicId != null) {
            try {
                String imageUrl;
                imageUrl = new ImageUrlBuilder.Builder(context, ratio).withDefaultImageURL().setScaleType(cropStandard).setPublicImageId(publicId).build().getImageURL();
                return imageUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds a LARGE product image URL whose scale-type string comes from
     * getTransformationsUrlForProduct, and tags it with the entity id. A null or empty cropTpe
     * becomes null there, which selects the default "c_fill" crop.
     */
    public static String getTransformedProductImageUrl(String publicId, String entityID, String cropTpe, Context context) {
        try {
            // "" + entityID turns a null id into the text "null" instead of throwing.
            String imageUrl = new ImageUrlBuilder.Builder(context, ImageSize.LARGE).withDefaultImageURL().setScaleType(getTransformationsUrlForProduct(((cropTpe != null && !isEmpty(cropTpe)) ? "" + cropTpe : null))).setPublicImageId(publicId).setEntityID("" + entityID).build().getImageURL();
            return imageUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rescales the bitmap to a 64 dp square, without bilinear filtering, for use as a notification
     * image. Returns null if bitmap is null or scaling fails.
     */
    public static Bitmap getNotificationImage(Bitmap bitmap, Context context) {
        Bitmap scaledBitmap = null;
        try {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // dp to px via density: at density 3, both sides become 192 px.
            final int notificationHeight = (int) (64 * displayMetrics.density);
            final int notificationWidth = (int) (64 * displayMetrics.density);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, notificationWidth, notificationHeight, false);
        } catch (Exception e) {
        }
        return scaledBitmap;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first, or white when the view has none, so a view with no
        // background does not produce a transparent image.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The app-wide emptiness test. It treats null, zero length, a lone comma, "null" in any letter
     * case, "[]" and whitespace-only text as empty. A genuine value spelled "NULL" therefore
     * counts as empty everywhere this is used.
     */
    public static final boolean isEmpty(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        } else if (str.toString().equalsIgnoreCase(",")) {
            return true;
        } else if (str.toString().equalsIgnoreCase("null")) {
            return true;
        } else if (str.toString().equalsIgnoreCase("[]")) {
            return true;
        } else if (str.toString().trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Same as !isEmpty; TextUtils.isEmpty already treats null as empty.
     */
    public static boolean isNonNullAndNonEmpty(CharSequence c) {
        if (c != null && !isEmpty(c))
            return true;
        else
            return false;
    }

    /**
     * Same as isEmpty; kept as the null-or-empty spelling used by the domain checks below.
     */
    public static boolean isNullOrEmpty(CharSequence c) {
        if (c == null || isEmpty(c))
            return true;
        else
            return false;
    }

    public static boolean isArrayNonNullAndNonEmpty(Object[] list) {
        if (list != null && list.length > 0)
            return true;
        else
            return false;
    }

    public static boolean isListNonNullAndNonEmpty(List<?> list) {
        if (list != null && list.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Records network statistics through NetStatsUtil, but only when isDebugging is true. Size is
     * taken from Content-Length when present, otherwise from the body length: 2048 bytes gives
     * "2.0" KB. Every failure is swallowed.
     */
    public static void logNetStat(NetworkResponse response, String url) {
        try {
            // isDebugging returns false, so the rest of this method does not run.
            if (!isDebugging())
                return;

            String responseSize;
            // Float.valueOf of a non-numeric header throws, and the outer catch silently drops the
            // whole record.
            if (response.headers.containsKey("Content-Length")) {
                float fullSizeKb = Float.valueOf(response.headers.get("Content-Length")) / 1024.0f;
                responseSize = "" + fullSizeKb;
            } else {
                float fullSizeKb = response.data.length / 1024.0f;
                responseSize = "" + fullSizeKb;
            }

            new NetStatsUtil().execute(new NetStat(url, "" + response.networkTimeMs, responseSize, RequestQueueSingleton.getWifiEnabled()));
        } catch (Exception e) {

        }
    }

    /**
     * Places ic_verified after the text and adds 12 px of padding. Passing 0 for the other
     * positions removes any start, top or bottom drawables the view had.
     */
    public static void setVerifiedIcon(TextView txtView) {
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
        txtView.setCompoundDrawablePadding(12);
    }

    /**
     * Maps server order status codes to display text, ignoring case. CANCELLED and REJECTED both
     * show "Cancelled", UNCONFIRMED shows "Order Placed" and COMPLETED shows "Delivered". Null,
     * empty-like or unknown codes give "".
     */
    public static String getFormattedOrderStatusText(String status) {
        if (status == null || isEmpty(status))
            return "";

        if (status.equalsIgnoreCase("UNCONFIRMED"))
            return "Order Placed";
        else if (status.equalsIgnoreCase("SHIPPED"))
            return "Shipped";
        else if (status.equalsIgnoreCase("CANCELLED"))
            return "Cancelled";
        else if (status.equalsIgnoreCase("REJECTED"))
            return "Cancelled";
        else if (status.equalsIgnoreCase("CONFIRMED"))
            return "Confirmed";
        else if (status.equalsIgnoreCase("COMPLETED"))
            return "Delivered";
        else if (status.equalsIgnoreCase("RETURNED"))
            return "Returned";
        else
            return "";
    }

    /**
     * Formats an epoch-millisecond time as full weekday, month name, day and year in English, for
     * example "Monday, March 04, …", in the fixed GMT+5:30 zone whatever the device zone is.
     */
    public static String getFormattedDateForOrders(long dateLng) {
        String orderDate = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.ENGLISH);
            dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.ENGLISH);
            // The fixed zone means an order near midnight shows the same calendar day on every
            // device.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
            Date date = new Date();
            date.setTime(dateLng);
            orderDate = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDate;
    }

    /**
     * Day without a leading zero and a three-letter English month, in the device's default time
     * zone, unlike the orders formatter above.
     */
    public static String getFormattedDateForEarningsPayoutSummaryList(long dateLng) {
        String orderDate = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM", Locale.ENGLISH);
            Date date = new Date();
            date.setTime(dateLng);
            orderDate = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDate;
    }

    /**
     * Reports whether more than 30 whole days have passed since confirmationDate (epoch ms). Day
     * 30 itself is still inside the window. A future confirmationDate gives a negative count and
     * is not expired.
     */
    public static boolean isOrderReturnPeriodExpired(long confirmationDate) {
        boolean isReturnExpired = false;
        try {
            Calendar instance = Calendar.getInstance(Locale.ENGLISH);
            // Integer division by 86,400,000 drops partial days: 30 days and 23 hours counts as
            // 30, so the order is still returnable.
            int diff = (int) ((instance.getTimeInMillis() - confirmationDate) / (24 * 60 * 60 * 1000));
            if (diff > 30)
                isReturnExpired = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return isReturnExpired;
    }

    /**
     * Rejects empty-like input, then any address containing the domain text tested on the next
     * lines, before applying the platform EMAIL_ADDRESS pattern.
     */
    public static boolean validateEmail(String email) {
        try {
            Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
            if (isEmpty(email))
                return false;
            else if (email.contains("facebook.com"))
                return false;
            else
                return emailPattern.matcher(email).matches();
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * Accepts only all-digit strings of exactly 10 or 12 characters. "0123456789" passes, while
     * "+910123456789" fails isDigitsOnly because of the "+". Spaces and dashes also fail.
     */
    public static boolean validatePhoneNumber(String phoneNo) {
        try {
            if (isEmpty(phoneNo))
                return false;
            else if (!TextUtils.isDigitsOnly(phoneNo))
                return false;
            else if (phoneNo.length() == 10 || phoneNo.length() == 12)
                return true;
            else
                return false;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * Matches the whole string against the platform WEB_URL pattern. A null uri throws inside
     * matcher, is caught, and returns false.
     */
    public static boolean isValidUrl(String uri) {
        try {
            return android.util.Patterns.WEB_URL.matcher(uri).matches();
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * True when the text contains at least one digit anywhere: "abc1" gives true and "abc" gives
     * false. Empty-like input returns false before any matching.
     */
    public static boolean isContainsNumbers(String string) {
        if (!isNonNullAndNonEmpty(string))
            return false;

        try {
            Pattern pattern = Pattern.compile("(.)*(\\d)(.)*");
            return pattern.matcher(string).matches();
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * True as soon as any argument is empty by isEmpty's rules. No arguments returns false. A null
     * varargs array throws in the loop and the catch returns true.
     */
    public static boolean checkAllStringsIfEmpty(String... strings) {
        try {
            for (String i : strings) {
                if (isEmpty(i))
                    return true;
            }

            return false;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return true;
        }
    }

    /**
     * Finds the MediaStore content URI for an image file by looking up its absolute path in the
     * DATA column. If no row matches and the file exists, a row holding just that path is inserted
     * and its URI returned. A missing file returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // moveToFirst is false for an empty result, which leads to the insert path below.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            // The inserted row carries only the DATA path; MediaStore fills the other columns.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Reads a whole asset into a String decoded as UTF-8. Any IOException, such as a missing
     * asset, returns null.
     */
    public static String loadJSONFromAsset(String assetFileName, Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(assetFileName);

            // The buffer is sized by available() and filled with a single read call, so the result
            // holds exactly what that read returns.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            WooplrLogger.d(ex);

            return null;
        }
        return json;
    }

    /**
     * Returns the open asset stream for the caller to read and close, or null if the asset cannot
     * be opened.
     */
    public static InputStream loadJSONFromAssetToStream(String assetFileName, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFileName);

        } catch (IOException ex) {
            WooplrLogger.d(ex);
        }
        return is;
    }

    /**
     * Integer percentage of the screen height, truncated: 35 percent of 1920 px is 67200 / 100 =
     * 672 px. Multiplying before dividing keeps precision that percent / 100 in int arithmetic
     * would lose.
     */
    public static int calculateHeight(int percent, Activity activity) {
        int res;
        int screenHeight = Global.getScreenHeight(activity);

        res = (screenHeight * percent) / 100;
        return res;
    }

    public static final boolean LOG_LOCALYTICS = false;
    public static final boolean SHOULD_USE_BUY_NATIVE = true;

    /**
     * Date pattern used by formatNotificationsListDateTime for entries older than yesterday but
     * less than a year old.
     */
    public static final String DATE_FORMAT_EEEdMMMhmma = "EEE, d MMM h:mma";

    /**
     * Hard-wired to false. Every !isDebugging() guard therefore takes the release path:
     * Crashlytics logging runs, and logNetStat returns immediately.
     */
    public static final boolean isDebugging() {
        return false;
    }

    /**
     * Looks up the crop transformation for an image-width key in Global's product transformation
     * map. Returns "c_fill" when the key is empty-like, missing, or the lookup throws.
     */
    public static String getCropType(String internalWidth) {
        String cropType = "c_fill";
        try {
            if (internalWidth != null && !isEmpty(internalWidth))
                if (Global.getInstance().getProductImgTransformationsMap().containsKey(internalWidth))
                    cropType = Global.getInstance().getProductImgTransformationsMap().get(internalWidth);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return cropType;
    }

    /**
     * "1050" returns true and "1100" returns false. Non-numeric text throws NumberFormatException,
     * caught as false, and empty-like input also falls through to false.
     */
    public static boolean isAppVersionCodeGreaterThanGivenVersionCode(String codeToCheck) {
        try {
            // 1100 is this build's version code
            if (codeToCheck != null && !isEmpty(codeToCheck))
                if (1100 > Integer.valueOf(codeToCheck))
                    return true;
                else
                    return false;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
        return false;
    }

    /**
     * Joins quality, crop and aspect ratio with commas: with no map entry for the width, the
     * result is "q_70,c_fill,ar_3:4".
     */
    public static String getTransformationsUrlForProduct(String internalWidth) {
        String quality = "q_70";
        return String.format("%s,%s,%s", quality, getCropType(internalWidth), "ar_3:4");
    }

    /**
     * Builds the search request body and records the same filters in filterSingleton as a side
     * effect. The sort option is always added first. Without searchFiltersV2, the singleton's
     * already applied filters are sent unchanged. Otherwise the deep-link filters become
     * SearchProductFilter objects, and each key is also added to the singleton's applied set and
     * list. Any exception returns whatever request had been filled so far.
     */
    public static SearchProductFilterRequestJAXB getProductSearchRequest(ProductsFilterSingleton filterSingleton, SearchFiltersV2 searchFiltersV2) {
        SearchProductFilterRequestJAXB searchProductFilterRequestJAXB = new SearchProductFilterRequestJAXB();
        try {

            // getSortBy on the request is assumed to return a live list, so adding to it changes
            // the request itself.
            searchProductFilterRequestJAXB.getSortBy().add(filterSingleton.getSortBy());

            // Null searchFiltersV2 means the filters come from the in-app filter screen, already
            // held by the singleton.
            if (searchFiltersV2 == null) {
                searchProductFilterRequestJAXB.setNewFilters(filterSingleton.getAppliedFilters());
            } else {

                // Flat filters (common, on-sale, price) come first, followed by one nested object
                // per top-level category.
                List<SearchProductFilter> list = new ArrayList<>();

                //Add common filters
                if (searchFiltersV2.getCommonFilters() != null)
                    addFilterValues(searchFiltersV2.getCommonFilters(), list, filterSingleton.getAppliedFiltersSet());

                //Add onSale filters
                if (searchFiltersV2.getOnSale() != null)
                    addFilterValues(searchFiltersV2.getOnSale(), list, filterSingleton.getAppliedFiltersSet());

                //Add price filters
                if (searchFiltersV2.getPrice() != null)
                    addFilterValues(searchFiltersV2.getPrice(), list, filterSingleton.getAppliedFiltersSet());

                //Parse category values
                HashSet<String> cats = new HashSet<>();
                HashSet<String> subcats1 = new HashSet<>();
                HashSet<String> subcats2 = new HashSet<>();
                if (searchFiltersV2.getCategory() != null && searchFiltersV2.getCategory().size() > 0) {
                    for (String catStr : searchFiltersV2.getCategory()) {
                        // Category strings come from buildPrefixedValues and carry the "cat"
                        // prefix as their first part. That part is dropped:
                        // "cat_women_tops_shirts" gives cat "women", subcat1 "women_tops" and
                        // subcat2 "women_tops_shirts".
                        if (catStr.contains("_")) {
                            String[] catVals = catStr.split("_");
                            if (catVals != null) {
                                // Only two, three or four parts are understood. A string with more
                                // parts, or with no underscore, adds nothing.
                                if (catVals.length == 4) {
                                    cats.add(catVals[1]);
                                    subcats1.add(catVals[1] + "_" + catVals[2]);
                                    subcats2.add(catVals[1] + "_" + catVals[2] + "_" + catVals[3]);
                                } else if (catVals.length == 3) {
                                    cats.add(catVals[1]);
                                    subcats1.add(catVals[1] + "_" + catVals[2]);
                                } else if (catVals.length == 2) {
                                    cats.add(catVals[1]);
                                }
                            }
                        }
                    }

                    // Builds a tree of up to three levels. Each cat holds the subcat1 entries
                    // whose text contains it, and each of those holds the subcat2 entries
                    // containing it. HashSets remove duplicates, and the order of the nested
                    // filters follows HashSet iteration order.
                    for (String cat : cats) {
                        SearchProductFilter catObj = new SearchProductFilter("cat_" + cat);
                        filterSingleton.getAppliedFiltersSet().add("cat_" + cat);
                        catObj.setNewFilters(new ArrayList<SearchProductFilter>());
                        for (String subcat : subcats1) {
                            // Matching uses substring containment, not an exact prefix comparison.
                            if (subcat.contains(cat)) {
                                SearchProductFilter subcatObj = new SearchProductFilter("subcat_" + subcat);
                                filterSingleton.getAppliedFiltersSet().add("subcat_" + subcat);
                                subcatObj.setNewFilters(new ArrayList<SearchProductFilter>());
                                for (String subcat2 : subcats2) {
                                    // The level-three keys are also registered in the applied set
                                    // with the "subcat2_" prefix, so a filter screen built from
                                    // that set shows them as selected.
                                    if (subcat2.contains(subcat)) {
                                        subcatObj.getNewFilters().add(new SearchProductFilter("subcat2_" + subcat2));
                                        filterSingleton.getAppliedFiltersSet().add("subcat2_" + subcat2);
                                    }
                                }
                                catObj.getNewFilters().add(subcatObj);
                            }
                        }
                        list.add(catObj);
                    }
                }

                // The same list is set on the request and appended to the singleton's applied
                // list, so both refer to the same filter objects.
                searchProductFilterRequestJAXB.setNewFilters(list);
                filterSingleton.getAppliedFilters().addAll(list);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return searchProductFilterRequestJAXB;
    }

    /**
     * Each raw value becomes a flat SearchProductFilter and is also recorded in the applied-filter
     * set, so request and singleton stay in step.
     */
    private static void addFilterValues(List<String> strList, List<SearchProductFilter> filtersList, HashSet<String> appliedFilterSet) {
        for (String str : strList) {
            filtersList.add(new SearchProductFilter(str));
            appliedFilterSet.add(str);
        }
    }

    /**
     * Turns plain text into a styled Spanned. Double spaces keep their width, newlines become line
     * breaks, and emoji codes are swapped by Emoji.replaceInTextWoDecode before Html.fromHtml
     * parses the result. Empty-like input gives an empty span.
     */
    public static Spanned prettifyMe(String str) {
        if (!isEmpty(str)) {
            try {
                // Double spaces become a space plus an em-space entity, because HTML would
                // collapse them. "\r\n" and "\n" both become <br />. Emoji replacement runs before
                // HTML parsing.
                return Html.fromHtml(Emoji.replaceInTextWoDecode(str.replace("  ", " &emsp;").replaceAll("\\r?\\n", "<br />"), false));
            } catch (Exception e) {
                WooplrLogger.d(e);
                try {
                    WooplrLogger.d(e);
                    // First fallback: the text with HTML entities unescaped but no markup applied.
                    // The last fallback is the raw text.
                    return new SpannableString(StringEscapeUtils.unescapeHtml4(str));
                } catch (Exception e1) {
                    WooplrLogger.d(e1);
                    try {
                        return new SpannableString(str);
                    } catch (Exception e2) {
                        WooplrLogger.d(e);
                    }
                }
            }
        }
        return new SpannableString("");
    }

    /**
     * Builds a share-collage image URL as a chain of overlay transformations. The product image,
     * name and price text are layered over the scheme collage image, which serves as the base.
     * Prices are cast to int, so 499.99 shows as 499. The name is URL-encoded first, so spaces and
     * commas cannot break the transformation path.
     */
    public static String getProductShareCollageImageUrl(String productPublicImageId, String schemeCollagePublicImageId, String productName, double productOfferAmount, double productMrp, int discount, String discountHeader, boolean showdiscountPrice) {
        try {
            // If encoding throws, the raw name is used unencoded.
            productName = Uri.encode(productName);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        String url = null;
        // With no scheme collage id, the product image itself becomes the base image.
        if (schemeCollagePublicImageId == null || isEmpty(schemeCollagePublicImageId))
            schemeCollagePublicImageId = productPublicImageId;

        try {
            if (showdiscountPrice) {
                double offerPrice = productOfferAmount;
                // In the discount layout, the displayed price switches from the offer amount to
                // productMrp when the two differ and both discount and MRP are non-zero. Otherwise
                // the offer amount is shown.
                if (productOfferAmount != productMrp && discount != 0 && productMrp != 0f)
                    offerPrice = productMrp;
                // Slashes in the overlay id become colons, because a "/" inside the id would split
                // the transformation path into separate steps.
                url = "https://res.images.example/image/upload/w_300,h_300,c_lpad/l_" + productPublicImageId.replaceAll("/", ":") + ",w_300,h_600,c_fill,y_-50,x_300/l_text:Helvetica_32_bold:" + productName + "%20%0A%E2%82%B9" + (int) offerPrice + ",co_rgb:000000,y_-200,c_fit,w_260,g_west,x_40/l_text:Helvetica_18_bold:" + discountHeader + ",co_rgb:000000,y_250,g_west,x_40/" + schemeCollagePublicImageId;
            } else {
                url = "https://res.images.example/image/upload/w_300,h_300,c_fill,g_face/l_" + productPublicImageId.replaceAll("/", ":") + ",w_300,h_400,c_fill,x_300/l_text:Helvetica_25:" + productName + ",co_rgb:000000,y_-320,bo_25px_solid_white/";
                // Non-discount layout: when offer and MRP differ and discount and MRP are
                // non-zero, it draws a struck-through offer amount, a bold MRP and an "N% OFF"
                // label. Otherwise it draws a single price line.
                if (productOfferAmount != productMrp && discount != 0f && productMrp != 0f) {
                    url += "l_text:Helvetica_35_bold_strikethrough:%E2%82%B9" + (int) productOfferAmount + ",co_rgb:D3D3D3,y_-190,x_-105/l_text:Helvetica_35_bold:%E2%82%B9" + (int) productMrp + ",co_rgb:000000,y_-190/";
                    url += "l_text:Helvetica_35_bold:" + discount + "%25%20OFF,co_rgb:fa8072,y_-190,x_130/";
                    url += "l_text:Helvetica_25:" + discountHeader + ",co_rgb:000000,y_300,bo_10px_solid_white/" + schemeCollagePublicImageId;
                } else {
                    url += "l_text:Helvetica_35_bold:%E2%82%B9" + (int) productOfferAmount + ",co_rgb:000000,y_-190/";
                    url += "l_text:Helvetica_25:" + discountHeader + ",co_rgb:000000,y_300,bo_10px_solid_white/" + schemeCollagePublicImageId;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // If the try block failed before assigning url, this yields the literal text "null.jpg",
        // never null.
        url += ".jpg";
        return url;
    }

    /**
     * Variant with the name only and no price text. Portrait layout places the product image next
     * to a name block over the scheme collage. Landscape layout adds a padding step to 600×600
     * with an automatic background colour before the base image.
     */
    public static String getProductShareCollageImageUrlV2(String productPublicImageId, String schemeCollagePublicImageId, String productName, boolean shouldShowPotraitImage) {
        try {
            productName = Uri.encode(productName);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        String url = null;
        if (schemeCollagePublicImageId == null || isEmpty(schemeCollagePublicImageId))
            schemeCollagePublicImageId = productPublicImageId;

        try {
            // With no scheme collage id, the product image is used as the base, as in the priced
            // version.
            if (shouldShowPotraitImage) {
                url = "https://res.images.example/image/upload/w_300,h_300,c_lpad/l_" + productPublicImageId.replaceAll("/", ":") + ",w_300,h_600,c_fill,y_-50,x_300/l_text:Helvetica_32_bold:" + productName + ",co_rgb:000000,y_-200,c_fit,w_260,g_west,x_40/" + schemeCollagePublicImageId;
            } else {
                // A face-gravity fill on the first step keeps faces in frame when the image is
                // cropped to 300×300.
                url = "https://res.images.example/image/upload/w_300,h_300,c_fill,g_face/l_" + productPublicImageId.replaceAll("/", ":") + ",w_300,h_400,c_fill,x_300/l_text:Helvetica_26_bold:" + productName + ",co_rgb:000000,y_-260,bo_15px_solid_white/";
                url += "h_600,w_600,c_pad,b_auto/" + schemeCollagePublicImageId;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        url += ".jpg";
        return url;
    }

    /**
     * Builds a collection collage URL. Every product except the last is placed as an overlay at a
     * fixed slot from a five-entry position table, and the last product's image becomes the base
     * that the chain is applied to. That gives room for at most six products. The collection name
     * is URL-encoded first.
     */
    public static String getCollectionShareCollageImageUrl(String collectionName, double minSalesPrice, List<MiniProduct> productList, String collectionStylingImageHeader, boolean isVariation2) {
        String url = null;
        try {
            collectionName = Uri.encode(collectionName);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            if (isVariation2) {
                url = "https://res.images.example/image/upload/w_200,h_200,c_fit/l_text:Helvetica_35_condensed_bold_letter_spacing_1_line_height_48:" + collectionName + ",co_rgb:000000,y_-200,c_fit,c_pad,bo_25px_solid_white/";
                String headerTransformation = "l_text:Helvetica_20_condensed_bold:" + collectionStylingImageHeader + ",co_rgb:000000,y_320,x_-140,c_fit,c_pad,bo_25px_solid_white/";
                if (productList != null && productList.size() > 1) {
                    String imgTransformationStrings[] = {",w_200,h_200,c_fit,x_160,y_80/", ",w_200,h_200,c_fit,y_280/", ",w_200,h_200,c_fit,x_-160,y_-20/", ",w_200,h_200,c_fit,x_-160,y_180/", ",w_200,h_200,c_fit,x_160,y_185/"};
                    // Product i is drawn at slot i, so the first product takes the first offset in
                    // the table.
                    for (int i = 0; i < productList.size() - 1; i++) {
                        MiniProduct miniProduct = productList.get(i);
                        url += "l_" + miniProduct.getImage_pid().replaceAll("/", ":") + imgTransformationStrings[i];
                    }
                }
                url += headerTransformation;
                // In this variation the last product becomes the base even for a one-product list,
                // which then has no overlays.
                if (productList != null) {
                    url = url + productList.get(productList.size() - 1).getImage_pid();
                }
            } else {
                // The other variation draws the name, a "Starting @" price line (minSalesPrice
                // cast to int), and the header text in serif and condensed fonts.
                url = "https://res.images.example/image/upload/w_200,h_200,c_fit/l_text:PT%20Serif_25:" + collectionName + ",co_rgb:000000,y_-230,c_fit,c_pad,bo_35px_solid_white/";
                url += "l_text:Helvetica_35_condensed_bold_letter_spacing_6:Starting%20@%20%E2%82%B9" + (int) minSalesPrice + ",co_rgb:000000,y_-100,c_fit,c_pad/";
                url += "l_text:PT%20Serif_22:" + collectionStylingImageHeader + ",co_rgb:000000,y_-60/";
                // Here the base image is appended only when there are at least two products. A
                // one-product list leaves the URL without a base image id before ".jpg".
                if (productList != null && productList.size() > 1) {
                    String imgTransformationStrings[] = {",w_200,h_200,c_fit,x_180,y_80/", ",w_200,h_200,c_fill,y_290/", ",w_200,h_400,c_fit,bo_10px_solid_white,x_-210,y_50/", ",w_160,h_160,c_fit,x_-70,y_70,a_-15/", ",w_200,h_200,c_fit,x_165,y_155,a_15/"};
                    for (int i = 0; i < productList.size() - 1; i++) {
                        MiniProduct miniProduct = productList.get(i);
                        url += "l_" + miniProduct.getImage_pid().replaceAll("/", ":") + imgTransformationStrings[i];
                    }
                    url = url + productList.get(productList.size() - 1).getImage_pid();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        url += ".jpg";
        return url;
    }

    /**
     * Newer collection collage: the name at the top, products except the last as overlays, and the
     * last product as the base. The fifth slot also carries a padding step to 600×600 with an
     * automatic background.
     */
    public static String getCollectionShareCollageImageUrlV2(String collectionName, List<MiniProduct> productList, boolean isVariation2) {
        String url = null;
        try {
            collectionName = Uri.encode(collectionName);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            url = "https://res.images.example/image/upload/w_200,h_200,c_fit/l_text:Helvetica_35_condensed_bold_letter_spacing_1_line_height_45:" + collectionName + ",co_rgb:000000,y_-200,c_fit,c_pad,bo_25px_solid_white/";
            if (productList != null && productList.size() > 1) {
                String imgTransformationStrings[] = {",w_200,h_200,c_fit,x_160,y_80/", ",w_200,h_200,c_fit,y_280/", ",w_200,h_200,c_fit,x_-160,y_-20/", ",w_200,h_200,c_fit,x_-160,y_180/", ",w_200,h_200,c_fit,x_160,y_185/h_600,w_600,c_pad,b_auto/"};
                // The loop also stops at the table length, so with more than six products the
                // extras are skipped while the last still becomes the base.
                for (int i = 0; i < productList.size() - 1 && i < imgTransformationStrings.length; i++) {
                    MiniProduct miniProduct = productList.get(i);
                    url += "l_" + miniProduct.getImage_pid().replaceAll("/", ":") + imgTransformationStrings[i];
                }
            }
            // A non-null but empty list throws on get(-1). The catch leaves the URL without a
            // base, and ".jpg" is still appended.
            if (productList != null)
                url = url + productList.get(productList.size() - 1).getImage_pid();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        url += ".jpg";
        return url;
    }

    /**
     * Builds the store collage URL. A fixed top asset and headline are followed by the store name
     * in upper case, up to four product overlays, a fixed footer line, and finally the store image
     * taken from storeUrl as the base.
     */
    public static String getStoreShareCollageUrl(String storeName, List<MiniProduct> productList, String storeUrl) {
        String url = null;
        try {
            url = "https://res.images.example/image/upload/w_150,h_150,r_max/l_assets:store_top_asset,c_fit,y_-100/l_text:Helvetica_35_condensed_bold_line_height_32:Check%20out%20my%20new%20online%20store,co_rgb:000000,y_175,c_fit,c_pad/";
            // toUpperCase uses the default locale and the name is not URL-encoded here, unlike the
            // collection name.
            url += "l_text:Helvetica_25_condensed_bold_letter_spacing_1:" + storeName.toUpperCase() + ",co_rgb:000000,y_185/";
            if (productList != null) {
                // Four slots, so productList may hold at most four items.
                String[] imgTransformationStrings = {",w_180,h_180,c_fit,x_225,y_315/", ",w_180,h_180,c_fit,y_200,x_75/", ",w_180,h_180,c_fit,x_-75,y_200/", ",w_180,h_180,c_fit,x_-235,y_200/"};
                for (int i = 0; i < productList.size(); i++) {
                    MiniProduct miniProduct = productList.get(i);
                    url += "l_" + miniProduct.getImage_pid().replaceAll("/", ":") + imgTransformationStrings[i];
                }
            }
            url += "l_text:Helvetica_17_condensed_bold:COD%20Available%20%7C%20Easy%20Returns%20%7C%20Fast%20Delivery,co_rgb:000000,y_340,bo_25px_solid_white/";
            // For an image already on the image host, the host and upload prefix are removed,
            // along with ".jpg" or ".png", leaving the public id to use as the base.
            if (storeUrl.startsWith("http://res.images.example/image/upload/")) {
                url += storeUrl.replace("http://res.images.example/image/upload/", "").replace(".jpg", "").replace(".png", "");
            } else if (storeUrl.startsWith("https://res.images.example/image/upload/")) {
                url += storeUrl.replace("https://res.images.example/image/upload/", "").replace(".jpg", "").replace(".png", "");
            } else {
                // For any other host, everything after the first "upload/" is kept as the public
                // id.
                url += storeUrl.substring(storeUrl.indexOf("upload/") + "upload/".length()).replace(".jpg", "").replace(".png", "");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        url += ".jpg";
        return url;
    }

    /**
     * Builds a download URL from Global's size transformation, then cropStandard (a single space
     * when it is empty-like), then Global's uid transformation, then publicId and ".jpg". If a
     * Global call throws, the result is "null.jpg".
     */
    public static String getProductImageDownloadUrl(String publicId, String cropStandard) {
        String url = null;
        try {
            url = "https://res.images.example/image/upload/" + Global.getInstance().getUidSizeTransformation() + ((!isNonNullAndNonEmpty(cropStandard)) ? " " : cropStandard) + Global.getInstance().getUidTransformation() + publicId;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        url += ".jpg";
        return url;
    }

    /**
     * 14-digit stamp ordered day, month, year, hour, minute, second. "hh" is a 12-hour clock with
     * no AM/PM marker. If formatting throws, the current epoch milliseconds are returned instead.
     */
    public static String getCurrentDateTimeInDDMMYYYYhhmmss() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.ENGLISH);
            Date now = new Date();
            return sdf.format(now);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return "" + System.currentTimeMillis();
    }

    /**
     * Falls back to defaultUrl for null and also for empty-like text such as "null" or "[]",
     * following isEmpty.
     */
    public static String getNonNullUrl(String imgToCheck, String defaultUrl) {
        return imgToCheck != null && !isEmpty(imgToCheck) ? imgToCheck : defaultUrl;
    }

    public static String getSubDomainUrlWithHttps(Context context) {
        return getSubDomainUrlWithHttps(context, null);
    }

    public static String getSubDomainUrlWithHttps(Context context, String subDomain) {
        if (isNonNullAndNonEmpty(subDomain))
            return (isStaging() ? "http://" : "https://") + subDomain + WooplrUrls.PARTIAL_DOMAIN_URL.getUrl();
        else if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getProfileUrl()))
            return (isStaging() ? "http://" : "https://") + Global.getInstance().getProfile(context).getProfileUrl() + WooplrUrls.PARTIAL_DOMAIN_URL.getUrl();
        else
            return (isStaging() ? "http://" : "https://") + WooplrUrls.PARTIAL_DOMAIN_URL.getUrl().substring(1);
    }

    public static String getSubDomainUrlWithHttpsPreferred(Context context) {
        return getSubDomainUrlWithHttpsPreferred(context, null);
    }

    /**
     * Like getSubDomainUrlWithHttps, but the store branches use getDomainWithDot, which prefers
     * the profile's own preferred domain over PARTIAL_DOMAIN_URL. The final fallback still uses
     * PARTIAL_DOMAIN_URL.
     */
    public static String getSubDomainUrlWithHttpsPreferred(Context context, String subDomain) {
        if (isNonNullAndNonEmpty(subDomain))
            return (isStaging() ? "http://" : "https://") + subDomain + getDomainWithDot(context);
        else if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getProfileUrl()))
            return (isStaging() ? "http://" : "https://") + Global.getInstance().getProfile(context).getProfileUrl() + getDomainWithDot(context);
        else
            return (isStaging() ? "http://" : "https://") + WooplrUrls.PARTIAL_DOMAIN_URL.getUrl().substring(1);
    }

    public static String getSubDomainUrlWithoutHttps(Context context) {
        return getSubDomainUrlWithoutHttps(context, null);
    }

    /**
     * Store host without a scheme, such as "mystore.shop.example". Returns null when neither an
     * explicit subDomain nor a profile URL is available.
     */
    public static String getSubDomainUrlWithoutHttps(Context context, String subDomain) {
        if (isNonNullAndNonEmpty(subDomain))
            return subDomain + getDomainWithDot(context);
        else if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getProfileUrl()))
            return Global.getInstance().getProfile(context).getProfileUrl() + getDomainWithDot(context);

        return null;
    }

    public static String getEntityIdFromWebUrl(String url, int index) {
        String productId = null;
        try {
            // The scheme is stripped only when the url starts with "http" in any letter case.
            if (url.substring(0, 4).equalsIgnoreCase("http"))
                url = url.replace("http://", "").replace("https://", "");
            // The commons-lang split drops empty tokens, so "a//b" gives ["a", "b"] and doubled
            // slashes do not shift the indexes.
            String part[] = org.apache.commons.lang3.StringUtils.split(url, "/");
            productId = part[index];
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return productId;
    }

    /**
     * Accepts only text that parses as a positive long: "42" is valid, while "0", "-5", "abc" and
     * null are not.
     */
    public static boolean isValidCollectionOrProductId(String entityId) {
        boolean valid = false;
        try {
            Long collId = Long.parseLong(entityId);
            if (collId > 0)
                valid = true;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return valid;
    }

    /**
     * Splits a full name at the first space after trimming: "A B C" gives ["A", "B C"], "A" gives
     * ["A", ""] and null gives ["", ""]. The array always has two elements.
     */
    public static String[] splitFnameLname(String fname) {
        String ffname = "";
        String lname = "";
        try {
            fname = fname.trim();
            int pos = fname.indexOf(' ');
            // pos > 0 cannot fail on leading spaces because of the trim, so -1 (no space) is the
            // only case that keeps the whole name as the first name.
            if (pos > 0) {
                ffname = fname.substring(0, pos);
                lname = fname.substring(pos + 1, fname.length());
            } else {
                ffname = fname;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return new String[]{ffname, lname};
    }

    /**
     * Wraps a drawable resource as a square image span of intrinsicSize pixels, with alignment
     * constant 2 passed to BetterImageSpan. mutate is called before setBounds.
     */
    public static BetterImageSpan makeImageSpan(Context context, int id, int intrinsicSize) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.mutate();
        drawable.setBounds(0, 0, intrinsicSize, intrinsicSize);
        return new BetterImageSpan(drawable, 2);
    }


    /**
     * Broadcast intent announcing a product added to the store. Receivers read the id from
     * "key_product_id". The collection version below uses "key_collection_id".
     */
    public static Intent getProductAddedToStoreBroadcastIntentNew(String productId) {
        Intent intent = new Intent("product_added_to_store_broadcast_receiver");
        intent.putExtra("key_product_id", productId);
        return intent;
    }

    public static Intent getCollectionAddedToStoreBroadcastIntent(String collectionId) {
        Intent intent = new Intent("collection_added_to_store_broadcast_receiver");
        intent.putExtra("key_collection_id", collectionId);
        return intent;
    }

    /**
     * With a null profile, Crashlytics user name, id and email are reset to empty strings.
     * Otherwise the identifier is the profile URL, not the numeric user id that
     * logFailureEventToCrashlytics uses.
     */
    public static void setUserAttributesToCrashlytics(ProfileDetails profileDetails) {
        try {
            if (profileDetails == null) {
                Crashlytics.setUserName("");
                Crashlytics.setUserIdentifier("");
                Crashlytics.setUserEmail("");
            } else {
                Crashlytics.setUserName(profileDetails.getUserName());
                Crashlytics.setUserEmail(profileDetails.getEmail());
                Crashlytics.setUserIdentifier(profileDetails.getProfileUrl());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Maps a deep link to the intent that should open it. CustomNotificationParser.parseDeeplink2
     * splits the link into path segments, query parameters and a title. A few routes start
     * something themselves and return null: rateApp, and webView or myStore below Lollipop. A null
     * result also means an unknown route. Any exception stops the routing and keeps whatever
     * intent had already been built. Every non-null result gets "origin", and app-scheme links
     * from push also get source "push".
     */
    public static Intent getTargetScreenIntent(String deepLinkUrl, Activity activity, String utmTracker, String origin, boolean isFromPush) {
        Intent targetIntent = null;
        DeeplinkData deeplinkData;
        try {
            deeplinkData = CustomNotificationParser.parseDeeplink2(deepLinkUrl);
            // App-scheme links use their first path segment to pick the screen. Reading a segment
            // that is not there throws, and the outer catch absorbs it.
            if (deepLinkUrl.startsWith("wooplr://")) {
                if (deeplinkData.getPathParams()[0].equalsIgnoreCase("influencerHomeTab")) {
                    //Open influencer home activity on the requested tab
                    targetIntent = new Intent(activity, InfluencerHomeActivity.class);
                    // Tab numbers: feed 1, earnings 2, campaign 3, help 4, me 5. Any other second
                    // segment opens the home screen with no tab extra.
                    if (deeplinkData.getPathParams()[1].equalsIgnoreCase("feed"))
                        targetIntent.putExtra("tab_num_to_load", 1);
                    else if (deeplinkData.getPathParams()[1].equalsIgnoreCase("earnings"))
                        targetIntent.putExtra("tab_num_to_load", 2);
                    else if (deeplinkData.getPathParams()[1].equalsIgnoreCase("help"))
                        targetIntent.putExtra("tab_num_to_load", 4);
                    else if (deeplinkData.getPathParams()[1].equalsIgnoreCase("me"))
                        targetIntent.putExtra("tab_num_to_load", 5);
                    else if (deeplinkData.getPathParams()[1].equalsIgnoreCase("campaign"))
                        targetIntent.putExtra("tab_num_to_load", 3);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("product")) {
                    //Open product details activity with deeplink as origin
                    targetIntent = ProductUtils.getProductIntent(deeplinkData.getPathParams()[1], activity, "deeplink", null, null);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("collection")) {
                    // The collection id is passed as the raw second segment. Unlike the web-link
                    // branch, it is not checked with isValidCollectionOrProductId.
                    targetIntent = new Intent(activity, CollectionDetailActivity.class);
                    targetIntent.putExtra("collectionId", deeplinkData.getPathParams()[1]);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("search")) {
                    // Built with the application context from Global rather than the activity.
                    targetIntent = new Intent(Global.getInstance().getAppContext(), SearchActivityV2.class);
                    targetIntent.putExtra("query", deeplinkData.getPathParams()[1]);
                    // Filters come from the deep link's own query parameters, for example
                    // "?cat=women_tops&sort_by=x". They are attached only when
                    // buildFilterJsonFromUrl produced something.
                    String filtersJsonString = buildFilterJsonFromUrl(deepLinkUrl, activity);
                    if (filtersJsonString != null && !isEmpty(filtersJsonString))
                        targetIntent.putExtra(SearchActivityV2.PARAMS, filtersJsonString);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("webView")) {
                    // The "url" query value is decoded once and then rewritten in one of three
                    // ways: absolute non-dashboard URLs, paths starting with "/", and absolute
                    // dashboard URLs. The tracker is appended only where the host belongs to the
                    // app's domains.
                    String url = deeplinkData.getQueryParams().get("url");
                    if (isNonNullAndNonEmpty(url)) {
                        String decodedUrl = null;
                        try {
                            // If decoding fails, decodedUrl stays null and the original value is
                            // kept below.
                            decodedUrl = URLDecoder.decode(url, "UTF-8");
                            WooplrLogger.d("decoded url -> " + decodedUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (isNonNullAndNonEmpty(decodedUrl))
                            url = decodedUrl;

                        if (!url.contains("/dashboard") && !url.startsWith("/")) {
                            // isAppDomainUrl keeps the OAuth tracker string from being attached to
                            // hosts outside the app's domains.
                            if (isAppDomainUrl(activity, url)) {
                                if (url.contains("?")) {
                                    url += "&" + utmTracker;
                                } else {
                                    url += "?" + utmTracker;
                                }
                            }
                        } else if (url.startsWith("/")) {
                            // A relative path before the web view has logged in, with a tracker
                            // available, goes through the universal redirect URL: the path is
                            // URL-encoded whole ("/orders?x=1" becomes "%2Forders%3Fx%3D1") and
                            // the tracker is appended.
                            if (!Global.getInstance().isWebViewLoginDone() && isNonNullAndNonEmpty(utmTracker)) {
                                try {
                                    decodedUrl = URLEncoder.encode(decodedUrl, "UTF-8");
                                    WooplrLogger.d("encoded url -> " + decodedUrl);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                if (isNonNullAndNonEmpty(decodedUrl))
                                    url = decodedUrl;
                                // The encoded path and the tracker are joined with "&" directly
                                // after UNIVERSAL_REDIRECT_URL.
                                url = WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + url + "&" + utmTracker;
                            } else {
                                // Once the web view has logged in, or with no tracker, the path is
                                // simply appended to the user's store URL.
                                url = getSubDomainUrlWithHttps(activity) + url;
                            }
                        } else if (isNonNullAndNonEmpty(utmTracker) && isAppDomainUrl(activity, url)) {
                            if (url.contains("?")) {
                                url += "&" + utmTracker;
                            } else {
                                url += "?" + utmTracker;
                            }
                        }
                    }
                    // The deep link's title is used when present, otherwise the app name.
                    String webViewTitle = isNonNullAndNonEmpty(deeplinkData.getTitle()) ? deeplinkData.getTitle() : activity.getResources().getString(R.string.app_name);
                    // Below Lollipop, the page opens in a Custom Tab straight away and this route
                    // returns null. On newer versions it returns a WebViewActivity intent.
                    if (isApiBelowLollipop()) {
                        openUrlInChromeCustomTabs(activity, url, activity, "deeplink", webViewTitle, false);
                    } else {
                        targetIntent = new Intent(activity, WebViewActivity.class);
                        targetIntent.putExtra("url_to_load", url);
                        targetIntent.putExtra("screen_title", isNonNullAndNonEmpty(deeplinkData.getTitle()) ? deeplinkData.getTitle() : activity.getResources().getString(R.string.app_name));
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("myStore")) {
                    // Only influencers get an intent or a tab. For everyone else this route
                    // returns null.
                    if (Global.getInstance().isInfluencer()) {
                        if (isApiBelowLollipop()) {
                            String myStoreUrl = getMyStoreUrlToLoadInWebView(activity, utmTracker, Global.getInstance().getProfile(activity).getProfileUrl());
                            String myStoreUrlTitle = Global.getInstance().getProfile(activity).getProfileUrl() + " " + activity.getString(R.string.me_tab_btn_view_store_suffix);
                            openUrlInChromeCustomTabs(activity, myStoreUrl, activity, "deeplink", myStoreUrlTitle, true);
                        } else {
                            targetIntent = new Intent(activity, WebViewActivity.class);
                            targetIntent.putExtra("url_to_load", getSubDomainUrlWithHttps(activity, Global.getInstance().getProfile(activity).getProfileUrl()));
                            targetIntent.putExtra("screen_title", Global.getInstance().getProfile(activity).getProfileUrl() + " " + activity.getString(R.string.me_tab_btn_view_store_suffix));
                            targetIntent.putExtra("SHOWCrossButton", true);
                        }
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("editProfile")) {
                    targetIntent = new Intent(activity, EditProfileActivity.class);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("payoutDetails") || deeplinkData.getPathParams()[0].equalsIgnoreCase("myStoreOrders") || deeplinkData.getPathParams()[0].equalsIgnoreCase("createPromoCode") || deeplinkData.getPathParams()[0].equalsIgnoreCase("createNewCollection")) {
                    // Dashboard pages (payouts, orders, promo codes, new collection) load the
                    // "url" query value, or "" if it is missing. Below Lollipop they always go
                    // through the universal redirect with the tracker.
                    if (isApiBelowLollipop()) {
                        openUrlInChromeCustomTabs(activity, WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + Utils.getNonNullUrl(deeplinkData.getQueryParams().get("url"), "") + "&" + utmTracker, activity, "deeplink", deeplinkData.getTitle(), false);
                    } else {
                        targetIntent = new Intent(activity, WebViewActivity.class);
                        // Before web-view login, the redirect URL carries the tracker. After
                        // login, the path is appended to the store URL with no tracker.
                        if (!Global.getInstance().isWebViewLoginDone())
                            targetIntent.putExtra("url_to_load", WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + Utils.getNonNullUrl(deeplinkData.getQueryParams().get("url"), "") + "&" + utmTracker);
                        else
                            targetIntent.putExtra("url_to_load", getSubDomainUrlWithHttps(activity) + Utils.getNonNullUrl(deeplinkData.getQueryParams().get("url"), ""));
                        targetIntent.putExtra("screen_title", deeplinkData.getTitle());
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("rateApp")) {
                    //Rate this app
                    try {
                        // Opens the app-store page for this package and returns null. If no app
                        // handles the market scheme, ActivityNotFoundException makes it fall back
                        // to the web store page.
                        activity.startActivity(buildViewIntent("market://details", activity.getPackageName()));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(buildViewIntent("https://play.google.com/store/apps/details", activity.getPackageName()));
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("youtubeVideo")) {
                    targetIntent = new Intent(activity, YoutubeVideoActivity.class);
                    targetIntent.putExtra("youtube_video_id", deeplinkData.getPathParams()[1]);
                    if (isNonNullAndNonEmpty(deeplinkData.getTitle()))
                        targetIntent.putExtra("title", deeplinkData.getTitle());
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("collectionCatalogue")) {
                    // Opens the native campaign screen with the second segment as its property
                    // key. An empty key makes the method return null before "origin" is added.
                    targetIntent = new Intent(activity, FragmentReplaceActivity.class);
                    targetIntent.putExtra("which_fragment", "collection_campaign_native");
                    // getPathParams() was already dereferenced above, so the null check here
                    // cannot change the outcome.
                    if (deeplinkData.getPathParams() != null && isNonNullAndNonEmpty(deeplinkData.getPathParams()[1])) {
                        targetIntent.putExtra("property_key", deeplinkData.getPathParams()[1]);
                        if (isNonNullAndNonEmpty(deeplinkData.getTitle()))
                            targetIntent.putExtra("screen_title", deeplinkData.getTitle());
                    } else {
                        return null;
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("catalog")) {
                    // Copies category0 to category2 and the comma-split searchTags to the tag-list
                    // screen. Unlike the web-link catalog branch, empty values are copied too.
                    targetIntent = new Intent(activity, TagCollectionListActivity.class);
                    Map<String, String> map = deeplinkData.getQueryParams();
                    if (map.containsKey("category0"))
                        targetIntent.putExtra("category0", map.get("category0"));
                    if (map.containsKey("category1"))
                        targetIntent.putExtra("category1", map.get("category1"));
                    if (map.containsKey("category2"))
                        targetIntent.putExtra("category2", map.get("category2"));
                    if (map.containsKey("searchTags"))
                        targetIntent.putStringArrayListExtra("searchTags", new ArrayList<>(Arrays.asList(map.get("searchTags").split("\\s*,\\s*"))));
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("referral")) {
                    targetIntent = new Intent(activity, ReferralActivity.class);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("languageChange")) {
                    targetIntent = new Intent(activity, LanguageChangeActivity.class);
                    targetIntent.putExtra("is_restart", true);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("storeSettings")) {
                    targetIntent = new Intent(activity, StoreSettingsActivity.class);
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("tagsAndCategories")) {
                    targetIntent = new Intent(activity, CategoryGridActivity.class);
                }
            } else {
                //Handling for web links
                int index = 0;
                // Web links may carry "dashboard" as the first or the second segment. index points
                // at wherever it should be, and the check below confirms it.
                if (!deeplinkData.getPathParams()[index].equalsIgnoreCase("dashboard"))
                    index = 1;

                // Links that contain neither "dashboard" nor "db" in those positions return null
                // with no intent.
                if (deeplinkData.getPathParams()[index].equalsIgnoreCase("dashboard")) {
                    // "dashboard/product/search?q=…" opens search with the q value. Any other
                    // product link reads the product id at index + 3, for example
                    // "dashboard/product/<slug>/123" gives "123".
                    if (deeplinkData.getPathParams()[index + 1].equalsIgnoreCase("product")) {
                        //Open product detail
                        if (deeplinkData.getPathParams()[index + 2].equalsIgnoreCase("search")) {
                            targetIntent = new Intent(activity, SearchActivityV2.class);
                            targetIntent.putExtra("fromSearchBar", false);
                            String query = null;
                            if (deeplinkData.getQueryParams() != null && deeplinkData.getQueryParams().containsKey("q"))
                                query = deeplinkData.getQueryParams().get("q");
                            if (isNonNullAndNonEmpty(query))
                                targetIntent.putExtra("query", query);
                        } else {
                            // A non-numeric or non-positive id leaves targetIntent null, so the
                            // link is ignored.
                            String prodId = deeplinkData.getPathParams()[index + 3];
                            if (isValidCollectionOrProductId(prodId)) {
                                targetIntent = ProductUtils.getProductIntent(prodId, activity, origin, null, null);
                            }
                        }
                    } else if (deeplinkData.getPathParams()[index + 1].equalsIgnoreCase("feed")) {
                        //Open feed screen
                        targetIntent = new Intent(activity, InfluencerHomeActivity.class);
                        targetIntent.putExtra("tab_num_to_load", 1);
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so
                        // the home screen becomes the only activity.
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else if (deeplinkData.getPathParams()[index + 1].equalsIgnoreCase("catalog")) {
                        // The tag-list screen opens only if at least one of the four catalog keys
                        // is present. Empty values are skipped individually.
                        if (deeplinkData.getQueryParams() != null && (deeplinkData.getQueryParams().containsKey("searchTags") || deeplinkData.getQueryParams().containsKey("category0") || deeplinkData.getQueryParams().containsKey("category1") || deeplinkData.getQueryParams().containsKey("category2"))) {
                            targetIntent = new Intent(activity, TagCollectionListActivity.class);
                            if (deeplinkData.getQueryParams().containsKey("category0") && isNonNullAndNonEmpty(deeplinkData.getQueryParams().get("category0")))
                                targetIntent.putExtra("category0", deeplinkData.getQueryParams().get("category0"));
                            if (deeplinkData.getQueryParams().containsKey("category1") && isNonNullAndNonEmpty(deeplinkData.getQueryParams().get("category1")))
                                targetIntent.putExtra("category1", deeplinkData.getQueryParams().get("category1"));
                            if (deeplinkData.getQueryParams().containsKey("category2") && isNonNullAndNonEmpty(deeplinkData.getQueryParams().get("category2")))
                                targetIntent.putExtra("category2", deeplinkData.getQueryParams().get("category2"));
                            if (deeplinkData.getQueryParams().containsKey("searchTags") && isNonNullAndNonEmpty(deeplinkData.getQueryParams().get("searchTags")))
                                targetIntent.putStringArrayListExtra("searchTags", new ArrayList<>(Arrays.asList(deeplinkData.getQueryParams().get("searchTags").split("\\s*,\\s*"))));
                        }
                    } else if (deeplinkData.getPathParams().length >= index + 3 && deeplinkData.getPathParams()[index + 2].equalsIgnoreCase("collection")) {
                        //Open collection screen
                        String collId = deeplinkData.getPathParams()[index + 1];
                        // Shape "dashboard/<id>/collection": the length check before this
                        // guarantees the third segment exists, and only positive numeric ids open
                        // the collection.
                        if (isValidCollectionOrProductId(collId)) {
                            targetIntent = new Intent(activity, CollectionDetailActivity.class);
                            targetIntent.putExtra("collectionId", collId);
                        }
                    }
                } else if (deeplinkData.getPathParams()[0].equalsIgnoreCase("db") || deeplinkData.getPathParams()[1].equalsIgnoreCase("db")) {
                    // "db/c/<key>" may start at the first or the second segment, the same way
                    // "dashboard" does above.
                    int campaignIndex = 0;
                    if (!deeplinkData.getPathParams()[campaignIndex].equalsIgnoreCase("db"))
                        campaignIndex = 1;
                    // Only the "c" form is handled. Other "db" links return null.
                    if (deeplinkData.getPathParams()[campaignIndex + 1].equalsIgnoreCase("c")) {
                        String campaignKey = deeplinkData.getPathParams()[campaignIndex + 2];
                        if (isNonNullAndNonEmpty(campaignKey)) {
                            targetIntent = new Intent(activity, FragmentReplaceActivity.class);
                            targetIntent.putExtra("which_fragment", "collection_campaign_native");
                            targetIntent.putExtra("property_key", campaignKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // The "source" extra marks app-scheme links opened from a push notification. Web links
        // never carry it.
        if (deepLinkUrl.startsWith("wooplr://") && isFromPush && targetIntent != null)
            targetIntent.putExtra("source", "push");

        // "origin" is added last so that it also overrides any value set inside the routing
        // branches.
        if (targetIntent != null)
            targetIntent.putExtra("origin", origin);

        return targetIntent;
    }

    /**
     * Opens url in the app's web view after the same rewriting as the webView deep-link route. The
     * tracker comes from activity.getOAuthString(). Links containing "/db/" are treated like
     * dashboard links, and the title defaults to the app name. Empty-like urls are ignored.
     */
    public static void handleWebUrlLoading2(String url, String title, String origin, WooplrBaseActivity activity) {
        try {
            if (!isNonNullAndNonEmpty(url))
                return;

            String decodedUrl = null;
            try {
                decodedUrl = URLDecoder.decode(url, "UTF-8");
                WooplrLogger.d("decoded url -> " + decodedUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The tracker is fetched after decoding but before any branch runs, so every branch
            // sees the same value.
            String utmTracker = activity.getOAuthString();

            if (isNonNullAndNonEmpty(decodedUrl))
                url = decodedUrl;

            // Absolute URLs outside the dashboard and "/db/" areas get the tracker only when their
            // host is an app domain.
            if (!url.contains("/dashboard") && !url.contains("/db/") && !url.startsWith("/")) {
                if (isAppDomainUrl(activity, url)) {
                    if (url.contains("?")) {
                        url += "&" + utmTracker;
                    } else {
                        url += "?" + utmTracker;
                    }
                }
            } else if (url.startsWith("/")) {
                // The condition is the reverse of the deep-link version: logged in, or no tracker,
                // means the path goes straight onto the store URL.
                if (Global.getInstance().isWebViewLoginDone() || !isNonNullAndNonEmpty(utmTracker)) {
                    url = getSubDomainUrlWithHttps(activity) + url;
                } else {
                    try {
                        decodedUrl = URLEncoder.encode(decodedUrl, "UTF-8");
                        WooplrLogger.d("encoded url -> " + decodedUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (isNonNullAndNonEmpty(decodedUrl))
                        url = decodedUrl;
                    // Not yet logged in: the encoded path goes through the universal redirect with
                    // the tracker, so the redirect can sign the web view in first.
                    url = WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + url + "&" + utmTracker;
                }
            } else {
                // Absolute dashboard or "/db/" URLs get the tracker only when it is non-empty and
                // the host belongs to the app.
                if (isNonNullAndNonEmpty(utmTracker) && isAppDomainUrl(activity, url)) {
                    if (url.contains("?")) {
                        url += "&" + utmTracker;
                    } else {
                        url += "?" + utmTracker;
                    }
                }
            }

            // openWebView is the activity's own handler, which receives the rewritten URL, the
            // title and origin.
            activity.openWebView(url, (isNonNullAndNonEmpty(title) ? title : activity.getResources().getString(R.string.app_name)), origin);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * True when url's host is the shared app domain or the user's preferred domain, or a subdomain
     * of either. Relative paths and unparseable text have no host and return false.
     */
    private static boolean isAppDomainUrl(Context context, String url) {
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // The host is lowercased with Locale.ENGLISH, so mixed-case hosts match and the result
        // does not depend on device locale rules.
        if (host == null)
            return false;
        host = host.toLowerCase(Locale.ENGLISH);
        // The shared domain is checked first, so a failure in the profile lookup below cannot hide
        // a match on it.
        if (hostMatchesDomain(host, WooplrUrls.PARTIAL_DOMAIN_URL.getUrl()))
            return true;
        try {
            // getDomainWithDot reads the profile from Global. If that throws, the host counts as
            // foreign.
            return hostMatchesDomain(host, getDomainWithDot(context));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Matches a host equal to domain, or ending in "." plus domain. With domain ".shop.example",
     * both "shop.example" and "a.shop.example" match, but "othershop.example" does not. An
     * empty-like domain never matches.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (isNullOrEmpty(domain))
            return false;
        String dotted = domain.toLowerCase(Locale.ENGLISH);
        // The leading dot is what stops a plain suffix like "othershop.example" from matching.
        if (!dotted.startsWith("."))
            dotted = "." + dotted;
        // host is expected in lower case, as isAppDomainUrl provides it.
        return host.endsWith(dotted) || host.equals(dotted.substring(1));
    }

    /**
     * Builds an ACTION_VIEW intent for "<uri>?id=<pkg>". Returns null only if parsing throws.
     */
    private static Intent buildViewIntent(String uri, String pkg) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", uri, pkg)));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return intent;
    }

    /**
     * Turns a deep link's query parameters into SearchFiltersV2 JSON, or "". For example
     * "?cat=women_tops&color=red,blue", with header prefixes cat and color, gives category
     * ["cat_women_tops"] and common filters ["color_red", "color_blue"]. getProductSearchRequest
     * later turns those into nested request filters.
     */
    private static String buildFilterJsonFromUrl(String urlToCheck, Context context) {
        String filtersJsonString = "";
        SearchFiltersV2 searchFiltersV2 = new SearchFiltersV2();
        try {
            HashMap<String, String> urlKeyValues = new HashMap<>();
            try {
                Uri uri = Uri.parse(urlToCheck);
                // getQueryParameter returns the first value of a repeated name, so "?cat=a&cat=b"
                // keeps only "a".
                for (String queryParam : uri.getQueryParameterNames()) {
                    urlKeyValues.put(queryParam, uri.getQueryParameter(queryParam));
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // No query parameters at all means there is nothing to filter on.
            if (urlKeyValues.size() == 0)
                return "";

            // When the dynamic headers list filter key prefixes, those prefixes decide which
            // parameters are read and how. Otherwise only sort_by, cat and price are read.
            DynamicHeaderMetaData headerMetaData = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON().getHeaderMetaData();
            if (headerMetaData != null && headerMetaData.getFilterKeyPrefixes() != null && headerMetaData.getFilterKeyPrefixes().size() > 0) {
                // The known prefixes have dedicated handling. Any other prefix, such as "color" or
                // "size", becomes a common filter with values written as "prefix_value".
                for (String prefix : headerMetaData.getFilterKeyPrefixes()) {
                    if (prefix.equalsIgnoreCase("sort_by")) {
                        try {
                            String sortByVal = urlKeyValues.get("sort_by");
                            if (sortByVal != null) {
                                List<String> sortOptions = new ArrayList<>();
                                sortOptions.add(sortByVal);
                                searchFiltersV2.setSortBy(sortOptions);
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    } else if (prefix.equalsIgnoreCase("cat")) {
                        // Category values get the "cat_" prefix that getProductSearchRequest
                        // strips off when it builds the category tree.
                        searchFiltersV2.setCategory(buildPrefixedValues(urlKeyValues.get("cat"), "cat", false));
                    } else if (prefix.equalsIgnoreCase("price")) {
                        applyPriceFilter(urlKeyValues, searchFiltersV2);
                    } else if (prefix.equalsIgnoreCase("discount")) {
                        try {
                            String discountOffVal = urlKeyValues.get("discount");
                            if (discountOffVal != null) {
                                List<String> discountOptions = new ArrayList<>();
                                // The on-sale filter stores "discount_<value>", for example
                                // "discount_40".
                                discountOptions.add("discount_" + discountOffVal);
                                searchFiltersV2.setOnSale(discountOptions);
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    } else {
                        // Common filters accumulate across prefixes, so the list is created once
                        // and then appended to.
                        if (searchFiltersV2.getCommonFilters() == null)
                            searchFiltersV2.setCommonFilters(new ArrayList<String>());
                        // The dummy-empty flag matters here: a prefix missing from the URL adds
                        // nothing instead of passing null to addAll.
                        searchFiltersV2.getCommonFilters().addAll(buildPrefixedValues(urlKeyValues.get(prefix), prefix, true));
                    }
                }
            } else {
                // Fallback without header prefixes: fixed handling of sort_by, cat and price.
                try {
                    String sortByVal = urlKeyValues.get("sort_by");
                    if (sortByVal != null) {
                        List<String> sortOptions = new ArrayList<>();
                        sortOptions.add(sortByVal);
                        searchFiltersV2.setSortBy(sortOptions);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                searchFiltersV2.setCategory(buildPrefixedValues(urlKeyValues.get("cat"), "cat", false));
                try {
                    String discountOffVal = urlKeyValues.get("discount");
                    if (discountOffVal != null) {
                        List<String> discountOptions = new ArrayList<>();
                        discountOptions.add(discountOffVal);
                        discountOptions.add("discount_" + discountOffVal);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                applyPriceFilter(urlKeyValues, searchFiltersV2);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // The JSON is produced only when getSize reports at least one filter. An empty result is
        // "" so callers can skip the extra.
        if (searchFiltersV2.getSize() > 0)
            filtersJsonString = WooplrJSONParser.getInstance().toJSON(searchFiltersV2);
        else
            filtersJsonString = "";

        return filtersJsonString;
    }

    /**
     * Converts "price=100 - 500" into the filter value "price_100-500". Values without a "-" are
     * ignored. Non-integer bounds, or a missing upper bound as in "100-", throw and are caught,
     * leaving the price filter unset.
     */
    private static void applyPriceFilter(HashMap<String, String> urlKeyValues, SearchFiltersV2 searchFiltersV2) {
        try {
            String priceRangeVal = urlKeyValues.get("price");
            if (priceRangeVal != null) {
                List<String> priceRangeOptions = new ArrayList<>();
                // Only ranges are supported; a single price like "500" adds no filter.
                if (priceRangeVal.contains("-")) {
                    String[] splitValues = priceRangeVal.split("\\s*-\\s*");
                    if (splitValues != null && splitValues.length > 0) {
                        // parseInt normalises the bounds, so " 0100 " (after splitting and
                        // trimming) becomes "100".
                        priceRangeOptions.add("price_" + Integer.parseInt(splitValues[0]) + "-" + Integer.parseInt(splitValues[1]));
                    }
                }
                if (priceRangeOptions.size() > 0)
                    searchFiltersV2.setPrice(priceRangeOptions);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Staging is true only when debug tools are present and switched away from production. Any
     * error counts as production. This flag drives the http-or-https choice in every URL builder
     * here.
     */
    public static boolean isStaging() {
        try {
            if (DebugToolsImpl.getInstance().isAvailable() && (!DebugToolsImpl.getInstance().isProduction()))
                return true;
            else
                return false;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static String getDefaultHttpSchemeUrl() {
        return (isStaging() ? "http://" : "https://");
    }

    /**
     * Hides the soft keyboard using view's window token, so view must be attached to a window. A
     * null view does nothing.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so if the keyboard is already visible this hides
     * it.
     */
    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Builds a prefilled support-message header with the user's name, email, phone, device model,
     * OS release, fixed app version and code, store URL, user id and reseller id, ending with a
     * separator line. A failure before the builder exists gives "". A failure after that returns
     * the lines built so far.
     */
    public static String getFeedbackMessagePrefillText(Context context) {
        StringBuilder sb = null;
        try {
            ProfileDetails myProfile = Global.getInstance().getProfile(context);
            sb = new StringBuilder("Name: " + myProfile.getUserName() + "\n");
            sb.append("Email: " + myProfile.getEmail() + "\n");
            sb.append("Phone Number: " + myProfile.getMobile() + "\n");
            sb.append("Device Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
            sb.append("OS: " + android.os.Build.VERSION.RELEASE + "\n");
            // Version name and code are written as literals here, not read from the package
            // manager as getVersionCode does.
            sb.append("App Version: 9.9\n");
            sb.append("App Version Code: 1100\n");
            sb.append("Store URL: " + myProfile.getProfileUrl() + WooplrUrls.PARTIAL_DOMAIN_URL.getUrl() + "\n");
            sb.append("UID: " + myProfile.getId() + "\n");
            sb.append("Reseller ID: " + myProfile.getResellerId() + "\n");
            sb.append("--------------\n\n");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * Adds hours to now: 2 hours adds 7,200,000 ms. The product is computed in int before widening
     * to long, which stays exact up to 596 hours.
     */
    public static long getFutureTimeStamp(int hours) {
        int millisecondsToAdd = hours * 60 * 60 * 1000;
        long curTime = System.currentTimeMillis();
        curTime += millisecondsToAdd;
        return curTime;
    }

    /**
     * Evicts the user's avatar from Fresco's cache under both optimized URL variants (web size and
     * default size) and under its raw public id. A changed picture then loads fresh instead of
     * from cache.
     */
    public static void clearUserProfileImageCache(Context context) {
        try {
            ProfileDetails loginProfile = Global.getInstance().getProfile(context);
            String imageUpdateDate = loginProfile.getImageUpdateDate();
            String url1 = ImageUtils.getOptimizedImageURL(context, "USER", loginProfile.getId(), null, null, "web", "web", imageUpdateDate);
            String url2 = ImageUtils.getOptimizedImageURL(context, "USER", loginProfile.getId(), null, null, "", "", imageUpdateDate);

            FrescoUtils.clearCacheForUri(url1);
            FrescoUtils.clearCacheForUri(url2);

            // The raw id is evicted only when the profile has one.
            if (loginProfile.getImage_pid() != null && !isEmpty(loginProfile.getImage_pid()))
                FrescoUtils.clearCacheForUri(loginProfile.getImage_pid());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Removes, in place, every settlement whose status is FRAUD, ignoring case. The list must
     * support removal through its iterator. An item whose info or status is null throws inside the
     * per-item try and is kept.
     */
    public static void filterEarningsSettlementsList(List<Settlement> settlements) {
        try {
            if (isListNonNullAndNonEmpty(settlements)) {
                ListIterator<Settlement> settlementListIterator = settlements.listIterator();
                while (settlementListIterator.hasNext()) {
                    try {
                        Settlement item = settlementListIterator.next();
                        if (item.getSettlementInfo().getStatus().equalsIgnoreCase("FRAUD")) {
                            // remove the current element from the iterator and the list.
                            WooplrLogger.d("Removed settlement having status FRAUD");
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException that list.remove would raise during
                            // iteration.
                            settlementListIterator.remove();
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Starts the permission-info screen for a result, with REQUEST_CODE. The result goes to
     * fragment when opendFromFragment is true, and fragment must then be non-null. The slide-up
     * transition is applied through activity in both cases.
     */
    public static void openSharePermissionInfoActivity(Activity activity, String origin, int usedForAction, boolean opendFromFragment, Fragment fragment) {
        try {
            Intent intent = new Intent(activity, SharePermissionInfoActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("action", usedForAction);
            // Starting from the fragment routes onActivityResult to the fragment instead of its
            // host activity.
            if (opendFromFragment)
                fragment.startActivityForResult(intent, SharePermissionInfoActivity.REQUEST_CODE);
            else
                activity.startActivityForResult(intent, SharePermissionInfoActivity.REQUEST_CODE);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens the share options sheet. Only one subject is sent, chosen in the order collection,
     * then product, then profile, and it is serialised to JSON under "share_type_object". Banner
     * and language extras go only with a collection or product, and the collage URL only with a
     * store.
     */
    public static void openShareActionOptionsActivity(Activity activity, String origin, int usedForAction, Collection collection, Product product, ProfileDetails profileDetails, String collageUrl, String sourceScreen, String feedCardId, String bannerUrl, String feedLanguageObj, String resellerCollId) {
        try {
            Intent intent = new Intent(activity, ShareActionOptionsActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("action", usedForAction);
            // share_type tells the receiver which class to deserialise share_type_object into.
            if (collection != null) {
                intent.putExtra("share_type", "collection");
                intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(collection));
                intent.putExtra("banner_url", bannerUrl);
                intent.putExtra("share_feed_language_obj", feedLanguageObj);
            } else if (product != null) {
                intent.putExtra("share_type", "product");
                intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(product));
                intent.putExtra("banner_url", bannerUrl);
                intent.putExtra("share_feed_language_obj", feedLanguageObj);
                if (isNonNullAndNonEmpty(resellerCollId))
                    intent.putExtra("share_reseller_coll_id", resellerCollId);
            } else if (profileDetails != null) {
                intent.putExtra("share_type", "store");
                intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(profileDetails));
                intent.putExtra("collage_url", collageUrl);
            }
            // Source screen and card id are always attached, even when no subject was given.
            intent.putExtra("source_screen", sourceScreen);
            intent.putExtra("cardId", feedCardId);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Same payload as openShareActionOptionsActivity, with the same keys and the same subject
     * order, but packed in a Bundle and handed to the quick-share activity's newInstance.
     */
    public static void openWhatsAppShareActivity(Activity activity, String origin, int usedForAction, Collection collection, Product product, ProfileDetails profileDetails, String collageUrl, String sourceScreen, String feedCardId, String bannerUrl, String feedLanguageObj, String resellerCollId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("origin", origin);
            bundle.putInt("action", usedForAction);
            if (collection != null) {
                bundle.putString("share_type", "collection");
                bundle.putString("share_type_object", WooplrJSONParser.getInstance().toJSON(collection));
                bundle.putString("banner_url", bannerUrl);
                bundle.putString("share_feed_language_obj", feedLanguageObj);
            } else if (product != null) {
                bundle.putString("share_type", "product");
                bundle.putString("share_type_object", WooplrJSONParser.getInstance().toJSON(product));
                bundle.putString("banner_url", bannerUrl);
                bundle.putString("share_feed_language_obj", feedLanguageObj);
                if (isNonNullAndNonEmpty(resellerCollId))
                    bundle.putString("share_reseller_coll_id", resellerCollId);
            } else if (profileDetails != null) {
                bundle.putString("share_type", "store");
                bundle.putString("share_type_object", WooplrJSONParser.getInstance().toJSON(profileDetails));
                bundle.putString("collage_url", collageUrl);
            }
            bundle.putString("source_screen", sourceScreen);
            bundle.putString("cardId", feedCardId);
            // newInstance receives the activity and decides how to present itself; nothing here
            // starts an activity directly.
            WhatsappQuickShareActivity.newInstance(activity, bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens the second share screen. Unlike the sheets above, banner and language are always
     * attached, the reseller id key is "reseller_coll_id" rather than "share_reseller_coll_id",
     * and the card id key is "feed_card_id" rather than "cardId". Receivers must read these exact
     * keys.
     */
    public static void openShareV2Activity(Activity activity, String origin, int usedForAction, Collection collection, Product product, String sourceScreen, String feedCardId, String bannerUrl, String feedLanguageObj, int sectionToOpen, String resellerCollId, boolean clickedOnVideo) {
        try {
            Intent intent = new Intent(activity, ShareActivityV2.class);
            intent.putExtra("origin", origin);
            intent.putExtra("action", usedForAction);
            if (collection != null) {
                intent.putExtra("share_type", "collection");
                intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(collection));
            } else if (product != null) {
                intent.putExtra("share_type", "product");
                intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(product));
                // The reseller collection id applies only to product shares.
                if (isNonNullAndNonEmpty(resellerCollId))
                    intent.putExtra("reseller_coll_id", resellerCollId);
            }
            intent.putExtra("banner_url", bannerUrl);
            intent.putExtra("share_feed_language_obj", feedLanguageObj);
            // 0 or negative leaves the extra out, so the receiver falls back to its default
            // section.
            if (sectionToOpen > 0)
                intent.putExtra("section_to_open", sectionToOpen);
            intent.putExtra("source_screen", sourceScreen);
            intent.putExtra("feed_card_id", feedCardId);
            intent.putExtra("clicked_on_video", clickedOnVideo);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows the image-download share dialog for a collection, else for a product, else as an empty
     * dialog. An empty-like dialogTag falls back to a fixed tag, so repeated calls reuse the same
     * tag.
     */
    public static void openShareDownloadImagesDialog(Collection collection, Product product, FragmentManager fragmentManager, String dialogTag, int actionType, String sourceScreen, String feedCardId, String bannerUrl, String feedLanguageObj, String resellerCollId) {
        try {
            ShareImageDownloadWhatsappDialogFragment dialogFragment = null;
            if (collection != null)
                dialogFragment = ShareImageDownloadWhatsappDialogFragment.newInstance(collection, actionType, sourceScreen, feedCardId, bannerUrl, feedLanguageObj, resellerCollId);
            else if (product != null)
                dialogFragment = ShareImageDownloadWhatsappDialogFragment.newInstance(product, actionType, sourceScreen, feedCardId, bannerUrl, feedLanguageObj, resellerCollId);
            // With neither subject, the no-argument instance is still shown rather than doing
            // nothing.
            if (dialogFragment == null)
                dialogFragment = ShareImageDownloadWhatsappDialogFragment.newInstance();

            dialogFragment.show(fragmentManager, isNonNullAndNonEmpty(dialogTag) ? dialogTag : "SHARE_IMAGE_DOWNLOAD_WHATSAPP_DIALOG");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Variant for a single named image given directly by URL, with the same tag fallback.
     */
    public static void openShareDownloadImagesDialog(String productName, String imageUrl, FragmentManager fragmentManager, String dialogTag, int actionType, String feedCardId) {
        try {
            ShareImageDownloadWhatsappDialogFragment dialogFragment = ShareImageDownloadWhatsappDialogFragment.newInstance(productName, imageUrl, actionType, feedCardId);

            dialogFragment.show(fragmentManager, isNonNullAndNonEmpty(dialogTag) ? dialogTag : "SHARE_IMAGE_DOWNLOAD_WHATSAPP_DIALOG");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens this app's system details page, where permissions can be granted by hand.
     */
    public static void openAppSettingsActivityOnDevice(Context context) {
        try {
            Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK allows starting the screen from a non-activity context such as the
            // application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * True below API 21. The routing code uses this to choose Custom Tabs over WebViewActivity.
     */
    public static boolean isApiBelowLollipop() {
        try {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Opens url in a Custom Tab with a share menu, a red toolbar and the page title shown.
     * WooplrWebViewFallBack receives the title, cross-button flag and origin, for when no Custom
     * Tabs provider exists. A web_view screen event is also sent to analytics when activity is
     * non-null.
     */
    public static void openUrlInChromeCustomTabs(Context context, String url, Activity activity, String origin, String screenTitle, boolean displayCrossButton) {
        try {
            final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    .setToolbarColor(context.getResources().getColor(R.color.primary_red))
                    .setShowTitle(true);

            final CustomTabsIntent customTabsIntent = intentBuilder.build();

            // The keep-alive extra from CustomTabsHelper is added before launch so the helper can
            // keep the calling app's process around while the tab is in front.
            CustomTabsHelper.addKeepAliveExtra(context, customTabsIntent.intent);

            // Marks the page as opened from the app, adding "app=true" only once: "/p" becomes
            // "/p?app=true" and "/p?a=1" becomes "/p?a=1&app=true".
            if (!url.contains("app=true")) {
                if (url.contains("?"))
                    url += "&app=true";
                else
                    url += "?app=true";
            }

            // The keep-alive extra and the app flag must both be in place before this call,
            // because the intent is fired here.
            CustomTabsHelper.openCustomTab(
                    context, customTabsIntent, Uri.parse(url), new WooplrWebViewFallBack(screenTitle, displayCrossButton, origin)
            );

            if (activity != null) {
                try {
                    // Analytics URLs longer than 99 characters are cut at the first "&", or at 99
                    // characters when there is none. If that first "&" lies beyond position 99,
                    // the result can still be longer than 99.
                    if (url.length() > 99) {
                        if (url.contains("&"))
                            url = url.substring(0, url.indexOf('&'));
                        else
                            url = url.substring(0, 99);
                    }

                    Global.getInstance().getAnalyticsHelper().init().withScreenName("web_view").withUrl(url).withOrigin(origin).sendScreenViewedEvent(activity);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns the store URL for myInfluencerUrl with the environment's scheme, as built by
     * getSubDomainUrlWithHttps.
     */
    public static String getMyStoreUrlToLoadInWebView(Context context, String utmTracker, String myInfluencerUrl) {
        return getSubDomainUrlWithHttps(context, myInfluencerUrl);
    }

    /**
     * Notification timestamp label. Within the last 23 h 59 min: "Now" for anything under a minute
     * old, including future times, otherwise PrettyTime's relative text. Then "Yesterday, h:mma"
     * if it falls on yesterday's calendar day, a dated "EEE, d MMM h:mma" within the past year,
     * and relative text for anything older.
     */
    public static String formatNotificationsListDateTime(long timestamp, PrettyTime prettyTime) {
        String result = null;
        try {
            Calendar nowInstance = Calendar.getInstance(Locale.ENGLISH);
            // 86,400,000 ms minus 60,000: the relative window covers 23 h 59 min, not a full day.
            if (timestamp > (nowInstance.getTimeInMillis() - (24 * 60 * 60 * 1000) + 60000)) {
                // 30 seconds ago is newer than now minus one minute, so it gives "Now". 2 hours
                // ago gives PrettyTime text such as "2 hours ago".
                if (timestamp < (nowInstance.getTimeInMillis() - 1 * 60 * 1000))
                    result = prettyTime.format(new Date(timestamp));
                else
                    result = "Now";
            } else {
                Calendar yesterdayCalendar = Calendar.getInstance(Locale.ENGLISH);
                Calendar requestedCalendar = Calendar.getInstance(Locale.ENGLISH);
                // The reference point is now minus 23 h 59 min, and isSameDay compares calendar
                // days, so a 30-hour-old timestamp shows "Yesterday" only when it falls on that
                // date.
                yesterdayCalendar.setTimeInMillis(nowInstance.getTimeInMillis() - ((24 * 60 * 60 * 1000) - 60000));
                requestedCalendar.setTimeInMillis(timestamp);

                if (DateUtils.isSameDay(yesterdayCalendar, requestedCalendar)) {
                    result = "Yesterday, " + Utils.formatTimeWith2DigitsAndAmPm(requestedCalendar.getTime());
                } else {
                    // now is moved back one year, so anything newer than that point gets an
                    // explicit date.
                    nowInstance.set(Calendar.YEAR, nowInstance.get(Calendar.YEAR) - 1);
                    if (timestamp > nowInstance.getTimeInMillis()) {
                        result = Utils.formatDateTime(requestedCalendar.getTime(), Utils.DATE_FORMAT_EEEdMMMhmma);
                    } else {
                        result = prettyTime.format(new Date(timestamp));
                        // PrettyTime can report a nearly one-year gap as "12 months"; that text is
                        // replaced with "1 year ago".
                        if (result.contains("12 months"))
                            result = "1 year ago";
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return result;
    }

    /**
     * 12-hour time with an English AM/PM marker and no space, such as "9:05PM". Returns "" on
     * failure.
     */
    public static String formatTimeWith2DigitsAndAmPm(@NonNull Date date) {
        try {
            return new SimpleDateFormat("h:mma", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return "";
    }

    /**
     * Formats with a caller-supplied pattern in English. An invalid pattern throws
     * IllegalArgumentException, which is caught and gives "".
     */
    public static String formatDateTime(@NonNull Date date, @NonNull String dateFormat) {
        try {
            return new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return "";
    }

    /**
     * null gives false. Java's remainder keeps the sign, so -3 % 2 is -1, which is non-zero, and
     * -3 correctly counts as odd.
     */
    public static boolean isOdd(Long number) {
        try {
            return number != null && (number % 2) != 0;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Copies text to the clipboard with the API-level-appropriate manager: the old text-only
     * manager below API 11, otherwise a plain-text ClipData with displayLabel. Returns true when
     * no exception occurred.
     */
    public static boolean copyTextToClipboard(String text, String displayLabel, Context context) {
        try {
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(displayLabel, text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Shows a toast-like dialog at the bottom left, with a message and one action that shares uris
     * as images through a chooser. The dialog closes after the action or by itself after 3.5 s.
     */
    public static void showCustomToastWithOneAction(Activity activity, String mssg, String actionMsg, ArrayList<Uri> uris) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the dim flag keeps the screen behind fully visible, so the dialog reads as
            // a toast rather than a modal.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.layout_custom_toast_dialog_with_one_action);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Bottom-left gravity, combined with the slide animation style, places the panel where
            // a toast would appear.
            wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            window.setWindowAnimations(R.style.DialogAnimation_slide_up_down_from_bottom);
            window.setAttributes(wlp);

            WooplrTextView messageView = (WooplrTextView) dialog.findViewById(R.id.tvMessage);
            messageView.setText(mssg);

            WooplrTextView actionView = (WooplrTextView) dialog.findViewById(R.id.tvAction);
            actionView.setText(actionMsg);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent();
                    try {
                        // Two or more uris use SEND_MULTIPLE with the list. Exactly one uses SEND
                        // with a single stream. An empty list leaves the intent without an action
                        // before the chooser is built.
                        if (uris.size() > 1) {
                            intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("image/*");
                        } else if (uris.size() > 0) {
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                            intent.setType("image/*");
                        }
                        // Read-permission granting lets the chosen app open content URIs it could
                        // not otherwise read.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.lbl_share_using)), 0);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            dialog.show();

            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // Looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }, 3500);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Posts obj with code what to handler. Callers here use 1 for success, 2 for failure and 3 for
     * a network error. A null handler makes sendMessage throw, which is caught, so the message is
     * dropped silently.
     */
    public static void sendMessageToHandlr(Handler handler, Object obj, int what) {
        try {
            Message msg = Message.obtain(handler);
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Keeps UTM data for the current session in Global. When the header's remarket window, in
     * days, is positive, it also persists the data with an expiry: a window of 7 stores now plus 7
     * days. A window of 0 keeps the data for the session only. headerMetaData must be non-null, as
     * nothing here catches.
     */
    public static void setRemarketData(JSONObject remarketData, Context context) {
        DynamicHeaderMetaData headerMetaData = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON().getHeaderMetaData();
        // The JSON and its expiry time are written as a pair under "remarket" and "remarkettime".
        if (headerMetaData.getRemarketWindow() > 0) {
            SharedPreferencesHelper.getInstance(context).addPreference("remarket", remarketData.toString());

            Calendar instance = Calendar.getInstance(Locale.ENGLISH);
            instance.add(Calendar.DATE, headerMetaData.getRemarketWindow());
            SharedPreferencesHelper.getInstance(context).addPreference("remarkettime", instance.getTimeInMillis());
        }
        // The session copy is set even when nothing is persisted, so getRemarketData finds it
        // first.
        Global.getInstance().setRemarketSessionData(remarketData);
    }

    /**
     * Returns the session copy if present. Otherwise returns the stored copy, parsed again, while
     * its expiry is still in the future. An expired or unparseable copy gives null.
     */
    public static JSONObject getRemarketData(Context context) {
        JSONObject remarketData = null;
        try {
            // The session copy takes priority even after the stored copy has expired.
            if (Global.getInstance().getRemarketSessionData() != null)
                return Global.getInstance().getRemarketSessionData();
            else if (SharedPreferencesHelper.getInstance(context).getPreferences().getLong("remarkettime", 0) > System.currentTimeMillis()) {
                // A missing "remarket" string parses from "", which throws and is caught as null.
                remarketData = new JSONObject(SharedPreferencesHelper.getInstance(context).getPreferences().getString("remarket", ""));
                return remarketData;
            } else
                return null;
        } catch (Exception e) {

        }
        return remarketData;
    }

    /**
     * Decodes the image behind uri at full size. A missing stream or an unreadable image gives
     * null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return bitmap;
    }

    /**
     * Earnings amount in priority order: flateName when positive, truncated to whole units; else
     * keyValue percent of minSalesPrice when positive; else keyValue percent of retailPrice. For
     * example keyValue 10 and minSalesPrice 450 give 45.0. A null retailPrice in the last branch
     * throws on unboxing and returns 0.
     */
    public static double getEarningsAmountForProduct(Double minSalesPrice, Double retailPrice, float keyValue, Double flateName) {
        try {
            double amount = 0;
            if (flateName != null && flateName > 0) {
                // intValue drops the fraction, so a flat 49.9 pays 49.
                amount = flateName.intValue();
            } else if (minSalesPrice != null && minSalesPrice > 0) {
                double amountToUse = minSalesPrice.doubleValue() * keyValue / 100.0f;
                amount = amountToUse;
            } else {
                amount = retailPrice * keyValue / 100.0f;
            }
            return amount;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * minSalesPrice when positive, else retailPrice. A null retailPrice throws on unboxing and
     * gives 0.
     */
    public static double getAmountForProduct(Double minSalesPrice, Double retailPrice) {
        try {
            double amount = 0;
            if (minSalesPrice != null && minSalesPrice > 0) {
                amount = minSalesPrice;
            } else {
                amount = retailPrice;
            }
            return amount;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * True when there is nothing to sync: no stored language preference, a guest user, or a
     * profile language equal to the preference, ignoring case. Any other case, including an
     * exception, gives false.
     */
    public static boolean isPreferredLanguageUpdatedOnServer(Context context) {
        try {
            String preferredLanguagePreference = Global.getInstance().getPreferredLanguagePreference();
            if (!isNonNullAndNonEmpty(preferredLanguagePreference))
                return true;
            else if (Global.getInstance().isGuestUser())
                return true;
            else if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getLanguage()) && Global.getInstance().getProfile(context).getLanguage().equalsIgnoreCase(preferredLanguagePreference))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pulls utm_source, utm_medium, utm_campaign, utm_term and utm_content out of the link. Each
     * value found goes into the remarketing JSON, and its "key=value" text is removed from the
     * URL. The data is saved through setRemarketData if anything was found. The leftover
     * separators stay, so "…?utm_source=a&x=1" becomes "…?&x=1".
     */
    public static String paraseDeeplinkForUTM(String deepLinkUrl, Context context) {
        try {
            JSONObject remarketData = new JSONObject();
            String utm_source = checkandremoveURIParam(deepLinkUrl, "utm_source");
            if (Utils.isNonNullAndNonEmpty(utm_source)) {
                remarketData.put("utm_source", utm_source);
                // Each later key is read from the already stripped URL, so the removals build on
                // one another in this fixed order.
                deepLinkUrl = deepLinkUrl.replace("utm_source=" + utm_source, "");
            }
            String utm_medium = checkandremoveURIParam(deepLinkUrl, "utm_medium");
            if (Utils.isNonNullAndNonEmpty(utm_medium)) {
                remarketData.put("utm_medium", utm_medium);
                deepLinkUrl = deepLinkUrl.replace("utm_medium=" + utm_medium, "");
            }
            String utm_campaign = checkandremoveURIParam(deepLinkUrl, "utm_campaign");
            if (Utils.isNonNullAndNonEmpty(utm_campaign)) {
                remarketData.put("utm_campaign", utm_campaign);
                deepLinkUrl = deepLinkUrl.replace("utm_campaign=" + utm_campaign, "");
            }
            String utm_term = checkandremoveURIParam(deepLinkUrl, "utm_term");
            if (Utils.isNonNullAndNonEmpty(utm_term)) {
                remarketData.put("utm_term", utm_term);
                deepLinkUrl = deepLinkUrl.replace("utm_term=" + utm_term, "");
            }
            String utm_content = checkandremoveURIParam(deepLinkUrl, "utm_content");
            if (Utils.isNonNullAndNonEmpty(utm_content)) {
                remarketData.put("utm_content", utm_content);
                deepLinkUrl = deepLinkUrl.replace("utm_content=" + utm_content, "");
            }
            // Remarketing data is replaced only when at least one UTM key was present, so plain
            // links keep the earlier data.
            if (remarketData.length() > 0) {
                Utils.setRemarketData(remarketData, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deepLinkUrl;
    }

    /**
     * Only reads the parameter, decoded by Uri; the calling code removes it from the URL text. The
     * contains check is a quick text test and also passes when the key appears outside the query.
     */
    public static String checkandremoveURIParam(String url, String key) {
        String param = null;
        if (url.contains(key))
            param = Uri.parse(url).getQueryParameter(key);
        return param;
    }

    /**
     * Copies each stored UTM field into the analytics Bundle under an "rm_" name, such as
     * "rm_utm_source". params is returned as given when there is no remarketing data.
     */
    public static Bundle updateAnalyticsBundleWithRemarketingData(Bundle params, Context context) {
        try {
            if (getRemarketData(context) != null && getRemarketData(context).length() > 0) {
                JSONObject remarketData = getRemarketData(context);
                if (remarketData.has("utm_source"))
                    params.putString("rm_utm_source", remarketData.getString("utm_source"));
                if (remarketData.has("utm_medium"))
                    params.putString("rm_utm_medium", remarketData.getString("utm_medium"));
                if (remarketData.has("utm_campaign"))
                    params.putString("rm_utm_campaign", remarketData.getString("utm_campaign"));
                if (remarketData.has("utm_term"))
                    params.putString("rm_utm_term", remarketData.getString("utm_term"));
                if (remarketData.has("utm_content"))
                    params.putString("rm_utm_content", remarketData.getString("utm_content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same copy into a String map. Every exception is caught here, not only JSONException.
     */
    public static Map<String, String> updateAnalyticsMapleWithRemarketingData(Map<String, String> params, Context context) {
        try {
            if (getRemarketData(context) != null && getRemarketData(context).length() > 0) {
                JSONObject remarketData = getRemarketData(context);
                if (remarketData.has("utm_source"))
                    params.put("rm_utm_source", remarketData.getString("utm_source"));
                if (remarketData.has("utm_medium"))
                    params.put("rm_utm_medium", remarketData.getString("utm_medium"));
                if (remarketData.has("utm_campaign"))
                    params.put("rm_utm_campaign", remarketData.getString("utm_campaign"));
                if (remarketData.has("utm_term"))
                    params.put("rm_utm_term", remarketData.getString("utm_term"));
                if (remarketData.has("utm_content"))
                    params.put("rm_utm_content", remarketData.getString("utm_content"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same copy into an Object map, for analytics calls that take mixed value types.
     */
    public static Map<String, Object> updateAnalyticsMapleWithRemarketingData2(Map<String, Object> params, Context context) {
        try {
            if (getRemarketData(context) != null && getRemarketData(context).length() > 0) {
                JSONObject remarketData = getRemarketData(context);
                if (remarketData.has("utm_source"))
                    params.put("rm_utm_source", remarketData.getString("utm_source"));
                if (remarketData.has("utm_medium"))
                    params.put("rm_utm_medium", remarketData.getString("utm_medium"));
                if (remarketData.has("utm_campaign"))
                    params.put("rm_utm_campaign", remarketData.getString("utm_campaign"));
                if (remarketData.has("utm_term"))
                    params.put("rm_utm_term", remarketData.getString("utm_term"));
                if (remarketData.has("utm_content"))
                    params.put("rm_utm_content", remarketData.getString("utm_content"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Fetches up to limit shareable products for a collection and reports them to handler. On
     * success it posts the product list as JSON with what 1. Every other outcome, including
     * network errors, posts null with what 2. Responses may be served from the Volley cache.
     */
    public static void callGetCollectionCatalogueApi(Context applicationContext, Handler handler, String productId, int limit, WooplrJSONParser wooplrJSONParser) {
        try {
            // The productId argument is placed between the two URL parts.
            String url = WooplrUrls.COLLECTION_PRODUCTS_PART_1.getUrl() + productId + WooplrUrls.COLLECTION_PRODUCTS_PART_2.getUrl();
            VolleyOAuthRequestScribe volleyOAuthRequest = new VolleyOAuthRequestScribe(applicationContext, Request.Method.GET, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            List<ProductShareJAXB> products = null;
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    WooplrLogger.d("on response callGetCollectionCatalogueApi => " + response.toString());
                                    try {
                                        JSONObject object2 = new JSONObject(response.toString());
                                        if (object2.getBoolean("status")) {
                                            JSONObject object3 = object2.optJSONObject("response");
                                            if (object3 != null) {
                                                JSONArray productsJsonArray = object2.getJSONObject("response").getJSONArray("ecommProductShareJAXBs");
                                                // The list is read from
                                                // response.ecommProductShareJAXBs, and only when the
                                                // top-level status is true.
                                                if (productsJsonArray != null && Utils.isListNonNullAndNonEmpty(products = wooplrJSONParser.fromJSONToList(productsJsonArray.toString().trim(), ProductShareJAXB.class))) {
                                                    // The count parameter already asks for limit items.
                                                    // The list is cut to limit again in case the server
                                                    // returns more.
                                                    if (products.size() > limit) {
                                                        products = products.subList(0, limit);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        WooplrLogger.e(e);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            // An empty list counts as failure, so the caller never receives an
                            // empty success.
                            if (Utils.isListNonNullAndNonEmpty(products)) {
                                Utils.sendMessageToHandlr(handler, wooplrJSONParser.listToJSON(products, ProductShareJAXB.class), 1);
                            } else {
                                Utils.sendMessageToHandlr(handler, null, 2);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.sendMessageToHandlr(handler, null, 2);
                        }
                    }
            );

            // Query parameters: shareData=true and count set to limit.
            volleyOAuthRequest.addParameter("shareData", "true");
            volleyOAuthRequest.addParameter("count", "" + limit);
            volleyOAuthRequest.setShouldCache(true);

            // DefaultRetryPolicy(30000, 3, 1): a 30 s timeout and three retries without backoff
            // growth.
            volleyOAuthRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1));

            RequestQueueSingleton.getInstance(applicationContext).addToRequestQueue(volleyOAuthRequest, "CollectionCatalogue", false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns the text after the last "/": "a/b/key" gives "key", and a trailing slash gives "".
     * Without a slash the whole string is returned, and null gives null.
     */
    public static String getPropertyKeyForCollectionCampaignNative(String deeplinkUrl) {
        String propertyKey = null;
        try {
            if (deeplinkUrl.contains("/"))
                propertyKey = deeplinkUrl.substring(deeplinkUrl.lastIndexOf('/') + 1);
            else
                propertyKey = deeplinkUrl;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return propertyKey;
    }

    /**
     * Loads a campaign page's property JSON and reduces it to a CollectionCampaignModel holding
     * the title and the banner widget lists. On success the model is posted as JSON with what 1.
     * No usable content posts what 2, and a NetworkError posts what 3. This request is never
     * cached.
     */
    public static void callHeaderJsonPropertyApi(Context applicationContext, Handler handler, String pageUrl, WooplrJSONParser wooplrJSONParser, String requestTag) {
        try {
            VolleyOAuthRequestScribe collectionAddToStoreRequest = new VolleyOAuthRequestScribe(applicationContext, Request.Method.GET, WooplrUrls.PROPERTY_URL.getUrl() + pageUrl,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            CollectionCampaignModel model2 = null;
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    WooplrLogger.d("on response callHeaderJsonPropertyApi => " + response.toString());

                                    JSONObject object1 = new JSONObject(response.toString());
                                    String valueString = object1.optString("value", null);
                                    if (valueString != null) {
                                        // The "value" field holds JSON as a string, so it is
                                        // parsed a second time.
                                        JSONObject object = new JSONObject(object1.getString("value"));

                                        if (Utils.isNonNullAndNonEmpty(object.optString("pageTitle", null))) {
                                            model2 = new CollectionCampaignModel();
                                            model2.setPageTitle(object.getString("pageTitle"));
                                        }

                                        // Banners sit at default.collections.banners. Each key
                                        // maps to an array that becomes one widget list.
                                        if (object.optJSONObject("default") != null && object.getJSONObject("default").optJSONObject("collections") != null && object.getJSONObject("default").getJSONObject("collections").optJSONObject("banners") != null) {
                                            JSONObject bannersJson = object.getJSONObject("default").getJSONObject("collections").getJSONObject("banners");
                                            List<List<CollectionCampaignWidget>> widgetsList = null;
                                            // Keys whose array is missing, empty or unparseable
                                            // are skipped, and the remaining lists keep their key
                                            // iteration order.
                                            Iterator<String> it = bannersJson.keys();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                List<CollectionCampaignWidget> widgets = null;
                                                try {
                                                    JSONArray widgetJsonArray = bannersJson.getJSONArray(key);
                                                    if (widgetJsonArray != null && widgetJsonArray.length() > 0) {
                                                        widgets = wooplrJSONParser.fromJSONToList(widgetJsonArray.toString(), CollectionCampaignWidget.class);
                                                    }
                                                } catch (Exception e) {
                                                    WooplrLogger.d(e);
                                                }

                                                if (Utils.isListNonNullAndNonEmpty(widgets)) {
                                                    if (widgetsList == null)
                                                        widgetsList = new ArrayList<>();
                                                    widgetsList.add(widgets);
                                                }
                                            }

                                            if (Utils.isListNonNullAndNonEmpty(widgetsList)) {
                                                if (model2 == null)
                                                    model2 = new CollectionCampaignModel();
                                                model2.setWidgetsMainList(widgetsList);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }

                            // A title alone is enough for success, even with no banners.
                            if (model2 != null) {
                                Utils.sendMessageToHandlr(handler, wooplrJSONParser.toJSON(model2), 1);
                            } else {
                                Utils.sendMessageToHandlr(handler, null, 2);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // NetworkError, with code 3, lets the caller show an offline state
                            // instead of a generic error.
                            if (error instanceof NetworkError) {
                                Utils.sendMessageToHandlr(handler, null, 3);
                            } else {
                                Utils.sendMessageToHandlr(handler, null, 2);
                            }
                        }
                    }
            );
            // Caching is off so campaign content always comes fresh.
            collectionAddToStoreRequest.setShouldCache(false);

            //Set Retry Policy
            collectionAddToStoreRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1));

            RequestQueueSingleton.getInstance(applicationContext).addToRequestQueue(collectionAddToStoreRequest, requestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Fetches a collection's details. Success posts the Collection as a JSON String with what 1.
     * Failure posts a Collection object (not JSON) holding only collectionId, with what 2, or what
     * 3 on a NetworkError. The handler must check what before casting obj.
     */
    public static void getCollectionDetailFromApi(String collectionId, Context applicationContext, Handler handler, WooplrJSONParser wooplrJSONParser, String requestTag) {
        try {
            SignPostVolleyOAuthRequest volleyOAuthRequest = new SignPostVolleyOAuthRequest<>(applicationContext, Request.Method.GET, WooplrUrls.COLLECTION_DETAIL.getUrl() + collectionId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Collection collection = null;
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // Parsing happens only when status is true and the response
                                    // field is non-empty.
                                    if (jsonObject.getBoolean("status")) {
                                        if (jsonObject.optString("response") != null && jsonObject.optString("response").length() > 0) {
                                            collection = wooplrJSONParser.fromJSON(jsonObject.optString("response"), Collection.class);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }

                            // A collection without its theme data counts as failure.
                            if (collection != null && collection.getThemeCollectionJAXB() != null) {
                                Utils.sendMessageToHandlr(handler, wooplrJSONParser.toJSON(collection), 1);
                            } else {
                                // The stub carries just the id so the handler can tell which
                                // collection failed.
                                Collection collection2 = new Collection();
                                collection2.setId(collectionId);
                                Utils.sendMessageToHandlr(handler, collection2, 2);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Collection collection2 = new Collection();
                            collection2.setId(collectionId);
                            // A NetworkError uses what 3 with the same stub.
                            if (error instanceof NetworkError) {
                                Utils.sendMessageToHandlr(handler, collection2, 3);
                            } else {
                                Utils.sendMessageToHandlr(handler, collection2, 2);
                            }
                        }
                    }
            );
            volleyOAuthRequest.addParameter("fromStore", "false");
            volleyOAuthRequest.setShouldCache(true);
            volleyOAuthRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1));
            RequestQueueSingleton.getInstance(applicationContext).addToRequestQueue(volleyOAuthRequest, requestTag, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seller price from the SKU plus sellerMargin. Base price is minSalesPrice when positive, else
     * salesPrice when positive and below retailPrice, else retailPrice. Each base is truncated to
     * int. For example min null, sales 399.5, retail 599 and margin 50 give 449. A null
     * retailPrice makes the comparison throw, and 0 is returned.
     */
    public static double getSocialSellerPriceFromSku(EcommProductSKU sku, int sellerMargin) {
        double amount = 0;
        try {
            if (sku.getMinSalesPrice() != null && sku.getMinSalesPrice() > 0)
                amount = sku.getMinSalesPrice().intValue() + sellerMargin;
            else if (sku.getSalesPrice() != null && sku.getSalesPrice() > 0 && sku.getSalesPrice() < sku.getRetailPrice())
                amount = sku.getSalesPrice().intValue() + sellerMargin;
            else if (sku.getRetailPrice() > 0)
                amount = sku.getRetailPrice().intValue() + sellerMargin;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return amount;
    }

    /**
     * The stored language code. If there is none, "en" when fallbackToEnglish is set, otherwise
     * null. context is not used.
     */
    public static String getPreferredLanguageCode(@Nullable Context context, boolean fallbackToEnglish) {
        try {
            String preferredLangCode = Global.getInstance().getPreferredLanguagePreference();
            if (isNonNullAndNonEmpty(preferredLangCode))
                return preferredLangCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fallbackToEnglish)
            return "en";

        return null;
    }

    /**
     * Like getPreferredLanguageCode, but "ta" is returned as "ta-in".
     */
    public static String getPreferredLanguageCodeTa(@Nullable Context context, boolean fallbackToEnglish) {
        try {
            String preferredLangCode = Global.getInstance().getPreferredLanguagePreference();
            if (isNonNullAndNonEmpty(preferredLangCode))
                return preferredLangCode.equalsIgnoreCase("ta") ? "ta-in" : preferredLangCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fallbackToEnglish)
            return "en";

        return null;
    }

    /**
     * Finds the header Language whose code matches the stored preference, ignoring case. If there
     * is no preference, calling equalsIgnoreCase on null throws and null is returned. If nothing
     * matches, the result is also null.
     */
    public static Language getPreferredLanguage(Context context) {
        Language language = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj == null || headersObj.getLanguages() == null)
                return language;
            List<Language> languages = headersObj.getLanguages();
            if (isListNonNullAndNonEmpty(languages)) {
                String preferredLanguagePreference = Global.getInstance().getPreferredLanguagePreference();
                for (Language languageToCheck : languages) {
                    if (preferredLanguagePreference.equalsIgnoreCase(languageToCheck.getCode())) {
                        language = languageToCheck;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return language;
    }

    /**
     * English name of the preferred language, such as "Hindi". Falls back to "English" when
     * fallbackToEnglish is set, otherwise to null, whenever headers, preference or a match are
     * missing.
     */
    public static String getPreferredLanguageEnglishName(Context context, boolean fallbackToEnglish) {
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj == null || headersObj.getLanguages() == null)
                return fallbackToEnglish ? "English" : null;
            List<Language> languages = headersObj.getLanguages();
            if (isListNonNullAndNonEmpty(languages)) {
                String preferredLanguagePrefernce = Global.getInstance().getPreferredLanguagePreference();
                // Returns early on an empty preference, so equalsIgnoreCase below is never called
                // on null.
                if (!isNonNullAndNonEmpty(preferredLanguagePrefernce))
                    return fallbackToEnglish ? "English" : null;

                for (Language languageToCheck : languages) {
                    if (preferredLanguagePrefernce.equalsIgnoreCase(languageToCheck.getCode())) {
                        return languageToCheck.getEnglishName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallbackToEnglish ? "English" : null;
    }

    /**
     * Same lookup, but a non-empty languageCode takes the place of the stored preference.
     */
    public static String getPreferredLanguageEnglishName(Context context, boolean fallbackToEnglish, String languageCode) {
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj == null || headersObj.getLanguages() == null)
                return fallbackToEnglish ? "English" : null;
            List<Language> languages = headersObj.getLanguages();
            if (isListNonNullAndNonEmpty(languages)) {
                // The stored preference is used only when languageCode is empty-like.
                String preferredLanguagePrefernce = !isNonNullAndNonEmpty(languageCode) ? Global.getInstance().getPreferredLanguagePreference() : languageCode;
                if (!isNonNullAndNonEmpty(preferredLanguagePrefernce))
                    return fallbackToEnglish ? "English" : null;

                for (Language languageToCheck : languages) {
                    if (preferredLanguagePrefernce.equalsIgnoreCase(languageToCheck.getCode())) {
                        return languageToCheck.getEnglishName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallbackToEnglish ? "English" : null;
    }

    /**
     * The share-specific language wins. If it is empty, the app language is used, with its own
     * English fallback.
     */
    public static String getSharePreferredLanguageCode(@Nullable Context context, boolean fallbackToEnglish) {
        try {
            String preferredLanguageForSharePreference = Global.getInstance().getPreferredLanguageForSharePreference();
            if (isNonNullAndNonEmpty(preferredLanguageForSharePreference))
                return preferredLanguageForSharePreference;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPreferredLanguageCode(context, fallbackToEnglish);
    }

    /**
     * Finds the header Language for an explicit code. A null langCode throws and gives null.
     */
    public static Language getPreferredLanguage(Context context, String langCode) {
        Language language = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj == null || headersObj.getLanguages() == null)
                return language;
            List<Language> languages = headersObj.getLanguages();
            if (isListNonNullAndNonEmpty(languages)) {
                for (Language languageToCheck : languages) {
                    if (langCode.equalsIgnoreCase(languageToCheck.getCode())) {
                        language = languageToCheck;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return language;
    }

    /**
     * POSTs the chosen language to the settings endpoint as a form field. On success the profile
     * returned by the server replaces Global's copy and is saved, analytics user attributes are
     * flagged for a push, and handler gets what 1. A response that fails to parse is only logged,
     * and handler receives nothing.
     */
    public static void updateLanguageOnServer(Context context, String languageCode, Handler handler, String requestTag) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("language", languageCode);

            // The anonymous subclass below supplies the form body. Volley calls getParams when it
            // builds the POST body.
            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(context, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                WooplrLogger.d("updatePreferredLanguageInUserProfile on response");
                                if (response != null) {
                                    if (Utils.isNonNullAndNonEmpty(response.toString()) || !response.toString().equalsIgnoreCase("null")) {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        JSONObject profileDetailsJSON = jsonObject.getJSONObject("profileDetails");
                                        ProfileDetails profile2 = WooplrJSONParser.getInstance().fromJSON(profileDetailsJSON.toString(), ProfileDetails.class);
                                        // Global's in-memory profile is replaced first, and
                                        // WooplrProfileHelper then persists the same object.
                                        Global.getInstance().setProfile(profile2);
                                        Global.getInstance().setShouldPushUserAttributesToAnalytics(true);
                                        new WooplrProfileHelper(context).storeProfile(profile2);
                                    }
                                    // The updated flag is set on whatever profile Global returns
                                    // after the replacement.
                                    Global.getInstance().getProfile(context).setUpdated(true);

                                    if (handler != null) {
                                        Utils.sendMessageToHandlr(handler, null, 1);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.e(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                if (handler != null) {
                                    if (error instanceof NetworkError) {
                                        // A NetworkError means offline (what 3) only when no
                                        // connection is active. Otherwise it is a generic failure
                                        // (what 2).
                                        if (!Utils.isNetworkConnected(context)) {
                                            Utils.sendMessageToHandlr(handler, null, 3);
                                        } else {
                                            Utils.sendMessageToHandlr(handler, null, 2);
                                        }
                                    } else {
                                        Utils.sendMessageToHandlr(handler, null, 2);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }
            ) {
                // Returns the map captured above. Volley form-encodes it with the content type
                // declared next.
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestQueueSingleton.getInstance(context).addToRequestQueue(request, requestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Share-merchandising texts for a language: languageCode if present, otherwise the preferred
     * code with English fallback, then the "en" entry. If none exists, or the headers are missing,
     * the result is null.
     */
    public static ShareMerchandising getShareMerchandisingFromHeaderJson(Context context, String preferredLanguageCode) {
        ShareMerchandising shareMerchandising = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj == null || headersObj.getMultiLangShareMerchandising() == null)
                return shareMerchandising;
            if (!isNonNullAndNonEmpty(preferredLanguageCode))
                preferredLanguageCode = Utils.getPreferredLanguageCode(context, true);
            // containsKey is checked first so a missing language falls back to "en" instead of
            // returning null.
            if (headersObj.getMultiLangShareMerchandising().containsKey(preferredLanguageCode))
                shareMerchandising = headersObj.getMultiLangShareMerchandising().get(preferredLanguageCode);
            else if (headersObj.getMultiLangShareMerchandising().containsKey("en"))
                shareMerchandising = headersObj.getMultiLangShareMerchandising().get("en");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return shareMerchandising;
    }

    /**
     * Status bar height in pixels. The platform's own "status_bar_height" dimension is used when
     * the resource exists. Otherwise it is 24 dp on API 23+ or 25 dp below, rounded up: 24 × 2.625
     * = 63 px.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int statusBarHeight = (int) Math.ceil((Build.VERSION.SDK_INT >= 23 ? 24 : 25) * resources.getDisplayMetrics().density);
        try {
            // getIdentifier returns 0 when the dimension is missing, which keeps the dp estimate.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return statusBarHeight;
    }

    /**
     * Starts the language-change info screen for a result, with REQUEST_CODE, routed through the
     * fragment when opendFromFragment is true. The requested locale code is attached only when
     * non-empty.
     */
    public static void openLanguageChangeInfoActivity(Activity activity, String origin, String reqLangCode, boolean openedFromLangSelectScreen, boolean opendFromFragment, Fragment fragment) {
        try {
            Intent intent = new Intent(activity, LanguageChangeInfoActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("from_language_screen", openedFromLangSelectScreen);
            if (isNonNullAndNonEmpty(reqLangCode))
                intent.putExtra("req_locale_code", reqLangCode);
            if (opendFromFragment)
                fragment.startActivityForResult(intent, LanguageChangeInfoActivity.REQUEST_CODE);
            else
                activity.startActivityForResult(intent, LanguageChangeInfoActivity.REQUEST_CODE);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Combined English and translated name of the preferred language, with "en" as fallback.
     * Missing headers make the loop throw, which returns null, and so does no match.
     */
    public static String getPreferredLanguageName(Context context) {
        try {
            String preferredLanguagePreference = getPreferredLanguageCode(context, true);
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            List<Language> languages = null;
            if (headersObj != null && headersObj.getLanguages() != null) {
                languages = headersObj.getLanguages();
            }
            for (Language languageToCheck : languages) {
                if (preferredLanguagePreference.equalsIgnoreCase(languageToCheck.getCode())) {
                    return languageToCheck.getEnglishAndTranslatedName();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Fetches multi-language texts for a collection or, if none is given, a product, in the
     * preferred language. The first element of the returned JSON array is posted as a String with
     * what 1. Anything else posts what 2. Cached responses may be used.
     */
    public static void callSmallEntityMultiLangApi(Context applicationContext, Handler handler, String requestTag, String collectionId, String prodId) {
        try {
            SignPostVolleyOAuthRequest volleyOAuthRequest = new SignPostVolleyOAuthRequest<>(applicationContext, Request.Method.GET, WooplrUrls.SMALL_ENTITY_MULTI_LANG_API.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    WooplrLogger.d("callSmallEntityMultiLangApi onResponse = " + response.toString());
                                    JSONArray resultJsonArray = new JSONArray(response.toString());
                                    // Only element 0 is used, even when the array has more.
                                    if (resultJsonArray.length() > 0 && resultJsonArray.get(0) != null) {
                                        Utils.sendMessageToHandlr(handler, resultJsonArray.get(0).toString(), 1);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            Utils.sendMessageToHandlr(handler, null, 2);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Utils.sendMessageToHandlr(handler, null, 2);
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }
            );
            // collectionId takes priority over prodId. With neither, the request goes out with
            // only the "lan" parameter.
            if (isNonNullAndNonEmpty(collectionId))
                volleyOAuthRequest.addParameter("collectionId", collectionId);
            else if (isNonNullAndNonEmpty(prodId))
                volleyOAuthRequest.addParameter("productId", prodId);
            volleyOAuthRequest.addParameter("lan", Utils.getPreferredLanguageCode(applicationContext, true));
            volleyOAuthRequest.setShouldCache(true);
            volleyOAuthRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1));
            RequestQueueSingleton.getInstance(applicationContext).addToRequestQueue(volleyOAuthRequest, requestTag, true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Starts the share language picker for a result, with REQUEST_CODE. The preselected code and
     * share type are attached only when non-empty.
     */
    public static void openShareLanguageSelectActivity(Activity activity, String origin, String preselectedLangCode, String sharetye) {
        try {
            Intent intent = new Intent(activity, ShareLangSelectActivity.class);
            intent.putExtra("origin", origin);
            if (isNonNullAndNonEmpty(preselectedLangCode))
                intent.putExtra("selected_language", preselectedLangCode);
            if (isNonNullAndNonEmpty(sharetye))
                intent.putExtra("share_type", sharetye);
            activity.startActivityForResult(intent, ShareLangSelectActivity.REQUEST_CODE);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * True for "en", including the fallback case where no preference is stored.
     */
    public static boolean isPreferredLanguageEnglish(Activity activity) {
        try {
            return getPreferredLanguageCode(activity, true).equalsIgnoreCase("en");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Reads a string resource in a given locale without changing the app's locale. API 17+ uses a
     * separate configuration context.
     */
    public static String getLocaleStringResource(Locale requestedLocale, int resourceId, Context context) {
        String result;
        if (Build.VERSION.SDK_INT >= 17) {
            // A copy of the configuration is used so the app's own Resources keep their locale.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(requestedLocale);
            result = context.createConfigurationContext(config).getText(resourceId).toString();
        } else { // This is deprecated
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale savedLocale = config.locale;
            config.locale = requestedLocale;
            // Older devices switch the shared Resources to the requested locale, read the string,
            // and switch back.
            resources.updateConfiguration(config, null);
            result = resources.getString(resourceId);
            // The saved locale must be restored, otherwise every later lookup in the app would
            // stay in requestedLocale.
            config.locale = savedLocale;
            resources.updateConfiguration(config, null);
        }
        return result;
    }

    /**
     * Decoded value of keyValue from url's query, or null if absent. The contains check is a quick
     * text test before parsing. A null url is caught and gives null.
     */
    public static String getQueryParamValue(String url, String keyValue) {
        String result = null;
        try {
            if (url.contains(keyValue))
                result = Uri.parse(url).getQueryParameter(keyValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return result;
    }

    /**
     * Starts the set-price screen for a result, with REQ_CODE. The prices are sent as int extras
     * and the product as optional JSON.
     */
    public static void openSetPriceToCustomerActivity(Activity activity, String origin, int wholesalePrice, int myPrice, int shippingCharge, int maxSellingPrice, String productId, EcommProductFullJAXB product) {
        try {
            Intent intent = new Intent(activity, SetPriceToCustomerActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("wholesale_price", wholesalePrice);
            intent.putExtra("my_price", myPrice);
            intent.putExtra("shipping_charge", shippingCharge);
            intent.putExtra("max_selling_price", maxSellingPrice);
            intent.putExtra("product_id", productId);
            if (product != null)
                intent.putExtra("product", WooplrJSONParser.getInstance().toJSON(product));

            activity.startActivityForResult(intent, SetPriceToCustomerActivity.REQ_CODE);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Starts size selection for a result, with REQ_CODE. With no SKUs, a toast is shown and
     * nothing starts. Price to customer and seller margin are sent as Strings, unlike the
     * set-price screen's ints.
     */
    public static void openSizeSelectionActivity(WooplrBaseActivity activity, String origin, EcommProductFullJAXB productFullJAXB, String preselectedSizeId, int priceToCustomer, int sellerMargin, String productId, String reslledCollId, String feedCardId) {
        try {
            Intent intent = new Intent(activity, SizeSelectionActivity.class);
            intent.putExtra("origin", origin);
            // A null productFullJAXB throws here, is caught, and nothing is shown.
            if (!isListNonNullAndNonEmpty(productFullJAXB.getSkus())) {
                activity.showShortToast(activity.getString(R.string.lbl_no_sizes_available));
                return;
            }
            intent.putExtra("sku_list", WooplrJSONParser.getInstance().listToJSON(productFullJAXB.getSkus(), EcommProductSKU.class));
            if (productFullJAXB.getExtensionJAXB() != null) {
                if (Utils.isNonNullAndNonEmpty(productFullJAXB.getExtensionJAXB().getSizing_chart_url()))
                    intent.putExtra("size_chart_url", productFullJAXB.getExtensionJAXB().getSizing_chart_url());
            }
            if (isNonNullAndNonEmpty(preselectedSizeId))
                intent.putExtra("sel_sku_id", preselectedSizeId);
            if (isNonNullAndNonEmpty(reslledCollId))
                intent.putExtra("reseller_collection_id", reslledCollId);
            if (isNonNullAndNonEmpty(feedCardId))
                intent.putExtra("card_id", feedCardId);
            // "" + converts the ints to text, for example 499 becomes "499".
            intent.putExtra("price_to_customer", "" + priceToCustomer);
            intent.putExtra("seller_margin", "" + sellerMargin);
            intent.putExtra("product_id", productId);
            intent.putExtra("product", WooplrJSONParser.getInstance().toJSON(productFullJAXB));

            activity.startActivityForResult(intent, SizeSelectionActivity.REQ_CODE);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * After login or sign-up, opens the success screen, or the sign-up video screen when
     * isSignUpFlowUsed is true. Optional extras are added only when non-empty. The two boolean
     * flags are always sent.
     */
    public static void openLoginSignupSuccessScreen(Activity activity, String origin, String deeplink, String nordaliaPushReqModelStr, String firstName, boolean isSignUpFlowUsed, boolean trueCallerFlowUsed) {
        try {
            Intent intent;
            if (!isSignUpFlowUsed)
                intent = new Intent(activity, LoginSignupSuccessActivity.class);
            else
                intent = new Intent(activity, SignupVideoActivity.class);
            if (isNonNullAndNonEmpty(origin))
                intent.putExtra("origin", origin);
            if (isNonNullAndNonEmpty(deeplink))
                intent.putExtra("deeplink", deeplink);
            if (isNonNullAndNonEmpty(nordaliaPushReqModelStr))
                intent.putExtra("nordalia_push_open_req_model", nordaliaPushReqModelStr);
            if (isNonNullAndNonEmpty(firstName))
                intent.putExtra("first_name", firstName);
            intent.putExtra("IS_TRUE_CALLER_FLOW", trueCallerFlowUsed);
            intent.putExtra("is_signup", isSignUpFlowUsed);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces instead of adding, so the flags in effect are NEW_TASK and
            // CLEAR_TASK, which start the screen in a fresh task with the old screens removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * POSTs one store setting toggle. settingType "whatsappSetting" sets showWhatsApp, and any
     * other type sets hidePrice. With settings present, the unchanged flag and the number (or "")
     * are sent too, so the server receives the full state. Without settings, only the changed flag
     * is sent. The response is handled like updateLanguageOnServer, with settingType as the
     * request tag.
     */
    public static void updateStoreSettingsOnServer(Context context, boolean newValue, Handler handler, String settingType, Settings settings) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The current settings fill in the fields this call does not change, so sending them
            // does not reset those fields on the server.
            if (settings != null) {
                if (settingType.equalsIgnoreCase("whatsappSetting")) {
                    params.put("showWhatsApp", "" + newValue);
                    params.put("hidePrice", "" + settings.isHidePrice());
                    AnalyticsHelper.logUserAttribute("setting_show_whatsapp_button", "" + newValue);
                } else { //show prices
                    params.put("hidePrice", "" + newValue);
                    params.put("showWhatsApp", "" + settings.isShowWhatsApp());
                    // The analytics attribute records prices shown, so it logs the inverse of the
                    // hidePrice value.
                    AnalyticsHelper.logUserAttribute("setting_show_store_price", "" + !newValue);
                }

                // An empty number is sent as "" rather than left out.
                if (isNonNullAndNonEmpty(settings.getWhatsAppNo()))
                    params.put("whatsAppNo", settings.getWhatsAppNo());
                else
                    params.put("whatsAppNo", "");
            } else {
                // Without settings, only the single changed field goes out.
                if (settingType.equalsIgnoreCase("whatsappSetting")) {
                    params.put("showWhatsApp", "" + newValue);
                    AnalyticsHelper.logUserAttribute("setting_show_whatsapp_button", "" + newValue);
                } else { //show prices
                    params.put("hidePrice", "" + newValue);
                    AnalyticsHelper.logUserAttribute("setting_show_store_price", "" + !newValue);
                }
            }

            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(context, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                WooplrLogger.d("updateStoreSettingsOnServer on response");
                                if (response != null) {
                                    if (Utils.isNonNullAndNonEmpty(response.toString()) || !response.toString().equalsIgnoreCase("null")) {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        JSONObject profileDetailsJSON = jsonObject.getJSONObject("profileDetails");
                                        ProfileDetails profile2 = WooplrJSONParser.getInstance().fromJSON(profileDetailsJSON.toString(), ProfileDetails.class);
                                        Global.getInstance().setProfile(profile2);
                                        new WooplrProfileHelper(context).storeProfile(profile2);
                                    }
                                    Global.getInstance().getProfile(context).setUpdated(true);

                                    if (handler != null) {
                                        Utils.sendMessageToHandlr(handler, null, 1);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.e(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                if (handler != null) {
                                    if (error instanceof NetworkError) {
                                        if (!Utils.isNetworkConnected(context)) {
                                            Utils.sendMessageToHandlr(handler, null, 3);
                                        } else {
                                            Utils.sendMessageToHandlr(handler, null, 2);
                                        }
                                    } else {
                                        Utils.sendMessageToHandlr(handler, null, 2);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // settingType is the request tag, so requests for different toggles do not share a
            // tag.
            RequestQueueSingleton.getInstance(context).addToRequestQueue(request, settingType, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * POSTs the store's contact number and logs it as a user attribute. A null phoneNo is sent as
     * the text "null" because of the "" + concatenation. The response is handled the same way as
     * the other settings updates.
     */
    public static void updateWhatsappNoOnServer(Context context, String phoneNo, Handler handler, String requestTag) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // "" + turns null into "null" rather than throwing.
            params.put("whatsAppNo", "" + phoneNo);
            AnalyticsHelper.logUserAttribute("setting_whatsapp_number", "" + phoneNo);

            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(context, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                WooplrLogger.d("updateWhatsappNoOnServer on response");
                                if (response != null) {
                                    if (Utils.isNonNullAndNonEmpty(response.toString()) || !response.toString().equalsIgnoreCase("null")) {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        JSONObject profileDetailsJSON = jsonObject.getJSONObject("profileDetails");
                                        ProfileDetails profile2 = WooplrJSONParser.getInstance().fromJSON(profileDetailsJSON.toString(), ProfileDetails.class);
                                        Global.getInstance().setProfile(profile2);
                                        new WooplrProfileHelper(context).storeProfile(profile2);
                                    }
                                    Global.getInstance().getProfile(context).setUpdated(true);

                                    if (handler != null) {
                                        Utils.sendMessageToHandlr(handler, null, 1);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.e(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                if (handler != null) {
                                    if (error instanceof NetworkError) {
                                        if (!Utils.isNetworkConnected(context)) {
                                            Utils.sendMessageToHandlr(handler, null, 3);
                                        } else {
                                            Utils.sendMessageToHandlr(handler, null, 2);
                                        }
                                    } else {
                                        Utils.sendMessageToHandlr(handler, null, 2);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestQueueSingleton.getInstance(context).addToRequestQueue(request, requestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Price-breakup label keys from the dynamic headers for the preferred language, else the "en"
     * entry. If nothing is found, a default object is built from string resources, so the result
     * is never null.
     */
    public static PriceBreakupKeys getPriceBreakupKeysFromHeaderJson(Context context) {
        PriceBreakupKeys priceBreakupKeys = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj != null && headersObj.getPriceBreakup() != null && headersObj.getPriceBreakup().getPriceBreakupKeysMap() != null) {
                String preferredLanguageCode = Utils.getPreferredLanguageCode(context, true);
                if (isNonNullAndNonEmpty(preferredLanguageCode)) {
                    if (headersObj.getMultiLangShareMerchandising().containsKey(preferredLanguageCode))
                        priceBreakupKeys = headersObj.getPriceBreakup().getPriceBreakupKeysMap().get(preferredLanguageCode);
                    else if (headersObj.getPriceBreakup().getPriceBreakupKeysMap().containsKey("en"))
                        priceBreakupKeys = headersObj.getPriceBreakup().getPriceBreakupKeysMap().get("en");
                } else {
                    priceBreakupKeys = headersObj.getPriceBreakup().getPriceBreakupKeysMap().get("en");
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // The default carries only the online and common discount labels.
        if (priceBreakupKeys == null) {
            priceBreakupKeys = new PriceBreakupKeys();
            priceBreakupKeys.setOnlineDiscountKey(context.getResources().getString(R.string.lbl_online_discount_key));
            priceBreakupKeys.setCommonDiscountKey(context.getResources().getString(R.string.lbl_common_discount_key));
        }
        return priceBreakupKeys;
    }

    /**
     * Online-discount label from the price breakup, or "Special Deal" when it is missing or
     * empty-like.
     */
    public static String getOnlineDiscountKeyFromPriceBreakupHeaderJson(Context context) {
        String onlineDiscountKey = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj != null && headersObj.getPriceBreakup() != null)
                onlineDiscountKey = headersObj.getPriceBreakup().getOnlineDiscountKeyFromBreakup();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return isNonNullAndNonEmpty(onlineDiscountKey) ? onlineDiscountKey : "Special Deal";
    }

    /**
     * Shipping-charge label from the price breakup, or "Shipping Charge" when it is missing or
     * empty-like.
     */
    public static String getShippingChargesKeyFromPriceBreakupHeaderJson(Context context) {
        String shippingChargesKey = null;
        try {
            DynamicHeaders headersObj = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (headersObj != null && headersObj.getPriceBreakup() != null)
                shippingChargesKey = headersObj.getPriceBreakup().getShippingChargesKeyFromBreakup();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return isNonNullAndNonEmpty(shippingChargesKey) ? shippingChargesKey : "Shipping Charge";
    }

    /**
     * Size of the SKU whose id equals skuId, ignoring case. Null when the product has no SKUs or
     * nothing matches. A null skuId throws and gives null.
     */
    public static String getSelectedSize(String skuId, EcommProductFullJAXB fullJAXB) {
        try {
            if (fullJAXB != null && fullJAXB.getSkus() != null) {
                for (EcommProductSKU sku : fullJAXB.getSkus()) {
                    if (skuId.equalsIgnoreCase(sku.getId())) {
                        return sku.getSize();
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }


    /**
     * True when both times fall on the same calendar day in the device's default zone. A
     * non-positive oldDate is always false.
     */
    public static boolean isToday(long today, long oldDate) {
        if (oldDate > 0) {
            try {
                // Comparing "dd-MM-yyyy" strings compares calendar days, not 24-hour spans.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String oldDateInString = df.format(new Date(oldDate));
                String todayDateInString = df.format(new Date(today));
                if (oldDateInString.equalsIgnoreCase(todayDateInString))
                    return true;
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
        return false;
    }

    public static SpannableStringBuilder getStoreName(Context context, String templateType) {
        String templateHeadingString = (isStaging() ? "http://" : "https://") + templateType + getDomainWithDot(context);
        SpannableStringBuilder builder = new SpannableStringBuilder(templateHeadingString);
        int prefixStringColorToUse = context.getResources().getColor(R.color.complementary_green);
        String prefixString = (isStaging() ? "http://" : "https://");
        // The span length comes from the same staging check as the text, so it covers exactly the
        // scheme.
        builder.setSpan(new ForegroundColorSpan(prefixStringColorToUse), 0, prefixString.length(), 0);
        return builder;
    }

    /**
     * The profile's preferred domain, else PARTIAL_DOMAIN_URL, always without a leading dot:
     * ".shop.example" becomes "shop.example".
     */
    public static String getDomain(Context context) {
        String domain = null;
        if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getPreferredDomain()))
            domain = Global.getInstance().getProfile(context).getPreferredDomain();
        else
            domain = WooplrUrls.PARTIAL_DOMAIN_URL.getUrl();

        // The null check guards the case where PARTIAL_DOMAIN_URL itself is null.
        return domain != null && domain.startsWith(".") ? domain.substring(1) : domain;
    }

    /**
     * Same source as getDomain, always with a leading dot: "shop.example" becomes ".shop.example".
     * The subdomain builders append it directly after the store name.
     */
    public static String getDomainWithDot(Context context) {
        String domain = null;
        if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getPreferredDomain()))
            domain = Global.getInstance().getProfile(context).getPreferredDomain();
        else
            domain = WooplrUrls.PARTIAL_DOMAIN_URL.getUrl();

        return !domain.startsWith(".") ? "." + domain : domain;
    }


    /**
     * Opens the popup video player with a video id, title and origin, with no share payload.
     */
    public static void openVideoActivityForProduct(Context context, String videoId, String origin, String title) {
        try {
            Intent intent = new Intent(context, PopupVideoActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("title", title);
            intent.putExtra("youtube_video_id", videoId);
            context.startActivity(intent);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens the popup video player with a product share payload as well: share type "product", the
     * product as JSON, the action, the source screen, and an optional reseller id.
     */
    public static void openVideoActivityForProduct(Context context, String videoId, String origin, String title, Product product, int usedForAction, String sourceScreen, String resellerCollId) {
        try {
            Intent intent = new Intent(context, PopupVideoActivity.class);
            intent.putExtra("origin", origin);
            intent.putExtra("title", title);
            intent.putExtra("youtube_video_id", videoId);
            intent.putExtra("action", usedForAction);
            intent.putExtra("share_type", "product");
            intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(product));
            if (isNonNullAndNonEmpty(resellerCollId))
                intent.putExtra("reseller_coll_id", resellerCollId);
            intent.putExtra("source_screen", sourceScreen);

            context.startActivity(intent);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * True when a MiniProduct or Product has a non-empty video id. Any other type, or null, gives
     * false.
     */
    public static boolean shouldShowVideo(Object productObj) {
        try {
            if (productObj instanceof MiniProduct) {
                MiniProduct miniProduct = (MiniProduct) productObj;
                return isNonNullAndNonEmpty(miniProduct.getVideoId());
            } else if (productObj instanceof Product) {
                Product product = (Product) productObj;
                return isNonNullAndNonEmpty(product.getVideoId());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Disables view now and re-enables it after timeDelay ms, so repeated taps during the delay
     * are ignored. new Handler() needs a Looper on the calling thread, normally the main thread.
     */
    public static void disableViewTemporary(final View view, int timeDelay) {
        view.setEnabled(false);
        // Re-enable the view after the delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view != null)
                        view.setEnabled(true);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }, timeDelay);
    }

    /**
     * Puts a fixed short-link prefix in front of the video id. The id is not URL-encoded.
     */
    public static String getShareVideoLink(String youtubeVideoId) {
        return "http://y2u.be/" + youtubeVideoId;
    }

    /**
     * Parses a date such as "Mon, Mar 4, …" to epoch ms at midnight in the device zone. Returns 0
     * for empty-like input or when parsing fails.
     */
    public static long getTimeStampFromDate(String dateTimeString) {
        Date dt = null;
        try {
            if (isNonNullAndNonEmpty(dateTimeString)) {
                // No locale is given, so the day and month names must be in the device's default
                // language to parse.
                DateFormat formatter = new SimpleDateFormat("EEE, MMM d, yyyy");
                dt = formatter.parse(dateTimeString);
                return dt.getTime();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * Decides whether the user still counts as a first-time orderer. Only accounts created after a
     * fixed cutoff are eligible. An id found in the locally stored list of users who already
     * ordered rules the user out. Otherwise the profile's isFirstOrderReceived flag decides.
     * Missing data or errors give false.
     */
    public static boolean isFirstOrder(Context context) {

        final String KEY_FIRST_ORDER_USERS_IDS_LIST = "first_order_placed_users_ids";
        boolean isFirstOrder = false;

        try {
            // createDate is read as epoch ms text. Unparseable text leaves the user ineligible.
            if (isNonNullAndNonEmpty(Global.getInstance().getProfile(context).getCreateDate())) {
                //Only users created after this timestamp are eligible
                try {
                    if (Long.parseLong(Global.getInstance().getProfile(context).getCreateDate()) > 1552674600000L)
                        isFirstOrder = true;
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            if (isFirstOrder) {
                //If already marked as received from local storage then return
                String firstOrderUsersIdsListJsonStr = Global.getInstance().getStringFromPermanentPreference(KEY_FIRST_ORDER_USERS_IDS_LIST, null);
                if (isNonNullAndNonEmpty(firstOrderUsersIdsListJsonStr)) {
                    List<String> userIdsList = WooplrJSONParser.getInstance().fromJSONToList(firstOrderUsersIdsListJsonStr, String.class);
                    if (isListNonNullAndNonEmpty(userIdsList)) {
                        if (userIdsList.contains(Global.getInstance().getProfile(context).getId()))
                            isFirstOrder = false;
                        else
                            isFirstOrder = true;
                    }
                }

                // Reached only if the user is not in the stored list. The profile flag then has
                // the final say.
                if (isFirstOrder) {
                    //Check via profile flag
                    isFirstOrder = !Global.getInstance().getProfile(context).isFirstOrderReceived();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return isFirstOrder;
    }

    /**
     * Animates view from 1 px to its measured wrap-content height and makes it visible. Duration
     * is the height in dp as milliseconds: 300 px at density 3 takes 100 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtHeight = v.getMeasuredHeight();

        // Starting at 1 px rather than full height, before the view turns visible, keeps it from
        // drawing at full size before the first frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT, so later content changes resize the
                // view on their own.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targtHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height to zero, then sets it GONE, at the same 1
     * dp per ms speed as expand. The layout height is left near zero, and expand resets it before
     * showing the view again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // GONE is set only on the final frame, so the view keeps taking up space while it
                // shrinks.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public interface PostApplyTransformationActions {
        void postAppliedTransformation(float interpolatedTime, Transformation transformation);
    }

}
