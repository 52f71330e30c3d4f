/*
 * Renders lists of cart and checkout messages as rows in a LinearLayout. Each row is inflated from
 * a layout and gets an icon chosen by message type plus coloured text. getInstance lazily creates
 * one shared instance that holds eight sample messages and a Random; getTempMessages uses these to
 * pick sample rows. A click listener expands or collapses a container beside a "more"/"less" label
 * and switches the visibility of the first row's icon and text around the animation.
 * getPaymentTypeString turns an address's payment availability into a notice string.
 */
package com.app.wooplr.utils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.app.wooplr.R;
import com.app.wooplr.common.ViewUtils;
import com.app.wooplr.common.WrapperAnimationListener;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.models.ecomm.EcommMessage;
import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.views.frescoImageViews.SquareImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class EcommerceMessagesViewUtils {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static EcommerceMessagesViewUtils instance;
    public static final int PRODUCT_MESSAGE = R.layout.item_cart_product_message_layout;
    public static final int IMAGE_ID = R.id.siv_message_icon;
    public static final int MESSAGE_ID = R.id.tv_message;
    /**
     * Joined with a message type to form the icon's public image id; for example, type "info"
     * gives "assets/ecomm/message/info".
     */
    public static final String TYPE_PREFIX = "assets/ecomm/message/";
    /**
     * Sample messages read only by getTempMessages through randInt. The populateMessages methods
     * take a parameter with the same name that hides this field.
     */
    private List<EcommMessage> messages = new ArrayList<>();
    /**
     * Inclusive bounds for randInt. maxIndex is set once in the constructor, to 7 for the eight
     * sample messages.
     */
    int minIndex = 0;
    int maxIndex;
    private Random random;


    public static EcommerceMessagesViewUtils getInstance() {
        if (instance == null) {
            instance = new EcommerceMessagesViewUtils();
        }
        return instance;
    }

    /**
     * Each instance built here gets its own list and a Random seeded from its own hashCode, so
     * different instances produce different sequences of picks.
     */
    public EcommerceMessagesViewUtils() {
        messages.add(new EcommMessage("Payment type not applicable", "error", "#666666"));
        messages.add(new EcommMessage("Cashback available with promocode", "info", "#666666"));
        messages.add(new EcommMessage("Faster delivery available", "valid", "#666666"));
        messages.add(new EcommMessage("What happens here", "info", "#666666"));
        messages.add(new EcommMessage("Invalid pincode", "error", "#666666"));
        messages.add(new EcommMessage("Yo Dawg!", "info", "#666666"));
        messages.add(new EcommMessage("Dayum", "error", "#666666"));
        messages.add(new EcommMessage("Blundering Blunderbuss", "valid", "#666666"));
        // Computed after all additions. Messages added later without updating this value could
        // never be picked.
        maxIndex = messages.size() - 1;
        random = new Random(this.hashCode());
    }

    /**
     * A null or empty list only hides the container. Old rows are not removed in that case, so
     * they stay attached but hidden.
     */
    public void populateMessages(List<EcommMessage> messages, LinearLayout infoContainer) {
        if (messages != null && messages.size() > 0) {
            populateMessages(messages, infoContainer, messages.size());
        } else {
            infoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Existing rows are removed first. An itemCount larger than the list hides the container
     * instead of showing fewer rows; for example, 3 with a two-item list leaves it empty and gone.
     * An itemCount of 0 leaves it visible but empty.
     */
    public void populateMessages(@NonNull List<EcommMessage> messages, LinearLayout infoContainer, int itemCount) {
        infoContainer.removeAllViews();
        if (itemCount <= messages.size()) {
            infoContainer.setVisibility(View.VISIBLE);
            for (int x = 0; x < itemCount; x++) {
                infoContainer.addView(getInfoRow(messages.get(x), infoContainer));
            }
        } else {
            infoContainer.setVisibility(View.GONE);
        }
    }


    public LinearLayout getInfoRow(EcommMessage message, LinearLayout infoContainer) {
        // Inflated with attachToRoot false, so the row gets layout params from the container but
        // is added only by the caller.
        LinearLayout messageLayout = (LinearLayout) LayoutInflater.from(infoContainer.getContext()).inflate(PRODUCT_MESSAGE, infoContainer, false);
        SquareImageView imageView = (SquareImageView) messageLayout.findViewById(IMAGE_ID);
        displayImage(getIconImage(message.getType()), imageView);
        WooplrTextView message_tv = (WooplrTextView) messageLayout.findViewById(MESSAGE_ID);
        setText(message_tv, message);
        return messageLayout;
    }

    /**
     * The text is set before the colour. If the colour is null or malformed, the text stays and
     * the colour falls back to black.
     */
    public void setText(WooplrTextView textView, EcommMessage spannedMessage) {
        try {
            textView.setText(spannedMessage.getTextSpan());
            textView.setTextColor(Color.parseColor(spannedMessage.getColor()));
        } catch (Exception e) {
            WooplrLogger.d(e);
            textView.setTextColor(Color.parseColor("#000000"));
        }
    }

    public String getIconImage(String type) {
        // Spaces in the type become underscores; for example, "free shipping" gives
        // "assets/ecomm/message/free_shipping". A null type throws NullPointerException.
        String imageId = String.format(Locale.ENGLISH, "%s%s", TYPE_PREFIX, type.replaceAll(" ", "_"));
        ImageUrlBuilder.Builder builder = new ImageUrlBuilder.Builder(ImageSize.LARGE).setPublicImageId(imageId);
        return builder.withDefaultImageURL().build().getImageURL();
    }

    public void displayImage(String uri, WooplrImageView imageView) {
        WooplrImageLoader.getInstance().displayImage(uri, imageView, new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build());
    }

    /**
     * Two independent picks, so the same message can appear twice.
     */
    public List<EcommMessage> getTempMessages() {
        List<EcommMessage> temp = new ArrayList<>();
        for (int x = 0; x < 2; x++) {
            temp.add(messages.get(randInt()));
        }
        return temp;
    }

    public LinearLayout getExpandCollapseContainer(WooplrTextView view) {
        // Requires the label's parent's parent to be a LinearLayout that holds the expandable
        // container at child index 1. With a different hierarchy the casts throw
        // ClassCastException, or the result is null when there is no second child.
        LinearLayout mainContainer = (LinearLayout) view.getParent().getParent();
        return (LinearLayout) mainContainer.getChildAt(1);
    }

    /**
     * The label text decides the direction: "more", in any case, expands over 200 ms, and any
     * other text collapses. On expand, the first row's views are made visible as the animation
     * starts and the label reads "less" once it ends. On collapse, both changes wait for the
     * animation to end.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final WooplrTextView textView = (WooplrTextView) v;
            if (textView.getText().toString().equalsIgnoreCase("more")) {
                ViewUtils.expand(getExpandCollapseContainer(textView), new WrapperAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                        toggleFirstRowDataVisibility(textView, false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        textView.setText("less");
                    }
                }, 200);

            } else {
                ViewUtils.collapse(getExpandCollapseContainer(textView), new WrapperAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        toggleFirstRowDataVisibility(textView, true);
                        textView.setText("more");
                    }
                }, 200);
            }
        }
    };

    /**
     * Passing true makes the message and icon INVISIBLE, keeping their space, and passing false
     * makes them VISIBLE. They are looked up by id in the label's parent, which must be a
     * RelativeLayout.
     */
    public void toggleFirstRowDataVisibility(WooplrTextView view, boolean show) {
        if (show) {
            ((RelativeLayout) view.getParent()).findViewById(EcommerceMessagesViewUtils.MESSAGE_ID).setVisibility(View.INVISIBLE);
            ((RelativeLayout) view.getParent()).findViewById(EcommerceMessagesViewUtils.IMAGE_ID).setVisibility(View.INVISIBLE);
        } else {
            ((RelativeLayout) view.getParent()).findViewById(EcommerceMessagesViewUtils.MESSAGE_ID).setVisibility(View.VISIBLE);
            ((RelativeLayout) view.getParent()).findViewById(EcommerceMessagesViewUtils.IMAGE_ID).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null, empty or unparsable colours all resolve to #666666.
     */
    public int getColor(EcommMessage message) {
        try {
            if (!Utils.isEmpty(message.getColor()))
                return Color.parseColor(message.getColor());
            else {
                return Color.parseColor("#666666");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            return Color.parseColor("#666666");
        }
    }

    public int randInt() {
        // Uniform over minIndex to maxIndex inclusive; with the sample list this is nextInt(8),
        // giving 0 to 7.
        return random.nextInt(maxIndex - minIndex + 1) + minIndex;
    }


    /**
     * Returns an empty string for a null address or when both payment types are available. COD
     * alone gives "This pincode supports only Cash On Delivery.", and neither gives "This pincode
     * is not serviceable."
     */
    public String getPaymentTypeString(EcommAddress address) {

        if(address == null){
            return "";
        }

        if (address.getPgAvailable() && address.getCodAvailable()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (address.getCodAvailable()) {
            stringBuilder.append("This pincode supports only ").append("Cash On Delivery");
        } else if(address.getPgAvailable()) {
            stringBuilder.append("This pincode supports only ").append("Online Payment");
        }else{
            stringBuilder.append("This pincode is not serviceable");
        }
        stringBuilder.append(".");
        return stringBuilder.toString();
    }
}
