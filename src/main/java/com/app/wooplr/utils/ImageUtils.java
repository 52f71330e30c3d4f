/*
 * Builds server image URLs and provides small image and screen helpers. The URL methods all start
 * from one production base URL. The optimized variants pick the original image on Wi‑Fi when the
 * screen density is at least 1.3, and a fallback image otherwise. Each variant prefers a blob-key
 * URL and otherwise uses the showImage endpoint with the entity type and id. The user variant adds
 * gender, a short name tag and login query parameters. The other helpers write a Bitmap to a file,
 * read the screen width and look up a default user image id.
 */
package com.app.wooplr.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import com.app.wooplr.Global;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Read once when the class loads, and used as the prefix of every URL built here.
     */
    private static String baseUrl = WooplrUrls.BASE_PRODUCTION_URL.getUrl();

    /**
     * The context is not used, so the result is the same for every caller.
     */
    public static String getAssetsBaseURL(Context context) {
        return baseUrl + "app-assets/android/images/";
    }


    /**
     * @return Returns the image URL ( original image if Wifi is enabled and the screen density is at least 1.3, fallback image otherwise )
     */
    public static String getOptimizedImageURL(Context context,String entityType,String entityId, String originalImageBlobKey,
                                              String fallbackImageBlobKey, String originalImageType,
                                              String fallbackImageType, String imageUpdateDate) {
        String imageUrl = "";
        try {
            imageUrl = ImageUtils.baseUrl;
            // For example, on Wi‑Fi at density 2.0 with originalImageBlobKey "k1", the result is
            // base+"serve?blob-key=k1". At density 1.0, or on mobile data, the fallback key or
            // fallback type is used instead.
            if (Build.VERSION.SDK_INT >= 16 && Utils.isWifiEnabled(context) && context.getResources().getDisplayMetrics().density >= 1.3) {
                // Wifi enabled
                if (originalImageBlobKey != null && originalImageBlobKey.length() > 0) {
                    imageUrl = imageUrl+"serve?blob-key=" + originalImageBlobKey;
                } else {
                    imageUrl = imageUrl + "image?type=showImage&imageType=" + originalImageType + "&entityType="+entityType+"&entityId=" + entityId;
                }
            } else {
                if (fallbackImageBlobKey != null && fallbackImageBlobKey.length() > 0) {
                    // Fall back
                    imageUrl = imageUrl + "serve?blob-key=" + fallbackImageBlobKey;
                } else {
                    imageUrl =  imageUrl + "image?type=showImage&imageType=" + fallbackImageType + "&entityType="+entityType+"&entityId=" + entityId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the URL is empty, yet the update date below can still be appended,
            // giving "&imageUpdateDate=…" alone.
            imageUrl = "";
        }
        // The date is always joined with "&", including after a blob-key URL, so it always adds a
        // further query parameter.
        if(imageUpdateDate!=null && !TextUtils.isEmpty(imageUpdateDate)) {
            imageUrl = imageUrl + "&imageUpdateDate=" + imageUpdateDate;
        }
        return imageUrl;
    }

    /**
     * Public and not final, so other code can replace it. It is returned when the header metadata
     * has no default user image.
     */
    public static String DEFAULT_USER_IMAGE_PID = "https://res.shop.example/image/upload/assets/website/icon/gender_no";
    public static String getOptimizedUserImageURL(Context context,String entityType,String entityId, String originalImageBlobKey,
                                                  String fallbackImageBlobKey, String originalImageType,
                                                  String fallbackImageType, String imageUpdateDate, String gender, String user_name, boolean shouldShow, String user_type) {
        String imageUrl = "";
        try {
            imageUrl = ImageUtils.baseUrl;
            if (Build.VERSION.SDK_INT >= 16 && Utils.isWifiEnabled(context) && context.getResources().getDisplayMetrics().density >= 1.3) {
                // Wifi enabled
                if (originalImageBlobKey != null && originalImageBlobKey.length() > 0) {
                    imageUrl = imageUrl+"serve?blob-key=" + originalImageBlobKey;
                } else {
                    imageUrl = imageUrl + "image?type=showImage&imageType=" + originalImageType + "&entityType="+entityType+"&entityId=" + entityId;
                }
            } else {
                if (fallbackImageBlobKey != null && fallbackImageBlobKey.length() > 0) {
                    // Fall back
                    imageUrl = imageUrl + "serve?blob-key=" + fallbackImageBlobKey;
                } else {
                    imageUrl =  imageUrl + "image?type=showImage&imageType=" + fallbackImageType + "&entityType="+entityType+"&entityId=" + entityId;
                }
            }
            String userString;
            try{
                // Whitespace is removed first and then two characters are taken, so "Jo Ann" gives
                // "Jo". A null name or a one-letter name throws, and "A" is used instead.
                userString = user_name.replaceAll("\\s+", "").substring(0,2);
            }catch (Exception e){
                WooplrLogger.d(e);
                userString = "A";
            }
            imageUrl = imageUrl+"&gender="+gender+"&user_name="+userString+"&shouldShow="+shouldShow+"&userType="+user_type+"&loggedIn="+Global.getInstance().getLoggedInUserID();
            // This strips every whitespace character from the whole URL, including ones inside the
            // gender, type or id values.
            imageUrl = imageUrl.replaceAll("\\s+","");
        } catch (Exception e) {
            e.printStackTrace();
            imageUrl = "";
        }
        // The URL is logged before the update date is added, so the log does not show that
        // parameter.
        WooplrLogger.d(imageUrl);
        if(imageUpdateDate!=null && !TextUtils.isEmpty(imageUpdateDate)) {
            imageUrl = imageUrl + "&imageUpdateDate=" + imageUpdateDate;
        }
        return imageUrl;
    }


    /**
     * The entity type is upper-cased, and legacy is written as true or false. If type is null, the
     * exception stops the assignment and the bare base URL is returned.
     */
    public static String getLegacyImageUrlForLook(String imageType, String type, String entityId, boolean legacy) {
        String imageURL = ImageUtils.baseUrl;
        try {
            imageURL = imageURL + "image?type=showImage&imageType=" + imageType + "&entityType=" + type.toUpperCase()  + "&entityId=" + entityId + "&legacy=" + legacy;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return imageURL;
    }

    /**
     * This only calls Fresco.shutDown(); nothing here sets Fresco up again.
     */
    public void createFrescoCache() {
        Fresco.shutDown();
    }


    public static void  storeImage(Bitmap image, File pictureFile) {
        if (pictureFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 has no effect on the output. An IOException
            // is silently ignored.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {

        }
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity a) {
        Display display = a.getWindowManager().getDefaultDisplay();
        int width;
        // From API 13 the size is read into a Point; older versions use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Context c) {
        // The context must be an Activity, or this cast throws a ClassCastException.
        Activity a = (Activity)c;
        Display display = a.getWindowManager().getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        return width;
    }


    public static String getDefaultUserImagePid(Context context){
        try {
            // Any failure while reading or parsing the dynamic headers falls through to the
            // built-in default below.
            DynamicHeaderMetaData headerJson = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON().getHeaderMetaData();
            if(headerJson!=null && headerJson.getDefaultUserImagePid()!=null && !Utils.isEmpty(headerJson.getDefaultUserImagePid())){
                return headerJson.getDefaultUserImagePid();
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return DEFAULT_USER_IMAGE_PID;
    }

}
