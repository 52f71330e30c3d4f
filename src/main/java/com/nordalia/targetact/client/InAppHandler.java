/*
 * Shows in-app notifications over an Activity, built from a Bundle that carries a JSON payload
 * under "mobile_notif", a trigger id under "trig_id" and, for image-based kinds, a key into the
 * shared TargetActClient.inAppImages bitmap map. There are four forms: a strip attached directly
 * to the WindowManager, an image dialog sized from the bitmap's dimensions, a modal dialog with
 * title, text and a button, and a dialog whose WebView runs HTML from the payload and talks back
 * through a JavaScript bridge. Every form reports a view event and click or click-error events,
 * each suffixed with the trigger id, through TargetActClient.getInstance().pushEvent. A click
 * either opens a URI with ACTION_VIEW or starts an activity whose class name is in the payload,
 * chosen by "typeofact". The strip path uses the instance fields: createStripNotification chooses
 * a layout, which fills layoutParams and container, then bindStripContent populates that
 * container, and only then is it added to the window.
 */
package com.nordalia.targetact.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import static com.nordalia.targetact.client.TargetActClient.logDebug;

public class InAppHandler {

    /**
     * Host activity for the strip path; set on each createStripNotification call and read by the
     * layout builders and the strip's click handlers.
     */
    Activity activity;
    /**
     * Window parameters for the strip, built by whichever layout method createStripNotification
     * picks and passed to addView.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Root view of the current strip; the same instance is added to and later removed from
     * windowManager, so it must not be replaced while a strip is showing.
     */
    private FrameLayout container;
    /**
     * Window manager that owns the strip; the click handlers remove the container through this
     * same instance.
     */
    WindowManager windowManager;


    /**
     * Builds a strip, binds its content and attaches it to the activity's window as a panel. It
     * returns without showing anything if the payload can't be parsed or the bitmap for
     * "image_key" is not in the map.
     */
    public void createStripNotification(final Activity activity, Bundle bundle) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        final String topNotif = bundle.getString("mobile_notif");
        try {
            JSONObject jsonObject = new JSONObject(topNotif);
            // Strip style "nst" equal to "2" gives a strip pinned 50 pixels below the top; any
            // other value gives one placed by a vertical margin.
            if(jsonObject.getString("nst").equals("2"))
                container = createTopStripLayout();
            else container = createMarginStripLayout();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Checked before binding because bindStripContent removes the bitmap from the map; a
        // second call with the same key therefore stops here.
        if (TargetActClient.inAppImages.get(bundle.getString("image_key")) == null) return;
        bindStripContent(bundle);
        // Added only after binding, so the click and close listeners are already attached when the
        // strip first appears.
        windowManager.addView(container, layoutParams);
    }

    /**
     * FLAG_NOT_FOCUSABLE keeps key focus with the activity, and FLAG_NOT_TOUCH_MODAL lets touches
     * outside the strip reach the views below it.
     */
    private FrameLayout createTopStripLayout() {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With TOP gravity, y is a pixel offset from the top edge, so the strip sits 50 pixels
        // down whatever the screen density.
        layoutParams.y = 50;
        FrameLayout container = new FrameLayout(activity);
        // With this set, children in the GONE state also count when the container measures itself.
        container.setMeasureAllChildren(true);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The shared notification layout contains the strip, modal and image variants together;
        // the bind step decides which one is visible.
        inflater.inflate(R.layout.nordalia_activity_notification, container);
        return container;
    }

    /**
     * Same window setup as the top strip, except that the position comes from a vertical margin
     * instead of a pixel offset.
     */
    private FrameLayout createMarginStripLayout() {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A fraction of the screen's height: 50%.
        layoutParams.verticalMargin = 0.5f;
        FrameLayout container = new FrameLayout(activity);
        container.setMeasureAllChildren(true);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nordalia_activity_notification, container);
        return container;
    }

    /**
     * Fills the strip from the payload and wires its handlers. A missing JSON key is only logged,
     * and the caller then attaches the unfilled container anyway. An unparsable colour string
     * throws IllegalArgumentException, which this catch does not handle, so it reaches the caller.
     */
    private void bindStripContent(Bundle bundle) {

        final RelativeLayout all = container.findViewById(R.id.all);

        try {
            final String trig_id = bundle.getString("trig_id");
            final String topNotif = bundle.getString("mobile_notif");
            final JSONObject jsonObject = new JSONObject(topNotif);
            jsonObject.getString("nst");
            final String title = jsonObject.getString("ttl");
            final String body = jsonObject.getString("ctext");
            int titleDr = Color.parseColor(jsonObject.getString("tc"));
            int bodyDr = Color.parseColor(jsonObject.getString("cc"));
            Color.parseColor(jsonObject.getString("bc"));
            int bgd = Color.parseColor(jsonObject.getString("bgc"));
            final String typeofact = jsonObject.getString("typeofact");
            final String act = jsonObject.getString("aact");
            final String postfixKeyinMap = bundle.getString("image_key");
            final Bitmap bitmap = TargetActClient.inAppImages.get(postfixKeyinMap);
            // The bitmap is taken out of the map as soon as it is read, so each image key can be
            // shown only once.
            TargetActClient.inAppImages.remove(postfixKeyinMap);
            if (bitmap != null) {
                WindowManager.LayoutParams p = new WindowManager.LayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                logDebug(activity,"NordaliaClient", "Current strip is displayed at (" + p.x + "," + p.y + ")");
                TextView titleTV = all.findViewById(R.id.title_strip);
                titleTV.setText(title);
                titleTV.setTextColor(titleDr);

                TextView contentTV = all.findViewById(R.id.message_strip);
                contentTV.setText(body);
                contentTV.setTextColor(bodyDr);

                ImageView iconIV = all.findViewById(R.id.image_strip);
                iconIV.setImageBitmap(bitmap);

                // Only the strip variant is made visible; the modal and full-image variants of the
                // shared layout are hidden.
                RelativeLayout strip = all.findViewById(R.id.strip);
                strip.setVisibility(View.VISIBLE);

                LinearLayout modal = all.findViewById(R.id.modal);
                modal.setVisibility(View.GONE);

                ImageView imageLayer = all.findViewById(R.id.image);
                imageLayer.setVisibility(View.GONE);

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(bgd);

                // 3dp becomes pixels with truncation: density 2.0 gives 6, and density 2.625 gives
                // 7.875, stored as 7.
                float scale = activity.getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (3 * scale);

                gd.setCornerRadius(dpAsPixels);

                // setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    strip.setBackground(gd);
                } else {
                    strip.setBackgroundDrawable(gd);
                }

                ImageView crossbtn = all.findViewById(R.id.close_img);

                JSONObject jsonObjectForEvents = new JSONObject();
                try {
                    jsonObjectForEvents.put("-", "-");
                } catch (JSONException e1) {
                    logDebug(activity,"NordaliaClient", "Unable to add custom properties to mobile notif view push event");
                }
                // The view event is sent while binding, just before the caller attaches the strip.
                TargetActClient.getInstance().pushEvent("^mobile notif view - " + trig_id, jsonObjectForEvents);

                // On tap: send the click event, then open the target. With typeofact "1", aact is
                // parsed as a URI and opened with ACTION_VIEW; otherwise aact must be a fully
                // qualified class name, loaded with Class.forName and started with an explicit
                // intent. The strip is then removed whether or not opening succeeded.
                strip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObjectForEvents = new JSONObject();
                        try {
                            jsonObjectForEvents.put("-", "-");
                        } catch (JSONException e) {
                            logDebug(activity,"NordaliaClient", "Unable to add custom properties to mobile notif client push event");
                        }
                        TargetActClient.getInstance().pushEvent("^mobile notif click - " + trig_id, jsonObjectForEvents);
                        try {
                            if(typeofact.equals("1")){
                                Uri uri = Uri.parse(act);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity.getApplicationContext(), Class.forName(act));
                                activity.startActivity(intent);
                            }

                        } catch (ActivityNotFoundException e) {
                            // A failed launch is logged and reported as a click-error event for
                            // the same trigger id; the strip is still removed below.
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ClassNotFound");
                            } catch (JSONException exception) {
                                logDebug(activity,"NordaliaClient", "Unable to add custom properties to mobile notif click error push event with exception " + exception);
                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);

                        } catch (ClassNotFoundException e) {
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ActivityNotFound");
                            } catch (JSONException exception) {
                                logDebug(activity,"NordaliaClient", "Unable to add custom properties to mobile notif click error push event with exception " + exception);
                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);
                        }

                        // Removal goes through the same window manager that added the container.
                        windowManager.removeView(container);
                    }
                });
                // The close icon removes the strip without sending any event.
                crossbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        windowManager.removeView(container);
                    }
                });
            }
        } catch (JSONException e) {
            logDebug(activity,"NordaliaClient", "Unable to parse json");
        }

    }

    /**
     * Builds an image dialog that the back key can't cancel, so only the image or the in-app close
     * icon dismisses it. The dialog is returned unshown if the bitmap is absent or the JSON can't
     * be parsed, and shown and sized otherwise.
     */
    public Dialog createImageNotification(final Activity activity, final Bundle bundle) {

        final Dialog dialog = new Dialog(activity, R.style.ImageTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nordalia_activity_notification);

        final RelativeLayout all = dialog.findViewById(R.id.all);

        // Final window size in pixels, derived from the bitmap's size and the screen width in the
        // branches below.
        int width=0, height=0;

        try {
            final String trig_id = bundle.getString("trig_id");
            final String topNotif = bundle.getString("mobile_notif");
            JSONObject jsonObject = new JSONObject(topNotif);
            final String postfixKeyinMap = bundle.getString("image_key");
            final Bitmap bitmap = TargetActClient.inAppImages.get(postfixKeyinMap);
            // As with the strip, the bitmap is consumed from the shared map on first use.
            TargetActClient.inAppImages.remove(postfixKeyinMap);
            Color.parseColor(jsonObject.getString("bc"));
            Color.parseColor(jsonObject.getString("bgc"));
            final String typeofact = jsonObject.getString("typeofact");
            final String act = jsonObject.getString("aact");

            if (bitmap != null) {
                logDebug(activity,"InAppImageNotification", "Scale is " + activity.getResources().getDisplayMetrics().density);
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The limits are 75% and 65% of the screen width, each paired with a height of
                // width × 16 / 9. On a 1080-pixel-wide screen this gives widthmax 810 and
                // height9max 1440 (12960 / 9), and width169 702 and height9 1248 (11232 / 9).
                int width16max = (int)((double) metrics.widthPixels*0.75*16);
                int height9max = width16max/9;
                int widthmax = (int) ((double) metrics.widthPixels*0.75);
                int width16 = (int)((double) metrics.widthPixels*0.65*16);
                int height9 = width16/9;
                int width169 = (int) ((double) metrics.widthPixels*0.65);
                // 10dp in pixels, used as the margin on every side of the image; at density 2.75
                // that is 27 pixels.
                int px = (int)(10 * metrics.density);
                // The width-to-height ratio keeps the aspect ratio whenever one side is scaled to
                // a limit.
                float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                LinearLayout modal = all.findViewById(R.id.modal);
                modal.setVisibility(View.GONE);

                RelativeLayout strip = all.findViewById(R.id.strip);
                strip.setVisibility(View.GONE);

                ImageView imageView = all.findViewById(R.id.image);
                imageView.setVisibility(View.VISIBLE);

                imageView.setImageBitmap(bitmap);
                // FIT_XY stretches the bitmap to the view's full bounds, so the window size chosen
                // below sets the displayed shape.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);

                params.setMargins(px, px, px, px);

                imageView.setLayoutParams(params);
                // An image between 65% and 75% of the screen width and no taller than the 16:9 cap
                // keeps its own size. On a 1080-pixel screen a 750×1000 bitmap stays 750×1000 here
                // and becomes 740×990 after the final subtraction.
                if (bitmap.getHeight() <= height9max && bitmap.getWidth() <= widthmax && bitmap.getWidth() >= width169) {
                    // image already fits, show it at its own size
                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                } else if (bitmap.getHeight() <= height9max && bitmap.getWidth() <= widthmax) {
                    if(bitmap.getHeight()>=height9 && bitmap.getWidth() >= width169){
                        height=0;
                        width=0;
                    } else if (bitmap.getHeight()<height9 && ratio<1.0f){
                        height = height9;
                        width = width169;
                        if(bitmap.getWidth()<bitmap.getHeight()){
                            width = (int)((float) height9*ratio);
                        } else {
                            height = (int)(((float) width169)/ratio);
                        }
                        if(width<widthmax){
                            height = (int)(((float) widthmax)/ratio);
                            width = widthmax;
                        }
                    } else if(bitmap.getWidth()<width169){
                        height = (int)(((float) widthmax)/ratio);
                        width = widthmax;
                    } else {
                        height=0;
                        width=0;
                    }
                } else if(bitmap.getHeight() > height9max){
                    width = (int)(((float) height9max)*ratio);
                    if(width>widthmax){
                        height = (int)(((float) widthmax)/ratio);
                        width = widthmax;
                    } else height = height9max;
                } else {
                    // A bitmap wider than widthmax but within the height cap is fitted to
                    // widthmax. For example, 1600×900 (ratio 1.778) becomes 810×455.
                    height = (int)(((float) widthmax)/ratio);
                    width = widthmax;
                }

                // Both sides shrink by 10 pixels before the size is applied to the window.
                width = width-10;
                height = height-10;

                ImageView crossbtn = all.findViewById(R.id.close_img);
                // The image variant hides the strip's close icon and shows its own close icon
                // instead.
                crossbtn.setVisibility(View.GONE);

                ImageView crossbtninapp = all.findViewById(R.id.close_img_inapp);
                crossbtninapp.setVisibility(View.VISIBLE);

                JSONObject jsonObjectForEvents = new JSONObject();
                try {
                    jsonObjectForEvents.put("-", "-");
                } catch (JSONException e1) {

                }
                // The view event is sent before the dialog is shown at the end of the method.
                TargetActClient.getInstance().pushEvent("^mobile notif view - " + trig_id, jsonObjectForEvents);

                // A tap on the image follows the same click, open-target and error-report sequence
                // as the strip, then dismisses the dialog.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObjectForEvents = new JSONObject();
                        try {
                            jsonObjectForEvents.put("-", "-");
                        } catch (JSONException e) {

                        }
                        TargetActClient.getInstance().pushEvent("^mobile notif click - " + trig_id, jsonObjectForEvents);
                        try {
                            if(typeofact.equals("1")){
                                Uri uri = Uri.parse(act);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity.getApplicationContext(), Class.forName(act));
                                activity.startActivity(intent);
                            }

                        } catch (ActivityNotFoundException e) {
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ClassNotFound");
                            } catch (JSONException exception) {

                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);

                        } catch (ClassNotFoundException e) {
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ActivityNotFound");
                            } catch (JSONException exception) {

                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);

                        }
                        dialog.dismiss();
                    }
                });

                crossbtninapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                return dialog;
            }

        } catch (JSONException e) {
            logDebug(activity,"InAppImageNotification", "Unable to parse json");
            dialog.dismiss();
            return dialog;
        }

        // setLayout is called after show, so the computed size replaces the size given by the
        // theme.
        dialog.show();
        logDebug(activity,"InAppImageNotification", "Showing dialog with width " + width + " height " + height);
        window.setLayout(width, height);

        return dialog;
    }

    /**
     * Builds a modal dialog from the payload's title, text, button label and colours, then shows
     * it. On a JSON error it logs, dismisses and returns the dialog unshown.
     */
    public Dialog createModalNotification(final Activity activity, Bundle bundle) {

        final Dialog dialog = new Dialog(activity, R.style.ModalTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nordalia_activity_notification);

        final RelativeLayout all = dialog.findViewById(R.id.all);

        try {
            final String trig_id = bundle.getString("trig_id");
            final String topNotif = bundle.getString("mobile_notif");
            final JSONObject jsonObject = new JSONObject(topNotif);

            final String title = jsonObject.getString("ttl");
            final String body = jsonObject.getString("ctext");
            final String btn_txt = jsonObject.getString("cta");
            int titleDr = Color.parseColor(jsonObject.getString("tc"));
            int bodyDr = Color.parseColor(jsonObject.getString("cc"));
            int butbgcdr = Color.parseColor(jsonObject.getString("ctabgc"));
            Color.parseColor(jsonObject.getString("bc"));
            int bgd = Color.parseColor(jsonObject.getString("bgc"));
            int buttxtcolor;

            final String typeofact = jsonObject.getString("typeofact");
            final String act = jsonObject.getString("aact");

            // Luma of the button colour with weights 0.299, 0.587 and 0.114 per channel; the masks
            // drop the alpha byte. For #FFCC00, lum = 76.2 + 119.7 + 0 = 196.0, so xx = 0.23 and
            // the label is black. For #333333, lum = 51 and xx = 0.8, so the label is white.
            double lum = 0.299 * ((butbgcdr&0xff0000)>>16) + 0.587 * ((butbgcdr&0xff00)>>8) + 0.114 * ((butbgcdr&0xff)>>0);
            double xx = 1 - lum/255;
            if(xx < 0.5) buttxtcolor= Color.BLACK;
            else buttxtcolor = Color.WHITE;

            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            // The dialog's current window attributes are copied first, so only the width and
            // height change and the theme's other window settings stay.
            p.copyFrom(dialog.getWindow().getAttributes());
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);

            // The button background is a layered resource whose layer with id butbgcolor is
            // replaced by a rounded shape in the payload's button colour.
            LayerDrawable layerDrawable =(LayerDrawable) activity.getResources().getDrawable(R.drawable.nordalia_button_bg);
            GradientDrawable gradientDrawable = new GradientDrawable();
            float scale = activity.getResources().getDisplayMetrics().density;
            gradientDrawable.setColor(butbgcdr);
            int dpAsPixels = (int) (3 * scale);
            gradientDrawable.setCornerRadius(dpAsPixels);
            layerDrawable.setDrawableByLayerId(R.id.butbgcolor, gradientDrawable);

            Button button = all.findViewById(R.id.button);
            button.setText(btn_txt);
            button.setTextColor(buttxtcolor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(layerDrawable);
            } else button.setBackgroundDrawable(layerDrawable);

            TextView titleTV = all.findViewById(R.id.title);
            titleTV.setText(title);
            titleTV.setTextColor(titleDr);

            TextView contentTV = all.findViewById(R.id.message);
            contentTV.setText(body);
            contentTV.setTextColor(bodyDr);

            LinearLayout modal = all.findViewById(R.id.modal);
            modal.setVisibility(View.VISIBLE);

            RelativeLayout strip = all.findViewById(R.id.strip);
            strip.setVisibility(View.GONE);

            ImageView image = all.findViewById(R.id.image);
            image.setVisibility(View.GONE);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgd);

            float scale2 = activity.getResources().getDisplayMetrics().density;
            float dpAsPixels2 = 3 * scale2;

            // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.625 gives
            // 7.875 + 0.5, stored as 8, where the strip's truncation gives 7.
            double correction = 0.5;
            gd.setCornerRadius(((int) (dpAsPixels2+correction)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                modal.setBackground(gd);
            } else {
                modal.setBackgroundDrawable(gd);
            }

            ImageView crossbtn = all.findViewById(R.id.close_img);

            JSONObject jsonObjectForEvents = new JSONObject();
            try {
                jsonObjectForEvents.put("-", "-");
            } catch (JSONException e1) {

            }
            // The view event is sent as soon as the content is bound, before show.
            TargetActClient.getInstance().pushEvent("^mobile notif view - " + trig_id, jsonObjectForEvents);

            // The button runs the same click, open-target and error-report sequence as the other
            // forms, then dismisses the modal.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObjectForEvents = new JSONObject();
                    try {
                        jsonObjectForEvents.put("-", "-");
                    } catch (JSONException e) {

                    }
                    TargetActClient.getInstance().pushEvent("^mobile notif click - " + trig_id, jsonObjectForEvents);
                    try {
                        if(typeofact.equals("1")){
                            Uri uri = Uri.parse(act);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity.getApplicationContext(), Class.forName(act));
                            activity.startActivity(intent);
                        }

                    } catch (ActivityNotFoundException e) {
                        TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                        JSONObject jsonObjectForEvents1 = new JSONObject();
                        try {
                            jsonObjectForEvents1.put("error", "ClassNotFound");
                        } catch (JSONException exception) {

                        }
                        TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);

                    } catch (ClassNotFoundException e) {
                        TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                        JSONObject jsonObjectForEvents1 = new JSONObject();
                        try {
                            jsonObjectForEvents1.put("error", "ActivityNotFound");
                        } catch (JSONException exception) {

                        }
                        TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);

                    }
                    dialog.dismiss();
                }
            });
            // The close icon dismisses the modal without sending any event.
            crossbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (JSONException e) {
            logDebug(activity,"InAppModalNotification", "Unhandled JSON exception");
            dialog.dismiss();
            return dialog;
        }
        dialog.show();
        return dialog;
    }

    /**
     * Builds a dialog whose WebView loads the payload's "code" HTML with JavaScript and DOM
     * storage on, and exposes a bridge object named "app" to that page. The dialog is shown even
     * if setup throws.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public Dialog createWebView(final Activity activity, Bundle bundle) {
        final Dialog dialog = new Dialog(activity, R.style.WebViewTheme);
        dialog.setContentView(R.layout.nordalia_webview_activity_notification);
        final RelativeLayout relativeLayout = dialog.findViewById(R.id.all);
        WebView wv = relativeLayout.findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);

        try {
            final String trig_id = bundle.getString("trig_id");
            final String topNotif = bundle.getString("mobile_notif");
            final JSONObject jsonObject = new JSONObject(topNotif);
            final String typeofact = jsonObject.getString("typeofact");
            final ImageView imageView = relativeLayout.findViewById(R.id.close_img);
            // An icon_style of "1" hides the native close icon, so the page itself must offer a
            // way out, for example through the bridge's closeWebView.
            if (jsonObject.has("icon_style")) {
                String iconStyle = jsonObject.getString("icon_style");
                if (iconStyle != null && iconStyle.equals("1")) {
                    // custom icon style
                    imageView.setVisibility(View.GONE);
                    logDebug(activity,"WebViewNotifications", "Not showing default close icon");
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    logDebug(activity,"WebViewNotifications", "Showing default close icon");
                }
            } else {
                // default icon style
                imageView.setVisibility(View.VISIBLE);
                logDebug(activity,"WebViewNotifications", "Showing default close icon as icon_style is not present");
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            wv.setWebViewClient(new WebViewClient() {
                // Handles each navigation the page starts. A URL with a non-empty scheme other
                // than "data" is reported as a click and opened outside the WebView; true is
                // returned so the WebView doesn't load it itself. Here typeofact "1" means the URL
                // text is an activity class name, and any other value means it is opened with
                // ACTION_VIEW.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri parsedUri = Uri.parse(url);
                    logDebug(activity,"WebViewNotifications", "Found url with scheme " + parsedUri.getScheme());
                    if (parsedUri.getScheme() != null && !parsedUri.getScheme().isEmpty() && !parsedUri.getScheme().equalsIgnoreCase("data")) {
                        JSONObject jsonObjectForEvents = new JSONObject();
                        try {
                            jsonObjectForEvents.put("url", url);
                        } catch (JSONException e) {
                            logDebug(activity,"WebViewNotifications", "Unable to add custom properties to the mobile notif click push event");
                        }
                        TargetActClient.getInstance().pushEvent("^mobile notif click - " + trig_id, jsonObjectForEvents);
                        try {
                            if (!typeofact.equals("1")) {
                                logDebug(activity,"WebViewNotifications", "Opening the url " + url);
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                logDebug(activity,"WebViewNotifications", "Opening the activity " + url);
                                Intent intent = new Intent(activity.getApplicationContext(), Class.forName(url));
                                activity.startActivity(intent);
                            }
                            dialog.dismiss();
                            return true;
                        } catch (ActivityNotFoundException e) {
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ClassNotFound");
                            } catch (JSONException exception) {
                                logDebug(activity,"WebViewNotifications", "Unable to send custom properties while capturing mobile notif click error with exception " + exception);                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);
                            dialog.dismiss();
                            return true;
                        } catch (ClassNotFoundException e) {
                            TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                            JSONObject jsonObjectForEvents1 = new JSONObject();
                            try {
                                jsonObjectForEvents1.put("error", "ActivityNotFound");
                            } catch (JSONException exception) {
                                logDebug(activity,"WebViewNotifications", "Unable to send custom properties while capturing mobile notif click error with exception " + exception);
                            }
                            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + trig_id, jsonObjectForEvents1);
                            dialog.dismiss();
                            return true;
                        } catch (Exception e) {
                            // For any other launch failure, false is returned, which lets the
                            // WebView go on loading the URL itself.
                            logDebug(activity,"WebViewNotifications", "Unable to open url " + url);
                            dialog.dismiss();
                            return false;
                        }
                    }
                    // A URL with no scheme, or with the data scheme, is still reported as a click;
                    // the dialog is dismissed and false lets the WebView handle the load.
                    JSONObject jsonObjectForEvents = new JSONObject();
                    try {
                        jsonObjectForEvents.put("url", url);
                    } catch (JSONException e) {
                        logDebug(activity,"WebViewNotifications", "Unable to add custom properties to the mobile notif click push event");
                    }
                    TargetActClient.getInstance().pushEvent("^mobile notif click - " + trig_id, jsonObjectForEvents);
                    dialog.dismiss();
                    logDebug(activity,"WebViewNotifications", "Invalid url or raw html with scheme data found");
                    return false;
                }

                // With content given to loadData the url here is the data URL itself, so only its
                // first 100 characters are logged. A view event is sent each time a page finishes,
                // so navigations inside the WebView each add one.
                public void onPageFinished(WebView webView, String url) {
                    if (url.length() > 100) {
                        logDebug(activity,"WebViewNotifications", "Finished loading the page with html content " + url.substring(0, 100));
                    } else logDebug(activity,"WebViewNotifications", "Finished loading the page with html content " + url);
                    JSONObject jsonObjectForEvents = new JSONObject();
                    try {
                        jsonObjectForEvents.put("-", "-");
                    } catch (JSONException e) {
                        logDebug(activity,"WebViewNotifications", "Unable to add custom properties to the mobile notif view push event");
                    }
                    TargetActClient.getInstance().pushEvent("^mobile notif view - " + trig_id, jsonObjectForEvents);
                }
            });

            // Page scripts reach the bridge as window.app; only its methods marked
            // @JavascriptInterface can be called from JavaScript.
            wv.addJavascriptInterface(new WebViewJsInterface(activity, trig_id, typeofact, dialog), "app");

            // The payload's HTML is loaded as UTF-8 text/html. A missing "code" key throws,
            // reaching the catch below.
            wv.loadData(jsonObject.getString("code"), "text/html; charset=utf-8", "UTF-8");
        } catch(Exception e) {
            logDebug(activity,"WebViewNotifications", "Found an exception " + e);
            // The dialog has not been shown yet at this point, so this branch does not close it,
            // and the show call below still runs.
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * Bridge object handed to the page's JavaScript. It keeps the activity, trigger id, action
     * type and dialog so that page calls can send events, open targets and close the dialog.
     * WebView runs its methods on a background thread of its own, not on the UI thread.
     */
    private class WebViewJsInterface {
        private Activity activity;
        private String triggerId;
        private String actionType;
        private Dialog dialog;
        private String tag = "WebViewJSInterface";

        private WebViewJsInterface(Activity activity, String triggerId, String actionType, Dialog dialog) {
            this.activity = activity;
            this.triggerId = triggerId;
            this.actionType = actionType;
            this.dialog = dialog;
        }

        /**
         * Shows a long or short toast with the page's text, then closes the notification.
         */
        @JavascriptInterface
        public void makeToast(String msg, boolean lengthLong) {
            Toast.makeText(activity, msg, lengthLong? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

        /**
         * Lets the page open a link directly, with the same rule as navigation: action type "1"
         * treats the text as an activity class name, anything else as a URI for ACTION_VIEW. A
         * click event carrying the URL is always sent first, and the dialog is dismissed whatever
         * the outcome.
         */
        @JavascriptInterface
        public void openDeepLink(String url) {
            logDebug(activity,tag, "Opening deeplink url " + url);

            JSONObject jsonObjectForEvents = new JSONObject();
            try {
                jsonObjectForEvents.put("url", url);
            } catch (JSONException e) {
                logDebug(activity,tag, "Unable to add custom properties to the webview notif click push event");
            }
            TargetActClient.getInstance().pushEvent("^mobile notif click - " + triggerId, jsonObjectForEvents);
            try {
                if (!this.actionType.equals("1")) {
                    logDebug(activity,tag, "Opening the url " + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.activity.startActivity(intent);
                } else {
                    logDebug(activity,tag, "Opening the activity " + url);
                    Intent intent = new Intent(this.activity.getApplicationContext(), Class.forName(url));
                    this.activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                JSONObject jsonObjectForEvents1 = new JSONObject();
                try {
                    jsonObjectForEvents1.put("error", "ClassNotFound");
                } catch (JSONException exception) {
                    logDebug(activity,tag, "Unable to send custom properties while capturing mobile notif click error with exception " + exception);                            }
                TargetActClient.getInstance().pushEvent("^mobile notif click error - " + triggerId, jsonObjectForEvents1);
            } catch (ClassNotFoundException e) {
                TargetActClient.logDebugWithError(activity,"NordaliaClient", "Unable to open activity", e);
                JSONObject jsonObjectForEvents1 = new JSONObject();
                try {
                    jsonObjectForEvents1.put("error", "ActivityNotFound");
                } catch (JSONException exception) {
                    logDebug(activity,tag, "Unable to send custom properties while capturing mobile notif click error with exception " + exception);
                }
                TargetActClient.getInstance().pushEvent("^mobile notif click error - " + triggerId, jsonObjectForEvents1);
            } catch (Exception e) {
                logDebug(activity,tag, "Unable to open url " + url);
            }
            dialog.dismiss();
        }

        /**
         * Lets the page close the notification, which is needed when icon_style hides the native
         * close icon.
         */
        @JavascriptInterface
        public void closeWebView() {
            logDebug(activity,tag, "Closing the webview");
            dialog.dismiss();
        }

        /**
         * Forwards an event named by the page, without the "^" prefix or trigger id added to the
         * built-in events. A null or empty name, null params, or params that don't parse as a JSON
         * object, such as "abc", are reported through reportInvalidEvent. Params like
         * {"plan":"pro"} are forwarded as a JSONObject.
         */
        @JavascriptInterface
        public void pushEvent(String eventName, String params) {
            logDebug(activity,tag, "Sending custom event " + eventName + " with params " + params);
            if (eventName != null && !eventName.isEmpty() && params != null) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    TargetActClient.getInstance().pushEvent(eventName, jsonObject);
                } catch (JSONException e) {
                    logDebug(activity,tag, "Invalid json params " + params + " found for event " + eventName);
                    reportInvalidEvent();
                }
            } else {
                reportInvalidEvent();
            }
        }

        /**
         * Pushes a visitor property. Params are tried first as a JSON object; if parsing fails,
         * every double quote is removed and the rest is pushed as a plain string. So "\"gold\""
         * becomes gold, and "[1,2]" is pushed as the string [1,2].
         */
        @JavascriptInterface
        public void pushVisProps(String prop, String params) {
            logDebug(activity,tag, "Sending visitor properties " + params + " for prop " + prop);
            if (prop != null && !prop.isEmpty() && params != null) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    TargetActClient.getInstance().pushProperty(prop, jsonObject);
                } catch (JSONException e) {
                    logDebug(activity,tag, "Invalid json params found with exception " + e.toString());
                    logDebug(activity,tag, "Trying params as string");
                    try{
                        String temp = params.replace("\"", "");
                        TargetActClient.getInstance().pushProperty(prop, temp);
                    } catch (Exception e2){
                        logDebug(activity,tag, "Invalid params found with exception" + e2.toString());
                        reportInvalidEvent();
                    }
                }
            } else {
                reportInvalidEvent();
            }
        }

        /**
         * Reports a bad bridge call as a click-error event for this trigger, so invalid page calls
         * show up beside the notification's other errors.
         */
        private void reportInvalidEvent() {
            JSONObject jsonObjectForEvents1 = new JSONObject();
            try {
                jsonObjectForEvents1.put("error", "Invalid event/prop");
            } catch (JSONException exception) {
                logDebug(activity,tag, "Unable to send custom properties while capturing custom mobile notif click event " + exception);
            }
            TargetActClient.getInstance().pushEvent("^mobile notif click error - " + triggerId, jsonObjectForEvents1);
        }
    }
}
