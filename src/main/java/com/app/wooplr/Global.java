/*
 * Serves as the Android Application object and as a store of app-wide state: onCreate sets up
 * crash handling, preference helpers, the Fresco image pipeline, localized text, analytics, Branch
 * deep linking and a background fetch of the advertising ID. A lazily created static instance from
 * getInstance exposes the signed-in profile, comment and love checks, device and version details,
 * and typed read/write helpers over two separate preference stores. The static appContext set in
 * onCreate is shared by every Global object. The profile, caches and helpers are per-object fields
 * that fill themselves on first use. Many accessors catch exceptions, log them and return a
 * fallback value.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.app.wooplr.common.TypefaceSpan;
import com.app.wooplr.crash.CustomActivityOnCrash;
import com.app.wooplr.enums.EntityType;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.UserDetails;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DebugToolsImpl;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.LocaleHelper;
import com.app.wooplr.utils.PermanentSharePrefHelper;
import com.app.wooplr.utils.RootUtil;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.SystemObserver;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.cloudinary.Cloudinary;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.branch.referral.Branch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import saschpe.android.customtabs.CustomTabsActivityLifecycleCallbacks;

public class Global extends MultiDexApplication {

    /**
     * In-memory copy of the product image transformation map; filled either by
     * setProductImageTransformationsMap or lazily from the permanent preference store by the
     * getter.
     */
    private Map<String, String> productImgTransformationsMap;
    /**
     * Cached on first non-null read from the dynamic headers; stays null, and is re-queried, while
     * the headers return null.
     */
    private String uidTransformation;
    private String uidSizeTransformation;
    private SharedPreferencesHelper sharedPreferenceHelper;
    private PermanentSharePrefHelper permanentSharePrefHelper;
    /**
     * Static, so one value is shared by every Global object, including those created by
     * getInstance and resetInstance, which never run onCreate themselves.
     */
    private static Context appContext;

    public Global() {

    }

    static {
        // Runs once when the class is loaded, before attachBaseContext or onCreate, so AppCompat
        // can inflate vector drawables from resources from the first screen on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created lazily by getInstance, or replaced by resetInstance; objects made here are separate
     * from the one the framework creates and calls onCreate on, so they share only static fields
     * with it.
     */
    private static Global instance = null;

    public static Global getInstance() {
        if (instance == null)
            instance = new Global();
        return instance;
    }

    /**
     * Discards the current instance and its per-object caches (profile, helpers, transformation
     * map); the next getInstance call returns this fresh object.
     */
    public static Global resetInstance() {
        instance = new Global();
        return instance;
    }

    /**
     * Matches the first key handled by getSpannableCustomFontString, so passing it selects the
     * regular weight font.
     */
    public static final String ACTION_BAR_FONT = "montserrat_regular";

    /**
     * Returns an empty SpannableString for null str. Otherwise it wraps str and, for one of five
     * recognised keys compared ignoring case, spans the whole text with a TypefaceSpan loaded
     * through appContext; an unrecognised key returns the text with no span. fontKey must be
     * non-null whenever str is non-null, and appContext must already be set.
     */
    public static SpannableString getSpannableCustomFontString(String fontKey, CharSequence str) {
        if (str != null) {
            // The check against SDK 13 only decides whether a font span is applied at all; below
            // it the plain text is returned.
            if (Build.VERSION.SDK_INT > 13) {
                SpannableString spanString = new SpannableString(str);
                if (fontKey.equalsIgnoreCase("montserrat_regular")) {
                    spanString.setSpan(new TypefaceSpan(appContext, "BrandonText-Regular.otf"), 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (fontKey.equalsIgnoreCase("montserrat_light")) {
                    spanString.setSpan(new TypefaceSpan(appContext, "BrandonText-Light.otf"), 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (fontKey.equalsIgnoreCase("montserrat_medium")) {
                    spanString.setSpan(new TypefaceSpan(appContext, "BrandonText-Medium.otf"), 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (fontKey.equalsIgnoreCase("montserrat_bold")) {
                    spanString.setSpan(new TypefaceSpan(appContext, "BrandonText-Bold.otf"), 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (fontKey.equalsIgnoreCase("montserrat_italic")) {
                    spanString.setSpan(new TypefaceSpan(appContext, "BrandonText-RegularItalic.otf"), 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spanString;
            } else {
                return new SpannableString(str);
            }
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Sizes the characters from start up to, but not including, end in density-independent pixels,
     * since the second AbsoluteSizeSpan argument is true. Example: text "Total 99", size 12, start
     * 0, end 5 styles "Total". Out-of-range indices make setSpan throw; the exception is logged
     * and the unstyled text is returned.
     */
    public static SpannableString applyAbsoluteSizeSpan(String text, int size, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        try {
            spannableString.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return spannableString;
    }

    public static final String GENDER_DEFAULT = "all";
    public static final String GENDER_FEMALE = "female";

    public static final int PAGING_OFFSET_FOR_12_TO_16 = 6;
    public static final int PAGING_OFFSET_FOR_12_TO_16_GRID = 8;
    public static final int PAGING_OFFSET_FOR_6_TO_11 = 4;
    public static final int PAGING_OFFSET_FOR_6_TO_11_GRID = 6;
    public static final int PAGING_OFFSET_DEFAULT = 1;
    public static final String GENDER_MALE = "male";

    /**
     * Format pattern; the %s is filled with the delivery period by String.format.
     */
    public static final String FULLFILLMENT_TEXT = "Delivers in %s.";
    /**
     * Not final because onCreate overwrites these English defaults with the localized resource
     * strings; code running before onCreate, or after a failure earlier in onCreate's first block,
     * sees these defaults.
     */
    public static String RETURN_TEXT = "Can be returned  in %s after delivery.";
    public static String CANNOT_BE_RETURNED_TEXT = "Return is not allowed on this product.";
    public static String NETWOR_ERROR = "Please check your Internet connection";

    public static final String FILE_PROVIDER_AUTHORITY = "com.app.wooplr.fileprovider";
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final boolean IS_SHOW_LOVE_COUNTS = true;
    public static final boolean IS_SHOW_COUNTS = false;
    public static final boolean IS_CROP_TOP = true;
    /**
     * Zero means "not measured yet"; both dimensions are filled together by determineDimensions.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Both sizes are taken
     * from the default display at call time.
     */
    public static void determineDimensions(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * Measures only on the first call that finds zero; later calls return the cached value even
     * after rotation unless determineDimensions is called again directly.
     */
    public static int getScreenWidth(Activity context) {
        if (screenWidth != 0)
            return screenWidth;
        determineDimensions(context);
        return screenWidth;
    }

    public static int getScreenHeight(Activity context) {
        if (screenHeight != 0)
            return screenHeight;
        determineDimensions(context);
        return screenHeight;
    }

    /**
     * Fills the static context lazily for objects whose onCreate never ran, such as those from
     * getInstance.
     */
    public Context getAppContext() {
        if(appContext==null){
            appContext=this.getApplicationContext();
        }
        return appContext;
    }

    /**
     * Called by the framework after attachBaseContext, so the locale wrapping is already in place
     * when resources are read here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // All setup up to the analytics helper shares one try block, so an exception in any step
        // skips every step after it; for example if initFresco throws, the localized strings stay
        // in English and analyticsHelper is left for getAnalyticsHelper to create lazily.
        try {
            // Set before anything else because later steps such as isSimulator and
            // getDeviceUniqueId build helpers from appContext.
            appContext = this.getApplicationContext();
            rooted = RootUtil.isDeviceRooted();
            // Installs a VM policy with no checks enabled, replacing any earlier StrictMode VM
            // policy.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Global.getInstance();
            DebugToolsImpl.getInstance();
            getPermanentSharePrefHelper(Global.this);
            CustomActivityOnCrash.install(this);
            initSharedPreferenceHelper();
            disablePermanentMenuKey();
            initFresco();
            // Overwrites the static English defaults declared above with the localized resource
            // strings.
            NETWOR_ERROR = getString(R.string.network_error);
            RETURN_TEXT = getString(R.string.product_return_text);
            CANNOT_BE_RETURNED_TEXT = getString(R.string.product_can_not_return_text);
            analyticsHelper = new AnalyticsHelper();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // Kept in its own try so a failure in the Facebook activation does not stop the Branch
        // setup that follows.
        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // Enable logging for Branch
        Branch.enableLogging();
        // Auto detect enabled
        Branch.getAutoInstance(this);
        //enable facebook app links check
        Branch.getInstance().enableFacebookAppLinkCheck();

        // Custom tabs lifecycle callbacks are registered only on API levels below Lollipop.
        if (Utils.isApiBelowLollipop()) {
            registerActivityLifecycleCallbacks(new CustomTabsActivityLifecycleCallbacks());
        }
        // Only starts the background lookup; getAndroidAdId returns an empty string until it
        // completes.
        setAndroidAdId();
    }

    /**
     * Memoises the simulator check so SystemObserver is consulted only once per Global object.
     */
    private boolean simulatorChecked = false;
    private boolean simulator = false;

    /**
     * Needs appContext to be set, which onCreate or getAppContext does.
     */
    public boolean isSimulator() {
        if (!simulatorChecked) {
            SystemObserver systemObserver = new SystemObserver(appContext);
            simulator = systemObserver.isSimulator();
            simulatorChecked = true;
        }
        return simulator;
    }

    /**
     * Folder name Fresco creates under the external cache directory for its main disk cache.
     */
    private String imageBaseDirName = "wooplrImages";

    /**
     * Ignores the sharedPreferenceHelper field and asks SharedPreferencesHelper.getInstance for
     * the helper on every call.
     */
    public SharedPreferencesHelper getSharedPreferenceHelper(Context context) {
        return SharedPreferencesHelper.getInstance(context);
    }

    /**
     * Creates the helper with the first context passed in; contexts given on later calls are
     * ignored because the cached helper is returned.
     */
    private PermanentSharePrefHelper getPermanentSharePrefHelper(Context context) {
        if (permanentSharePrefHelper == null) {
            permanentSharePrefHelper = new PermanentSharePrefHelper(context);
            return permanentSharePrefHelper;
        } else {
            return permanentSharePrefHelper;
        }
    }

    /**
     * Reads the private sHasPermanentMenuKey field of ViewConfiguration through reflection and
     * sets it to false on the shared config, so the framework behaves as if the device had no
     * hardware menu key. If the field is absent or not accessible, the exception is swallowed and
     * nothing changes.
     */
    private void disablePermanentMenuKey() {
        // clear the permanent menu key flag so the overflow menu is shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    private void initFresco() {
        // Fresco calls this supplier lazily, so the external cache directory is resolved when the
        // disk cache is first needed rather than here.
        Supplier<File> diskCacheSupplier = new Supplier<File>() {
            @Override
            public File get() {
                return getExternalCacheDir();
            }
        };

        // Limits in bytes: 15728640 is 15 MiB normally, 10485760 is 10 MiB on low disk space and
        // 5242880 is 5 MiB on very low disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPathSupplier(diskCacheSupplier)
                .setBaseDirectoryName(imageBaseDirName) // optional Parent Directory
                .setMaxCacheSize(15728640) // optional Maximum Cache Size
                .setMaxCacheSizeOnLowDiskSpace(10485760) //optional Max Cache Size on Low Disk Space
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880) //optional Max Cache Size on Very Low Disk Space
                .build();

        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        // Strictly greater than 21, so API 22 and up get downsampling and API 21 does not.
        if (Build.VERSION.SDK_INT > 21)
            configBuilder.setDownsampleEnabled(true);
        else
            configBuilder.setDownsampleEnabled(false);
        ImagePipelineConfig config = configBuilder.build();
        // Must run before any Fresco-backed view such as WooplrImageView is inflated.
        Fresco.initialize(this, config);
    }

    /**
     * Starts as an empty profile with a null id, which makes the first getProfile call load the
     * stored profile.
     */
    private ProfileDetails profile = new ProfileDetails();

    /**
     * Reloads from WooplrProfileHelper whenever the cached profile is null or has no id, and
     * stores the result in the field, so callers that then read the field directly see the loaded
     * profile.
     */
    public ProfileDetails getProfile(Context context) {
        if (profile == null || profile.getId() == null)
            profile = new WooplrProfileHelper(context).getProfile();
        return profile;
    }

    /**
     * profile must be non-null. A non-empty gender is also written to the app gender preference,
     * so getAppGenderPreference follows the profile.
     */
    public void setProfile(ProfileDetails profile) {
        this.profile = profile;
        if (profile.getGender() != null && !Utils.isEmpty(profile.getGender())) {
            setAppGenderPreference(profile.getGender());
        }
    }

    /**
     * Compares the profile id with the skip-login id from resources. Any exception, for example
     * when appContext is not set yet, is treated as a skipped login and returns true.
     */
    public boolean isSkipedLogin() {
        try {
            if (profile == null)
                getProfile(getAppContext());
            if (appContext.getResources().getString(R.string.skiped_login_id).equals(profile.getId()))
                return true;
            else
                return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True for any non-null, non-empty profile URL; the URL itself is not checked.
     */
    public boolean isInfluencer(String profileUrl) {
        if (profileUrl != null && !Utils.isEmpty(profileUrl))
            return true;
        else
            return false;
    }

    /**
     * Reads the profile through getInstance, not through this object, so it uses the static
     * instance's cached profile; any exception is logged and reported as false.
     */
    public boolean isInfluencer() {
        try {
            if(Utils.isNonNullAndNonEmpty(getInstance().getProfile(this).getProfileUrl())){
                return true;
            } else {
                return false;
            }
        } catch (Exception e){
            WooplrLogger.d(e);
        }
        return false;
    }


    /**
     * Parsed from stored preferences at most once per Global object and then reused for every
     * later call.
     */
    private JSONObject branchInstallParams;

    /**
     * Builds the user JSON sent with Branch events: userId and userName always, and with
     * appendInstallParams also newUser, device fields, the referral code and possibly the stored
     * install params. A JSONException anywhere stops building but still returns what was added so
     * far; for example malformed stored install params leave only userId and userName in the
     * result.
     */
    public JSONObject getJsonForBranch(boolean appendInstallParams, Context context, String referralCode) {
        if (profile == null || profile.getId() == null)
            getProfile(getAppContext());

        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", profile.getId());
            // With no last name, userName is just the first name, avoiding a trailing " null".
            if (profile.getLname() != null)
                obj.put("userName", (profile.getFname() + " " + profile.getLname()));
            else
                obj.put("userName", (profile.getFname()));

            // Read on every call, although it is only parsed when appendInstallParams is true and
            // nothing is cached yet.
            String jsonStr = SharedPreferencesHelper.getInstance(context).getPreferences().getString("BRANCH_install_params_12", "");
            if (appendInstallParams) {
                if (branchInstallParams == null) {
                    if (!TextUtils.isEmpty(jsonStr))
                        branchInstallParams = new JSONObject(jsonStr);
                    else
                        branchInstallParams = new JSONObject();
                }

                // add install params only when they carry a different user id
                if (branchInstallParams.has("userId") && !TextUtils.equals(branchInstallParams.getString("userId"), profile.getId())) {
                    obj.put("installParam", branchInstallParams);
                }
                // A null or non-numeric create date makes parseLong throw, and the catch then
                // reports the user as new.
                try {
                    String createDate = profile.getCreateDate();
                    long createDateMillis = Long.parseLong(createDate);

                    // profiles created after this timestamp count as new users
                    if (createDateMillis > 1432123200000L)
                        obj.put("newUser", "true");
                    else
                        obj.put("newUser", "false");
                } catch (Exception e) {
                    obj.put("newUser", "true");
                }
                obj.put("hardwareId", getDeviceUniqueId());
                // Concatenating with "" turns the boolean into the string "true" or "false".
                obj.put("rooted", rooted + "");
                obj.put("deviceType", "android");
                obj.put("serialNumber", Build.SERIAL + "");
                if (referralCode != null && !TextUtils.isEmpty(referralCode))
                    obj.put("referralCode", referralCode);
            }
        } catch (Exception e) {
        }
        return obj;
    }

    private String appVersionName;
    private String appVersionCode;
    private String osVersionName;
    private String osVersionCode;
    private String deviceUniqueId;
    private String deviceModel;
    private String deviceManufacturer;
    /**
     * Static, so the advertising ID fetched by the background task is visible to every Global
     * object.
     */
    private static String androidAdId;


    public String getAppVersionName() {
        if (appVersionName == null) {
            try {
                appVersionName = "9.9";
            } catch (Exception e) {
                appVersionName = "Unknown";
            }
        }
        return appVersionName;
    }

    public String getAppVersionCode() {
        if (appVersionCode == null) {
            try {
                appVersionCode = "1100";
            } catch (Exception e) {
                appVersionCode = "Unknown";
            }
        }
        return appVersionCode;
    }

    public String getOsVersionName() {
        if (osVersionName == null) {
            try {
                osVersionName = Build.VERSION.RELEASE;
            } catch (Exception e) {
                osVersionName = "Unknown";
            }
        }
        return osVersionName;
    }

    /**
     * Returns the SDK level as text, e.g. "29" on API 29.
     */
    public String getOsVersionCode() {
        if (osVersionCode == null) {
            try {
                osVersionCode = Build.VERSION.SDK_INT + "";
            } catch (Exception e) {
                osVersionCode = "Unknown";
            }
        }
        return osVersionCode;
    }

    /**
     * Recomputes when the cached id is null or empty, so an empty result from SystemObserver is
     * asked for again on the next call.
     */
    public String getDeviceUniqueId() {
        if (deviceUniqueId == null || TextUtils.isEmpty(deviceUniqueId)) {
            SystemObserver systemObserver = new SystemObserver(appContext);
            deviceUniqueId = systemObserver.getUniqueID(false);
        }
        return deviceUniqueId;
    }

    public String getDeviceModel() {
        if (deviceModel == null) {
            try {
                deviceModel = Build.MODEL + "";
            } catch (Exception e) {
                deviceModel = "Unknown";
            }
        }
        return deviceModel;
    }

    public String getDeviceMANUFACTURER() {
        if (deviceManufacturer == null) {
            try {
                deviceManufacturer = Build.MANUFACTURER + "";
            } catch (Exception e) {
                deviceManufacturer = "Unknown";
            }
        }
        return deviceManufacturer;
    }

    /**
     * Maps a missing ID, either before the background fetch finishes or after it failed, to an
     * empty string, and caches that empty string in the static field.
     */
    public String getAndroidAdId() {
        if (androidAdId == null)
            androidAdId = "";
        return androidAdId;
    }

    /**
     * Runs the advertising ID lookup in an AsyncTask because the Play services call blocks and
     * must not run on the main thread; the result is stored in onPostExecute on the main thread.
     */
    public void setAndroidAdId() {
        try {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... null_objs) {
                    return fetchAdvertisingId(null_objs);
                }

                @Override
                protected void onPostExecute(String adId) {
                    setAdvertisingId(adId);
                }

                // When Play services is unavailable or the lookup fails, advertisingIdInfo stays
                // null and the NullPointerException from getId is caught, so the task delivers
                // null.
                protected String fetchAdvertisingId(Void... null_objs) {
                    String advertisingId = null;
                    AdvertisingIdClient.Info advertisingIdInfo = null;
                    try {
                        advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        advertisingId = advertisingIdInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return advertisingId;
                }

                protected void setAdvertisingId(String advertisingId) {
                    androidAdId = advertisingId;
                }
            }.execute();
        } catch (Exception e) {
            // Only reached if creating or starting the task throws; getAndroidAdId then reports an
            // empty string.
            androidAdId = null;
        }
    }

    /**
     * getProfile assigns the field as it loads, so after the call profile can be read directly.
     */
    public String getLoggedInUserID() {
        if (profile == null) {
            if (getProfile(getAppContext()) != null)
                return profile.getId();
            else
                return null;
        } else {
            return profile.getId();
        }
    }

    public String getLoggedInUserGender() {
        if (profile == null) {
            if (getProfile(getAppContext()) != null)
                return profile.getGender();
            else
                return null;
        } else {
            return profile.getGender();
        }
    }

    /**
     * True when no profile or id can be loaded, when the id equals the skip-login id from
     * resources, or when any exception occurs; false only for a loaded profile with a real id.
     */
    public boolean isGuestUser() {
        if (profile == null || profile.getId() == null)
            getProfile(getAppContext());
        boolean val;
        try {
            if (profile != null && profile.getId() != null && !getAppContext().getResources().getString(R.string.skiped_login_id).equals(getProfile(getAppContext()).getId()))
                val = false;
            else
                val = true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            val = true;
        }
        return val;
    }

    /**
     * Focus point (0.5, 0.0) is horizontally centred and at the top edge, so with FOCUS_CROP the
     * top of the image stays visible when the view crops it.
     */
    public void setTopCrop(WooplrImageView viewImageView) {
        PointF mCropPoint = new PointF();
        mCropPoint.set(0.5f, 0.0f);
        viewImageView.setScaleTypeForCollection(ScalingUtils.ScaleType.FOCUS_CROP);
        viewImageView.getHierarchy().setActualImageFocusPoint(mCropPoint);
    }

    /**
     * Allowed unless the profile status equals "blocked" ignoring case; a null status counts as
     * allowed. The static instance is passed as the context.
     */
    public boolean isUserAllowedToLove() {
        return (getProfile(getInstance()).getStatus() == null || !getProfile(getInstance()).getStatus().equalsIgnoreCase("blocked"));
    }

    public boolean isUserAllowedToComment() {
        return (getProfile(getInstance()).getStatus() == null || !getProfile(getInstance()).getStatus().equalsIgnoreCase("blocked"));
    }

    /**
     * Joins first and last name with a space; a null part is concatenated as the text null, and
     * any exception yields an empty string.
     */
    public String getUserName() {
        String userName = "";
        try {
            userName = getInstance().getProfile(getAppContext()).getFname() + " " + getInstance().getProfile(getAppContext()).getLname();
        } catch (Exception e) {
        }
        return userName;
    }

    public static final String API_STATUS = "status";
    public static final String API_REASON = "reason";
    public static final String API_RESPONSE = "response";
    public static final String BLOCKED_USER_MESSAGE = "You do not have the permission to complete this action";

    /**
     * Returns 0, 1 or 2. The owner of the post gets 2. For others who are not blocked, a bypass
     * flag gives 1; otherwise an empty comment setting counts as ALLOW_ALL and gives 1, while
     * ALLOW_FOLLOWING gives 2 to followers and 0 to others. A 1 is then downgraded to 0 when the
     * logged-in user has fewer than 5 likes received, e.g. 3 likes gives 0 and 5 gives 1. A male
     * logged-in user who is not the owner always gets 0. Any exception returns 0.
     */
    public int checkIsCommentAllowed(EntityType entityType, UserDetails postUserDetails, Context context, boolean toBeAllowedInLByPassed) {
        int isCommentAllowed = 0;
        try {
            if (isPosterTheOwner(postUserDetails, context))
                isCommentAllowed = 2;
            else {
                if (Global.this.isUserAllowedToComment()) {
                    if (toBeAllowedInLByPassed) {
                        isCommentAllowed = 1;
                    } else {

                        String value = postUserDetails.getUserCommentsSetting();
                        boolean isFollower = postUserDetails.getIsLoggedInUserFollowedByUser();

                        if (TextUtils.equals(!Utils.isEmpty(value) ? value : "ALLOW_ALL", "ALLOW_FOLLOWING")) {
                            if (isFollower)
                                isCommentAllowed = 2;
                            else
                                isCommentAllowed = 0;
                        } else {
                            isCommentAllowed = 1;
                        }
                    }
                }
            }
            // Only the 1 result is gated by likes received; a 2 from the owner or follower paths
            // skips this check.
            if (isCommentAllowed == 1) {
                try {
                    int likesReceived = Global.getInstance().getProfile(Global.getInstance().getAppContext()).getLikesReceived();
                    if (likesReceived < 5)
                        isCommentAllowed = 0;
                    else
                        isCommentAllowed = 1;

                } catch (Exception e) {
                    WooplrLogger.d(e);
                    isCommentAllowed = 0;
                }
            }

            // Applied last, so it overrides every earlier result for non-owners, including a 2
            // from the follower path.
            if (getProfile(context).getGender() != null && Global.getInstance().getProfile(context).getGender().equalsIgnoreCase(GENDER_MALE)) {
                if (!isPosterTheOwner(postUserDetails, context))
                    return 0;
            }


            return isCommentAllowed;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Compares the logged-in profile id with the poster's user id as text, ignoring case; a null
     * profile id throws, which checkIsCommentAllowed turns into 0.
     */
    public boolean isPosterTheOwner(UserDetails postUserDetails, Context context) {
        boolean isOwner = false;
        if (getProfile(context).getId().equalsIgnoreCase(String.valueOf(postUserDetails.getUserId())))
            isOwner = true;
        return isOwner;
    }

    /**
     * The JSON is persisted and reloaded on a later launch while the map is held in memory now, so
     * the caller must pass two forms of the same data or the in-memory and stored views will
     * differ until restart.
     */
    public void setProductImageTransformationsMap(String productImgTransformationsMapJson, Map<String, String> productImgTransformationsMap) {
        try {
            if (permanentSharePrefHelper == null) {
                permanentSharePrefHelper = new PermanentSharePrefHelper(getAppContext());
            }
            permanentSharePrefHelper.addPreference("product_image_transformations_map", productImgTransformationsMapJson);
            this.productImgTransformationsMap = productImgTransformationsMap;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Lazily restores the map from the persisted JSON; when nothing is stored or parsing yields
     * null, an empty HashMap is cached so callers always get a non-null map.
     */
    public Map<String, String> getProductImgTransformationsMap() {
        if (productImgTransformationsMap == null) {
            if (permanentSharePrefHelper == null) {
                permanentSharePrefHelper = new PermanentSharePrefHelper(getAppContext());
            }
            String productImgTransformationsMapString = permanentSharePrefHelper.getPreferences().getString("product_image_transformations_map", null);
            if (productImgTransformationsMapString != null) {
                productImgTransformationsMap = WooplrJSONParser.getInstance().fromJSONToMap(productImgTransformationsMapString, String.class);
            }
            if (productImgTransformationsMap == null) {
                productImgTransformationsMap = new HashMap<String, String>();
            }
        }
        return productImgTransformationsMap;
    }

    public static final String KEY_AUTHORIZATION = "Authorization";

    /**
     * Substring that marks endpoints needing the extra headers in headersMap; while it is empty,
     * no headers are added.
     */
    private String headerKey;
    private Map<String, String> headersMap;
    private AnalyticsHelper analyticsHelper;
    private AppEventsLogger fbAppEventsLogger;
    private Cloudinary cloudinary;

    /**
     * Copies every entry of headersMap into headers when endPoint contains headerKey as a
     * substring, e.g. headerKey "/api/" matches ".../api/feed". Existing entries with the same
     * keys are overwritten.
     */
    public void addHeadersifNeeded(Map<String, String> headers, String endPoint) {

        if (Utils.isEmpty(headerKey))
            return;

        if (endPoint.contains(headerKey))
            headers.putAll(headersMap);
    }


    public static final String KEY_GENDER = "gender";

    /**
     * Returns "all" when no preference has been stored, and an empty string if reading the
     * preference fails.
     */
    public String getAppGenderPreference() {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getString("app_gender_preference", GENDER_DEFAULT);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return "";
        }
    }

    public void setAppGenderPreference(String appGenderPreference) {
        try {
            initSharedPreferenceHelper();
            sharedPreferenceHelper.addPreference("app_gender_preference", appGenderPreference);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Earnings are stored as JSON text; a missing or empty value, or a parse failure, returns
     * null.
     */
    public Earnings getEarnings() {
        try {
            initSharedPreferenceHelper();
            String earningsJson = sharedPreferenceHelper.getPreferences().getString("earnings_obj_json", null);
            if (earningsJson != null && !Utils.isEmpty(earningsJson))
                return WooplrJSONParser.getInstance().fromJSON(earningsJson, Earnings.class);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Replaces any stored earnings; returns false if serialization or the write throws.
     */
    public boolean saveEarnings(Earnings earnings) {
        try {
            initSharedPreferenceHelper();
            sharedPreferenceHelper.addPreference("earnings_obj_json", WooplrJSONParser.getInstance().toJSON(earnings));
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * Kept in the permanent store, not in the store used by the earnings and gender preferences;
     * returns null when nothing is stored or parsing fails.
     */
    public List<String> getViewedVideoIdsList() {
        try {
            String videoIdList = getPermanentSharePrefHelper(getAppContext()).getPreferences().getString("viewed_video_list_feed", null);
            if (Utils.isNonNullAndNonEmpty(videoIdList)) {
                List<String> videoList = WooplrJSONParser.getInstance().fromJSONToList(videoIdList, String.class);
                return videoList;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    public boolean saveViewedVideoIdsList(List<String> videoIdList) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference("viewed_video_list_feed"
                    , WooplrJSONParser.getInstance().listToJSON(videoIdList, String.class));
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    /**
     * Set once in onCreate from RootUtil and sent as text in the Branch JSON; stays false on
     * objects whose onCreate never ran.
     */
    private boolean rooted = false;

    /**
     * Called at the start of each preference accessor because onCreate may have skipped its call
     * after an earlier failure, and objects from getInstance never run onCreate.
     */
    private void initSharedPreferenceHelper() {
        if (sharedPreferenceHelper == null)
            sharedPreferenceHelper = SharedPreferencesHelper.getInstance(this);
    }

    public AnalyticsHelper getAnalyticsHelper() {
        if (analyticsHelper == null) {
            analyticsHelper = new AnalyticsHelper();
        }
        return analyticsHelper;
    }

    /**
     * Caches the logger created with the first context given; later contexts are ignored.
     */
    public AppEventsLogger getFbAppEventsLogger(Context context) {
        if (fbAppEventsLogger == null) {
            fbAppEventsLogger = AppEventsLogger.newLogger(context);
        }
        return fbAppEventsLogger;
    }

    /**
     * Builds the client once, with a config holding only cloud_name, and reuses it afterwards.
     */
    public Cloudinary getCloudinary() {
        if (cloudinary == null) {
            Map config = new HashMap();
            config.put("cloud_name", "YOUR_CLOUD_NAME");
            cloudinary = new Cloudinary(config);
            return cloudinary;
        } else {
            return cloudinary;
        }
    }

    /**
     * Runs before onCreate, so the context every resource lookup in the app uses is the one
     * wrapped by LocaleHelper for English.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }

    /**
     * Held in memory only; it is lost when the process ends.
     */
    private JSONObject remarketSessionData;

    public JSONObject getRemarketSessionData() {
        return remarketSessionData;
    }

    public void setRemarketSessionData(JSONObject remarketSessionData) {
        this.remarketSessionData = remarketSessionData;
    }

    /**
     * Reads through a chain of calls with no try block, so a null anywhere in the chain throws
     * NullPointerException to the caller.
     */
    public String getUidTransformation() {
        if (uidTransformation == null) {
            uidTransformation = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON().getHeaderMetaData().getUidTransformation();
        }
        return uidTransformation;
    }

    public String getUidSizeTransformation() {
        if (uidSizeTransformation == null) {
            uidSizeTransformation = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON().getHeaderMetaData().getUidSizeTransformation();
        }
        return uidSizeTransformation;
    }

    public static final String PARAM_SIGNUP_VIA_METHOD = "signup_via_method";

    /**
     * Returns null both when no method is stored and when reading fails.
     */
    public String getSignupViaMethodPreference() {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getString(PARAM_SIGNUP_VIA_METHOD, null);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean setSignupViaMethodPreference(String signupViaMethod) {
        try {
            initSharedPreferenceHelper();
            sharedPreferenceHelper.addPreference(PARAM_SIGNUP_VIA_METHOD, signupViaMethod);
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String PARAM_PREFERRED_LANGUAGE = "preferred_language";

    /**
     * Read from the permanent store, unlike the signup method, which lives in the other store.
     */
    public String getPreferredLanguagePreference() {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getString(PARAM_PREFERRED_LANGUAGE, null);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean setPreferredLanguagePreference(String language) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(PARAM_PREFERRED_LANGUAGE, language);
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String LANDING_PAGE_DATA = "landing_page_data";

    public String getLandingPageData() {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getString(LANDING_PAGE_DATA, null);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean setLandingPageData(String landingPageData) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(LANDING_PAGE_DATA, landingPageData);
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String PARAM_PREFERRED_LANGUAGE_SHARE = "preferred_language_share";

    public String getPreferredLanguageForSharePreference() {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getString(PARAM_PREFERRED_LANGUAGE_SHARE, null);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean setPreferredLanguageForSharePreference(String language) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(PARAM_PREFERRED_LANGUAGE_SHARE, language);
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String SHOULD_PUSH_USER_ATTRIBUTES_TO_ANALYTICS = "should_push_user_attributes_analytics";

    public void setShouldPushUserAttributesToAnalytics(boolean value) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(SHOULD_PUSH_USER_ATTRIBUTES_TO_ANALYTICS, value);
        } catch (Exception e) {
            WooplrLogger.d(e);

        }
    }

    public boolean shouldPushUserAttributesToAnalytics() {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getBoolean(SHOULD_PUSH_USER_ATTRIBUTES_TO_ANALYTICS, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String WEB_VIEW_LOGIN_DONE = "web_view_login_done_2";

    /**
     * Writes nothing below Lollipop, matching isWebViewLoginDone, which always reports false
     * there.
     */
    public void setWebViewLoginDone(boolean value) {
        try {
            if (Utils.isApiBelowLollipop())
                return; // web view login is only tracked from Lollipop on
            initSharedPreferenceHelper();
            sharedPreferenceHelper.addPreference(WEB_VIEW_LOGIN_DONE, value);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public boolean isWebViewLoginDone() {
        try {
            if (Utils.isApiBelowLollipop())
                return false; // web view login is only tracked from Lollipop on
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getBoolean(WEB_VIEW_LOGIN_DONE, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    public static final String LAST_SYNCED_TIME_HEADER_JSON = "last_synced_time_header_json";

    public void setLastSyncedTimeHeaderJson(long lastSyncedTimeHeaderJson) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(LAST_SYNCED_TIME_HEADER_JSON, lastSyncedTimeHeaderJson);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns 0 when no sync time has ever been stored or reading fails.
     */
    public long getLastSyncedTimeHeaderJson() {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getLong(LAST_SYNCED_TIME_HEADER_JSON, 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return 0;
        }
    }

    /**
     * Writes to the permanent store; keys written here are not visible to the getters over the
     * other store, such as getStringFromPreference.
     */
    public void setToPermanentPreference(String key, Object value) {
        try {
            getPermanentSharePrefHelper(getAppContext()).addPreference(key, value);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * On an exception this returns null, not defaultValue, unlike the boolean, int and long
     * variants below.
     */
    public String getStringFromPermanentPreference(String key, String defaultValue) {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getString(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean getBooleanFromPermanentPreference(String key, boolean defaultValue) {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getBoolean(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    public int getIntFromPermanentPreference(String key, int defaultValue) {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getInt(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    public long getLongFromPermanentPreference(String key, long defaultValue) {
        try {
            return getPermanentSharePrefHelper(getAppContext()).getPreferences().getLong(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    /**
     * Uses the non-permanent store; read values back with the getXFromPreference methods, not the
     * permanent ones.
     */
    public void setToPreference(String key, Object value) {
        try {
            initSharedPreferenceHelper();
            sharedPreferenceHelper.addPreference(key, value);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * As with the permanent variant, an exception returns null instead of defaultValue.
     */
    public String getStringFromPreference(String key, String defaultValue) {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getString(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }

    public boolean getBooleanFromPreference(String key, boolean defaultValue) {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getBoolean(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    public int getIntFromPreference(String key, int defaultValue) {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getInt(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    public long getLongFromPreference(String key, long defaultValue) {
        try {
            initSharedPreferenceHelper();
            return sharedPreferenceHelper.getPreferences().getLong(key, defaultValue);
        } catch (Exception e) {
            WooplrLogger.d(e);
            return defaultValue;
        }
    }

    /**
     * Loads the profile first when the field is null; any exception, such as a null profile after
     * loading, is logged and returns null.
     */
    public String getLoggedInUserDomain() {
        try {
            if (profile == null) {
                if (getProfile(getAppContext()) != null)
                    return profile.getPreferredDomain();
                else
                    return null;
            } else {
                return profile.getPreferredDomain();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }
}
