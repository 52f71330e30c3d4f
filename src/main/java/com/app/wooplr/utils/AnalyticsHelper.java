/*
 * Turns app actions into analytics events and user properties; most events go to Firebase
 * Analytics, the TargetAct client, Branch and, when a dynamic-header flag allows, the Facebook app
 * events logger. A typical static log method builds a fresh Bundle and a parallel map with the
 * same keys, then adds the caller's values, the common timestamp and platform keys, product fields
 * from an optional entity, and remarketing data from Utils, before dispatching. Text values pass
 * through filters that drop null or empty strings. Every sending method catches and logs its own
 * exceptions, so a failure never reaches the caller.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.wooplr.Global;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.nordalia.targetact.client.TargetActClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class is used in two ways. One is an instance builder for screen_viewed: call init, then the
 * with* methods, then sendScreenViewedEvent. The other is the static log* methods, which never
 * read or write the instance fields, so they share no state with each other or with any builder.
 */
public class AnalyticsHelper {

    /**
     * Builder state for a screen view. Both fields stay null until init runs. Every with* call
     * writes the same key and value into this bundle and into paramMap, so Firebase, Facebook and
     * TargetAct see identical parameters.
     */
    private Bundle analyticsBundle;
    private Map<String,String> paramMap;

    /**
     * Must run before any with* or send call on an instance, because addParam dereferences both
     * fields. On reuse it clears the previous event's values instead of allocating new containers.
     * Calling init between screen views therefore stops keys such as card_id or tab_name from
     * carrying over from one event to the next.
     */
    public AnalyticsHelper init(){
        if(analyticsBundle!=null){
            analyticsBundle.clear();
        }else{
            analyticsBundle = new Bundle();
        }
        if(paramMap!=null){
            paramMap.clear();
        }else{
            paramMap = new HashMap<>();
        }
        return this;
    }

    /**
     * Each with* method stores one fixed key through addParam and returns this for chaining, e.g.
     * init().withScreenName("Home").withTabName("New"). A null or empty argument leaves the key
     * absent rather than blank.
     */
    public AnalyticsHelper withScreenName(String screenName){
        addParam("screen_name", screenName);
        return this;
    }

    public AnalyticsHelper withSubView(String subView){
        addParam("sub_view", subView);
        return this;
    }


    public AnalyticsHelper withOrigin(String origin){
        addParam("origin", origin);
        return this;
    }

    public AnalyticsHelper withProductId(String productId){
        addParam("product_id", productId);
        return this;
    }

    public AnalyticsHelper withResellerCollectionId(String resellerCollectionId){
        addParam("reseller_collection_id", resellerCollectionId);
        return this;
    }

    public AnalyticsHelper withTabName(String tabName){
        addParam("tab_name", tabName);
        return this;
    }

    public AnalyticsHelper withCardId(String cardId){
        addParam("card_id", cardId);
        return this;
    }

    public AnalyticsHelper withShareItem(String shareItem){
        addParam("share_item", shareItem);
        return this;
    }

    public AnalyticsHelper withUrl(String url){
        addParam("url", url);
        return this;
    }

    public AnalyticsHelper withOriginUrl(String originUrl){
        addParam("origin_url", originUrl);
        return this;
    }

    public AnalyticsHelper withType(String type){
        addParam("type", type);
        return this;
    }

    /**
     * Adds the timestamp and platform keys and lets Utils merge remarketing data, keeping whatever
     * objects it returns. It then logs "screen_viewed" to Firebase and TargetAct. Facebook is
     * checked inline with the same header flag that logEventToFacebook uses, and screen views send
     * no Branch event. The builder state is not reset afterwards, so a second send without init
     * repeats the earlier keys with a fresh timestamp.
     */
    public void sendScreenViewedEvent(Activity activity){
        try{
            addCommonStringParams(analyticsBundle,paramMap);
            // Both remarketing helpers return the container to use from here on. The fields are
            // reassigned so that the sends below and any later send on this instance use the
            // updated objects.
            analyticsBundle = Utils.updateAnalyticsBundleWithRemarketingData(analyticsBundle,activity);
            paramMap = Utils.updateAnalyticsMapleWithRemarketingData(paramMap,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("screen_viewed",analyticsBundle);
            TargetActClient.getInstance().pushEvent("screen_viewed", paramMap);
            // Because this runs last, an exception while reading the header flag only skips
            // Facebook; Firebase and TargetAct have already been called by then.
            if(DynamicHeadersUtil.getInstance(activity).getDynamicHeadersFromJSON().getHeaderMetaData().isTagFBevents()) {
                AppEventsLogger logger = Global.getInstance().getFbAppEventsLogger(activity);
                logger.logEvent("screen_viewed", analyticsBundle);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Writes to both containers only when Utils accepts the value as non-null and non-empty. A
     * rejected value leaves any earlier value under that key in place. For example,
     * withOrigin("Feed") followed by withOrigin("") keeps "Feed".
     */
    private void addParam(String key,String value){
        if(Utils.isNonNullAndNonEmpty(value)) {
            analyticsBundle.putString(key, value);
            paramMap.put(key, value);
        }
    }

    /**
     * Static counterpart of addParam for String-valued maps. A null bundle or null map is skipped,
     * so either sink can be filled on its own, and a null or empty value writes nothing to either.
     * A key written twice keeps the last accepted value.
     */
    private static void putStringParam(Bundle bundle,String key, String value,Map<String,String> params){
        if(Utils.isNonNullAndNonEmpty(value)){
            if(bundle!=null){
                bundle.putString(key,value);
            }
            if(params!=null){
                params.put(key,value);
            }
        }
    }

    /**
     * Applies the same filtering as putStringParam, but into a Map<String,Object>. This lets
     * callers mix these strings with the Integer, Long, Double and Boolean values that the order,
     * search and product code puts directly.
     */
    private static void putObjectParam(Bundle bundle,String key, String value,Map<String,Object> params){
        if(Utils.isNonNullAndNonEmpty(value)){
            if(bundle!=null){
                bundle.putString(key,value);
            }
            if(params!=null){
                params.put(key,value);
            }
        }
    }

    /**
     * Common params for all events: event timestamp and platform.
     */
    private static void addCommonStringParams(Bundle bundle, Map<String,String> params){
        // The timestamp is System.currentTimeMillis() turned into decimal text, e.g. 123456
        // becomes "123456". Both the bundle and the map therefore hold it as a string, not as a
        // number.
        try {
            long timeInMillis = System.currentTimeMillis();
            putStringParam(bundle, "event_timestamp", "" + timeInMillis, params);
            putStringParam(bundle, "platform", "android", params);
        }catch(Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Common params for all events: event timestamp and platform.
     */
    private static void addCommonObjectParams(Bundle bundle, Map<String,Object> params){
        // Object-map twin of addCommonStringParams. The timestamp still goes in as a String, so
        // TargetAct receives the same text form from both kinds of event.
        try {
            long timeInMillis = System.currentTimeMillis();
            putObjectParam(bundle, "event_timestamp", timeInMillis + "", params);
            putObjectParam(bundle, "platform", "android", params);

        }catch(Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     * Button click events for both product and collection
     *
     * @param eventName            - Event name
     * @param resellerCollectionId - [Applicable only for collection]collection id for which this event has occurred
     * @param productId            - [Applicable only for product]product id for which this event has occurred
     * @param origin               - e.g. Home
     * @param context              - Java Context
     */
    public static void logButtonClickEvent(String eventName, String resellerCollectionId, String productId, String cardId, String screen
            , String category,String subCategory,String subCategory2,String origin, Context context, Object  entity) {
        // Which keys describe the category depends on productId. A non-empty id sets type=product
        // and uses category, subCategory and subCategory2. Otherwise type=collection and the same
        // three arguments go under cat0, cat1 and cat2. For example, productId "" with category
        // "Women" gives type=collection and cat0=Women, which leaves the category key free for
        // addEntityParams to fill from the entity.
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId,map);
            putObjectParam(bundle, "product_id", productId,map);
            putObjectParam(bundle, "card_id",cardId,map);
            putObjectParam(bundle, "origin",origin,map);
            if(Utils.isNonNullAndNonEmpty(productId)){
                putObjectParam(bundle, "type","product",map);
                putObjectParam(bundle, "category",category,map);
                putObjectParam(bundle, "subCategory",subCategory,map);
                putObjectParam(bundle, "subCategory2",subCategory2,map);
            }else {
                putObjectParam(bundle, "type","collection",map);
                putObjectParam(bundle, "cat0",category,map);
                putObjectParam(bundle, "cat1",subCategory,map);
                putObjectParam(bundle, "cat2",subCategory2,map);
            }
            // screen is its own key here, separate from origin. The other click-style events put
            // their screen argument under origin instead.
            putObjectParam(bundle,"screen",screen,map);
            addCommonObjectParams(bundle,map);
            // Entity fields come after the explicit ones because addProductParams and
            // addMiniProductParams only fill keys that are still missing. The caller's values
            // therefore win and the entity only fills gaps.
            addEntityParams(entity,map,bundle);
            // The results are reassigned so the sends below see any remarketing keys. Throughout
            // this class, the plain variant is used for Map<String,String> and the Data2 variant
            // for Map<String,Object>.
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);
            // Dispatch order is Firebase, TargetAct, a Branch custom event with every bundle value
            // as text, then Facebook when enabled. All four read this one bundle or its parallel
            // map, so they receive the same keys.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            TargetActClient.getInstance().pushEvent(eventName, map);
            logEventToBranch(context, eventName, bundle);
            logEventToFacebook(context, eventName, bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Share action on any screen in the app
     *  @param resellerCollectionId   - Reseller Collection ID
     * @param productId    - Product ID
     * @param shareMedium   - Medium used for sharing
     * @param shareItem     - Shared item
     * @param language      - Language
     * @param activity
     */
    public static void logShareEvent(String resellerCollectionId, String productId, String cardState,
                                     String shareMedium, String shareItem, String language,  String category,String subCategory,String subCategory2, String scren, Activity activity,Object entity) {
        // Uses the same product/collection split as logButtonClickEvent, and also stores
        // share_medium, share_item and language. cardState is stored under card_id.
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId,map);
            putObjectParam(bundle, "product_id", productId,map);
            putObjectParam(bundle, "card_id",cardState,map);
            putObjectParam(bundle, "share_medium", shareMedium,map);
            putObjectParam(bundle, "share_item", shareItem,map);
            // The scren argument goes under origin; this event has no screen key.
            putObjectParam(bundle, "origin",scren,map);
            if(Utils.isNonNullAndNonEmpty(productId)){
                putObjectParam(bundle, "type","product",map);
                putObjectParam(bundle, "category",category,map);
                putObjectParam(bundle, "subCategory",subCategory,map);
                putObjectParam(bundle, "subCategory2",subCategory2,map);
            }else {
                putObjectParam(bundle, "type","collection",map);
                putObjectParam(bundle, "cat0",category,map);
                putObjectParam(bundle, "cat1",subCategory,map);
                putObjectParam(bundle, "cat2",subCategory2,map);
            }
            putObjectParam(bundle, "language", language,map);
            addCommonObjectParams(bundle,map);
            addEntityParams(entity,map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("shared", bundle);
            TargetActClient.getInstance().pushEvent("shared", map);
            logEventToFacebook(activity, "shared", bundle);
            // Branch gets two standard events, SHARE and UNLOCK_ACHIEVEMENT, instead of the custom
            // named event that logEventToBranch sends. As a result, none of the bundle values
            // reach Branch for a share.
            new BranchEvent(BRANCH_STANDARD_EVENT.SHARE).logEvent(activity);
            new BranchEvent(BRANCH_STANDARD_EVENT.UNLOCK_ACHIEVEMENT).logEvent(activity);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Event occurring on downloading product photos
     * @param productId
     * @param resellerCollectionId
     * @param cardState
     * @param origin
     * @param activity
     */
    public static void logDownloadPhotos(String productId,String resellerCollectionId,String cardState,
                                         String origin,Activity activity,Object entity){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            // type is chosen from productId alone: "p1" gives product, while null or empty gives
            // collection even when resellerCollectionId is also empty. No category keys are set
            // here, so a Product or MiniProduct entity can supply them.
            if(Utils.isNonNullAndNonEmpty(productId)){
                putObjectParam(bundle, "type","product",map);
            }else {
                putObjectParam(bundle, "type","collection",map);
            }
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId,map);
            putObjectParam(bundle,"card_id",cardState,map);
            putObjectParam(bundle,"origin",origin,map);
            addCommonObjectParams(bundle,map);
            addEntityParams(entity,map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("download_photos", bundle);
            TargetActClient.getInstance().pushEvent("download_photos", map);
            logEventToBranch(activity, "download_photos", bundle);
            logEventToFacebook(activity, "download_photos", bundle);
        }catch(Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Event occurring on any copy action from the Store
     *
     * @param productId             - Product ID
     * @param resellerCollectionId  - Reseller collection ID
     * @param cardState             - Card id
     * @param screen                - Screen
     * @param activity
     */
    public static void logCopyEvent(String eventName, String productId, String resellerCollectionId, String cardState, String screen, Activity activity, Object entity) {
        // Same shape as logDownloadPhotos, but the event name comes from the caller and the screen
        // argument is stored under origin.
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            if (Utils.isNonNullAndNonEmpty(productId)) {
                putObjectParam(bundle, "type", "product", map);
            } else {
                putObjectParam(bundle, "type", "collection", map);
            }
            putObjectParam(bundle, "product_id", productId, map);
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId, map);
            putObjectParam(bundle, "card_id", cardState, map);
            putObjectParam(bundle, "origin", screen, map);
            addCommonObjectParams(bundle, map);
            addEntityParams(entity,map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle, activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
            TargetActClient.getInstance().pushEvent(eventName, map);
            logEventToBranch(activity, eventName, bundle);
            logEventToFacebook(activity, eventName, bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Event occurring in login_sign up_logout flow
     * @param eventName event name; "logout" skips the profile attributes, "sign_up" also logs a Branch registration
     * @param signUpMethod can be empty or null
     * @param activity
     * @param profileDetails can be empty or null
     */
    public static void logLoginSignUpLogoutEventToFirebase(String eventName, String signUpMethod, Context activity, ProfileDetails profileDetails) {
        try {
            // Nothing is built or sent when eventName is null or empty. This also guarantees that
            // the equalsIgnoreCase checks below never run on null.
            if(Utils.isNonNullAndNonEmpty(eventName)) {
                Bundle bundle = new Bundle();
                Map<String,Object> map = new HashMap<>();
                putObjectParam(bundle,"sign_up_method",signUpMethod,map);
                String language = Utils.getPreferredLanguageEnglishName(activity,true);
                if(Utils.isNonNullAndNonEmpty(language)){
                    putObjectParam(bundle, "language",language,map);
                }
                addCommonObjectParams(bundle,map);

                // Profile keys are attached only when a profile is given. Without one, the event
                // still goes out with sign_up_method, language, timestamp and platform, but
                // without the device keys, which are set inside this block.
                if (profileDetails != null) {
                    putObjectParam(bundle, "name", profileDetails.getUserName(),map);
                    putObjectParam(bundle, "email", profileDetails.getEmail(),map);
                    putObjectParam(bundle, "user_id", profileDetails.getId(),map);
                    putObjectParam(bundle, "reseller_id", profileDetails.getResellerId(),map);
                    putObjectParam(bundle, "reseller_domain", profileDetails.getProfileUrl(),map);
                    putObjectParam(bundle, "domain_name", profileDetails.getPreferredDomain(),map);
                    putObjectParam(bundle, "mobile", profileDetails.getMobile(),map);

                    // The comparison is case-insensitive, so "Logout" or "LOGOUT" also skips
                    // gender, sign-up date, the UTM keys, payment preference and level. The
                    // identity keys above are still sent on logout.
                    if (!eventName.equalsIgnoreCase("logout")) {
                        putObjectParam(bundle, "gender", profileDetails.getGender(),map);
                        putObjectParam(bundle, "sign_up_date", profileDetails.getCreateDate(),map);
                        putObjectParam(bundle, "utm_source", profileDetails.getUtmSource(),map);
                        putObjectParam(bundle, "utm_medium", profileDetails.getUtmMedium(),map);
                        putObjectParam(bundle, "utm_campaign", profileDetails.getUtmCampaign(),map);
                        putObjectParam(bundle, "utm_content", profileDetails.getUtmContent(),map);
                        putObjectParam(bundle, "utm_term", profileDetails.getUtmTerm(),map);

                        putObjectParam(bundle, "payment_preference", profileDetails.getPaymentPreference(),map);

                        // reseller_level is an int and bypasses putObjectParam. It is added only
                        // when above zero: level 3 goes in as Integer 3 in the map and as an int
                        // in the bundle, while 0 or a negative level leaves the key out.
                        if (profileDetails.getLevelId() > 0) {
                            map.put("reseller_level",profileDetails.getLevelId());
                            bundle.putInt("reseller_level", profileDetails.getLevelId());
                        }


                    }

                    putObjectParam(bundle, "android_app_version", "9.9",map);
                    // The device keys go on every profile-bearing event, logout included.
                    // android_device joins the manufacturer and model with a single space.
                    putObjectParam(bundle, "android_device", Build.MANUFACTURER + " " + Build.MODEL,map);
                    putObjectParam(bundle, "android_os_version", Build.VERSION.RELEASE,map);
                }

                bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
                map = Utils.updateAnalyticsMapleWithRemarketingData2(map, activity);
                FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
                TargetActClient.getInstance().pushEvent(eventName, map);
                logEventToBranch(activity, eventName, bundle);
                // A sign_up event, matched in any case, also sends Branch's COMPLETE_REGISTRATION
                // standard event alongside the custom sign_up event logged just before.
                if(eventName.equalsIgnoreCase("sign_up")){
                    new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION).logEvent(activity);
                }
                logEventToFacebook(activity, eventName, bundle);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Event occurring in login_sign up_logout flow
     * @param eventName event name
     * @param mobile can be empty or null
     * @param activity
     */
    public static void logLoginSignUpFlowEvents(String eventName, String action, String mobile, Context activity) {
        try {
            // String-map variant for the auth flow. It sends only action, an optional mobile and
            // the common keys, with no profile data and no Branch standard event.
            if(Utils.isNonNullAndNonEmpty(eventName)) {
                Bundle bundle = new Bundle();
                Map<String,String> map = new HashMap<>();
                putStringParam(bundle, "action",action,map);
                if(Utils.isNonNullAndNonEmpty(mobile)){
                    putStringParam(bundle, "mobile",mobile,map);
                }
                addCommonStringParams(bundle,map);
                bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
                map = Utils.updateAnalyticsMapleWithRemarketingData(map, activity);
                FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
                TargetActClient.getInstance().pushEvent(eventName, map);
                logEventToBranch(activity, eventName, bundle);
                logEventToFacebook(activity, eventName, bundle);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * To update user attributes
     * @param map key value pairs of attributes
     */
    public static void logUserAttributes(Map<String,Object> map){
        // Null or empty maps are ignored. Properties are pushed only when the TargetAct client
        // reports it is initialized; otherwise they are dropped, with nothing queued here.
        // Firebase and Facebook are not touched.
        try {
            if(map!=null && map.size()>0) {
                if (TargetActClient.getInstance().isInitialized()) {
                    TargetActClient.getInstance().pushProperties(map);
                }
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Single-property form. It requires a non-empty key and a non-null value and applies the same
     * initialization gate as the map form.
     */
    public static void logUserAttribute(String key,Object val){
        try {
            if(Utils.isNonNullAndNonEmpty(key) &&  val!=null) {
                if (TargetActClient.getInstance().isInitialized()) {
                    TargetActClient.getInstance().pushProperty(key,val);
                }
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Add user attributes to Firebase, TargetAct and Facebook
     * @param profileDetails
     * @param activity
     */
    public static void logUserAttributes(ProfileDetails profileDetails,Context activity) {
        // A null profile does nothing here; clearing is handled by logUserAttributesToFirebase.
        // Each attribute goes into both the map and the bundle only when non-empty. The bundle
        // then becomes Firebase and Facebook user properties, and the map goes to TargetAct.
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            if (profileDetails != null) {
                // These checks call Utils directly rather than putObjectParam, so each value is
                // copied by hand into both containers under the same key. The one exception is the
                // WhatsApp button flag further down.
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUserName())){
                    map.put("name", profileDetails.getUserName());
                    bundle.putString("name", profileDetails.getUserName());
                }

                if(Utils.isNonNullAndNonEmpty(profileDetails.getEmail())){
                    map.put("email", profileDetails.getEmail());
                    bundle.putString("email", profileDetails.getEmail());
                }

                if(Utils.isNonNullAndNonEmpty(profileDetails.getId())){
                    map.put("user_id", profileDetails.getId());
                    bundle.putString("user_id", profileDetails.getId());
                }

                if(Utils.isNonNullAndNonEmpty(profileDetails.getMobile())){
                    map.put("mobile", profileDetails.getMobile());
                    bundle.putString("mobile", profileDetails.getMobile());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getResellerId())){
                    map.put("reseller_id", profileDetails.getResellerId());
                    bundle.putString("reseller_id", profileDetails.getResellerId());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getProfileUrl())){
                    map.put("reseller_domain", profileDetails.getProfileUrl());
                    bundle.putString("reseller_domain", profileDetails.getProfileUrl());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getPreferredDomain())) {
                    map.put("domain_name", profileDetails.getPreferredDomain());
                    bundle.putString("domain_name", profileDetails.getPreferredDomain());
                }
                // The language comes from the app's preferred-language setting, not from the
                // profile, so it is stored whenever that setting yields a name.
                String language = Utils.getPreferredLanguageEnglishName(activity,true);
                if(Utils.isNonNullAndNonEmpty(language)){
                    map.put("language",language);
                    bundle.putString("language",language);
                }
                if (Utils.isNonNullAndNonEmpty(profileDetails.getGender())){
                    map.put("gender", profileDetails.getGender());
                    bundle.putString("gender", profileDetails.getGender());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getInstagramHandle())){
                    map.put("instagram_url", profileDetails.getInstagramHandle());
                    bundle.putString("instagram_url", profileDetails.getInstagramHandle());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getBlogUrl())){
                    map.put("blog_url", profileDetails.getBlogUrl());
                    bundle.putString("blog_url", profileDetails.getBlogUrl());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getYoutubeChannel())){
                    map.put("youtube_url", profileDetails.getYoutubeChannel());
                    bundle.putString("youtube_url", profileDetails.getYoutubeChannel());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getFacebookHandle())){
                    map.put("facebook_url", profileDetails.getFacebookHandle());
                    bundle.putString("facebook_url", profileDetails.getFacebookHandle());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getCreateDate())){
                    map.put("sign_up_date", profileDetails.getCreateDate());
                    bundle.putString("sign_up_date", profileDetails.getCreateDate());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUtmSource())) {
                    map.put("utm_source", profileDetails.getUtmSource());
                    bundle.putString("utm_source", profileDetails.getUtmSource());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUtmMedium())) {
                    map.put("utm_medium", profileDetails.getUtmMedium());
                    bundle.putString("utm_medium", profileDetails.getUtmMedium());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUtmCampaign())) {
                    map.put("utm_campaign", profileDetails.getUtmCampaign());
                    bundle.putString("utm_campaign", profileDetails.getUtmCampaign());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUtmContent())) {
                    map.put("utm_content", profileDetails.getUtmContent());
                    bundle.putString("utm_content", profileDetails.getUtmContent());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getUtmTerm())) {
                    map.put("utm_term", profileDetails.getUtmTerm());
                    bundle.putString("utm_term", profileDetails.getUtmTerm());
                }
                // Same rule as in the login event: a level of 0 or below leaves reseller_level out
                // of both containers.
                if (profileDetails.getLevelId()>0){
                    map.put("reseller_level",profileDetails.getLevelId());
                    bundle.putInt("reseller_level", profileDetails.getLevelId());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getPaymentPreference())) {
                    map.put("payment_preference", profileDetails.getPaymentPreference());
                    bundle.putString("payment_preference", profileDetails.getPaymentPreference());
                }
                if(Utils.isNonNullAndNonEmpty(profileDetails.getPayoutStatus())){
                    map.put("payout_status", profileDetails.getPayoutStatus());
                    bundle.putString("payout_status", profileDetails.getPayoutStatus());
                }
                // When settings exist, both flags are always written as the text "true" or
                // "false". setting_show_store_price is the negation of isHidePrice, so hidePrice
                // true gives "false".
                if(profileDetails.getSettings()!=null) {
                    map.put("setting_show_store_price", !profileDetails.getSettings().isHidePrice() + "");
                    bundle.putString("setting_show_store_price", !profileDetails.getSettings().isHidePrice() + "");

                    map.put("setting_show_whatsapp_button", profileDetails.getSettings().isShowWhatsApp()+"");
                    // The bundle uses a shorter key than the map. Bundle keys become Firebase user
                    // property names below, which Firebase limits to 24 characters;
                    // setting_show_whatsapp_button has 28 and sett_show_whatsapp_btn has 22.
                    bundle.putString("sett_show_whatsapp_btn", profileDetails.getSettings().isShowWhatsApp()+"");

                    if(Utils.isNonNullAndNonEmpty(profileDetails.getSettings().getWhatsAppNo())){
                        map.put("setting_whatsapp_number", profileDetails.getSettings().getWhatsAppNo()+"");
                        bundle.putString("setting_whatsapp_number", profileDetails.getSettings().getWhatsAppNo()+"");
                    }
                }

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                // Every bundle key becomes a Firebase user property, with its value turned into
                // text by concatenation; for example, the int reseller_level 3 becomes "3".
                for (String key : bundle.keySet()) {
                    firebaseAnalytics.setUserProperty(key,bundle.get(key)+"");
                }

                if(map.size()>0) {
                    TargetActClient.getInstance().pushProperties(map);
                }

                // Facebook identifies the user by reseller id, not user id, and receives the whole
                // bundle as user properties. The callback ignores the response.
                AppEventsLogger.setUserID(profileDetails.getResellerId());
                AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                    }
                });
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Clears the user properties when there is no profile
     */
    public static void logUserAttributesToFirebase(ProfileDetails profileDetails,Context activity) {
        // Acts only when profileDetails is null. It then clears the Facebook user id, sets each
        // listed key to an empty string as a Firebase user property, and sends the same keys to
        // Facebook with empty text and reseller_level 0. With a non-null profile the bundle stays
        // null and the method does nothing.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = null;
            if (profileDetails==null) {
                AppEventsLogger.clearUserID();
                bundle = new Bundle();
                bundle.putString("name","");
                bundle.putString("email","");
                bundle.putString("reseller_domain","");
                bundle.putString("language","");
                bundle.putString("user_id","");
                bundle.putString("mobile","");
                bundle.putString("reseller_id","");
                bundle.putString("domain_name","");
                bundle.putString("gender","");
                bundle.putString("instagram_url","");
                bundle.putString("blog_url","");
                bundle.putString("youtube_url","");
                bundle.putString("facebook_url","");
                bundle.putString("sign_up_date","");
                bundle.putString("utm_source","");
                bundle.putString("utm_medium","");
                bundle.putString("utm_campaign","");
                bundle.putString("utm_content","");
                bundle.putString("utm_term","");
                bundle.putInt("reseller_level", 0);
                bundle.putString("payment_preference", "");
                bundle.putString("setting_show_store_price", "");
                bundle.putString("sett_show_whatsapp_btn", "");
                bundle.putString("setting_whatsapp_number", "");
            }

            if(bundle!=null) {
                for (String key : bundle.keySet()) {
                    // Each Firebase property is set to "" directly, so the values placed in the
                    // bundle matter only for the Facebook update below.
                    firebaseAnalytics.setUserProperty(key, "");
                }
                AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                    }
                });
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * This method can be used for both collections and products.
     *
     * @param productId             - if product is being added directly
     * @param resellerCollectionId, pass null if product added individually
     * @param cardState
     * @param activity
     */
    public static void logAddToStoreEventToFirebase(String productId, String resellerCollectionId, String cardState, String origin, Activity activity, Object entity) {
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            // No type key is set here, so nothing marks the event as a product or a collection
            // beyond which ids are present. cardState is stored under card_id.
            putObjectParam(bundle, "product_id", productId,map);
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId,map);
            putObjectParam(bundle, "card_id", cardState,map);

            putObjectParam(bundle, "origin", origin,map);
            addCommonObjectParams(bundle,map);
            addEntityParams(entity, map, bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("add_to_store", bundle);
            TargetActClient.getInstance().pushEvent("add_to_store", map);
            logEventToFacebook(activity, "add_to_store", bundle);
            // Branch receives the ADD_TO_WISHLIST standard event first, then the custom
            // add_to_store event carrying the bundle values.
            new BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_WISHLIST).logEvent(activity);
            logEventToBranch(activity, "add_to_store", bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    // call this api when product search takes place
    public static void logSearchedEvent(String searchTerm, Long resultCount, String searchType, String origin, Activity activity) {
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle, "search_term",searchTerm,map);
            putObjectParam(bundle,"origin",origin,map);
            // The Branch SEARCH event is built alongside the bundle and gets its own copies of the
            // search fields. It is logged in place of logEventToBranch, so Branch does not see
            // origin or the common keys.
            BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.SEARCH);
            if(Utils.isNonNullAndNonEmpty(searchTerm)){
                event.setSearchQuery(searchTerm);
            }
            if(Utils.isNonNullAndNonEmpty(searchType)){
                putObjectParam(bundle, "search_type",searchType,map);
                event.addCustomDataProperty("search_type",searchType);
            }
            // search_results is always present. A null, zero or negative count is sent as 0, while
            // 12 gives Long 12 in the map and bundle and "12" in Branch. In the map, the zero is
            // an Integer but a positive count stays a Long.
            if(resultCount!=null && resultCount>0) {
                map.put("search_results",resultCount);
                bundle.putLong("search_results", resultCount);
                event.addCustomDataProperty("search_results", resultCount+"");
            }else{
                map.put("search_results",0);
                bundle.putLong("search_results", 0);
                event.addCustomDataProperty("search_results", "0");
            }
            addCommonObjectParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map, activity);
            FirebaseAnalytics.getInstance(activity).logEvent("search_by_text", bundle);
            TargetActClient.getInstance().pushEvent("search_by_text", map);
            event.logEvent(activity);
            logEventToFacebook(activity, "search_by_text", bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    // call this api when search by tags is called
    public static void logSearchByTags(String cat0, String cat1, String cat2, ArrayList<String> tags, String origin, Activity activity) {
        try {
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            putStringParam(bundle, "cat0",cat0,map);
            putStringParam(bundle, "cat1",cat1,map);
            putStringParam(bundle, "cat2",cat2,map);
            putStringParam(bundle,"origin",origin,map);
            // Tags are joined with commas into one string, e.g. ["red", "cotton"] becomes
            // "red,cotton". A null or empty list leaves tags out.
            if(Utils.isListNonNullAndNonEmpty(tags)){
                putStringParam(bundle, "tags", TextUtils.join(",",tags),map);
            }
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("search_by_tags", bundle);
            TargetActClient.getInstance().pushEvent("search_by_tags",map);
            logEventToFacebook(activity, "search_by_tags", bundle);
            logEventToBranch(activity, "search_by_tags", bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Log a plain event on the Facebook app events logger
     * @param event
     * @param activity
     */
    public static void logFacebookAppEvent(String event,Context activity){
        try {
            // Sends a bare event name with no parameters. Unlike logEventToFacebook, it does not
            // check the Facebook tagging flag first.
            if(Utils.isNonNullAndNonEmpty(event) ) {
                AppEventsLogger logger = Global.getInstance().getFbAppEventsLogger(activity);
                logger.logEvent(event);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     * Log when language is changed
     * @param context
     * @param language
     * @param origin
     * @param type
     */
    public static void logLanguageSelectedEvent(Activity context, String language, String origin, String type, String eventName){
        // The event name comes from the caller. Empty language, origin or type values are left
        // out, so one call can record a selection from any entry point.
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            putStringParam(bundle,"language",language,map);
            putStringParam(bundle,"origin",origin,map);
            putStringParam(bundle,"type",type,map);
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            TargetActClient.getInstance().pushEvent(eventName,map);
            logEventToBranch(context, eventName, bundle);
            logEventToFacebook(context, eventName, bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Log when an entity is tapped
     * @param context
     * @param entityType
     * @param entityName
     * @param origin
     */
    public static void logEntityTappedEvent(Activity context, String entityType, String entityName, String origin){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            // entity_type and entity_name are caller text, not read from any model object, and no
            // product entity params are added to this event.
            putStringParam(bundle,"entity_type",entityType,map);
            putStringParam(bundle,"entity_name",entityName,map);
            putStringParam(bundle, "origin", origin,map);
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("tapped", bundle);
            TargetActClient.getInstance().pushEvent("tapped",map);
            logEventToBranch(context, "tapped", bundle);
            logEventToFacebook(context, "tapped", bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Log when size is selected
     * @param context
     * @param origin
     */
    public static void logSizeSelectedEvent(Activity context, String origin, String productId, String skuId,
                                            String size, double purchasePrice, int earnings, Object  entity){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"sku_id",skuId,map);
            putObjectParam(bundle,"size",size,map);
            putObjectParam(bundle,"origin",origin,map);
            // Prices are clamped at zero and written directly, so a purchasePrice of -5.0 or 0
            // becomes 0.0. The map key has the _n suffix while the bundle key does not.
            // addProductParams checks each container for its own key, so these values are not
            // overwritten by the entity's getRsp.
            map.put("customer_purchase_price_n",purchasePrice>0?purchasePrice:0.0);
            bundle.putDouble("customer_purchase_price",purchasePrice>0?purchasePrice:0.0);
            map.put("earnings_n",earnings>0?earnings:0);
            bundle.putInt("earnings_n",earnings>0?earnings:0);
            addCommonObjectParams(bundle,map);
            addEntityParams(entity ,map, bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("size_selected",bundle);
            TargetActClient.getInstance().pushEvent("size_selected",map);
            logEventToBranch(context, "size_selected", bundle);
            logEventToFacebook(context, "size_selected", bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Place order event  on pdp
     * @param context
     * @param origin
     * @param reseller_collection_id
     * @param productId
     * @param card_id
     * @param category
     * @param subCategory2
     * @param quantity
     * @param skuId
     * @param size
     * @param msp
     * @param sales_price
     * @param mrp
     */

    public static void logPlaceOrderPdpEvent(Activity context, String origin, String reseller_collection_id, String productId, String card_id,
                                             String category, String subCategory, String subCategory2, int quantity, String skuId, String size,
                                             Double msp, Double sales_price, Double mrp, int customerPurchasePrice, int earnings, Object  entity){
        try{
             Bundle bundle = new Bundle();
             Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle,"reseller_collection_id",reseller_collection_id,map);
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"card_id",card_id,map);
            putObjectParam(bundle,"category",category,map);
            putObjectParam(bundle,"subCategory",subCategory,map);
            putObjectParam(bundle,"subCategory2",subCategory2,map);
            putObjectParam(bundle,"sku_id",skuId,map);
            putObjectParam(bundle,"size",size,map);

            // The numeric fields are always written, defaulting to 0 when a count is not positive
            // or a price is null; for example, msp null gives 0.0. Since the keys then exist,
            // addEntityParams will not replace them with the product's own mrp, sales price or
            // minimum sales price.
            map.put("quantity_n",quantity>0?quantity:0);
            bundle.putInt("quantity_n",quantity>0?quantity:0);

            map.put("msp_n",msp!=null?msp:0.0);
            bundle.putDouble("msp_n",msp!=null?msp:0.0);

            map.put("sales_price_n",sales_price!=null?sales_price:0.0);
            bundle.putDouble("sales_price_n",sales_price!=null?sales_price:0.0);

            map.put("mrp_n",mrp!=null?mrp:0.0);
            bundle.putDouble("mrp_n",mrp!=null?mrp:0.0);

            // customerPurchasePrice is an int in this method, so the map gets an Integer and the
            // bundle an int. The size-selected, checkout and order events store a double instead.
            map.put("customer_purchase_price_n",customerPurchasePrice>0?customerPurchasePrice:0);
            bundle.putInt("customer_purchase_price",customerPurchasePrice>0?customerPurchasePrice:0);

            map.put("earnings_n",earnings>0?earnings:0);
            bundle.putInt("earnings_n",earnings>0?earnings:0);

            putObjectParam(bundle,"origin",origin,map);

            addCommonObjectParams(bundle,map);
            addEntityParams(entity, map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);

            FirebaseAnalytics.getInstance(context).logEvent("product_place_order",bundle);
            TargetActClient.getInstance().pushEvent("product_place_order",map);
            logEventToBranch(context, "product_place_order", bundle);
            logEventToFacebook(context, "product_place_order", bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Log payment info when place order is done on checkout screen
     * @param context
     * @param origin
     * @param total
     * @param paymentMode_online payment type
     * @param pin
     * @param email  email id of the reseller
     * @param mobile mobile no of the reseller
     */
    public static void logCheckoutClickEvent(Activity context, String origin, String reseller_collection_id, String productId, String card_id,
                                             String category, String subCategory, String subCategory2, int quantity,
                                             String skuId, String size, double customerPurchasePrice, int earnings, double total,
                                             String paymentMode_online, String pin, String email, String mobile, String address,Object entity){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();

            putObjectParam(bundle,"reseller_collection_id",reseller_collection_id,map);
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"card_id",card_id,map);
            putObjectParam(bundle,"category",category,map);
            putObjectParam(bundle,"subCategory",subCategory,map);
            putObjectParam(bundle,"subCategory2",subCategory2,map);
            putObjectParam(bundle,"sku_id",skuId,map);
            putObjectParam(bundle,"size",size,map);
            putObjectParam(bundle,"origin",origin,map);
            putObjectParam(bundle,"pin_code",pin,map);
            putObjectParam(bundle,"payment_type",paymentMode_online,map);
            putObjectParam(bundle,"email",email,map);
            putObjectParam(bundle,"mobile",mobile,map);
            // The address argument is the address title, stored under address_title. Email, mobile
            // and pin go in as plain text like every other string key.
            putObjectParam(bundle,"address_title",address,map);

            map.put("quantity_n",quantity>0?quantity:0);
            bundle.putInt("quantity_n",quantity>0?quantity:0);

            map.put("customer_purchase_price_n",customerPurchasePrice>0?customerPurchasePrice:0.0);
            bundle.putDouble("customer_purchase_price",customerPurchasePrice>0?customerPurchasePrice:0.0);

            map.put("earnings_n",earnings>0?earnings:0);
            bundle.putInt("earnings_n",earnings>0?earnings:0);

            // total becomes order_amount_n and is clamped like the other numbers, so a total of 0
            // or below is sent as 0.0.
            map.put("order_amount_n",total>0?total:0.0);
            bundle.putDouble("order_amount_n",total>0?total:0.0);

            addCommonObjectParams(bundle,map);
            addEntityParams(entity,map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);

            FirebaseAnalytics.getInstance(context).logEvent("checkout_place_order",bundle);
            TargetActClient.getInstance().pushEvent("checkout_place_order",map);
            logEventToBranch(context, "checkout_place_order", bundle);
            logEventToFacebook(context, "checkout_place_order", bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     * Log total order amount, order id , payment type
     *  @param context
     * @param origin
     * @param total
     * @param order_id
     * @param paymentType_online payment type
     * @param pin
     * @param email  email id of the reseller
     * @param mobile mobile no of the reseller
     * @param address_title address title
     * @param channel_id event name
     */
    public static void logOrderSuccessFailureEvent(Activity context, String origin, String reseller_collection_id, String productId, String card_id,
                                                   String category, String subCategory, String subCategory2, int quantity,
                                                   String skuId, String size, double customerPurchasePrice, int earnings, double total,
                                                   String order_id, String paymentType_online, String pin, String email, String mobile, String address_title,
                                                   String channel_id, Object entity){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();

            putObjectParam(bundle,"reseller_collection_id",reseller_collection_id,map);
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"card_id",card_id,map);
            putObjectParam(bundle,"category",category,map);
            putObjectParam(bundle,"subCategory",subCategory,map);
            putObjectParam(bundle,"subCategory2",subCategory2,map);
            putObjectParam(bundle,"sku_id",skuId,map);
            putObjectParam(bundle,"size",size,map);
            putObjectParam(bundle,"order_id",order_id,map);
            putObjectParam(bundle,"origin",origin,map);
            putObjectParam(bundle,"payment_type",paymentType_online,map);
            putObjectParam(bundle,"pin_code",pin,map);
            putObjectParam(bundle,"email",email,map);
            putObjectParam(bundle,"mobile",mobile,map);
            putObjectParam(bundle,"address_title",address_title,map);
            // user_type has the same fixed value for every event sent through this method.
            putObjectParam(bundle,"user_type","SOCIAL_SELLER",map);

            map.put("quantity_n",quantity>0?quantity:0);
            bundle.putInt("quantity_n",quantity>0?quantity:0);

            map.put("customer_purchase_price_n",customerPurchasePrice>0?customerPurchasePrice:0.0);
            bundle.putDouble("customer_purchase_price",customerPurchasePrice>0?customerPurchasePrice:0.0);

            map.put("earnings_n",earnings>0?earnings:0);
            bundle.putInt("earnings_n",earnings>0?earnings:0);

            map.put("order_amount_n",total>0?total:0.0);
            bundle.putDouble("order_amount_n",total>0?total:0.0);

            addCommonObjectParams(bundle,map);
            addEntityParams(entity,map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);

            // channel_id is the event name on all four sinks, so the caller decides which order
            // event this call records.
            FirebaseAnalytics.getInstance(context).logEvent(channel_id,bundle);
            TargetActClient.getInstance().pushEvent(channel_id,map);
            logEventToBranch(context, channel_id, bundle);
            logEventToFacebook(context, channel_id, bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }


    }

    /**
     * Log app open event
     * @param context
     */
    public static void logAppOpenEvent(Activity context){
        try {
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            // Carries only the common keys plus whatever remarketing data Utils adds.
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("app_open",bundle);
            TargetActClient.getInstance().pushEvent("app_open",map);
            logEventToBranch(context, "app_open",bundle);
            logEventToFacebook(context, "app_open",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }

    }

    /**
     * Log when size chart is clicked
     * @param context
     * @param origin
     * @param resellerCollectionId
     * @param productId
     * @param cardId
     */
    public static void logViewSizeChartEvent(Activity context, String origin, String resellerCollectionId, String productId, String cardId, Object entity){
        try {
            Bundle bundle = new Bundle();
            Map<String, Object> map = new HashMap<>();
            // No price keys are set explicitly here, so a Product or MiniProduct entity supplies
            // mrp_n, sales_price_n, msp_n, the purchase price, stock and discount.
            putObjectParam(bundle, "origin", origin, map);
            putObjectParam(bundle, "reseller_collection_id", resellerCollectionId, map);
            putObjectParam(bundle, "product_id", productId, map);
            putObjectParam(bundle, "card_id", cardId, map);
            addCommonObjectParams(bundle, map);
            addEntityParams(entity, map, bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle, context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map, context);
            FirebaseAnalytics.getInstance(context).logEvent("view_size_chart", bundle);
            TargetActClient.getInstance().pushEvent("view_size_chart", map);
            logEventToBranch(context, "view_size_chart", bundle);
            logEventToFacebook(context, "view_size_chart", bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     *  event logged when  there is change in store setting
     * @param context
     * @param resellerId
     * @param resellerDomain
     * @param domainName
     * @param showStorePrice
     * @param showWhatsappBtn
     */
    public static void logStoreSettingsChangeEvent(Activity context,String resellerId,String resellerDomain,String domainName,String showStorePrice,String showWhatsappBtn){
        try {
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();

            putStringParam(bundle,"reseller_id",resellerId,map);
            putStringParam(bundle,"reseller_domain",resellerDomain,map);
            putStringParam(bundle,"domain_name",domainName,map);
            // showStorePrice and showWhatsappBtn are sent as given under price_status and
            // whatsapp_status. They are text, not booleans.
            if(Utils.isNonNullAndNonEmpty(showStorePrice)) {
                putStringParam(bundle, "price_status", showStorePrice, map);
            }
            if(Utils.isNonNullAndNonEmpty(showWhatsappBtn)) {
                putStringParam(bundle, "whatsapp_status", showWhatsappBtn, map);
            }
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("store_settings_change",bundle);
            TargetActClient.getInstance().pushEvent("store_settings_change",map);
            logEventToBranch(context, "store_settings_change",bundle);
            logEventToFacebook(context, "store_settings_change",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Log when user adds or modifies address
     * @param context
     * @param eventName
     * @param pin
     * @param addressTitle
     * @param contactNo
     * @param addressId
     */
    public static void logAddressCRUDEvent(Activity context,String eventName, String pin, String addressTitle, String contactNo, String addressId){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            putStringParam(bundle,"pin_code",pin,map);
            putStringParam(bundle,"address_title",addressTitle,map);
            // contactNo is stored under mobile. The caller-chosen eventName tells the address
            // actions apart, since every call sends the same four keys.
            putStringParam(bundle,"mobile",contactNo,map);
            putStringParam(bundle,"address_id",addressId,map);
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent(eventName,bundle);
            TargetActClient.getInstance().pushEvent(eventName,map);
            logEventToBranch(context,eventName,bundle);
            logEventToFacebook(context,eventName,bundle);

        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     *  Log when custom pin code is entered on pdp for shipping availability
     * @param context
     * @param pin
     * @param resellerCollectionId
     * @param productId
     * @param cardId
     */
    public static void logCheckPincodeEvent(Activity context,String pin, String resellerCollectionId, String productId, String cardId, Object entity){
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            // pin_code is the entered pin as text. The product keys come from the ids given and
            // then from the entity, as in the other product events.
            putObjectParam(bundle, "pin_code", pin,map);
            putObjectParam(bundle,"reseller_collection_id",resellerCollectionId,map);
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"card_id",cardId,map);
            addCommonObjectParams(bundle,map);
            addEntityParams(entity, map,bundle);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("check_delivery_pincode",bundle);
            TargetActClient.getInstance().pushEvent("check_delivery_pincode",map);
            logEventToBranch(context,"check_delivery_pincode",bundle);
            logEventToFacebook(context,"check_delivery_pincode",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     *  Log a referral share
     * @param resellerId
     * @param referralUrl
     * @param action
     */
    public static void logReferralShareAction(String resellerId,String referralUrl,String action, Activity context){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            // action, the reseller id and the referral url are the only event-specific keys. Empty
            // ones are omitted.
            putStringParam(bundle,"action",action,map);
            putStringParam(bundle,"reseller_id",resellerId,map);
            putStringParam(bundle,"reseller_referral_url",referralUrl,map);
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("referral_share",bundle);
            TargetActClient.getInstance().pushEvent("referral_share",map);
            logEventToBranch(context, "referral_share",bundle);
            logEventToFacebook(context,"referral_share",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }
    /**
     * Log a call to a referred seller
     * @param context
     * @param id  : id of the reseller
     * @param url : domain of the reseller
     * @param name : domain name of the reseller
     * @param reseller_id : Id of the referred seller
     * @param reseller_domain : domain of the referred seller
     * @param reseller_mobile : mobile of the referred seller
     */
    public static void logReferralCallAction( String id, String url, String name, String reseller_id, String reseller_domain, String reseller_mobile, Activity context){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            // Argument names and keys are offset. id, url and name describe the calling reseller
            // under reseller_id, reseller_domain and domain_name, while the reseller_id,
            // reseller_domain and reseller_mobile arguments go to the referred_seller_* keys.
            putStringParam(bundle,"reseller_id",id,map);
            putStringParam(bundle,"reseller_domain",url,map);
            putStringParam(bundle,"domain_name",name,map);
            putStringParam(bundle,"referred_seller_id",reseller_id,map);
            putStringParam(bundle,"referred_seller_domain",reseller_domain,map);
            putStringParam(bundle,"referred_seller_number",reseller_mobile,map);

            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,context);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,context);
            FirebaseAnalytics.getInstance(context).logEvent("referral_call",bundle);
            TargetActClient.getInstance().pushEvent("referral_call",map);
            logEventToBranch(context,"referral_call",bundle);
            logEventToFacebook(context, "referral_call",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     *  Event to track wooplr in app actions; the action id is appended to the event name
     * @param resellerId
     * @param action_id
     * @param image_url
     * @param deeplink
     * @param activity
     * @param anychannelLink origin class
     */
    public static void logWooplrInAppAction(String resellerId,String action_id, String image_url, String deeplink, Activity activity, String anychannelLink){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            putStringParam(bundle,"reseller_id",resellerId,map);
            putStringParam(bundle,"image_url",image_url,map);
            putStringParam(bundle,"deeplink",deeplink,map);
            // The anychannelLink argument is stored under origin_class.
            putStringParam(bundle,"origin_class",anychannelLink,map);
            addCommonStringParams(bundle,map);
            // The event name gains the action id as a suffix when one is given, so action_id "7"
            // gives "wooplr_in_app_7". Otherwise it stays "wooplr_in_app".
            String eventNamre = "wooplr_in_app";
            if(Utils.isNonNullAndNonEmpty(action_id)){
                eventNamre = "wooplr_in_app_" + action_id;
            }
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent(eventNamre,bundle);
            TargetActClient.getInstance().pushEvent(eventNamre,map);
            logEventToBranch(activity,eventNamre,bundle);
            logEventToFacebook(activity,eventNamre,bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     *
     * @param catKey
     * @param subCatKey
     * @param no_of_subcategory
     * @param deeplink
     * @param activity
     * @param origin
     * @param eventName
     */
    public static void logCategorySubCategoryClick(String catKey, String subCatKey, int no_of_subcategory, String deeplink, Activity activity, String origin, String eventName){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();

            putObjectParam(bundle, "category", catKey, map);
            putObjectParam(bundle, "subCategory", subCatKey, map);

            // eventName must be non-null, because this call is made on it; otherwise the catch
            // below logs the exception and no event is sent. sub_category_count is added only for
            // category_clicked, in any case, and a negative count becomes 0.
            if (eventName.equalsIgnoreCase("category_clicked")) {
                map.put("sub_category_count", no_of_subcategory > 0 ? no_of_subcategory : 0);
                bundle.putInt("sub_category_count", no_of_subcategory > 0 ? no_of_subcategory : 0);
            }

            putObjectParam(bundle, "deeplink", deeplink, map);
            putObjectParam(bundle,"origin",origin,map);
            addCommonObjectParams(bundle, map);

            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);

            FirebaseAnalytics.getInstance(activity).logEvent(eventName,bundle);
            TargetActClient.getInstance().pushEvent(eventName,map);
            logEventToBranch(activity,eventName,bundle);
            logEventToFacebook(activity,eventName,bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Sends a fixed tag_clicked event built only from String params, with no entity fields.
     */
    public static void logTagClick(String tag_name, String tag_type, String deeplink, Activity activity, String origin){
        try{
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();
            putStringParam(bundle, "tag_name", tag_name,map);
            putStringParam(bundle, "tag_type", tag_type,map);
            putStringParam(bundle, "deeplink", deeplink,map);
            putStringParam(bundle,"origin",origin,map);
            addCommonStringParams(bundle,map);
            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,activity);

            FirebaseAnalytics.getInstance(activity).logEvent("tag_clicked",bundle);
            TargetActClient.getInstance().pushEvent("tag_clicked",map);
            logEventToBranch(activity,"tag_clicked",bundle);
            logEventToFacebook(activity,"tag_clicked",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     * Dispatches on the runtime type of entity. EcommProductFullJAXB and Product instances go to
     * addProductParams as a Product, MiniProduct goes to addMiniProductParams, and any other type,
     * like null, adds nothing.
     */
    private static void addEntityParams(Object entity,Map<String,Object> map,Bundle bundle){
        try{
            if (entity == null) {
                return;
            }
            if(entity instanceof EcommProductFullJAXB ||  entity instanceof Product){
                addProductParams((Product) entity,map,bundle);
            }else if(entity instanceof MiniProduct){
                addMiniProductParams((MiniProduct)entity,map,bundle);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Fills each key only if the map does not already have it, so values set by the event method
     * win. The availability, stock, discount and price keys are always written when missing,
     * falling back to false or 0. Gender, store and category strings are skipped when empty.
     */
    private static void addProductParams(Product product,Map<String,Object> map, Bundle bundle){
        try {
            if (!map.containsKey("gender")) {
                putObjectParam(bundle, "gender", product.getGender(), map);
            }

            if (!map.containsKey("store_name")) {
                String storeName = product.getStoreNameToDisplay();
                putObjectParam(bundle, "store_name", storeName, map);
            }

            if (!map.containsKey("store_id")) {
                String storeId = product.getStoreId();
                putObjectParam(bundle, "store_id", storeId, map);
            }

            if (!map.containsKey("available")) {
                // A null availability is sent as false in both containers.
                map.put("available", product.getAvailable() != null ? product.getAvailable() : false);
                bundle.putBoolean("available", product.getAvailable() != null ? product.getAvailable() : false);
            }

            if (!map.containsKey("category")) {
                putObjectParam(bundle, "category", product.getCategory(), map);
            }

            if (!map.containsKey("subCategory")) {
                putObjectParam(bundle, "subCategory", product.getSubCategory(), map);
            }

            if (!map.containsKey("subCategory2")) {
                putObjectParam(bundle, "subCategory2", product.getSubCategory2(), map);
            }

            if (!map.containsKey("stock")) {
                // Non-positive stock is sent as 0, e.g. -2 becomes 0.
                map.put("stock", (product.getStock() > 0) ? product.getStock() : 0);
                bundle.putInt("stock", (product.getStock() > 0) ? product.getStock() : 0);
            }

            if (!map.containsKey("discount")) {
                // The discount is the product's percentage as an int; a value of 0 or below is
                // sent as 0.
                map.put("discount", (product.getDiscountPercent() > 0) ? product.getDiscountPercent() : 0);
                bundle.putInt("discount", (product.getDiscountPercent() > 0) ? product.getDiscountPercent() : 0);
            }

            if (!map.containsKey("mrp_n")) {
                // mrp_n comes from the retail price; a null price gives 0.0.
                map.put("mrp_n", (product.getRetailPrice() != null) ? product.getRetailPrice().doubleValue() : 0d);
                bundle.putDouble("mrp_n", (product.getRetailPrice() != null) ? product.getRetailPrice().doubleValue() : 0d);
            }

            if (!map.containsKey("sales_price_n")) {
                map.put("sales_price_n", (product.getSalesPrice()!= null) ? product.getSalesPrice().doubleValue() : 0d);
                bundle.putDouble("sales_price_n", (product.getSalesPrice()!= null) ? product.getSalesPrice().doubleValue() : 0d);
            }

            if (!map.containsKey("msp_n")) {
                // getMinSalesPrice is called with true, once for the null check and once per
                // container.
                map.put("msp_n", (product.getMinSalesPrice(true) != null) ? product.getMinSalesPrice(true).doubleValue() : 0d);
                bundle.putDouble("msp_n", (product.getMinSalesPrice(true) != null) ? product.getMinSalesPrice(true).doubleValue() : 0d);
            }

            // The purchase price is stored under customer_purchase_price_n in the map and
            // customer_purchase_price in the bundle, so each container is checked for its own key.
            // A caller that set only one of them gets the other filled from getRsp.
            if (!map.containsKey("customer_purchase_price_n")) {
                map.put("customer_purchase_price_n", (product.getRsp() != null) ? product.getRsp().doubleValue() : 0d);
            }

            if (!bundle.containsKey("customer_purchase_price")) {
                bundle.putDouble("customer_purchase_price", (product.getRsp() != null) ? product.getRsp().doubleValue() : 0d);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }

    }


    /**
     * Follows the same fill-if-missing rules as addProductParams, with four differences. There is
     * no gender key. store_id is built by string concatenation, so any returned value becomes
     * text. discount comes from getDiscount through intValue, which would turn 12.7 into 12. mrp_n
     * comes from getPrice.
     */
    private static void addMiniProductParams(MiniProduct product,Map<String,Object> map, Bundle bundle){
        try {
            if (!map.containsKey("store_name")) {
                putObjectParam(bundle, "store_name", product.getStoreNameToDisplay(), map);
            }

            if (!map.containsKey("store_id")) {
                putObjectParam(bundle, "store_id", "" + product.getStoreId(), map);
            }

            if (!map.containsKey("available")) {
                map.put("available", product.getAvailable() != null ? product.getAvailable() : false);
                bundle.putBoolean("available", product.getAvailable() != null ? product.getAvailable() : false);
            }

            if (!map.containsKey("category")) {
                putObjectParam(bundle, "category", product.getCategory(), map);
            }

            if (!map.containsKey("subCategory")) {
                putObjectParam(bundle, "subCategory", product.getSubCategory(), map);
            }

            if (!map.containsKey("subCategory2")) {
                putObjectParam(bundle, "subCategory2", product.getSubCategory2(), map);
            }

            if (!map.containsKey("stock")) {
                map.put("stock", (product.getStock() > 0) ? product.getStock() : 0);
                bundle.putInt("stock", (product.getStock() > 0) ? product.getStock() : 0);
            }

            if (!map.containsKey("discount")) {
                map.put("discount", (product.getDiscount() != null) ? product.getDiscount().intValue() : 0);
                bundle.putInt("discount", (product.getDiscount() != null) ? product.getDiscount().intValue() : 0);
            }

            if (!map.containsKey("mrp_n")) {
                map.put("mrp_n", (product.getPrice() != null) ? product.getPrice().doubleValue() : 0d);
                bundle.putDouble("mrp_n", (product.getPrice() != null) ? product.getPrice().doubleValue() : 0d);
            }

            if (!map.containsKey("sales_price_n")) {
                 map.put("sales_price_n", (product.getSalesPrice()!= null) ? product.getSalesPrice().doubleValue() : 0d);
                 bundle.putDouble("sales_price_n", (product.getSalesPrice()!= null) ? product.getSalesPrice().doubleValue() : 0d);
             }

            if (!map.containsKey("msp_n")) {
                map.put("msp_n", (product.getMinSalesPrice(true) != null) ? product.getMinSalesPrice(true).doubleValue() : 0d);
                bundle.putDouble("msp_n", (product.getMinSalesPrice(true) != null) ? product.getMinSalesPrice(true).doubleValue() : 0d);
            }

            if (!map.containsKey("customer_purchase_price_n")) {
                map.put("customer_purchase_price_n", (product.getRsp() != null) ? product.getRsp().doubleValue() : 0d);
            }

            if (!bundle.containsKey("customer_purchase_price")) {
                bundle.putDouble("customer_purchase_price", (product.getRsp() != null) ? product.getRsp().doubleValue() : 0d);
            }

        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     *
     * @param deeplinkData
     * @param activity
     * @param origin
     */
    public static void logFirstOpenEvent(JSONObject deeplinkData, Activity activity, String origin) {
        try {
            Bundle bundle = new Bundle();
            Map<String, String> map = new HashMap<>();
            putStringParam(bundle, "origin", origin, map);
            addCommonStringParams(bundle, map);
            // Each UTM key is copied only when the JSON contains it. optString with a null
            // default, together with putStringParam's filter, leaves out empty values. A null
            // deeplinkData sends just origin and the common keys.
            if (deeplinkData != null) {
                if (deeplinkData.has("utm_source")) {
                    String utm_source = deeplinkData.optString("utm_source",null);
                    putStringParam(bundle, "utm_source", utm_source, map);
                }
                if (deeplinkData.has("utm_campaign")) {
                    String utm_campaign = deeplinkData.optString("utm_campaign", null);
                    putStringParam(bundle, "utm_campaign", utm_campaign, map);
                }
                if (deeplinkData.has("utm_content")) {
                    String utm_content = deeplinkData.optString("utm_content", null);
                    putStringParam(bundle, "utm_content", utm_content, map);
                }
                if (deeplinkData.has("utm_medium")) {
                    String utm_medium = deeplinkData.optString("utm_medium", null);
                    putStringParam(bundle, "utm_medium", utm_medium, map);
                }
                if (deeplinkData.has("utm_term")) {
                    String utm_term = deeplinkData.optString("utm_term", null);
                    putStringParam(bundle, "utm_term",utm_term, map);
                }
            }
            // No remarketing data is merged into this event.
            FirebaseAnalytics.getInstance(activity).logEvent("first_open", bundle);
            TargetActClient.getInstance().pushEvent("first_open", map);
            logEventToBranch(activity, "first_open", bundle);
            logEventToFacebook(activity, "first_open", bundle);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public static void logScrolledEvent(Activity activity,String origin, int pageNumber, int itemCount, int currentPosition,
                                        String screenName, String resellerCollectionId, String productId, String cardId){
        // Convenience overload that passes a null search term, which putObjectParam then leaves
        // out.
        logScrolledEvent(activity, origin, pageNumber, itemCount, currentPosition, screenName, resellerCollectionId, productId, cardId,null);
    }

    /**
     *
     * @param activity
     * @param origin
     * @param pageNumber
     * @param itemCount
     * @param currentPosition
     * @param screenName
     * @param resellerCollectionId
     * @param productId
     * @param cardId
     * @param searchTerm
     */
    public static void logScrolledEvent(Activity activity,String origin, int pageNumber, int itemCount, int currentPosition,
                                        String screenName, String resellerCollectionId, String productId, String cardId, String searchTerm){
        try{
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();
            putObjectParam(bundle,"origin",origin,map);
            putObjectParam(bundle,"screen_name",screenName,map);
            putObjectParam(bundle,"search_term",searchTerm,map);

            // Page and item counts appear only when positive. The map keeps an Integer while the
            // bundle stores a double, so page 3 is 3 for TargetAct, 3.0 in the bundle, and "3.0"
            // in Branch.
            if(pageNumber>0) {
                map.put("page_number", pageNumber);
                bundle.putDouble("page_number", pageNumber);
            }
            if(itemCount>0) {
                map.put("item_count", itemCount);
                bundle.putDouble("item_count", itemCount);
            }
            // position is logged as at least 1
            if(currentPosition<=0){
                // A position of 0 or -4 becomes 1, so current_pos is present on every scrolled
                // event, unlike page_number and item_count.
                currentPosition = 1;
            }
            map.put("current_pos", currentPosition);
            bundle.putDouble("current_pos", currentPosition);

            putObjectParam(bundle,"reseller_collection_id",resellerCollectionId,map);
            putObjectParam(bundle,"product_id",productId,map);
            putObjectParam(bundle,"card_id",cardId,map);

            addCommonObjectParams(bundle,map);

            // This event is sent without the remarketing merge that most other senders apply.
            FirebaseAnalytics.getInstance(activity).logEvent("scrolled",bundle);
            TargetActClient.getInstance().pushEvent("scrolled",map);
            logEventToBranch(activity, "scrolled",bundle);
            logEventToFacebook(activity,"scrolled",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    public static void logNotificationSettingsChangeEvent(Activity activity, String resellerId, String domain, String domainName, String status) {
        try {
            Bundle bundle = new Bundle();
            Map<String,String> map = new HashMap<>();

            putStringParam(bundle, "reseller_id", resellerId, map);
            putStringParam(bundle, "reseller_domain", domain, map);
            putStringParam(bundle, "domain_name", domainName, map);
            // status is stored as text under show_notification.
            if(Utils.isNonNullAndNonEmpty(status)) {
                putStringParam(bundle, "show_notification", status, map);
            }

            addCommonStringParams(bundle,map);

            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData(map,activity);
            FirebaseAnalytics.getInstance(activity).logEvent("notification_settings_change",bundle);
            TargetActClient.getInstance().pushEvent("notification_settings_change",map);
            logEventToBranch(activity, "notification_settings_change",bundle);
            logEventToFacebook(activity,  "notification_settings_change",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    public static void logSetCustomerPriceEvent(Activity activity, String origin, String productId, int rsp, int earnings, Object  entity) {
        try {
            Bundle bundle = new Bundle();
            Map<String,Object> map = new HashMap<>();

            putObjectParam(bundle, "product_id", productId, map);
            putObjectParam(bundle,"origin",origin,map);

            // rsp is stored as the purchase price in both containers and clamped at 0. Because the
            // keys now exist, addEntityParams does not replace it with the entity's getRsp.
            map.put("customer_purchase_price_n", (rsp > 0) ? rsp : 0);
            bundle.putInt("customer_purchase_price", (rsp > 0) ? rsp : 0);

            map.put("earnings_n", (earnings > 0) ? earnings : 0);
            bundle.putInt("earnings_n", (earnings > 0) ? earnings : 0);

            addCommonObjectParams(bundle,map);
            addEntityParams(entity,map,bundle);

            bundle = Utils.updateAnalyticsBundleWithRemarketingData(bundle,activity);
            map = Utils.updateAnalyticsMapleWithRemarketingData2(map,activity);

            FirebaseAnalytics.getInstance(activity).logEvent("set_customer_price",bundle);
            TargetActClient.getInstance().pushEvent("set_customer_price",map);
            logEventToBranch(activity, "set_customer_price",bundle);
            logEventToFacebook(activity,  "set_customer_price",bundle);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Builds a custom Branch event named eventName and copies every bundle entry as a custom data
     * property, converting values with toString. For example, a double 249.0 becomes "249.0" and a
     * boolean false becomes "false". Failures are caught here, so callers still go on to the
     * Facebook step.
     */
    public static void logEventToBranch(Context context, String eventName, Bundle bundle) {
        try {
            BranchEvent branchEvent = new BranchEvent(eventName);
            for(String key : bundle.keySet()){
                branchEvent.addCustomDataProperty(key, bundle.get(key).toString());
            }
            branchEvent.logEvent(context);
        }catch (Exception e){ WooplrLogger.d(e);}
    }

    /**
     * Logs the event to Facebook when Facebook event tagging is enabled
     * @param context
     * @param event
     * @param bundle
     */
    public static void logEventToFacebook(Context context,String event, Bundle bundle) {
        // Sends only when the header metadata from DynamicHeadersUtil has Facebook tagging turned
        // on. Any failure while reading that flag skips Facebook and is logged.
        try{
            if(DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON().getHeaderMetaData().isTagFBevents()){
            AppEventsLogger logger = Global.getInstance().getFbAppEventsLogger(context);
            logger.logEvent(event, bundle);
        }
        }catch (Exception e){
            WooplrLogger.d(e);
        }

    }
}
