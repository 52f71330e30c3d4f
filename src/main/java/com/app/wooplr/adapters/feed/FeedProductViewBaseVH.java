/*
 * Base holder for product cards in the feed. It binds store and product names, sale and retail
 * prices, a mega-discount badge, the share count, low-stock text and a deal countdown, and it
 * routes taps on the card, its share buttons and the expired badge. The constructor finds all
 * views, registers itself as their click listener and loads the animated thunder image. setUp runs
 * on each bind and starts with resetViews, which cancels the previous countdown. The expired
 * badge's visibility is shared state: setUp and the timer's onFinish set it, and onClick checks it
 * before any action.
 */
package com.app.wooplr.adapters.feed;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FeedProductViewBaseVH extends FeedBaseVH implements View.OnClickListener {


    protected WooplrTextView tvTitle;
    protected WooplrTextView tvQtyLeft;
    protected WooplrTextView tvStoreName;
    protected WooplrTextView tvProductName;
    protected WooplrTextView tvRetailPrice;
    protected WooplrTextView tvSalesPrice;
    protected WooplrTextView tvDiscount;
    protected WooplrTextView tvCommissionAmount;
    protected WooplrTextView tvShareCount;
    protected WooplrTextView tvHour;
    protected WooplrTextView tvMinute;
    protected WooplrTextView tvSecond;
    protected WooplrTextView tvInternationalLabel;
    protected ImageView ivDealExpired;
    protected ImageView ivMegaDiscount;
    protected LinearLayout llRoot;
    protected LinearLayout llShare;
    protected LinearLayout llDownloadImages;
    protected LinearLayout llShareWhatsapp;
    protected LinearLayout llDealOfTheDayWithTimer;
    protected WooplrImageView ivThunder;
    /**
     * Holds one live timer per holder, kept so that resetViews can cancel it before the next bind.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Set by subclasses while binding, and handed to the helper before every share or download
     * action.
     */
    protected String bannerUrl;


    public FeedProductViewBaseVH(FeedFragment.FeedHelper feedHelper, View view) {
        super(feedHelper, view);

        // All lookups share one try. If a view is missing, the listener call on it throws, the
        // remaining lookups are skipped and orderCommission stays 0.
        try{
            tvTitle = (WooplrTextView) view.findViewById(R.id.tvTitle);
            tvQtyLeft = (WooplrTextView) view.findViewById(R.id.tvQtyLeft);
            tvStoreName = (WooplrTextView) view.findViewById(R.id.tvStoreName);
            tvProductName = (WooplrTextView) view.findViewById(R.id.tvProductName);
            tvRetailPrice = (WooplrTextView) view.findViewById(R.id.tvRetailPrice);
            tvSalesPrice = (WooplrTextView) view.findViewById(R.id.tvSalesPrice);
            tvDiscount = (WooplrTextView) view.findViewById(R.id.tvDiscount);
            tvCommissionAmount = (WooplrTextView) view.findViewById(R.id.tvCommissionAmount);
            tvShareCount = (WooplrTextView) view.findViewById(R.id.tvShareCount);
            tvHour = (WooplrTextView) view.findViewById(R.id.tvHour);
            tvMinute = (WooplrTextView) view.findViewById(R.id.tvMinute);
            tvSecond = (WooplrTextView) view.findViewById(R.id.tvSecond);
            tvInternationalLabel = (WooplrTextView) view.findViewById(R.id.tvInternationalLabel);
            ivDealExpired = (ImageView) view.findViewById(R.id.ivDealExpired);
            ivMegaDiscount = (ImageView) view.findViewById(R.id.ivMegaDiscount);
            llRoot = (LinearLayout) view.findViewById(R.id.llRoot);
            llShare = (LinearLayout) view.findViewById(R.id.llShare);
            llDownloadImages = (LinearLayout) view.findViewById(R.id.llDownloadImages);
            llShareWhatsapp = (LinearLayout) view.findViewById(R.id.llShareWhatsapp);
            llDealOfTheDayWithTimer = (LinearLayout) view.findViewById(R.id.llDealOfTheDayWithTimer);
            llRoot.setOnClickListener(this);
            llShare.setOnClickListener(this);
            llDownloadImages.setOnClickListener(this);
            llShareWhatsapp.setOnClickListener(this);
            ivDealExpired.setOnClickListener(this);
            ivThunder = (WooplrImageView) view.findViewById(R.id.ivThunder);
            // The placeholder shows until the animated image from FEED_THUNDER_IMAGE loads.
            ivThunder.getHierarchy().setPlaceholderImage(R.drawable.ic_thunder_placeholder);
            // This has its own try so that a controller failure does not skip the commission
            // lookup below.
            try{
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(WooplrUrls.FEED_THUNDER_IMAGE.getUrl()).setAutoPlayAnimations(true).build();
                ivThunder.setController(controller);
            }catch (Exception e){
                WooplrLogger.e(e);
            }
            // It is assigned here, after the field initializers have run, so the declaration below
            // does not reset it.
            orderCommission = Global.getInstance().getProfile(feedHelper.getActivity()).getOrderCommission();

        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }

    /**
     * Records which action started a share: 1 for llShare, 2 for llShareWhatsapp and 3 for
     * llDownloadImages. shareHandler reopens the share screen only for 1 and 2.
     */
    private int pendingShareType = 0;
    private float orderCommission;


    @Override
    public void setUp(FeedItem feedItem, int pos) {
        super.setUp(feedItem, pos);


        try {

            // Resetting first keeps badges, timer text and a still-running countdown from an
            // earlier bind from carrying over to this item.
            resetViews();

            EcommProductFullJAXB ep = feedItem.getProductDetail();

            String title = feedHelper.getCardTitle(feedItem);
            if(Utils.isNonNullAndNonEmpty(title)){
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }else {
                tvTitle.setVisibility(View.GONE);
            }

            // toUpperCase uses the device's default locale.
            tvStoreName.setText(ep.getStoreNameToDisplay().toUpperCase());
            tvProductName.setText(ep.getName());

            // The sale layout needs a positive minimum sales price below retail. For example, 799
            // against 1299 shows 799 with 1299 struck through, while 0 or a price equal to retail
            // falls to the else branch with a single price. intValue drops any fraction, so 799.99
            // is formatted as 799.
            if (ep.getMinSalesPrice(true) > 0 && ep.getMinSalesPrice(true) < ep.getRetailPrice()) {
                tvSalesPrice.setText(Global.applyAbsoluteSizeSpan(feedHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated(ep.getMinSalesPrice(true).intValue()), 16, 0, 1));
                tvRetailPrice.setText(Global.applyAbsoluteSizeSpan(feedHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated(ep.getRetailPrice().intValue()), 16, 0, 1));
                // OR-ing the flag keeps the view's other paint flags. The else branch hides this
                // view, so the strike never shows without a sale.
                tvRetailPrice.setPaintFlags(tvRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvRetailPrice.setVisibility(View.VISIBLE);
                tvDiscount.setVisibility(View.GONE);
                // The threshold is inclusive: 65 percent shows the badge and 64 does not. It is
                // checked only when a sale price is shown.
                if (ep.getDiscountPercent() >= 65) {
                    ivMegaDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                tvSalesPrice.setText(Global.applyAbsoluteSizeSpan(feedHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated(ep.getRetailPrice().intValue()), 16, 0, 1));
                tvRetailPrice.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
            }

            // For example, 12 shares give "12 " followed by the shared string. INVISIBLE keeps the
            // label's space in the layout when there are no shares.
            if (feedItem.getSharedCount() > 0) {
                tvShareCount.setText(feedItem.getSharedCount() + " " + feedHelper.getActivity().getString(R.string.shared));
                tvShareCount.setVisibility(View.VISIBLE);
            } else {
                tvShareCount.setVisibility(View.INVISIBLE);
            }

            // Any stock below 10, including 0, shows the low-stock text. For example, 3 gives the
            // lbl_only string, " 3 ", then lbl_left.
            if (ep.getStock() < 10) {
                tvQtyLeft.setText(feedHelper.getActivity().getString(R.string.lbl_only) + " " + ep.getStock() + " " + feedHelper.getActivity().getString(R.string.lbl_left));
                tvQtyLeft.setVisibility(View.VISIBLE);
            } else {
                tvQtyLeft.setVisibility(View.GONE);
            }


            // An expiry of 0 or less means there is no deal. The value is compared with
            // System.currentTimeMillis, so it is read as epoch milliseconds.
            if(feedItem.getExpiryOn() > 0){

                llDealOfTheDayWithTimer.setVisibility(View.VISIBLE);

                // When the expiry has already passed, only the badge is shown and the timer labels
                // keep the 00 set by resetViews.
                if(feedItem.getExpiryOn() < System.currentTimeMillis()){
                    ivDealExpired.setVisibility(View.VISIBLE);
                }else {

                    ivDealExpired.setVisibility(View.GONE);
                    // Counts down the remaining milliseconds in one-second ticks. The timer is
                    // stored in the field so that the next resetViews cancels it.
                    countDownTimer = new CountDownTimer(feedItem.getExpiryOn() - System.currentTimeMillis(), 1000) {
                        public void onTick(long millisUntilFinished) {

                            try{
                                // Splits the remainder into whole hours, minutes and seconds. For
                                // example, 3,725,000 ms gives 1 h, leaving 125,000 ms for 2 min
                                // and then 5,000 ms for 5 s, shown as 01h 02m 05s. Hours are not
                                // wrapped at 24, so 30 hours left shows 30h.
                                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                long minutes = millisUntilFinished - TimeUnit.HOURS.toMillis(hours);
                                minutes = TimeUnit.MILLISECONDS.toMinutes(minutes);
                                long seconds = millisUntilFinished - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes);
                                seconds = TimeUnit.MILLISECONDS.toSeconds(seconds);
                                // Locale.ENGLISH keeps the digits ASCII whatever the device
                                // language.
                                tvHour.setText(String.format(Locale.ENGLISH, "%02d", hours)+"h");
                                tvMinute.setText(String.format(Locale.ENGLISH, "%02d", minutes)+"m");
                                tvSecond.setText(String.format(Locale.ENGLISH, "%02d", seconds)+"s");
                            }catch (Exception e){
                                WooplrLogger.d(e);;
                            }
                        }


                        // Showing the badge at zero also makes onClick treat every later tap on
                        // this card as expired.
                        public void onFinish() {

                            try{
                                ivDealExpired.setVisibility(View.VISIBLE);
                            }catch (Exception e){
                                WooplrLogger.d(e);;
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);;
        }



    }



    @Override
    public void onClick(View view) {

        try{

            // This is checked before the switch, so while the deal is expired no tap opens the
            // product, shares or downloads; only the expired message is shown.
            if (ivDealExpired.getVisibility() == View.VISIBLE){
                feedHelper.getActivity().showShortSnackBar(ivDealExpired, feedHelper.getActivity().getString(R.string.msg_deal_is_expired));
                return;
            }

            switch (view.getId()){
                case R.id.ivDealExpired:
                    feedHelper.getActivity().showShortSnackBar(ivDealExpired, feedHelper.getActivity().getString(R.string.msg_deal_is_expired));
                    break;
                case R.id.llRoot:
                    // Opens the product screen with "feed" as the source and this item's id.
                    feedHelper.getActivity().startActivity(ProductUtils.getProductIntent(feedItem.getProductDetail(), feedHelper.getActivity(), "feed", null, feedItem.getId()));
                    break;
                case R.id.llShare:
                    // The share type is stored before opening so that shareHandler can reopen the
                    // same share screen later, and the button is temporarily disabled through the
                    // activity.
                    pendingShareType = 1;
                    feedHelper.getActivity().disableViewTemporary(llShare, 1500);
                    feedHelper.setBannerUrl(bannerUrl);
                    openShareScreenV2(pendingShareType);
                    break;
                case R.id.llShareWhatsapp:
                    pendingShareType = 2;
                    feedHelper.getActivity().disableViewTemporary(llShareWhatsapp, 1500);
                    feedHelper.setBannerUrl(bannerUrl);
                    openShareScreenV2(pendingShareType);
                    break;
                case R.id.llDownloadImages:
                    pendingShareType = 3;
                    feedHelper.getActivity().disableViewTemporary(llDownloadImages, 1500);
                    feedHelper.setBannerUrl(bannerUrl);
                    // With storage permission, action 3 runs at once. Without it, the item is kept
                    // on the helper and the permission info screen is opened with action 3 and the
                    // fragment.
                    if (feedHelper.getActivity().hasStoragePermission()) {
                        feedHelper.handleFeedCardBottomButtonActions(3, feedItem);
                    }else {
                        feedHelper.setClickedFeedItem(feedItem);
                        Utils.openSharePermissionInfoActivity(feedHelper.getActivity(), "feed", 3, true, feedHelper.getFragment());
                    }
                    break;
            }
        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }

    /**
     * Cancelling the old timer matters because setUp can run again on the same holder; otherwise
     * its ticks would keep writing the earlier item's countdown into these labels.
     */
    private void resetViews() {

        try{
            llDealOfTheDayWithTimer.setVisibility(View.GONE);
            ivDealExpired.setVisibility(View.GONE);
            ivMegaDiscount.setVisibility(View.GONE);
            tvHour.setText("00");
            tvMinute.setText("00");
            tvSecond.setText("00");
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds this holder. Messages
     * arriving here mark the product as added to the store and then resume a pending share.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try{
                // what 1 marks the product as added unconditionally, while what 2 does so only
                // when the message object's text contains the success phrase.
                if (msg.what == 1) {

                    feedItem.getProductDetail().setAddedToMyStore(true);

                } else if (msg.what == 2 && msg.obj !=null && msg.obj.toString() !=null && msg.obj.toString().contains("You have successfully added")) {

                    feedItem.getProductDetail().setAddedToMyStore(true);
                }

                // Only share types 1 and 2 reopen the share screen; 3 and the initial 0 do nothing
                // here.
                if(pendingShareType == 1){
                    openShareScreenV2(pendingShareType);
                }else if(pendingShareType == 2){
                    openShareScreenV2(pendingShareType);
                }
            }catch (Exception e){
                WooplrLogger.d(e);;
            }
        }
    };
}
