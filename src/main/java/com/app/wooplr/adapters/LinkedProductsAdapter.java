/*
 * Shows a list of MiniProduct items as cards in a RecyclerView. Each card has a horizontal strip
 * of items from a nested ProductAdapterHorizontal, plus a title, prices and an optional bonus
 * label. Taps on a card's controls go through the view holder's onClick, which stores the tapped
 * product in the adapter-wide selectedProduct field and the requested action in pendingAction.
 * handleShareRequest then checks storage permission on the hosting WooplrBaseActivity and either
 * runs handleFeedCardBottomButtonActions at once or opens a permission info screen with the same
 * action code. The share, WhatsApp and download paths rely on baseActivity, which is set only when
 * the constructor's activity is a WooplrBaseActivity. Because selectedProduct and pendingAction
 * are shared by all cards, the latest tap on any card decides what a later action or retry works
 * on.
 */
package com.app.wooplr.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.GridSpacingDecoration;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

/**
 * RecyclerView adapter whose holders open product screens, start share, WhatsApp and download
 * flows, and scroll their banner strip.
 */
public class LinkedProductsAdapter extends RecyclerView.Adapter<LinkedProductsAdapter.ProductSearchViewHolder> {
    /**
     * Held by reference as passed in, so getItemCount and binding always read the caller's current
     * list.
     */
    private List<MiniProduct> products;
    private Context context;
    private String sourceName;
    private String sourceDetail;
    private String referrer;
    private String listingSource;
    /**
     * Stays 0 when the profile lookup in the constructor throws.
     */
    private float orderCommission;
    private Activity activity;
    private WooplrBaseActivity baseActivity;
    /**
     * Null until a card is tapped. onClick sets it before any action, and
     * handleFeedCardBottomButtonActions reads it.
     */
    private MiniProduct selectedProduct;
    /**
     * Built once in the constructor from the padding argument. This adapter never adds it to a
     * RecyclerView itself; it is only handed out through getDecorator.
     */
    private GridSpacingDecoration gridDecoration;
    private WooplrImageLoader imageLoader;
    private List<FrameLayout> frames;
    // 1 = share, 2 = WhatsApp share, 3 = download images
    private int pendingAction = 0;
    private Bookends<LinkedProductsAdapter> bookends;
    private Map<String, String> extraParams;

    /**
     * padding is given in dp and converted to pixels for the grid decoration. The commission is
     * read from the global profile once, at construction.
     */
    public LinkedProductsAdapter(Context context, List<MiniProduct> products, int padding,
                                 String sourceName, String sourceDetail, Activity activity, String referrer, String listingSource) {
        this.products = products;
        this.context = context;
        this.selectedProduct = null;
        imageLoader = WooplrImageLoader.getInstance();
        extraParams = new HashMap<>();
        this.sourceName = sourceName;
        this.sourceDetail = sourceDetail;
        gridDecoration = new GridSpacingDecoration(Utils.convertdpToPixels(padding, context), false);
        this.frames = new ArrayList<>();
        this.activity = activity;
        this.referrer = referrer;
        this.listingSource = listingSource;
        // A missing profile or a failed lookup is only logged, so construction still succeeds.
        try {
            orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // For any other activity type baseActivity stays null. The click branches below repeat
        // this type check before they touch it.
        if (activity != null) {
            if (activity instanceof WooplrBaseActivity) {
                baseActivity = (WooplrBaseActivity) activity;
            }
        }
    }


    @Override
    public LinkedProductsAdapter.ProductSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and not attached, since RecyclerView adds the view
        // itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_product, parent, false);
        return new ProductSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LinkedProductsAdapter.ProductSearchViewHolder productViewHolder, int position) {

        final MiniProduct item = products.get(position);
        // Holders are recycled, so leftovers from the previous product (strike-through, sales
        // price, commission, discount) must be cleared before the new values are set.
        productViewHolder.resetHolder();
        productViewHolder.itemView.setTag(position);
        // Hidden by default and shown only for a positive overall discount. For example, a
        // discount of 1500 becomes 1500.0, is comma-formatted, and goes into pg_bonus_label_1,
        // which is parsed as HTML.
        productViewHolder.bonusLayout.setVisibility(View.GONE);
        if (item.getOverallDiscountAmount() > 0) {
            productViewHolder.bonusLayout.setVisibility(View.VISIBLE);
            productViewHolder.bonusLabelText.setText(Html.fromHtml(context.getString(R.string.pg_bonus_label_1,
                    StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(Math.abs(item.getOverallDiscountAmount()))))));
        }

        // A new nested adapter is made on every bind. Its item click reads the MiniProduct from
        // the clicked view's tag and opens that product, which requires context to be an Activity.
        ProductAdapterHorizontal horizontalAdapter = new ProductAdapterHorizontal(context, sourceName,
                item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiniProduct product = (MiniProduct) view.getTag();
                context.startActivity(ProductUtils.getProductIntent(product, (Activity) context, sourceName,
                        referrer, listingSource));

            }
        });
        productViewHolder.productBanner.setAdapter(horizontalAdapter);

        // Visibility is set in both branches because a recycled holder may still carry the
        // previous product's state.
        if (Utils.shouldShowVideo(item)) {
            productViewHolder.videoText.setVisibility(View.VISIBLE);
        } else {
            productViewHolder.videoText.setVisibility(View.GONE);
        }
        // Any failure here, such as a null name or price, is printed and the rest of the card
        // stays as resetHolder left it.
        try {
            productViewHolder.titleText.setText(WordUtils.capitalizeFully((item.getName())));
            // intValue drops the fraction, so a price of 999.9 is shown as 999.
            productViewHolder.priceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(item.getPrice().intValue()));
            // Shows a strike-through when the minimum sales price is above zero and below the list
            // price. For example, price 1200 and sales price 900 show 1200 struck through next to
            // 900. Otherwise the sales text is removed from the layout.
            if (item.getMinSalesPrice(true) > 0 && item.getMinSalesPrice(true) < item.getPrice()) {
                productViewHolder.priceText.setPaintFlags(productViewHolder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.salesPriceText.setVisibility(View.VISIBLE);
                productViewHolder.salesPriceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(item.getMinSalesPrice(true).intValue()));
            } else {
                productViewHolder.salesPriceText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onViewDetachedFromWindow(ProductSearchViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(ProductSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so changes to that list take effect only once
        // the adapter is notified.
        return products.size();
    }

    public GridSpacingDecoration getDecorator() {
        return gridDecoration;
    }

    /**
     * Inner, not static, so every holder reads and writes the adapter's products, context,
     * selectedProduct and pendingAction.
     */
    public class ProductSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout bonusLayout;
        private WooplrImageView thunderImage;
        private WooplrTextView bonusLabelText;
        private LinearLayout downloadImagesLayout;
        private LinearLayout whatsappLayout;
        private RecyclerView productBanner;
        private WooplrTextView titleText;
        private WooplrTextView priceText;
        private WooplrTextView salesPriceText;
        private WooplrTextView commissionText;
        private RelativeLayout discountLayout;
        private WooplrTextView discountPercentageText;
        private LinearLayout shareLayout;
        private LinearLayout rootLayout;
        private WooplrTextView setPriceText;
        private WooplrTextView videoText;

        // Retries a pending share or WhatsApp share action on any message
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.what != 1 && msg.what == 2 && msg.obj != null && msg.obj.toString() != null) {
                        msg.obj.toString().contains("You have successfully added");
                    }
                    // The retry uses the adapter-wide selectedProduct, which is the last card
                    // tapped, not always this holder's. For a pendingAction of 0 or 3 the message
                    // does nothing.
                    if (pendingAction == 1) {
                        handleShareRequest(pendingAction);
                    } else if (pendingAction == 2) {
                        handleShareRequest(pendingAction);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }

            }
        };

        /**
         * All lookups and listeners are set up once per holder here, not on every bind.
         */
        public ProductSearchViewHolder(View view) {
            super(view);
            titleText = (WooplrTextView) view.findViewById(R.id.tvTitle);

            productBanner = (RecyclerView) view.findViewById(R.id.rvProductBanner);
            // The banner scrolls horizontally in normal order.
            productBanner.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            final int padding = Utils.convertdpToPixels(4, context);
            productBanner.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    parent.getChildLayoutPosition(view);
                    // Each banner item gets a 4dp gap on its right only, with no offset on the
                    // other sides.
                    outRect.set(0, 0, padding, 0);
                }
            });

            priceText = (WooplrTextView) view.findViewById(R.id.tv_product_price);
            salesPriceText = (WooplrTextView) view.findViewById(R.id.tv_product_sales_price);
            downloadImagesLayout = (LinearLayout) view.findViewById(R.id.llDownloadImages);
            whatsappLayout = (LinearLayout) view.findViewById(R.id.llShareWhatsapp);
            shareLayout = (LinearLayout) view.findViewById(R.id.llShare);
            commissionText = (WooplrTextView) view.findViewById(R.id.tvCommissionAmount);
            discountLayout = (RelativeLayout) view.findViewById(R.id.discountlayout);
            discountPercentageText = (WooplrTextView) view.findViewById(R.id.tvdiscountpercentage);
            setPriceText = (WooplrTextView) view.findViewById(R.id.tvSetYourPrice);
            videoText = (WooplrTextView) view.findViewById(R.id.tvProductVideo);
            bonusLayout = (LinearLayout) view.findViewById(R.id.llBonusLayout);
            bonusLabelText = (WooplrTextView) view.findViewById(R.id.tvBonusLabel);
            rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
            // Every clickable part shares this holder as its listener, and onClick tells them
            // apart by view id.
            rootLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            productBanner.setOnClickListener(this);
            downloadImagesLayout.setOnClickListener(this);
            whatsappLayout.setOnClickListener(this);
            setPriceText.setOnClickListener(this);
            videoText.setOnClickListener(this);
            thunderImage = (WooplrImageView) view.findViewById(R.id.ivThunder);
            try {
                // Loads the thunder drawable through a res-scheme URI built from its resource id.
                // If that fails it is only logged, and the holder is still built.
                thunderImage.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_thunder_placeholder)).build());
            } catch (Exception e) {
                WooplrLogger.e(e);
            }
        }

        @Override
        public void onClick(View view) {


            try {
                // While the holder is being removed this can be NO_POSITION, which is -1. The get
                // below then throws, the catch prints it, and the tap is ignored.
                final int position = getAdapterPosition();
                MiniProduct product = products.get(position);
                // Set before the switch so the share, WhatsApp and download paths, and the
                // handler's later retry, all act on this card's product.
                selectedProduct = product;
                switch (view.getId()) {
                    // The card body and the set-price label both open the full product, not the
                    // mini copy.
                    case R.id.llRoot:
                    case R.id.tvSetYourPrice:
                        MiniProduct item = products.get(position);
                        item = item.getFullProduct();
                        context.startActivity(ProductUtils.getProductIntent(item, (Activity) context, sourceName,
                                referrer, listingSource));

                        break;
                    // pendingAction is set to 1 only inside the type check. The WhatsApp branch
                    // below sets 2 before its check.
                    case R.id.llShare:

                        if (activity != null) {
                            if (activity instanceof WooplrBaseActivity) {
                                pendingAction = 1;
                                // The share view is handed to the base activity with 1500 before
                                // the flow starts. Analytics are logged afterwards with the
                                // product id as a string.
                                baseActivity.disableViewTemporary(shareLayout, 1500);
                                handleShareRequest(pendingAction);

                                AnalyticsHelper.logButtonClickEvent("share_button_click", null, "" + selectedProduct.getId(),
                                        null, sourceName, selectedProduct.getCategory(), selectedProduct.getSubCategory(),
                                        selectedProduct.getSubCategory2(), sourceName, context, selectedProduct);
                            }
                        }
                        break;
                    case R.id.llShareWhatsapp:
                        pendingAction = 2;
                        if (activity != null) {
                            if (activity instanceof WooplrBaseActivity) {
                                baseActivity.disableViewTemporary(whatsappLayout, 1500);
                                handleShareRequest(pendingAction);

                                AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", null, "" + selectedProduct.getId(),
                                        null, sourceName, selectedProduct.getCategory(), selectedProduct.getSubCategory(),
                                        selectedProduct.getSubCategory2(), sourceName, context, selectedProduct);
                            }
                        }

                        break;
                    // The download path checks permission inline instead of going through
                    // handleShareRequest, and uses action code 3.
                    case R.id.llDownloadImages:
                        pendingAction = 3;

                        if (activity != null) {
                            if (activity instanceof WooplrBaseActivity) {
                                baseActivity.disableViewTemporary(downloadImagesLayout, 1500);


                                if (baseActivity.hasStoragePermission()) {
                                    handleFeedCardBottomButtonActions(3);
                                } else {
                                    Utils.openSharePermissionInfoActivity(baseActivity, "similar", 3,
                                            false, null);
                                }


                            }

                        }
                        break;

                    case R.id.tvProductVideo:
                        if (productBanner != null) {
                            // Scrolls to the index equal to the number of image ids. For example,
                            // with 4 image ids it scrolls to position 4, one past the last image
                            // index 3.
                            productBanner.smoothScrollToPosition(selectedProduct.getAllImagePids().length);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called at the start of every bind. The sales price is made INVISIBLE here, so it keeps
         * its space until the bind hides it or shows it.
         */
        public void resetHolder() {
            try {


                priceText.setPaintFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                salesPriceText.setVisibility(View.INVISIBLE);
                commissionText.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

    }

    /**
     * Serves actions 1 and 2 from both onClick and the holder's handler. With storage permission
     * the action runs at once; without it the permission info screen is opened with the same
     * action code and the "similar" source. If baseActivity is null, the call throws and is
     * logged.
     */
    private void handleShareRequest(int shareAction) {
        try {

            if (baseActivity.hasStoragePermission()) {
                handleFeedCardBottomButtonActions(shareAction);
            } else {
                if (activity != null) {
                    Utils.openSharePermissionInfoActivity(baseActivity, "similar", shareAction,
                            false, null);
                }
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Action 1 opens the share options, 2 the WhatsApp share and 3 the download-images dialog; any
     * other value does nothing. selectedProduct must already be set, and no exception is caught
     * here.
     */
    public void handleFeedCardBottomButtonActions(int actionType) {
        switch (actionType) {
            case 1:
                // The referring page is "pdp", or "seller_product_page" when the current user is
                // an influencer. Case 2 repeats the same choice.
                String refPageName = "pdp";
                if (Global.getInstance().isInfluencer()) {
                    refPageName = "seller_product_page";
                }
                Utils.openShareActionOptionsActivity(baseActivity, "similar", actionType, null,
                        selectedProduct.getProduct(), null, null,
                        refPageName, null, null, null, referrer);
                break;
            case 2:
                refPageName = "pdp";
                if (Global.getInstance().isInfluencer()) {
                    refPageName = "seller_product_page";
                }
                Utils.openWhatsAppShareActivity(baseActivity, "similar", actionType, null,
                        selectedProduct.getProduct(), null, null,
                        refPageName, null, null, null, referrer);
                break;
            case 3:
                // Uses the base activity's support fragment manager, so it needs baseActivity to
                // be set just as the other cases do.
                Utils.openShareDownloadImagesDialog(null,
                        selectedProduct.getProduct(), baseActivity.getSupportFragmentManager(), null, actionType,
                        "similar", null, null, null, null);
                break;
            default:
                break;
        }

    }

    public void setBookends(Bookends<LinkedProductsAdapter> bookends) {
        this.bookends = bookends;
    }

}
