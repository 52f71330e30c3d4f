/*
 * Turns incoming push payload bundles into Android notifications. handlePushPayload checks a
 * marker key, fills in a default run id, and routes the payload to a plain, carousel, slider, GIF
 * or banner renderer. Each renderer first reports a receipt event through TargetActClient, then
 * resolves icons and a colour, picks a notification channel on Android O and later, and posts
 * under the payload's push tag with the parsed run id as the notification id. Carousel and slider
 * arrows broadcast a modified copy of the payload with imageSwitch set, so a re-render reuses
 * bitmaps cached statically per trace id. GIF and animated banner frames are redrawn by background
 * tasks that rebuild the shared builder field and re-post under the same tag and id.
 */
package com.nordalia.targetact.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are cheap and tied to one context. The notification builder and manager are instance
 * fields, and the inner animation tasks read them while they run. The bitmap cache, the GIF bytes
 * and the banner task are static, so every instance in the process shares them.
 */
public class PushHandler {

	public final static String TAG = "NORDALIA_PUSH_HANDLER";

	/**
	 * Holds bitmaps downloaded for carousel and slider pushes, keyed by trace id. An entry stays
	 * until removeRichNotifBitmap drops it, so navigation re-renders that carry imageSwitch can
	 * index it without network access.
	 */
	private static Map<String, Bitmap[]> richPushBitmapCache = new HashMap<>();
	/**
	 * Working array for a carousel download. The same array object is also stored in the cache, so
	 * later reads go through the map rather than this field.
	 */
	private static Bitmap[] carouselBitmaps;
	/**
	 * Working array for a slider download, stored in the cache under the trace id once every slot
	 * is filled.
	 */
	private static Bitmap[] sliderBitmaps;
	/**
	 * Single-entry download cache shared by GIF and banner pushes. gifBytes holds the raw image
	 * data and gifUrl the URL it came from. A new download happens only when no bytes exist or a
	 * recorded URL differs from the requested one.
	 */
	private static String gifUrl = null;
	private static byte[] gifBytes = null;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Every show method reassigns this field. The running animation tasks rebuild their frames
	 * from whatever builder is current at that moment.
	 */
	private NotificationCompat.Builder builder;
	/**
	 * At most one animated banner is tracked. A new animated banner cancels this task before
	 * starting its own, and a stop-animation payload cancels it as well.
	 */
	private static BannerAnimationTask bannerTask = null;

	public PushHandler(Context context) {
		this.context = context;
	}

	/**
	 * Reads a string from the application's manifest meta-data. A missing meta-data bundle, a
	 * missing key or an unresolvable package all yield null.
	 */
	private String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				return bundle.getString(key);
			} else {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Integer counterpart of getMetaDataString. Bundle.getInt returns 0 for a missing key, so
	 * absent entries, non-integer entries and entries set to zero all return 0.
	 */
	private int getMetaDataInt(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				return bundle.getInt(key);
			} else {
				return 0;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Falls back to defaultValue only when the meta-data string is null. An empty string is
	 * returned unchanged.
	 */
	private String getMetaDataStringOrDefault(Context context, String key,
			String defaultValue) {
		String value = getMetaDataString(context, key);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * Zero counts as unset, so a manifest value of 0 can never be chosen; for example, an
	 * importance entry of 0 yields IMPORTANCE_DEFAULT instead.
	 */
	private int getMetaDataIntOrDefault(Context context, String key,
			int defaultValue) {
		int number = getMetaDataInt(context, key);
		if (number != 0) {
			return number;
		}
		return defaultValue;
	}

	/**
	 * Entry point for a received payload. Any exception thrown by the renderers, including run-id
	 * and colour parse failures, is caught at the end and sent through reportPushError, so nothing
	 * propagates to the caller.
	 */
	public void handlePushPayload(Bundle data) {
		try {

			// A payload without the marker key set to "true" (case-insensitive) is not handled
			// here. Its keys are only logged at debug level, and nothing is shown.
			if (data.getString("__nordalia") == null
					|| !data.getString("__nordalia").equalsIgnoreCase("true")) {
				Log.i("NordaliaClient", "Not a nordalia push not handling it");

				for (String key : data.keySet()) {
					TargetActClient.logDebug(context, "Bundle Debug", key
							+ " = \"" + data.get(key) + "\"");
				}

				return;

			} else {

				// The run id becomes the notification id through Integer.parseInt, so a missing
				// value is set to "0". All such pushes then share id 0 and, under the same tag,
				// replace each other.
				if (!data.containsKey("__run_id")) {
					data.putString("__run_id", "0");
				}

				for (String key : data.keySet()) {
					TargetActClient.logDebug(context, "Bundle Debug", key
							+ " = \"" + data.get(key) + "\"");
				}
				// A stop request only ends the running banner animation, and the animation removes
				// its own notification as it exits. No notification is posted on this path.
				if (data.getString("__stopAnimation") != null) {
					cancelBannerTask();
					return;
				}
				// Routing order matters. carousel_type is checked before type, so a payload
				// carrying both goes to the carousel or slider renderer. GIF is tested before
				// banner, and anything matching none of these falls to the plain renderer.
				if (data.getString("carousel_type") != null
						&& data.getString("carousel_type").equals("carousel")) {
					showCarouselNotification(data, data.getString("trig_id"),
							data.getString("carouselInfo"));
				} else if (data.getString("carousel_type") != null
						&& data.getString("carousel_type").equals("slider")) {
					showSliderNotification(data, data.getString("trig_id"),
							data.getString("carouselInfo"));
				} else if (data.getString("type") != null
						&& data.getString("type").equals("image")
						&& data.getString("image_type") != null
						&& data.getString("image_type").equals("gif")) {
					showGifNotification(data, data.getString("trig_id"),
							data.getString("bigimg"),
							data.getString("activity"), data.getString("kvs"),
							data.getString("typeofaction"));
				} else if (data.getString("type") != null
						&& data.getString("type").equals("image")
						&& data.getString("image_type") != null
						&& (data.getString("image_type").equals("banner") || data
								.getString("image_type").equals(
										"animated_banner"))) {
					// Both static and animated banners come here; showBannerNotification reads
					// image_type again to decide whether to animate.
					showBannerNotification(data, data.getString("trig_id"),
							data.getString("bigimg"),
							data.getString("activity"), data.getString("kvs"),
							data.getString("typeofaction"));
				} else {
					// Plain notification. Each field is passed as a separate string, plus the
					// whole bundle, which becomes the click intent's push body.
					showPushNotification(data.getString("title"),
							data.getString("message"), data.getString("bigimg"),
							data.getString("icon"), data.getString("sicon"),
							data.getString("color"), data.getString("activity"),
							data.getString("kvs"), data.getString("trig_id"),
							data.getString("typeofaction"),
							data.getString("is_silent"),
							data.getString("__run_id"),
							data.getString("__push_tag"),
							data.getString("__trace_id"), data);
				}

			}
		} catch (Exception e) {
			// The trigger id only labels the error event name; "???" takes its place when the
			// payload has none.
			String triggerID = data.getString("trig_id");
			if (triggerID == null)
				triggerID = "???";
			reportPushError(data, e, "^push recved error - " + triggerID);

		}

	}

	/**
	 * Setting the flag lets the task's loop exit at its next frame boundary and cancel its
	 * notification. The reference is cleared even when no task exists, so calling this twice does
	 * nothing extra.
	 */
	private static void cancelBannerTask() {
		if (bannerTask != null) {

			bannerTask.setCancelled(true);

		}
		bannerTask = null;

	}

	/**
	 * Builds an error event from the exception message, its full stack trace and the URL-encoded
	 * JSON of every payload extra, and sends it under the given event name.
	 */
	private void reportPushError(Bundle data, Exception e, String etype) {

		try {

			String eTrace = Log.getStackTraceString(e);
			String exceptionType = e.getMessage();
			JSONObject json = new JSONObject();
			// Extras that JSONObject.put rejects are skipped one at a time, so a single unusable
			// value does not lose the rest.
			for (String key : data.keySet()) {
				try {
					json.put(key, data.get(key));
				} catch (JSONException e2) {

				}
			}

			JSONObject j1 = new JSONObject();
			try {
				j1.put("extype", exceptionType).put("extrace", eTrace)
						.put("args", URLEncoder.encode(json.toString(), "UTF-8"));
			} catch (JSONException e2) {

			}
			// A push can arrive before the client is initialized, so initialization happens here
			// before sending. Any failure, including a missing company id, is swallowed by the
			// outer catch, so error reporting itself never throws.
			if (!TargetActClient.getInstance().isInitialized()) {
				TargetActClient.getInstance().initialize(context, false);
			}
			TargetActClient.getInstance().pushEvent(etype, j1);

		} catch (Exception e2) {

		}

	}

	/**
	 * Renders a standard notification, with a downloaded big picture when one is given, that opens
	 * GcmActivityShower on tap. The receipt event is sent before anything else, even for silent
	 * pushes.
	 */
	private void showPushNotification(String title, String text,
			String bigImageUrl, String icon, String smallIcon, String color,
			String activity, String kvs, String triggerId,
			String typeOfAction, String isSilent, String runId, String pushTag,
			String traceId, Bundle bundle) {

		// The receipt event holds the trace id, the device family from getDeviceName, the
		// manufacturer and the model. A run id of "0" is left out, and a placeholder entry is
		// added in its place.
		JSONObject json = new JSONObject();
		try {
			json.put("trace_id", traceId);
			json.put("device", getDeviceName(bundle));
			json.put("device_make", Build.MANUFACTURER);
			json.put("device_model", Build.MODEL);
			if (!runId.equals("0")) {
				json.put("run_id", runId);
			} else {
				json.put("-", "-");
			}
		} catch (JSONException e) {

		}

		// When the client has to be initialized first, a CompanyIdNotInManifestException silently
		// skips the receipt event, but rendering still continues below.
		if (!TargetActClient.getInstance().isInitialized()) {
			try {
				TargetActClient.getInstance().initialize(context, false);
				TargetActClient.getInstance().pushEvent(
						"^push recved - " + triggerId, json);
			} catch (CompanyIdNotInManifestException e) {

			}
		} else {
			TargetActClient.getInstance().pushEvent(
					"^push recved - " + triggerId, json);
		}

		// Pushes whose is_silent value is "true" or "1" are counted by the receipt event above but
		// post nothing.
		if (!(isSilent != null && (isSilent.equals("true")
				|| isSilent.equals("1")))) {
			URL url;
			Bitmap bigImage = null;
			// The literal string "null" is treated like a missing URL, so such a payload falls
			// back to the big-text style without any network access.
			if (bigImageUrl != null && !bigImageUrl.equals("")
					&& !bigImageUrl.equals("null")) {
				InputStream input;
				try {

					url = new URL(bigImageUrl);
					// The download runs on the calling thread. If it fails, the reason is added to
					// the receipt JSON, an error event is sent, and the method returns without
					// showing anything.
					input = url.openStream();
					bigImage = BitmapFactory.decodeStream(input);

				} catch (MalformedURLException e) {

					TargetActClient.logDebugWithError(context,
							"NordaliaClient",
							"Unable to open URL, MalformedURL", e);

					try {
						json.put("error", "MalformedURL");
					} catch (JSONException e1) {
					}
					TargetActClient.getInstance().pushEvent(
							"^push recved error - " + triggerId, json);

					return;
				} catch (IOException e) {

					TargetActClient.logDebugWithError(context,
							"NordaliaClient", "Unable to load URL, IOException",
							e);

					try {
						json.put("error", "IOException");
					} catch (JSONException e1) {
					}
					TargetActClient.getInstance().pushEvent(
							"^push recved error - " + triggerId, json);
					return;
				}
			}

			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The click intent carries the routing fields plus the whole original bundle as
			// __push_body for GcmActivityShower.
			Intent resultIntent = new Intent(context, GcmActivityShower.class);
			resultIntent.putExtra("activity", activity);
			resultIntent.putExtra("__run_id", runId);

			resultIntent.putExtra("__trace_id", traceId);
			resultIntent.putExtra("__push_tag", pushTag);
			resultIntent.putExtra("kvs", kvs);
			resultIntent.putExtra("trig_id", triggerId);
			resultIntent.putExtra("typeofaction", typeOfAction);
			resultIntent.putExtra("__push_body", bundle);

			// The truncated current time gives each posted notification its own request code.
			// PendingIntents are matched by request code and intent, not by extras, so reusing one
			// code with FLAG_UPDATE_CURRENT would overwrite the extras of an earlier
			// notification's intent.
			int uniqueInt = (int) (System.currentTimeMillis());

			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, uniqueInt, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// getIdentifier returns 0 when no resource matches, so the lookup tries drawable, then
			// mipmap, then the bundled logo.
			int largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"drawable",
							context.getApplicationContext().getPackageName());

			if (largeIcon == 0) {
				largeIcon = context
						.getResources()
						.getIdentifier(
								icon,
								"mipmap",
								context.getApplicationContext()
										.getPackageName());
			}
			if (largeIcon == 0) {
				largeIcon = R.drawable.nordalia_logo;
			}

			int smallIAvail = 0;
			// An empty or absent small icon name skips the lookups and uses the bundled white logo
			// directly.
			if (smallIcon == null || smallIcon.length() == 0) {
				smallIAvail = R.drawable.nordalia_logo_white;
			} else {
				smallIAvail = context
						.getResources()
						.getIdentifier(
								smallIcon,
								"drawable",
								context.getApplicationContext()
										.getPackageName());
			}
			if (smallIAvail == 0) {
				smallIAvail = context
						.getResources()
						.getIdentifier(
								smallIcon,
								"mipmap",
								context.getApplicationContext()
										.getPackageName());
			}
			if (smallIAvail == 0) {
				smallIAvail = R.drawable.nordalia_logo_white;
			}
			NotificationCompat.Style style;

			String colorDefault;
			// A colour without a leading '#' is trimmed and prefixed, so " 00AA00" becomes
			// "#00AA00"; a value already starting with '#' is used untrimmed. Color.parseColor
			// throws on anything it cannot read, and that exception ends in handlePushPayload's
			// catch.
			if (color == null || color.isEmpty()) {
				colorDefault = "#EF0707";
			} else {
				if (!color.startsWith("#"))
					colorDefault = "#" + color.trim();
				else
					colorDefault = color;
			}
			String ctone;
			if (bundle.containsKey("ctone")) {
				ctone = bundle.getString("ctone");
			}

			// The system default notification sound is used on both paths: on the builder before
			// Android O, and on the channel from O onward.
			Uri defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

			// Before Android O the sound is set per notification. From O onward it belongs to the
			// channel, so the builder only names the channel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				builder = new NotificationCompat.Builder(context)
						.setSmallIcon(smallIAvail)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										context.getResources(), largeIcon))
						.setContentTitle(title)
						.setColor(Color.parseColor(colorDefault))
						.setContentText(text).setSound(defaultSoundUri);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// A channel with this fixed id is deleted before the alert channel is created.
				// createNotificationChannel does not change the importance or sound of a channel
				// that already exists, so those settings stay as first created.
				notificationManager.deleteNotificationChannel("nordalia_custom_id");
				String customChannelId = createAlertChannel(defaultSoundUri);
				builder = new NotificationCompat.Builder(context)
						.setSmallIcon(smallIAvail)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										context.getResources(), largeIcon))
						.setContentTitle(title).setChannelId(customChannelId)
						.setColor(Color.parseColor(colorDefault))
						.setContentText(text);
			}

			// A decoded picture selects the big-picture style, with the message as summary.
			// Otherwise, including when decodeStream returns null, the message is shown as
			// expandable big text.
			if (bigImage != null) {
				style = new NotificationCompat.BigPictureStyle()
						.bigPicture(bigImage).setSummaryText(text);
			} else {
				style = new NotificationCompat.BigTextStyle().bigText(text);
			}

			builder.setStyle(style);
			builder.setContentIntent(resultPendingIntent);

			// The tag plus the parsed run id identify the notification, so a later push with the
			// same pair replaces this one. A non-numeric run id throws here, after the receipt
			// event has already been sent.
			notificationManager.notify(pushTag, Integer.parseInt(runId),
					builder.build());

		} else {
			Log.i("NordaliaClient", "Push notif is silent, returning");
		}
	}

	/**
	 * Passes through the two recognised values of the payload's device field. Anything else,
	 * including absence, is reported as "android_???".
	 */
	private String getDeviceName(Bundle bundle) {
		if (bundle.get("device") != null
				&& bundle.get("device").equals("android_fcm")) {
			return "android_fcm";
		} else if (bundle.get("device") != null
				&& bundle.get("device").equals("android_pa")) {
			return "android_pa";
		} else {
			return "android_???";
		}
	}

	/**
	 * Renders a three-image carousel (previous, current, next) in a custom big view. The arrows
	 * broadcast to RichPushActionReceiver with selectedImage stepped. A render from a bundle
	 * carrying imageSwitch rebuilds the view from the bitmap cache instead of downloading.
	 */
	private void showCarouselNotification(Bundle data, String triggerId,
			String carouselInfo) {

		JSONObject json = new JSONObject();

		String runId = data.getString("__run_id");
		String traceId = data.getString("__trace_id");
		String pushTag = data.getString("__push_tag");

		// Only the first render counts as a receipt; navigation re-renders carry imageSwitch and
		// skip the event.
		if (data.getString("imageSwitch") == null) {
			try {
				json.put("trace_id", traceId);
				json.put("device", getDeviceName(data));
				json.put("device_make", Build.MANUFACTURER);
				json.put("device_model", Build.MODEL);
				if (!runId.equals("0")) {
					json.put("run_id", runId);
				} else {
					json.put("-", "-");
				}
			} catch (JSONException e) {
			}

			if (!TargetActClient.getInstance().isInitialized()) {
				try {
					TargetActClient.getInstance().initialize(context, false);
					TargetActClient.getInstance().pushEvent(
							"^push recved - " + triggerId, json);
				} catch (CompanyIdNotInManifestException e) {
				}
			} else {
				TargetActClient.getInstance().pushEvent(
						"^push recved - " + triggerId, json);
			}
		}

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A fresh RemoteViews is built on every render. Posting with the same tag and id replaces
		// the previous view as a whole.
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.carouselnotificationv2);

		String activity;
		int actualNumImages;
		String selectedImage;
		String typeofaction;

		try {
			JSONObject info = new JSONObject(carouselInfo);
			activity = info.getString("activity");

			JSONArray images = info.getJSONArray("data");
			int numImages = images.length();
			actualNumImages = numImages;
			// selectedImage arrives as a decimal string from the navigation intents. The first
			// render defaults it to image 0.
			selectedImage = data.getString("selectedImage");
			if (selectedImage == null) {
				selectedImage = "0";
			}

			typeofaction = info.getString("typeofaction");
			boolean titleVisible;

			// On a cache hit, the bitmaps for this trace id are reused and only the titles are
			// rescanned to choose a title bar. An entry whose first bitmap is null forces a fresh
			// download instead.
			if (data.getString("imageSwitch") != null
					&& richPushBitmapCache != null
					&& richPushBitmapCache.get(traceId) != null
					&& richPushBitmapCache.get(traceId)[0] != null) {
				titleVisible = false;

				for (int i = 0; i < numImages; i++) {
					JSONObject imageData = images.getJSONObject(i);
					if (imageData.getString("title") != null
							&& !imageData.getString("title").isEmpty()) {
						titleVisible = true;
					}
				}
			} else {

				// On a cache miss, every image is downloaded in order on the calling thread. The
				// array is placed in the cache only after the loop completes.
				carouselBitmaps = new Bitmap[numImages];
				titleVisible = false;
				for (int i = 0; i < numImages; i++) {
					JSONObject imageData = images.getJSONObject(i);
					String value = imageData.getString("url");

					URL url;
					try {

						url = new URL(value);
						InputStream input = url.openStream();
						carouselBitmaps[i] = BitmapFactory.decodeStream(input);
						input.close();
					} catch (MalformedURLException e) {

						// A failed image keeps its slot, filled with the bundled close-black
						// drawable, so bitmap indices still line up with the JSON array. An error
						// event is sent for each failure, and rendering continues.
						TargetActClient
								.logDebugWithError(
										context,
										"NordaliaClient",
										"Unable to open URL, MalformedURL",
										e);

						try {
							json.put("error", "MalformedURL");
						} catch (JSONException e1) {
						}
						TargetActClient.getInstance().pushEvent(
								"^push recved error - " + triggerId, json);

						carouselBitmaps[i] = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.nordalia_close_black);
					} catch (IOException e) {

						TargetActClient.logDebugWithError(context,
								"NordaliaClient",
								"Unable to load URL, IOException", e);

						try {
							json.put("error", "IOException");
						} catch (JSONException e1) {
						}
						TargetActClient.getInstance().pushEvent(
								"^push recved error - " + triggerId, json);

						carouselBitmaps[i] = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.nordalia_close_black);
					}
					// Any image with a non-empty title switches the layout from the main title bar
					// to the subtitle bar.
					if (imageData.getString("title") != null
							&& !imageData.getString("title").isEmpty()) {
						titleVisible = true;
					}
				}
				richPushBitmapCache.put(traceId, carouselBitmaps);
			}
			if (titleVisible) {
				contentView.setViewVisibility(R.id.subtitlebar, View.VISIBLE);
				contentView.setViewVisibility(R.id.maintitlebar, View.GONE);
			} else {
				contentView.setViewVisibility(R.id.subtitlebar, View.GONE);
				contentView.setViewVisibility(R.id.maintitlebar, View.VISIBLE);

			}

			// Neighbours wrap around. With 3 images and index 0, the right slot shows image 1 and
			// the left slot shows image 2; with index 2, right is image 0 and left is image 1.
			int index = Integer.valueOf(selectedImage);

			contentView.setImageViewBitmap(R.id.imagenotimiddle,
					richPushBitmapCache.get(traceId)[index]);
			contentView.setImageViewBitmap(R.id.imageright,
					richPushBitmapCache.get(traceId)[(index + 1)
							% actualNumImages]);
			contentView.setImageViewBitmap(
					R.id.imageleft,
					richPushBitmapCache.get(traceId)[index > 0 ? index - 1
							: actualNumImages - 1]);

			// The title and subtitle come from the selected entry. Blank or whitespace-only values
			// hide their views.
			JSONObject imageJSON = images.getJSONObject(Integer
					.valueOf(selectedImage));

			contentView.setTextViewText(R.id.imagetitleopen,
					info.getString("title"));

			if (info.has("title_open")) {
				contentView.setViewVisibility(R.id.imagesubtitleopen,
						View.VISIBLE);
				contentView.setTextViewText(R.id.imagesubtitleopen,
						info.getString("title_open"));

			} else {
				contentView.setViewVisibility(R.id.imagesubtitleopen,
						View.GONE);
			}
			if (imageJSON.has("title")
					&& !imageJSON.getString("title").toString().trim()
							.equalsIgnoreCase("")) {
				contentView.setViewVisibility(R.id.imagetitle, View.VISIBLE);
				contentView.setTextViewText(R.id.imagetitle,
						imageJSON.getString("title"));
			} else {
				contentView.setViewVisibility(R.id.imagetitle, View.GONE);
			}
			if (imageJSON.has("subtitle")
					&& !imageJSON.getString("subtitle").toString().trim()
							.equalsIgnoreCase("")) {
				contentView.setViewVisibility(R.id.imagesubtitle, View.VISIBLE);
				contentView.setTextViewText(R.id.imagesubtitle,
						imageJSON.getString("subtitle"));
			} else {
				contentView.setViewVisibility(R.id.imagesubtitle, View.GONE);
			}
			// The subtitle bar is hidden again when the selected image has no title, even if
			// another image in the set had one.
			if (!imageJSON.has("title")
					|| imageJSON.getString("title").toString().trim()
							.equalsIgnoreCase("")) {
				contentView.setViewVisibility(R.id.subtitlebar, View.GONE);
			}

		} catch (JSONException e) {

			// A missing required key (activity, data, typeofaction, title, or an image's url or
			// title) aborts the render without posting. Only the debug log records it.
			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		// The offsets +1 and +2 below give the three pending intents of this notification distinct
		// request codes from the same base.
		int uniqueInt = (int) (System.currentTimeMillis());

		// Tapping the centre image or the subtitle bar opens GcmActivityShower with the current
		// selection and the full payload.
		Intent imageactivity = new Intent(context, GcmActivityShower.class);
		imageactivity.putExtra("activity", activity);

		imageactivity.putExtra("__run_id", runId);
		imageactivity.putExtra("__trace_id", traceId);
		imageactivity.putExtra("__push_tag", pushTag);
		imageactivity.putExtra("trig_id", triggerId);
		imageactivity.putExtra("typeofaction", typeofaction);
		imageactivity.putExtra("carouselInfo", carouselInfo);
		imageactivity.putExtra("selectedImage", selectedImage);
		imageactivity.putExtra("__push_body", data);

		PendingIntent pendingimageActivity = PendingIntent.getActivity(context,
				uniqueInt, imageactivity, PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.imagenotimiddle,
				pendingimageActivity);
		contentView.setOnClickPendingIntent(R.id.subtitlebar,
				pendingimageActivity);

		contentView.setImageViewResource(R.id.imagenotileft,
				R.drawable.ic_image_prev);
		contentView.setImageViewResource(R.id.imagenotiright,
				R.drawable.ic_image_next);

		// This next-image broadcast carries the marker, carousel_type "carousel", imageSwitch, and
		// the same run id, trace id and tag. A render from this bundle therefore routes back to
		// the carousel, uses the cache, and replaces this notification in place.
		Intent intentreceiver = new Intent(context, RichPushActionReceiver.class);
		intentreceiver.putExtra("trig_id", triggerId);
		intentreceiver.putExtra("type", "carousel");
		intentreceiver.putExtra("__run_id", runId);
		intentreceiver.putExtra("__trace_id", traceId);
		intentreceiver.putExtra("__push_tag", pushTag);
		intentreceiver.putExtra("carousel_type", "carousel");
		intentreceiver.putExtra("__nordalia", "true");
		intentreceiver.putExtra("imageSwitch", "true");
		intentreceiver.putExtra("carouselInfo", carouselInfo);
		// The next index wraps: with 4 images, index 3 steps to 0.
		intentreceiver.putExtra(
				"selectedImage",
				String.valueOf((Integer.valueOf(selectedImage) + 1)
						% actualNumImages));

		PendingIntent pendingreceiver = PendingIntent.getBroadcast(context,
				uniqueInt + 1, intentreceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.imagenotiright,
				pendingreceiver);
		contentView.setOnClickPendingIntent(R.id.imageright, pendingreceiver);

		Intent intentreceiverprevious = new Intent(context,
				RichPushActionReceiver.class);
		intentreceiverprevious.putExtra("trig_id", triggerId);
		intentreceiverprevious.putExtra("type", "carousel");
		intentreceiverprevious.putExtra("__run_id", runId);
		intentreceiverprevious.putExtra("__trace_id", traceId);
		intentreceiverprevious.putExtra("__push_tag", pushTag);
		intentreceiverprevious.putExtra("carousel_type", "carousel");
		intentreceiverprevious.putExtra("__nordalia", "true");
		intentreceiverprevious.putExtra("imageSwitch", "true");
		intentreceiverprevious.putExtra("carouselInfo", carouselInfo);
		// The previous index wraps the other way: 0 steps to actualNumImages - 1, for example 3
		// when there are 4 images.
		intentreceiverprevious.putExtra(
				"selectedImage",
				String.valueOf(Integer.valueOf(selectedImage) > 0 ? Integer
						.valueOf(selectedImage) - 1 : actualNumImages - 1));

		PendingIntent pendingreceiverprevious = PendingIntent.getBroadcast(
				context, uniqueInt + 2, intentreceiverprevious,
				PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.imagenotileft,
				pendingreceiverprevious);
		contentView.setOnClickPendingIntent(R.id.imageleft,
				pendingreceiverprevious);

		String icon;
		String smallIcon;
		String title;
		String text;
		String colorDefault;
		try {
			// The carousel info is parsed a second time for the header fields. icon, sicon, title
			// and msg are required; a missing one aborts the render, after the view and intents
			// are already built.
			JSONObject info = new JSONObject(carouselInfo);

			icon = info.getString("icon");
			smallIcon = info.getString("sicon");
			title = info.getString("title");
			// Colour normalisation matches the plain notification, with the same fallback string
			// when the key is absent or empty.
			if (info.has("color")) {
				colorDefault = info.getString("color");
				if (colorDefault == null || colorDefault.isEmpty()) {
					colorDefault = "#EF0707";
				} else {
					if (!colorDefault.startsWith("#"))
						colorDefault = "#" + colorDefault.trim();
				}
			} else {
				colorDefault = "#EF0707";
			}
			text = info.getString("msg");
		} catch (JSONException e) {
			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		int largeIcon = context
				.getResources()
				.getIdentifier(
						icon,
						"drawable",
						context.getApplicationContext().getPackageName());

		if (largeIcon == 0) {
			largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (largeIcon == 0) {
			largeIcon = R.drawable.nordalia_logo;
		}
		int smallIAvail = 0;
		// JSONObject.getString either returns a string or throws, so only the empty case needs the
		// bundled default here.
		if (smallIcon.length() == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		} else {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"drawable",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		}

		contentView
				.setImageViewBitmap(
						R.id.imageopenicon_bottom,
						BitmapFactory.decodeResource(context.getResources(),
								largeIcon));

		// Before Android O, the custom view is assigned to the bigContentView field after build.
		// From O onward, it is passed through setCustomBigContentView on the rich-push channel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setColor(Color.parseColor(colorDefault))
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
			Notification noti = builder.build();
			noti.bigContentView = contentView;

			notificationManager.notify(pushTag, Integer.parseInt(runId), noti);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String customChannelId = createRichPushChannel();
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setColor(Color.parseColor(colorDefault))
					.setChannelId(customChannelId)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));

			builder.setCustomBigContentView(contentView);

			Notification noti = builder.build();

			notificationManager.notify(pushTag, Integer.parseInt(runId), noti);
		}
	}

	/**
	 * Drops the cached carousel or slider bitmaps for one trace id. Entries leave the cache only
	 * through this method.
	 */
	public static void removeRichNotifBitmap(String key) {
		if (richPushBitmapCache != null && richPushBitmapCache.containsKey(key)) {
			richPushBitmapCache.remove(key);
		}
	}

	/**
	 * Renders a two-pane slider showing the selected image and the next one side by side. Each
	 * pane opens GcmActivityShower, and the arrow broadcasts step the selection and re-render from
	 * the cache.
	 */
	private void showSliderNotification(Bundle data, String triggerId,
			String carouselInfo) {

		JSONObject json = new JSONObject();

		String notificationId = data.getString("__run_id");
		String traceId = data.getString("__trace_id");
		String pushTag = data.getString("__push_tag");

		// As with the carousel, renders triggered by navigation carry imageSwitch and send no
		// receipt event.
		if (data.getString("imageSwitch") == null) {
			try {
				json.put("trace_id", traceId);
				json.put("device", getDeviceName(data));
				json.put("device_make", Build.MANUFACTURER);
				json.put("device_model", Build.MODEL);
				if (!notificationId.equals("0")) {
					json.put("run_id", notificationId);
				} else {
					json.put("-", "-");
				}

			} catch (JSONException e) {

			}

			if (!TargetActClient.getInstance().isInitialized()) {
				try {
					TargetActClient.getInstance().initialize(context, false);
					TargetActClient.getInstance().pushEvent(
							"^push recved - " + triggerId, json);
				} catch (CompanyIdNotInManifestException e) {
				}
			} else {
				TargetActClient.getInstance().pushEvent(
						"^push recved - " + triggerId, json);
			}
		}

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.slidernotification);

		String activity;
		int actualNumImages;
		String selectedImage;
		String typeofaction;

		try {
			JSONObject info = new JSONObject(carouselInfo);
			activity = info.getString("activity");

			JSONArray images = info.getJSONArray("data");
			int numImages = images.length();
			actualNumImages = numImages;
			selectedImage = data.getString("selectedImage");
			if (selectedImage == null) {
				selectedImage = "0";
			}

			typeofaction = info.getString("typeofaction");

			// On a cache hit nothing needs to happen, because the bitmaps are read from the map
			// below. Otherwise every image is downloaded into a new array, with the close-black
			// drawable in place of any that fail.
			if (data.getString("imageSwitch") != null
					&& richPushBitmapCache != null
					&& richPushBitmapCache.get(traceId) != null
					&& richPushBitmapCache.get(traceId)[0] != null) {

			} else {

				sliderBitmaps = new Bitmap[numImages];
				for (int i = 0; i < numImages; i++) {
					JSONObject imageData = images.getJSONObject(i);
					String value = imageData.getString("url");

					URL url;
					try {

						url = new URL(value);
						InputStream input = url.openStream();
						sliderBitmaps[i] = BitmapFactory.decodeStream(input);

					} catch (MalformedURLException e) {

						TargetActClient
								.logDebugWithError(
										context,
										"NordaliaClient",
										"Unable to open URL, MalformedURL",
										e);

						try {
							json.put("error", "MalformedURL");
						} catch (JSONException e1) {
						}
						TargetActClient.getInstance().pushEvent(
								"^push recved error - " + triggerId, json);

						sliderBitmaps[i] = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.nordalia_close_black);
					} catch (IOException e) {

						TargetActClient.logDebugWithError(context,
								"NordaliaClient",
								"Unable to load URL, IOException", e);

						try {
							json.put("error", "IOException");
						} catch (JSONException e1) {
						}
						TargetActClient.getInstance().pushEvent(
								"^push recved error - " + triggerId, json);

						sliderBitmaps[i] = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.nordalia_close_black);
					}
				}
				richPushBitmapCache.put(traceId, sliderBitmaps);
			}

			// selectedImage indexes both the JSON array and the cached bitmaps, so it must lie in
			// 0..numImages-1. The navigation intents keep it there through modular arithmetic.
			JSONObject imageJSON = images.getJSONObject(Integer
					.valueOf(selectedImage));

			contentView.setTextViewText(R.id.imagetitleopen,
					info.getString("title"));

			if (info.has("title_open")) {

				contentView.setViewVisibility(R.id.imagesubtitleopen,
						View.VISIBLE);
				contentView.setTextViewText(R.id.imagesubtitleopen,
						info.getString("title_open"));

			} else {

				contentView.setViewVisibility(R.id.imagesubtitleopen,
						View.VISIBLE);
			}

			contentView.setImageViewBitmap(
					R.id.imagenotimiddle1,
					richPushBitmapCache.get(traceId)[Integer.valueOf(selectedImage)]);

			// Unlike in the carousel, a title or subtitle that is present is shown even when
			// blank.
			if (imageJSON.has("title")) {
				contentView.setViewVisibility(R.id.imagetitle1, View.VISIBLE);
				contentView.setTextViewText(R.id.imagetitle1,
						imageJSON.getString("title"));
			} else {
				contentView.setViewVisibility(R.id.imagetitle1, View.GONE);
			}
			if (imageJSON.has("subtitle")) {
				contentView.setViewVisibility(R.id.imagesubtitle1, View.VISIBLE);
				contentView.setTextViewText(R.id.imagesubtitle1,
						imageJSON.getString("subtitle"));
			} else {
				contentView.setViewVisibility(R.id.imagesubtitle1, View.GONE);
			}
			// The second pane shows the wrapped next image: with 3 images and selection 2, it
			// shows image 0.
			int nextImageInt = (Integer.valueOf(selectedImage) + 1)
					% actualNumImages;
			JSONObject nextImageJSON = images.getJSONObject(nextImageInt);

			contentView
					.setImageViewBitmap(R.id.imagenotimiddle2,
							richPushBitmapCache.get(traceId)[nextImageInt]);
			if (nextImageJSON.has("title")) {
				contentView.setViewVisibility(R.id.imagetitle2, View.VISIBLE);
				contentView.setTextViewText(R.id.imagetitle2,
						nextImageJSON.getString("title"));
			} else {
				contentView.setViewVisibility(R.id.imagetitle2, View.GONE);
			}
			if (nextImageJSON.has("subtitle")) {
				contentView.setViewVisibility(R.id.imagesubtitle2, View.VISIBLE);
				contentView.setTextViewText(R.id.imagesubtitle2,
						nextImageJSON.getString("subtitle"));
			} else {
				contentView.setViewVisibility(R.id.imagesubtitle2, View.GONE);
			}

			// Both title strips are hidden if either pane lacks a non-blank title, so the panes
			// stay aligned.
			if (!imageJSON.has("title")
					|| !nextImageJSON.has("title")
					|| imageJSON.getString("title").toString().trim()
							.equalsIgnoreCase("")
					|| nextImageJSON.getString("title").toString().trim()
							.equalsIgnoreCase("")) {

				contentView.setViewVisibility(R.id.title_layout_one, View.GONE);
				contentView.setViewVisibility(R.id.title_layout_two, View.GONE);
			}

		} catch (JSONException e) {

			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		// Offsets 0 to 3 from this base keep the four pending intents of one slider notification
		// apart.
		int uniqueInt = (int) (System.currentTimeMillis());

		Intent imageactivity = new Intent(context, GcmActivityShower.class);
		imageactivity.putExtra("activity", activity);

		imageactivity.putExtra("__run_id", notificationId);
		imageactivity.putExtra("__trace_id", traceId);
		imageactivity.putExtra("__push_tag", pushTag);
		imageactivity.putExtra("trig_id", triggerId);
		imageactivity.putExtra("typeofaction", typeofaction);
		imageactivity.putExtra("carouselInfo", carouselInfo);
		// The modulo leaves an in-range index unchanged; it only normalises the value that is
		// passed on.
		imageactivity.putExtra("selectedImage", String.valueOf((Integer
				.valueOf(selectedImage))
				% actualNumImages));
		imageactivity.putExtra("redirect_activity_shower", "true");
		imageactivity.putExtra("__nordalia", "false");
		imageactivity.putExtra("__push_body", data);

		PendingIntent pendingimageActivity = PendingIntent.getActivity(context,
				uniqueInt, imageactivity, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.imagenotimiddle1,
				pendingimageActivity);
		contentView.setOnClickPendingIntent(R.id.title_layout_one,
				pendingimageActivity);

		// The second pane opens the same activity but with the next index, so tapping it selects
		// the image shown in that pane.
		Intent imageactivity2 = new Intent(context, GcmActivityShower.class);
		imageactivity2.putExtra("activity", activity);

		imageactivity2.putExtra("__run_id", notificationId);
		imageactivity2.putExtra("__trace_id", traceId);
		imageactivity2.putExtra("__push_tag", pushTag);
		imageactivity2.putExtra("trig_id", triggerId);
		imageactivity2.putExtra("typeofaction", typeofaction);
		imageactivity2.putExtra("carouselInfo", carouselInfo);
		imageactivity2.putExtra(
				"selectedImage",
				String.valueOf((Integer.valueOf(selectedImage) + 1)
						% actualNumImages));
		imageactivity2.putExtra("redirect_activity_shower", "true");
		imageactivity2.putExtra("__nordalia", "true");
		imageactivity2.putExtra("__push_body", data);

		PendingIntent pendingimageActivity2 = PendingIntent.getActivity(
				context, uniqueInt + 1, imageactivity2,
				PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.imagenotimiddle2,
				pendingimageActivity2);
		contentView.setOnClickPendingIntent(R.id.title_layout_two,
				pendingimageActivity2);

		contentView.setImageViewResource(R.id.imagenotileft,
				R.drawable.ic_image_prev);
		contentView.setImageViewResource(R.id.imagenotiright,
				R.drawable.ic_image_next);

		// The arrow broadcasts mirror the carousel ones but carry carousel_type "slider", so
		// routing on them returns to this renderer.
		Intent intentreceiver = new Intent(context, RichPushActionReceiver.class);
		intentreceiver.putExtra("trig_id", triggerId);
		intentreceiver.putExtra("type", "carousel");
		intentreceiver.putExtra("__run_id", notificationId);
		intentreceiver.putExtra("__trace_id", traceId);
		intentreceiver.putExtra("__push_tag", pushTag);
		intentreceiver.putExtra("carousel_type", "slider");
		intentreceiver.putExtra("__nordalia", "true");
		intentreceiver.putExtra("imageSwitch", "true");
		intentreceiver.putExtra("carouselInfo", carouselInfo);
		intentreceiver.putExtra(
				"selectedImage",
				String.valueOf((Integer.valueOf(selectedImage) + 1)
						% actualNumImages));

		PendingIntent pendingreceiver = PendingIntent.getBroadcast(context,
				uniqueInt + 2, intentreceiver,
				PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.imagenotiright,
				pendingreceiver);

		Intent intentreceiverprevious = new Intent(context,
				RichPushActionReceiver.class);
		intentreceiverprevious.putExtra("trig_id", triggerId);
		intentreceiverprevious.putExtra("type", "carousel");
		intentreceiverprevious.putExtra("carousel_type", "slider");
		intentreceiverprevious.putExtra("__nordalia", "true");
		intentreceiverprevious.putExtra("__run_id", notificationId);
		intentreceiverprevious.putExtra("__trace_id", traceId);
		intentreceiverprevious.putExtra("__push_tag", pushTag);
		intentreceiverprevious.putExtra("imageSwitch", "true");
		intentreceiverprevious.putExtra("carouselInfo", carouselInfo);
		intentreceiverprevious.putExtra(
				"selectedImage",
				String.valueOf(Integer.valueOf(selectedImage) > 0 ? Integer
						.valueOf(selectedImage) - 1 : actualNumImages - 1));

		PendingIntent pendingreceiverprevious = PendingIntent.getBroadcast(
				context, uniqueInt + 3, intentreceiverprevious,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.imagenotileft,
				pendingreceiverprevious);

		String icon;
		String smallIcon;
		String title;
		String text;
		String colorDefault;
		try {
			// The header fields are required, exactly as in the carousel; a missing icon, sicon,
			// title or msg aborts before posting.
			JSONObject info = new JSONObject(carouselInfo);
			icon = info.getString("icon");
			smallIcon = info.getString("sicon");
			title = info.getString("title");
			if (info.has("color")) {
				colorDefault = info.getString("color");
				if (colorDefault == null || colorDefault.isEmpty()) {
					colorDefault = "#EF0707";
				} else {
					if (!colorDefault.startsWith("#"))
						colorDefault = "#" + colorDefault.trim();
				}
			} else {
				colorDefault = "#EF0707";
			}
			text = info.getString("msg");
		} catch (JSONException e) {
			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		int largeIcon = context
				.getResources()
				.getIdentifier(
						icon,
						"drawable",
						context.getApplicationContext().getPackageName());

		if (largeIcon == 0) {
			largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (largeIcon == 0) {
			largeIcon = R.drawable.nordalia_logo;
		}

		int smallIAvail = 0;
		if (smallIcon.length() == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		} else {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"drawable",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		}

		contentView.setImageViewBitmap(R.id.imageopenicon, BitmapFactory
				.decodeResource(context.getResources(), largeIcon));

		// Both branches assign the custom view to bigContentView after build. On Android O and
		// later, the builder also targets the rich-push channel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setColor(Color.parseColor(colorDefault))
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
			Notification noti = builder.build();
			noti.bigContentView = contentView;

			notificationManager.notify(pushTag, Integer.parseInt(notificationId),
					noti);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String customChannelId = createRichPushChannel();
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setChannelId(customChannelId)
					.setColor(Color.parseColor(colorDefault))
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
			Notification noti = builder.build();
			noti.bigContentView = contentView;
			notificationManager.notify(pushTag, Integer.parseInt(notificationId),
					noti);
		}

	}

	/**
	 * Shows the first frame of a GIF under a play button. Tapping play broadcasts a copy of the
	 * payload with play_gif set. Rendering a bundle that carries play_gif posts the still frame
	 * again and then starts a GifNotificationTask that plays the frames once.
	 */
	private void showGifNotification(Bundle data, String triggerId,
			String imageUrl, String activity, String kvs, String typeofaction) {

		JSONObject json = new JSONObject();

		String notificationId = data.getString("__run_id");

		String traceId = data.getString("__trace_id");

		String pushTag = data.getString("__push_tag");

		// Renders triggered by play_gif are replays and send no receipt event.
		if (data.getString("play_gif") == null) {
			try {
				json.put("trace_id", traceId);
				json.put("device", getDeviceName(data));
				json.put("device_make", Build.MANUFACTURER);
				json.put("device_model", Build.MODEL);
				if (!notificationId.equals("0")) {
					json.put("run_id", notificationId);
				} else {
					json.put("-", "-");
				}
			} catch (JSONException e) {

			}

			if (!TargetActClient.getInstance().isInitialized()) {
				try {
					TargetActClient.getInstance().initialize(context, false);
					TargetActClient.getInstance().pushEvent(
							"^push recved - " + triggerId, json);
				} catch (CompanyIdNotInManifestException e) {
				}
			} else {
				TargetActClient.getInstance().pushEvent(
						"^push recved - " + triggerId, json);
			}
		}

		// Because && binds tighter than ||, the download happens when no bytes are cached, or when
		// a recorded URL differs from this one. Replaying the same URL reuses the cached bytes. An
		// absent or empty URL posts nothing whenever a download would be needed.
		if (gifBytes == null || gifUrl != null && !gifUrl.equals(imageUrl)) {
			if (imageUrl == null || imageUrl.equals(""))
				return;

			URL url;
			InputStream input;
			try {

				url = new URL(imageUrl);
				input = url.openStream();

				// readBytes leaves the stream open, so it is closed here after a successful read.
				// gifUrl is recorded only once the bytes are stored.
				gifBytes = readBytes(input);
				gifUrl = imageUrl;
				input.close();
			} catch (MalformedURLException e) {

				TargetActClient.logDebugWithError(context,
						"NordaliaClient",
						"Unable to open URL, MalformedURL", e);

				try {
					json.put("error", "MalformedURL");
				} catch (JSONException e1) {
				}
				TargetActClient.getInstance().pushEvent(
						"^push recved error - " + triggerId, json);

				return;
			} catch (IOException e) {

				TargetActClient.logDebugWithError(context,
						"NordaliaClient", "Unable to load URL, IOException",
						e);

				try {
					json.put("error", "IOException");
				} catch (JSONException e1) {
				}
				TargetActClient.getInstance().pushEvent(
						"^push recved error - " + triggerId, json);
				return;
			}
		}

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The GIF header fields come straight from the payload bundle, and the body text is read
		// from "text" rather than from "message" as in the plain renderer.
		String icon = data.getString("icon");
		String smallIcon = data.getString("sicon");

		String colorDefault = data.getString("color");
		if (colorDefault == null || colorDefault.isEmpty()) {
			colorDefault = "#EF0707";
		} else {
			if (!colorDefault.startsWith("#"))
				colorDefault = "#" + colorDefault.trim();
		}
		String title = data.getString("title");
		String text = data.getString("text");

		int largeIcon = context
				.getResources()
				.getIdentifier(
						icon,
						"drawable",
						context.getApplicationContext().getPackageName());

		if (largeIcon == 0) {
			largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (largeIcon == 0) {
			largeIcon = R.drawable.nordalia_logo;
		}
		int smallIAvail = 0;
		if (smallIcon == null || smallIcon.length() == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		} else {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"drawable",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (smallIAvail == 0) {
			smallIAvail = R.drawable.nordalia_logo_white;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setColor(Color.parseColor(colorDefault))
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String customChannelId = createRichPushChannel();
			builder = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(text)
					.setSmallIcon(smallIAvail)
					.setColor(Color.parseColor(colorDefault))
					.setChannelId(customChannelId)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
		}

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.gifnotification);
		contentView.setImageViewBitmap(
				R.id.imageopenicon,
				BitmapFactory.decodeResource(context.getResources(), largeIcon));

		// All button rows start hidden. The title bar and the one row matching the button count (1
		// to 3) are then shown.
		try {
			contentView.setViewVisibility(R.id.titlebar, View.GONE);
			contentView.setViewVisibility(R.id.image1button, View.GONE);
			contentView.setViewVisibility(R.id.image2buttons, View.GONE);
			contentView.setViewVisibility(R.id.image3buttons, View.GONE);
			if (data.getString("action_buttons") != null) {

				String actionButtonText = data.getString("action_buttons");
				JSONArray arrayjson = new JSONArray(actionButtonText);
				if (arrayjson.length() > 0) {
					contentView.setViewVisibility(R.id.titlebar, View.VISIBLE);
					if (arrayjson.length() == 1) {
						contentView.setViewVisibility(R.id.image1button,
								View.VISIBLE);
					} else if (arrayjson.length() == 2) {
						contentView.setViewVisibility(R.id.image2buttons,
								View.VISIBLE);
					} else if (arrayjson.length() == 3) {
						contentView.setViewVisibility(R.id.image3buttons,
								View.VISIBLE);
					}

					// Row n-1 of this table holds the view ids for an n-button layout, so the
					// second of two buttons goes to button2_2. With more than three buttons, the
					// row index runs past the table and throws ArrayIndexOutOfBoundsException,
					// which handlePushPayload's catch reports.
					int[][] buttonLayout = { { R.id.button1_1 },
							{ R.id.button2_1, R.id.button2_2 },
							{ R.id.button3_1, R.id.button3_2, R.id.button3_3 } };

					for (int i = 0; i < arrayjson.length(); i++) {
						JSONObject jsonObject = arrayjson.getJSONObject(i);
						String actionText = jsonObject.getString("title");
						String actionActivityText = jsonObject
								.getString("activity");

						String actionTypeText = jsonObject.getString("type");
						Intent intentGcmBurst = new Intent(context,
								GcmActivityShower.class);
						intentGcmBurst.putExtra("activity", actionActivityText);

						intentGcmBurst.putExtra("__run_id", notificationId);
						intentGcmBurst.putExtra("__trace_id", traceId);
						intentGcmBurst.putExtra("__push_tag", pushTag);
						// A button's own kvs takes precedence; otherwise the push-level kvs is
						// passed through.
						intentGcmBurst.putExtra("kvs",
								jsonObject.has("kvs") ? jsonObject
										.getString("kvs") : kvs);
						intentGcmBurst.putExtra("trig_id", triggerId);
						intentGcmBurst.putExtra("typeofaction", actionTypeText);
						intentGcmBurst.putExtra("__push_body", data);
						// Adding i keeps the buttons' request codes apart within one render.
						int uniqueInt = (int) (System.currentTimeMillis());
						PendingIntent pendingShareIntent = PendingIntent
								.getActivity(context, uniqueInt + i,
										intentGcmBurst,
										PendingIntent.FLAG_UPDATE_CURRENT);

						contentView.setTextViewText(
								buttonLayout[arrayjson.length() - 1][i],
								actionText);

						contentView.setOnClickPendingIntent(
								buttonLayout[arrayjson.length() - 1][i],
								pendingShareIntent);
					}
				}
			}

		} catch (JSONException e) {

			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		// A fresh decoder is built from the cached bytes on every render. One advance before
		// getNextFrame produces the frame shown under the play button.
		GifDecoder gifDecoder = new GifDecoder();
		gifDecoder.read(gifBytes);

		// The play broadcast repeats every field this renderer reads, including title, text, icons
		// and buttons. It also adds play_gif "1", which suppresses the receipt event and starts
		// playback when the bundle is rendered.
		Intent intentreceiver = new Intent(context, RichPushActionReceiver.class);
		intentreceiver.putExtra("trig_id", triggerId);
		intentreceiver.putExtra("type", "image");
		intentreceiver.putExtra("__run_id", notificationId);
		intentreceiver.putExtra("__trace_id", traceId);
		intentreceiver.putExtra("__push_tag", pushTag);
		intentreceiver.putExtra("__nordalia", "true");
		intentreceiver.putExtra("image_type", "gif");
		intentreceiver.putExtra("activity", "activity");
		intentreceiver.putExtra("color", colorDefault);
		intentreceiver.putExtra("kvs", kvs);
		intentreceiver.putExtra("typeofaction", typeofaction);
		intentreceiver.putExtra("bigimg", imageUrl);
		intentreceiver.putExtra("play_gif", "1");
		intentreceiver.putExtra("icon", icon);
		intentreceiver.putExtra("sicon", smallIcon);
		intentreceiver.putExtra("title", title);
		intentreceiver.putExtra("text", text);
		intentreceiver.putExtra("__push_body", data);
		if (data.getString("action_buttons") != null) {
			intentreceiver.putExtra("action_buttons",
					data.getString("action_buttons"));
		}

		int uniqueInt = (int) (System.currentTimeMillis());
		PendingIntent pendingreceiver = PendingIntent.getBroadcast(context,
				uniqueInt, intentreceiver, PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.imagegifplay,
				pendingreceiver);

		gifDecoder.advance();

		Bitmap frame = gifDecoder.getNextFrame();

		contentView.setImageViewBitmap(R.id.imagegif, frame);
		contentView.setImageViewResource(R.id.imagegifplay,
				R.drawable.ic_gif_play);

		// The still notification is posted first. The playback task then re-posts under the same
		// tag and id, replacing it frame by frame.
		Notification noti = builder.build();
		noti.bigContentView = contentView;

		notificationManager.notify(pushTag, Integer.parseInt(notificationId), noti);

		if (data.getString("play_gif") != null) {
			// This local variable is separate from the static bannerTask field, so
			// cancelBannerTask never stops GIF playback. execute() runs the task on the serial
			// AsyncTask executor.
			GifNotificationTask bannerTask = new GifNotificationTask(
					contentView, gifDecoder, pushTag, notificationId);
			bannerTask.execute();
		}

	}

	/**
	 * Shows a full-width banner image downloaded from the payload URL. A static banner decodes the
	 * bytes once. An animated banner starts a looping BannerAnimationTask that runs until the
	 * notification is dismissed or another animated banner starts.
	 */
	private void showBannerNotification(Bundle data, String triggerId,
			String imageUrl, String activity, String kvs, String typeofaction) {

		JSONObject json = new JSONObject();

		String notificationId = data.getString("__run_id");
		String traceId = data.getString("__trace_id");
		String pushTag = data.getString("__push_tag");

		String icon = data.getString("icon");
		String smallIcon = data.getString("sicon");
		// Banners always send a receipt event, since no replay path reaches this renderer.
		try {
			json.put("trace_id", traceId);
			json.put("device", getDeviceName(data));
			json.put("device_make", Build.MANUFACTURER);
			json.put("device_model", Build.MODEL);
			if (!notificationId.equals("0")) {
				json.put("run_id", notificationId);
			} else {
				json.put("-", "-");
			}
		} catch (JSONException e) {

		}

		if (!TargetActClient.getInstance().isInitialized()) {
			try {
				TargetActClient.getInstance().initialize(context, false);
				TargetActClient.getInstance().pushEvent(
						"^push recved - " + triggerId, json);
			} catch (CompanyIdNotInManifestException e) {
			}
		} else {
			TargetActClient.getInstance().pushEvent(
					"^push recved - " + triggerId, json);
		}

		// The banner shares the GIF byte cache, so a banner and a GIF with the same URL reuse one
		// download.
		if (gifBytes == null || gifUrl != null && !gifUrl.equals(imageUrl)) {
			if (imageUrl == null || imageUrl.equals(""))
				return;

			URL url;
			InputStream input;
			try {

				url = new URL(imageUrl);
				input = url.openStream();

				gifBytes = readBytes(input);
				gifUrl = imageUrl;
				input.close();
			} catch (MalformedURLException e) {

				TargetActClient.logDebugWithError(context,
						"NordaliaClient",
						"Unable to open URL, MalformedURL", e);

				try {
					json.put("error", "MalformedURL");
				} catch (JSONException e1) {
				}
				TargetActClient.getInstance().pushEvent(
						"^push recved error - " + triggerId, json);

				return;
			} catch (IOException e) {

				TargetActClient.logDebugWithError(context,
						"NordaliaClient", "Unable to load URL, IOException",
						e);

				try {
					json.put("error", "IOException");
				} catch (JSONException e1) {
				}
				TargetActClient.getInstance().pushEvent(
						"^push recved error - " + triggerId, json);
				return;
			}
		}

		Intent resultIntent = new Intent(context, GcmActivityShower.class);
		resultIntent.putExtra("activity", activity);
		resultIntent.putExtra("__run_id", notificationId);
		resultIntent.putExtra("__trace_id", traceId);
		resultIntent.putExtra("__push_tag", pushTag);
		resultIntent.putExtra("kvs", kvs);
		resultIntent.putExtra("trig_id", triggerId);
		resultIntent.putExtra("typeofaction", typeofaction);
		resultIntent.putExtra("__push_body", data);

		// image_type is non-null here because routing required it. Animated banners pass that fact
		// to GcmActivityShower through an extra.
		if (data.getString("image_type").equals("animated_banner")) {
			resultIntent.putExtra("animated_banner", "true");
		}

		int uniqueInt = (int) (System.currentTimeMillis());

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				uniqueInt, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int largeIcon;

		// Unlike the other renderers, this one sends an empty or absent icon name straight to the
		// bundled logo without any resource lookups.
		if (icon == null || icon.length() == 0) {
			largeIcon = R.drawable.nordalia_logo;
		} else {
			largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"drawable",
							context.getApplicationContext().getPackageName());
		}

		if (largeIcon == 0) {
			largeIcon = context
					.getResources()
					.getIdentifier(
							icon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}

		if (largeIcon == 0) {
			largeIcon = R.drawable.nordalia_logo;
		}

		int smallAvail;
		if (smallIcon == null || smallIcon.length() == 0) {
			smallAvail = R.drawable.nordalia_logo_white;
		} else {
			smallAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"drawable",
							context.getApplicationContext().getPackageName());
		}
		if (smallAvail == 0) {
			smallAvail = context
					.getResources()
					.getIdentifier(
							smallIcon,
							"mipmap",
							context.getApplicationContext().getPackageName());
		}
		if (smallAvail == 0) {
			smallAvail = R.drawable.nordalia_logo_white;
		}

		// The builder gets no title or text; the banner view set through setContent below supplies
		// all the visible content.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context)
					.setSmallIcon(smallAvail)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String customChannelId = createRichPushChannel();
			builder = new NotificationCompat.Builder(context, customChannelId)
					.setSmallIcon(smallAvail)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), largeIcon));
		}

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.bannernotification);

		try {
			contentView.setViewVisibility(R.id.titlebar, View.GONE);
			contentView.setViewVisibility(R.id.image1button, View.GONE);
			contentView.setViewVisibility(R.id.image2buttons, View.GONE);
			contentView.setViewVisibility(R.id.image3buttons, View.GONE);
			if (data.getString("action_buttons") != null) {

				String actionButtonText = data.getString("action_buttons");
				JSONArray arrayjson = new JSONArray(actionButtonText);
				if (arrayjson.length() > 0) {
					contentView.setViewVisibility(R.id.titlebar, View.VISIBLE);
					if (arrayjson.length() == 1) {
						contentView.setViewVisibility(R.id.image1button,
								View.VISIBLE);
					} else if (arrayjson.length() == 2) {
						contentView.setViewVisibility(R.id.image2buttons,
								View.VISIBLE);
					} else if (arrayjson.length() == 3) {
						contentView.setViewVisibility(R.id.image3buttons,
								View.VISIBLE);
					}

					int[][] buttonLayout = { { R.id.button1_1 },
							{ R.id.button2_1, R.id.button2_2 },
							{ R.id.button3_1, R.id.button3_2, R.id.button3_3 } };

					// One base request code serves all the buttons, offset by position.
					int uniqueInt2 = (int) (System.currentTimeMillis());
					for (int i = 0; i < arrayjson.length(); i++) {
						JSONObject jsonObject = arrayjson.getJSONObject(i);
						String actionText = jsonObject.getString("title");
						String actionActivityText = jsonObject
								.getString("activity");

						String actionTypeText = jsonObject.getString("type");
						Intent intentGcmBurst = new Intent(context,
								GcmActivityShower.class);
						intentGcmBurst.putExtra("activity", actionActivityText);

						intentGcmBurst.putExtra("__run_id", notificationId);
						intentGcmBurst.putExtra("__trace_id", traceId);
						intentGcmBurst.putExtra("__push_tag", pushTag);
						intentGcmBurst.putExtra("kvs",
								jsonObject.has("kvs") ? jsonObject
										.getString("kvs") : kvs);
						intentGcmBurst.putExtra("trig_id", triggerId);
						intentGcmBurst.putExtra("typeofaction", actionTypeText);
						intentGcmBurst.putExtra("__push_body", data);
						PendingIntent pendingShareIntent = PendingIntent
								.getActivity(context, uniqueInt2 + i,
										intentGcmBurst,
										PendingIntent.FLAG_UPDATE_CURRENT);

						contentView.setTextViewText(
								buttonLayout[arrayjson.length() - 1][i],
								actionText);

						contentView.setOnClickPendingIntent(
								buttonLayout[arrayjson.length() - 1][i],
								pendingShareIntent);
					}
				}
			}

		} catch (JSONException e) {

			TargetActClient.logDebugWithError(context, "JSONException:",
					"eror parsing", e);
			return;
		}

		Bitmap frame;
		// On the animated path, the first frame is shown, any running banner animation is
		// cancelled, and a new one starts on the thread-pool executor, so its endless loop does
		// not hold the serial AsyncTask executor.
		if (data.getString("image_type").equals("animated_banner")) {
			GifDecoder gifDecoder = new GifDecoder();
			gifDecoder.read(gifBytes);
			gifDecoder.advance();
			frame = gifDecoder.getNextFrame();
			contentView.setImageViewBitmap(R.id.imagebanner, frame);

			cancelBannerTask();
			bannerTask = new BannerAnimationTask(contentView, gifDecoder,
					pushTag, notificationId);

			bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			// Dismissing the notification sends this broadcast, and its extras match the stop
			// check in handlePushPayload. Request code 0 is fixed, so every banner reuses one
			// PendingIntent, and FLAG_UPDATE_CURRENT rewrites its ids to those of the latest
			// banner.
			Intent stopAnimationIntent = new Intent(
					"com.google.android.c2dm.intent.RECEIVE");

			stopAnimationIntent.putExtra("__nordalia", "true");
			stopAnimationIntent.putExtra("__stopAnimation", "true");
			stopAnimationIntent.putExtra("__run_id", notificationId);
			stopAnimationIntent.putExtra("__trace_id", traceId);
			stopAnimationIntent.putExtra("__push_tag", pushTag);

			PendingIntent pendingStopIntent = PendingIntent.getBroadcast(
					context, 0, stopAnimationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setDeleteIntent(pendingStopIntent);

		} else {
			// The static path decodes the whole cached byte array as a single bitmap.
			Bitmap bm2 = BitmapFactory.decodeByteArray(gifBytes, 0,
					gifBytes.length);

			contentView.setImageViewBitmap(R.id.imagebanner, bm2);
		}
		contentView.setOnClickPendingIntent(R.id.imagebanner,
				resultPendingIntent);

		// The same view serves as the collapsed content and as bigContentView.
		builder.setContent(contentView);

		Notification noti = builder.build();
		noti.bigContentView = contentView;
		notificationManager.notify(pushTag, Integer.parseInt(notificationId),
				noti);

	}

	/**
	 * Copies a stream into a byte array in 1024-byte chunks until read returns -1. The stream is
	 * left open for the caller to close.
	 */
	public byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	/**
	 * Loops the GIF frames endlessly, sleeping each frame's delay, updating the view and
	 * re-posting the notification. It stops only when the volatile flag is set, which it checks
	 * after every frame and after each full pass, and it then cancels its own notification.
	 */
	private class BannerAnimationTask extends AsyncTask<Void, Void, Void> {

		private volatile boolean cancelled = false;
		private RemoteViews view;
		private GifDecoder decoder;
		private String tag;
		private String runId;

		private BannerAnimationTask(RemoteViews view, GifDecoder decoder,
				String tag, String runId) {
			this.view = view;
			this.decoder = decoder;
			this.tag = tag;
			this.runId = runId;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			while (true) {
				for (int i = 0; i < decoder.getFrameCount(); i++) {
					try {
						// An interrupted sleep only shortens that frame's delay; it does not end
						// the loop.
						Thread.sleep(decoder.getDelay(i));
					} catch (InterruptedException e) {

					}

					if (cancelled) {
						notificationManager.cancel(tag, Integer.parseInt(runId));

						return null;
					}

					decoder.advance();

					Bitmap newFrame = decoder.getNextFrame();
					view.setImageViewBitmap(R.id.imagegif, newFrame);
					// The vibration pattern is cleared on each rebuild, so the per-frame re-posts
					// carry none.
					builder.setVibrate(null);

					// The outer builder field is rebuilt for every frame, so a later show call
					// that replaces the builder changes the base used for the following frames.
					Notification newDisplay = builder.build();
					newDisplay.bigContentView = view;

					notificationManager.notify(tag, Integer.parseInt(runId),
							newDisplay);

				}
				if (cancelled) {
					notificationManager.cancel(tag, Integer.parseInt(runId));

					return null;
				}
			}

		}

		/**
		 * Called from cancelBannerTask on another thread. The volatile field makes the write
		 * visible to the background loop.
		 */
		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;

		}

	}

	/**
	 * Plays the GIF once. It hides the play button, posts one frame per delay, then restores the
	 * play button and posts again.
	 */
	private class GifNotificationTask extends AsyncTask<Void, Void, Void> {

		private RemoteViews view;
		private GifDecoder decoder;
		private String tag;
		private String runId;

		private GifNotificationTask(RemoteViews view, GifDecoder decoder,
				String tag, String runId) {
			this.view = view;
			this.decoder = decoder;
			this.tag = tag;
			this.runId = runId;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			view.setViewVisibility(R.id.imagegifplay, View.INVISIBLE);

			Notification newDisplay = null;

			for (int i = 0; i < decoder.getFrameCount(); i++) {
				try {
					Thread.sleep(decoder.getDelay(i));
				} catch (InterruptedException e) {

				}
				decoder.advance();
				Bitmap newFrame = decoder.getNextFrame();
				view.setImageViewBitmap(R.id.imagegif, newFrame);
				builder.setVibrate(null);

				newDisplay = builder.build();
				newDisplay.bigContentView = view;
				notificationManager.notify(tag, Integer.parseInt(runId),
						newDisplay);

			}

			// newDisplay holds this same RemoteViews object, so re-posting it shows the restored
			// play button on the last frame. A GIF with no frames skips that final post.
			view.setViewVisibility(R.id.imagegifplay, View.VISIBLE);
			view.setImageViewResource(R.id.imagegifplay,
					R.drawable.ic_gif_play);

			if (newDisplay != null) {
				notificationManager.notify(tag, Integer.parseInt(runId),
						newDisplay);
			}

			return null;

		}

	}

	/**
	 * Creates or updates the channel for plain pushes. Its name, id, importance and description
	 * can be overridden through manifest meta-data, and its sound is the given URI. Returns the
	 * channel id, or null before Android O.
	 */
	private String createAlertChannel(Uri defaultUri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = getMetaDataStringOrDefault(context,
					"NORDALIA_PUSH_CHANNEL_NAME", "alerts");
			String id = getMetaDataStringOrDefault(context,
					"NORDALIA_PUSH_CHANNEL_ID", "id_alert");
			int importance = getMetaDataIntOrDefault(context,
					"NORDALIA_PUSH_CHANNEL_IMPORTANCE",
					NotificationManager.IMPORTANCE_DEFAULT);
			String description = getMetaDataStringOrDefault(context,
					"NORDALIA_PUSH_CHANNEL_DESCRIPTION",
					"Notifications regarding our products and services");

			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel mChannel = new NotificationChannel(id, name,
					importance);
			mChannel.setDescription(description);
			mChannel.enableLights(true);
			mChannel.enableVibration(false);

			if (mChannel.canShowBadge()) {
				mChannel.setShowBadge(true);
			}

			// Plain pushes play the given sound with notification usage attributes. For a channel
			// that already exists, the platform keeps the sound it was created with.
			mChannel.setSound(
					defaultUri,
					new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_NOTIFICATION)
							.build());
			mChannel.setLightColor(Color.BLUE);
			manager.createNotificationChannel(mChannel);
			return id;
		} else {
			return null;
		}
	}

	/**
	 * Rich-push counterpart of createAlertChannel, with its own meta-data keys and defaults. This
	 * channel has no sound, so the per-frame re-posts from the animation tasks stay quiet on
	 * Android O and later.
	 */
	private String createRichPushChannel() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = getMetaDataStringOrDefault(context,
					"NORDALIA_RICH_PUSH_CHANNEL_NAME", "rich_push_alerts");
			String id = getMetaDataStringOrDefault(context,
					"NORDALIA_RICH_PUSH_CHANNEL_ID", "id_rich_alert");
			int importance = getMetaDataIntOrDefault(context,
					"NORDALIA_RICH_PUSH_CHANNEL_IMPORTANCE",
					NotificationManager.IMPORTANCE_DEFAULT);
			String description = getMetaDataStringOrDefault(context,
					"NORDALIA_RICH_PUSH_CHANNEL_DESCRIPTION",
					"Notifications regarding our products and services");

			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel channelTest = new NotificationChannel(id, name,
					importance);
			channelTest.setDescription(description);
			channelTest.enableLights(true);
			channelTest.enableVibration(false);

			if (channelTest.canShowBadge()) {
				channelTest.setShowBadge(true);
			}

			channelTest.setLightColor(Color.BLUE);
			// Clearing the sound here is what makes every carousel, slider, GIF and banner
			// notification on this channel silent.
			channelTest.setSound(null, null);

			manager.createNotificationChannel(channelTest);
			return id;
		} else {
			return null;
		}
	}
}
