/*
 * Runs a single-product checkout screen. It reads the product, SKU, prices and delivery address
 * from the launching intent, asks the server for a price breakup per payment type and for a
 * delivery estimate, and lets the user choose online (PG) or cash-on-delivery (COD) payment before
 * placing the order. The breakup response is stored in cart, which drives the shipping charge, the
 * checkout button text, the bonus banners and whether the COD tab is usable; the CheckoutHelper
 * inner class hands this shared state to CheckoutAdapter, which renders the list. Placing an order
 * posts to the create-order endpoint and then either calls the returned payment URL to get a
 * redirection URL, or, for online payment through the paytm gateway, fetches a checksum first;
 * both paths end in a payment web view. onDestroy cancels the requests tagged for the price
 * breakup, order and delivery time calls.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.CheckoutAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.EcommUrls;
import com.app.wooplr.fragments.dialog.PaymentFailureDialogFragment;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.models.ecomm.EcommCart;
import com.app.wooplr.models.ecomm.EcommCartPriceBreakup;
import com.app.wooplr.models.ecomm.EcommCartPriceBreakupItem;
import com.app.wooplr.models.ecomm.EcommCartPriceBreakupRequest;
import com.app.wooplr.models.ecomm.EcommCheckSum;
import com.app.wooplr.models.ecomm.EcommMessage;
import com.app.wooplr.models.ecomm.EcommOrderRequestJAXB;
import com.app.wooplr.models.ecomm.EcommOrderResponse;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.models.ecomm.KeyValue;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Activity that handles the back arrow, the checkout button and both payment tabs in onClick, and
 * the payment failure dialog's retry through tryPaymentAgain.
 */
public class CheckoutActivity extends WooplrBaseActivity implements View.OnClickListener,
        PaymentFailureDialogFragment.PaymentFailureDialogListener {

    /**
     * Intent extra keys read in onCreate. Each extra is optional, and a missing one leaves its
     * field at the Java default, e.g. socialSellerPrice 0.0 or productId null.
     */
    public static final String CARD_ID = "card_id";

    public static final String PRODUCT_ID = "product_id";

    public static final String SKU_ID = "sku_id";

    public static final String SOCIAL_SELLER_PRICE = "social_seller_price";

    public static final String SHIPPING_CHARGES = "shipping_charges";

    public static final String MY_EARNINGS = "my_earnings";

    public static final String RESELLER_COLL_ID = "reseller_coll_id";

    /**
     * PRODUCT and ADDRESS carry JSON strings, parsed into EcommProductFullJAXB and EcommAddress.
     * placeOrder, fetchDeliveryTime and the payment callbacks dereference both, so without them
     * those steps throw and only log.
     */
    public static final String PRODUCT = "product";

    public static final String ADDRESS = "address";

    public static final String ORDER_STATUS = "order_status";

    /**
     * Local broadcast action that onCreate registers orderSuccessReceiver for; onDestroy
     * unregisters it.
     */
    public static final String ORDER_SUCCESS_BROADCAST = "order_success_broadcast";

    /**
     * Values of selectedTab; isOnlinePayment compares against TAB_ONLINE_PAYMENT, so any other
     * value counts as COD.
     */
    public static final int TAB_ONLINE_PAYMENT = 1;

    public static final int TAB_COD_PAYMENT = 2;

    public static final int REQ_CODE = 29;

    /**
     * Selected payment tab. Every PG or COD choice in this class (breakup lookup, button text,
     * order request, analytics) derives from it through CheckoutHelper.isOnlinePayment. It starts
     * online, matching the tab preselected in onCreate.
     */
    private int selectedTab = TAB_ONLINE_PAYMENT;

    private RecyclerView recyclerView;

    private CheckoutAdapter adapter;

    private CheckoutHelper helper;

    private LinearLayout tabsLayout;

    private LinearLayout onlinePaymentTab;

    private LinearLayout codPaymentTab;

    private LinearLayout checkoutButtonLayout;

    private WooplrTextView checkoutButtonLine1;

    private WooplrTextView checkoutButtonLine2;

    private CoordinatorLayout mainContent;

    private WooplrTextView codError;

    /**
     * True when the COD breakup from the last successful breakup response is unusable or absent.
     * It blocks COD in placeOrder and makes the COD tab show codError instead of the list; it
     * never blocks online payment.
     */
    private boolean priceBreakupInvalid;

    /**
     * Parsed price breakup response; null until the first successful fetch, so helper methods that
     * read it throw before then and their callers catch.
     */
    private EcommCart cart;

    private EcommAddress address;

    private EcommProductFullJAXB product;

    /**
     * Starts as the SHIPPING_CHARGES extra and is overwritten by updateShippingCharge whenever the
     * selected breakup contains the shipping key.
     */
    private int shippingCharge;

    /**
     * Key compared case-insensitively against each breakup KeyValue in updateShippingCharge; read
     * from the price breakup header JSON in onCreate.
     */
    private String shippingChargesKey;

    /**
     * Default delivery text set in onCreate, replaced by the server's "text" when
     * fetchDeliveryTime succeeds.
     */
    private String deliveryTimeMsg = null;

    private String origin;

    private String productId;

    private String skuId;

    private String cardId;

    private double socialSellerPrice;

    /**
     * Written only through CheckoutHelper.setTotalPrice in this class; placeOrder,
     * fetchPaytmChecksum and the analytics calls send whatever value was last stored.
     */
    private double totalPrice;

    private int myEarnings;

    private String resellerCollectionId;

    /**
     * Set from a successful create-order response and included in the success and failure
     * analytics events.
     */
    private String orderId;

    /**
     * Read from the dynamic headers: getPaymentGateway picks the online payment flow in
     * placeOrder, and getPaytmPromoCampId feeds the checksum request.
     */
    private DynamicHeaderMetaData headerMetaData;

    private LinearLayout pgBonusLayout;

    private WooplrTextView pgBonusText;

    private WooplrTextView pgBonusDescription;

    private WooplrTextView codBonusText;

    private WooplrJSONParser jsonParser;

    /**
     * Reads the intent, binds the views and starts the two fetches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything runs inside one try, so an exception part-way, for example from malformed
        // PRODUCT JSON, leaves later views unbound and the fetches unsent; it is only logged.
        try {
            setContentView(R.layout.activity_checkout);
            jsonParser = WooplrJSONParser.getInstance();
            headerMetaData = DynamicHeadersUtil.getInstance(this)
                    .getDynamicHeadersFromJSON().getHeaderMetaData();

            // Each extra is read only when present, so absent ones leave their fields at their
            // initial values.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin"))
                    origin = getIntent().getStringExtra("origin");

                if (getIntent().hasExtra(PRODUCT_ID))
                    productId = getIntent().getStringExtra(PRODUCT_ID);

                if (getIntent().hasExtra(SKU_ID))
                    skuId = getIntent().getStringExtra(SKU_ID);

                if (getIntent().hasExtra(SOCIAL_SELLER_PRICE))
                    socialSellerPrice = getIntent().getDoubleExtra(SOCIAL_SELLER_PRICE, 0);

                if (getIntent().hasExtra(SHIPPING_CHARGES))
                    shippingCharge = getIntent().getIntExtra(SHIPPING_CHARGES, 0);

                if (getIntent().hasExtra(MY_EARNINGS))
                    myEarnings = getIntent().getIntExtra(MY_EARNINGS, 0);

                if (getIntent().hasExtra(RESELLER_COLL_ID))
                    resellerCollectionId = getIntent().getStringExtra(RESELLER_COLL_ID);

                if (getIntent().hasExtra(CARD_ID))
                    cardId = getIntent().getStringExtra(CARD_ID);

                String productString = null;
                String addressString = null;

                if (getIntent().hasExtra(PRODUCT))
                    productString = getIntent().getStringExtra(PRODUCT);

                // Parsing runs only for a non-null string, and fromJSON's result is stored as
                // returned.
                if (productString != null)
                    product = jsonParser.fromJSON(productString, EcommProductFullJAXB.class);

                if (getIntent().hasExtra(ADDRESS))
                    addressString = getIntent().getStringExtra(ADDRESS);

                if (addressString != null)
                    address = jsonParser.fromJSON(addressString, EcommAddress.class);
            }

            // helper must exist before CheckoutAdapter is built and before the shipping key
            // lookup, both of which take it; its constructor also reads the rupee symbol resource.
            helper = new CheckoutHelper();

            LocalBroadcastManager.getInstance(CheckoutActivity.this)
                    .registerReceiver(orderSuccessReceiver, new IntentFilter(
                            ORDER_SUCCESS_BROADCAST));

            findViewById(R.id.ivBack).setOnClickListener(this);

            // Hiding llStep1 and showing llStep2, together with the payment-method title, put the
            // shared layout in its payment step.
            findViewById(R.id.llStep1).setVisibility(View.GONE);
            findViewById(R.id.llStep2).setVisibility(View.VISIBLE);

            ((WooplrTextView) findViewById(R.id.tvTitle)).setText(getString(R.string.lbl_payment_method));

            tabsLayout = (LinearLayout) findViewById(R.id.llTabs);
            // Tabs stay hidden until a valid price breakup arrives; the breakup success path makes
            // them visible.
            tabsLayout.setVisibility(View.GONE);

            onlinePaymentTab = (LinearLayout) findViewById(R.id.llTab1);
            codPaymentTab = (LinearLayout) findViewById(R.id.llTab2);

            ((WooplrTextView) onlinePaymentTab.findViewById(R.id.tvTabName))
                    .setText(getString(R.string.title_online_payment));

            ((WooplrTextView) codPaymentTab.findViewById(R.id.tvTabName))
                    .setText(getString(R.string.title_cod_payment));

            // Online is preselected to match selectedTab's initial value; the tab colours set here
            // are the same pair onClick swaps between.
            onlinePaymentTab.setSelected(true);

            ((WooplrTextView) onlinePaymentTab.findViewById(R.id.tvTabName))
                    .setTextColor(getResources().getColor(R.color.black_light));

            onlinePaymentTab.setOnClickListener(this);
            codPaymentTab.setOnClickListener(this);

            mainContent = (CoordinatorLayout) findViewById(R.id.main_content);

            checkoutButtonLayout = (LinearLayout) findViewById(R.id.llCheckout);

            checkoutButtonLine1 = (WooplrTextView) findViewById(R.id.tvCheckoutBtnLine1);
            checkoutButtonLine2 = (WooplrTextView) findViewById(R.id.tvCheckoutBtnLine2);

            checkoutButtonLayout.setOnClickListener(this);

            // The bottom button area stays hidden until fetchPriceBreakUp succeeds and shows it.
            findViewById(R.id.llBottomButton).setVisibility(View.GONE);

            pgBonusLayout = (LinearLayout) findViewById(R.id.llPgBonusLayout);
            pgBonusText = (WooplrTextView) findViewById(R.id.tvPgBonustext);
            pgBonusDescription = (WooplrTextView) findViewById(R.id.tvPgBonusdescription);
            codBonusText = (WooplrTextView) findViewById(R.id.tvCodBonustext);

            codError = (WooplrTextView) findViewById(R.id.tvCodError);
            codError.setVisibility(View.GONE);

            recyclerView = (RecyclerView) findViewById(R.id.rvCheckout);
            // The adapter is given the helper rather than individual values, so it reads live
            // activity state.
            adapter = new CheckoutAdapter(helper);

            recyclerView.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this,
                    LinearLayoutManager.VERTICAL, false));

            final int margin = Utils.convertdpToPixels(8,
                    CheckoutActivity.this);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Layout position of the child; offsets are chosen by view type only when it
                    // is below the adapter count.
                    int position = parent.getChildLayoutPosition(view);
                    int totalCount = adapter.getItemCount();

                    if (position < totalCount) {
                        // offsets by the adapter's view type
                        switch (adapter.getItemViewType(position)) {
                            case CheckoutAdapter.PRICE_TO_CUSTOMER:
                                outRect.set(0, 0, 0, margin);
                                break;

                            case CheckoutAdapter.PRICE_BREAKUP:
                                outRect.set(0, 0, 0, margin);
                                break;

                            case CheckoutAdapter.HEADER:
                                outRect.set(0, 0, 0, 0);
                                break;

                            case CheckoutAdapter.DELIVERY_ADDRESS:
                                // margin is 8 dp, which is 16 px at density 2. DELIVERY_ADDRESS and
                                // PRODUCT then get 8 px on each side and 16 px below, and
                                // PRICE_TO_CUSTOMER and PRICE_BREAKUP get 16 px below only.
                                // Unlisted types keep the default offsets.
                                outRect.set(margin / 2, 0, margin / 2, margin);
                                break;

                            case CheckoutAdapter.PRODUCT:
                                outRect.set(margin / 2, 0, margin / 2, margin);
                                break;

                            case CheckoutAdapter.FOOTER:
                                outRect.set(0, 0, 0, 0);
                                break;
                        }
                    } else {
                        // Children whose position is not below the adapter count get a top margin
                        // only.
                        outRect.set(0, margin, 0, 0);
                    }
                }
            });

            recyclerView.setAdapter(adapter);

            // Fallback delivery message until fetchDeliveryTime reports one.
            deliveryTimeMsg = getString(R.string.lbl_delivery_in_4_5_days);

            shippingChargesKey = Utils.getShippingChargesKeyFromPriceBreakupHeaderJson(helper.getActivity());

            // Both requests run in parallel and their callbacks may arrive in either order, which
            // is why the delivery callback checks whether the adapter has layouts yet.
            fetchPriceBreakUp(productId, skuId, socialSellerPrice);
            fetchDeliveryTime();

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Syncs shippingCharge and the checkout button with the breakup for the selected payment type.
     * It scans breakupOrder for the first key matching shippingChargesKey ignoring case and
     * truncates its value: "49.90" becomes 49, while an empty or unparsable value gives 0. With no
     * matching key, shippingCharge keeps its old value. The two steps have separate try blocks, so
     * a missing cart or breakup in the first still lets the button update be attempted.
     */
    private void updateShippingCharge() {
        // update shipping charge
        try {
            EcommCartPriceBreakup resultedPriceBreakup = cart.getBreakUpForPaymentType(
                    helper.isOnlinePayment() ? "PG" : "COD");

            for (KeyValue keyValue : resultedPriceBreakup.getBreakupOrder()) {
                if (keyValue.getKey().equalsIgnoreCase(shippingChargesKey)) {
                    int shippingCharge = 0;
                    if (Utils.isNonNullAndNonEmpty(keyValue.getValue()))
                        try {
                            shippingCharge = (int) Float.parseFloat(keyValue.getValue());
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }

                    helper.setShippingCharge(shippingCharge);
                    break;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // update checkout text
        try {
            helper.setCheckoutButtonText(helper.getTotalPriceFormatted());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Recomputes the shipping charge and button text, then rebinds rows: a range starting at 0
     * whose count is the adapter position of item 4, then the single rows at the positions of
     * items 5 and 6. Called after a tab switch so the rows show the breakup of the newly selected
     * type.
     */
    private void refreshCheckoutItems() {
        try {
            updateShippingCharge();
            adapter.notifyItemRangeChanged(
                    0, adapter.getPositionOfItem(4));
            adapter.notifyItemChanged(
                    adapter.getPositionOfItem(5));
            adapter.notifyItemChanged(
                    adapter.getPositionOfItem(6));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Handles the checkout button, back arrow and both payment tabs; other ids fall through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.llCheckout:
                    // disableViewTemporary gets the button and 1500 ms before placeOrder runs;
                    // tryPaymentAgain also ends up in this case.
                    disableViewTemporary(checkoutButtonLayout, 1500);
                    placeOrder();
                    break;

                case R.id.ivBack:
                    cancelAndFinish();
                    break;

                case R.id.llTab1:
                    codPaymentTab.setSelected(false);
                    onlinePaymentTab.setSelected(true);

                    ((WooplrTextView) onlinePaymentTab.findViewById(R.id.tvTabName))
                            .setTextColor(getResources().getColor(R.color.black_light));
                    ((WooplrTextView) codPaymentTab.findViewById(R.id.tvTabName))
                            .setTextColor(getResources().getColor(R.color.grey_dark));

                    // selectedTab is updated before refreshCheckoutItems so the shipping charge,
                    // button text and rows are taken from the PG breakup.
                    selectedTab = TAB_ONLINE_PAYMENT;

                    // Invalidity only concerns COD, so switching to online restores the list. The
                    // rows are rebound either way, as they may still show the COD breakup.
                    if (priceBreakupInvalid) {
                        codError.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    refreshCheckoutItems();

                    // Re-enabled because selecting COD with an invalid breakup disables it.
                    checkoutButtonLayout.setEnabled(true);

                    Global.getInstance().getAnalyticsHelper().init()
                            .withScreenName("checkout")
                            .withSubView("online_payment")
                            .withOrigin(origin)
                            .sendScreenViewedEvent(CheckoutActivity.this);

                    // Bonus views depend on the selected tab, so they are refreshed after
                    // selectedTab changes.
                    updateBonusViews();

                    break;

                case R.id.llTab2:
                    onlinePaymentTab.setSelected(false);
                    codPaymentTab.setSelected(true);

                    ((WooplrTextView) onlinePaymentTab.findViewById(R.id.tvTabName))
                            .setTextColor(getResources().getColor(R.color.grey_dark));
                    ((WooplrTextView) codPaymentTab.findViewById(R.id.tvTabName))
                            .setTextColor(getResources().getColor(R.color.black_light));

                    selectedTab = TAB_COD_PAYMENT;

                    // With an invalid COD breakup the list is swapped for codError and checkout is
                    // disabled, and rows are not rebound; codError holds the server's ERROR text
                    // when one was given.
                    if (priceBreakupInvalid) {
                        codError.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        checkoutButtonLayout.setEnabled(false);
                    } else {
                        codError.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        checkoutButtonLayout.setEnabled(true);
                        refreshCheckoutItems();
                    }

                    Global.getInstance().getAnalyticsHelper().init()
                            .withScreenName("checkout")
                            .withSubView("cod")
                            .withOrigin(origin)
                            .sendScreenViewedEvent(CheckoutActivity.this);

                    updateBonusViews();

                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows the online discount from the PG breakup. With a positive discount the online tab gets
     * its discount icon and one banner is filled: pgBonusText when online is selected,
     * codBonusText when COD is, both with the same PG discount passed as a string into an HTML
     * resource. A discount of 0 or less hides the icon and both banners. Before cart exists
     * getDiscountForPaymentType throws and the catch leaves the views as they were.
     */
    private void updateBonusViews() {
        try {
            int discount = getDiscountForPaymentType("PG");

            if (discount > 0) {
                // discount icon for online payment tab
                onlinePaymentTab.findViewById(R.id.ivDiscount).setVisibility(View.VISIBLE);

                if (helper.isOnlinePayment()) {
                    pgBonusLayout.setVisibility(View.VISIBLE);
                    codBonusText.setVisibility(View.GONE);
                    pgBonusText.setText(Html.fromHtml(getString(R.string.pg_bonus_label_1, String.valueOf(discount))));
                } else {
                    pgBonusLayout.setVisibility(View.GONE);
                    codBonusText.setVisibility(View.VISIBLE);
                    codBonusText.setText(Html.fromHtml(getString(R.string.payment_bouns_message_cod, String.valueOf(discount))));
                }
            } else {
                onlinePaymentTab.findViewById(R.id.ivDiscount).setVisibility(View.GONE);
                pgBonusLayout.setVisibility(View.GONE);
                codBonusText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.e(e);
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes; used by the back arrow and by every
     * failure of the price breakup fetch.
     */
    private void cancelAndFinish() {
        try {
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Posts a one-item breakup request (not from cart, platform android, current address) and, on
     * success, stores cart and sets up the tabs; both callers pass socialSellerPrice as the third
     * argument. Any unusable response, parse failure or request error ends in cancelAndFinish,
     * since the rest of the screen reads cart. It runs again after a size change, replacing cart.
     */
    private void fetchPriceBreakUp(String productId, String skuId, Double myEarnings) {
        try {
            // generating request body
            EcommCartPriceBreakupRequest request = new EcommCartPriceBreakupRequest();
            List<EcommCartPriceBreakupItem> products = new ArrayList<>();
            products.add(new EcommCartPriceBreakupItem(productId, skuId, myEarnings));
            request.setProducts(products);
            request.setFromCart(false);
            request.setPlatform("android");
            request.setShippingAddress(address);

            // Serialized once here; getBody returns these bytes on every attempt, retries
            // included.
            final String bodyJson = jsonParser.toJSON(request);

            // Progress is dismissed first in both listeners.
            showProgress();

            VolleyOAuthRequestScribe volleyRequest = new VolleyOAuthRequestScribe(this,
                    Request.Method.POST, EcommUrls.GET_PRICE_BREAKUP,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                dismissProgress();
                                WooplrLogger.d("fetchPriceBreakUp response => " + response.toString());
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    cart = jsonParser.fromJSON(response.toString(),
                                            EcommCart.class);

                                    // cart must be non-null, pass isCartInvalid and report
                                    // isValid; otherwise the user sees a toast and the screen
                                    // closes.
                                    if (cart != null && !isCartInvalid(cart) && cart.isValid()) {
                                        updateShippingCharge();

                                        // Layouts are added and the whole list rebound only after
                                        // updateShippingCharge has refreshed the values the rows
                                        // show.
                                        adapter.addAllLayoutsIfNotAdded();
                                        adapter.notifyDataSetChanged();

                                        tabsLayout.setVisibility(View.VISIBLE);

                                        // The COD breakup sets priceBreakupInvalid and the COD
                                        // tab: invalid with an ERROR message gives invalid, the
                                        // text in codError and an enabled tab so selecting it
                                        // shows the message; invalid with only non-ERROR messages,
                                        // or with none, gives invalid and a disabled tab; valid
                                        // gives not invalid and an enabled tab; no COD breakup
                                        // gives invalid and an enabled tab.
                                        EcommCartPriceBreakup breakup = cart.getBreakUpForPaymentType("COD");

                                        if (breakup != null) {
                                            if (!breakup.getBreakupValidity() && Utils.isListNonNullAndNonEmpty(breakup.getMessageList())) {
                                                String message = null;

                                                try {
                                                    for (EcommMessage messageJaxb : breakup.getMessageList()) {
                                                        // With several ERROR messages the loop keeps the
                                                        // last one; messages of other types are ignored.
                                                        if (messageJaxb != null && Utils.isNonNullAndNonEmpty(messageJaxb.getType()) && messageJaxb.getType().equalsIgnoreCase("ERROR")) {
                                                            message = messageJaxb.getText();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    WooplrLogger.d(e);
                                                }

                                                if (Utils.isNonNullAndNonEmpty(message)) {
                                                    priceBreakupInvalid = true;
                                                    codError.setText(Html.fromHtml(message));
                                                    setCodTabEnabled(true);
                                                } else {
                                                    priceBreakupInvalid = true;
                                                    setCodTabEnabled(false);
                                                }
                                            } else if (breakup.getBreakupValidity()) {
                                                priceBreakupInvalid = false;
                                                setCodTabEnabled(true);
                                            } else {
                                                priceBreakupInvalid = true;
                                                setCodTabEnabled(false);
                                            }
                                        } else {
                                            priceBreakupInvalid = true;
                                            setCodTabEnabled(true);
                                        }

                                        // Bonus views read cart, so they are refreshed only now.
                                        updateBonusViews();

                                        findViewById(R.id.llBottomButton).setVisibility(View.VISIBLE);
                                    } else {
                                        showShortToast(getString(R.string.something_went_wrong));
                                        cancelAndFinish();
                                    }
                                } else {
                                    showShortToast(getString(R.string.something_went_wrong));
                                    cancelAndFinish();
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                                showShortToast(getString(R.string.something_went_wrong));
                                cancelAndFinish();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                dismissProgress();
                                // A NetworkError shows the network toast only when the device is
                                // offline; other errors show the generic toast. Every error, with
                                // or without a toast, closes the screen.
                                if (error instanceof NetworkError) {
                                    if (!Utils.isNetworkConnected(CheckoutActivity.this)) {
                                        showShortToast(Global.NETWOR_ERROR);
                                    }
                                } else {
                                    showShortToast(getString(R.string.something_went_wrong));
                                }
                                WooplrLogger.d("fetchPriceBreakUp error => " + error.getLocalizedMessage());
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            cancelAndFinish();
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return bodyJson.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = super.getHeaders();
                    params.put("X-Domain", Global.getInstance().getProfile(CheckoutActivity.this).getProfileUrl());
                    return params;
                }
            };

            // Never served from Volley's cache, so each fetch reflects the current SKU and
            // address.
            volleyRequest.setShouldCache(false);
            // 45 s initial timeout with Volley's default retry count and backoff multiplier (1 and
            // 1f), so the single retry waits 45000 + 45000 × 1 = 90000 ms.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(45000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Tagged so onDestroy can cancel it.
            RequestQueueSingleton.getInstance(this).addToRequestQueue(volleyRequest, "price_breakup_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns true when the cart is null, its product list or price breakup list is null, or
     * either getter throws; empty lists count as valid here.
     */
    private boolean isCartInvalid(final EcommCart cart) {
        if (cart == null) {
            return true;
        } else {
            try {
                if (cart.getProducts() == null) {
                    return true;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
                return true;
            }
            List<EcommCartPriceBreakup> priceBreakUps = null;
            try {
                priceBreakUps = cart.getPriceBreakup();
            } catch (Exception e) {
                WooplrLogger.d(e);
                return true;
            }

            if (priceBreakUps == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds and posts the create-order request for the selected payment type, then chains to
     * verifyPaymentUrl or fetchPaytmChecksum. COD with an invalid breakup returns silently, before
     * any analytics are logged. product and address are dereferenced without checks, so if either
     * is missing the outer catch logs it and nothing is sent; a missing cart only resets the hold
     * flags below.
     */
    private void placeOrder() {
        try {
            if (priceBreakupInvalid && !helper.isOnlinePayment()) {
                return;
            }

            String resellerCollectionId = this.resellerCollectionId;
            String productId = this.productId;
            String cardId = this.cardId;
            String category = product.getCategory();
            String subCategory = product.getSubCategory();
            String subCategory2 = product.getSubCategory2();
            String selectedSkuId = this.skuId;
            String size = Utils.getSelectedSize(skuId, product);
            double price = this.socialSellerPrice;
            int myEarnings = this.myEarnings;
            double totalPrice = this.totalPrice;
            String paymentType = helper.isOnlinePayment() ? "PG" : "COD";
            String pincode = address.getZip();
            String email = address.getEmail();
            String phone = address.getPhone();
            // Display name for analytics: the address name if non-empty, else the first name, a
            // space and the last name, so an empty last name leaves a trailing space, e.g. first
            // name "A" gives "A ".
            String name = Utils.isNonNullAndNonEmpty(address.getName()) ? address.getName() :
                    address.getFirst_name() + " " + (Utils.isNonNullAndNonEmpty(address.getLast_name()) ?
                            address.getLast_name() : "");

            AnalyticsHelper.logCheckoutClickEvent(this, "checkout", resellerCollectionId,
                    productId, cardId, category, subCategory, subCategory2, 1,
                    selectedSkuId, size, price, myEarnings, totalPrice, paymentType, pincode, email, phone, name, product);

            // generating request body
            EcommOrderRequestJAXB request = new EcommOrderRequestJAXB();

            // The order carries the same PG or COD choice as the analytics event above.
            request.setPaymentType(helper.isOnlinePayment() ? "PG" : "COD");

            request.setFromCart(false);

            request.setPlatform("android");

            // Uses this.productId and the current skuId, totalPrice and socialSellerPrice; a size
            // change updates skuId and socialSellerPrice before this runs.
            request.addProduct(this.productId, skuId, totalPrice, socialSellerPrice);

            request.setShippingAddress(address);

            request.setEmail(address.getEmail());

            request.setPhoneNo(address.getPhone());

            request.setName(address.getName());

            try {
                EcommCartPriceBreakup codPriceBreakupJaxb = null;
                EcommCartPriceBreakup pgPriceBreakupJaxb = null;

                // Splits breakups by type: "COD" ignoring case goes to the COD slot, any other
                // type to the PG slot, and a later entry of the same kind replaces an earlier one.
                for (EcommCartPriceBreakup priceBreakupJaxb : cart.getPriceBreakup()) {
                    if (priceBreakupJaxb.getPaymentType().equalsIgnoreCase("COD")) {
                        codPriceBreakupJaxb = priceBreakupJaxb;
                    } else {
                        pgPriceBreakupJaxb = priceBreakupJaxb;
                    }
                }

                // The four hold and OTP flags are copied from the breakup of the selected type. If
                // that breakup is missing, or cart is null, the resulting exception is caught and
                // all four are sent as false.
                if (helper.isOnlinePayment()) {
                    request.setOnHoldReq(pgPriceBreakupJaxb.isOnHoldReq());
                    request.setOtpReq(pgPriceBreakupJaxb.isOtpReq());
                    request.setCallOnHoldReq(pgPriceBreakupJaxb.isCallOnHoldReq());
                    request.setIvrOnHoldReq(pgPriceBreakupJaxb.isIvrOnHoldReq());
                } else {
                    request.setOnHoldReq(codPriceBreakupJaxb.isOnHoldReq());
                    request.setOtpReq(codPriceBreakupJaxb.isOtpReq());
                    request.setCallOnHoldReq(codPriceBreakupJaxb.isCallOnHoldReq());
                    request.setIvrOnHoldReq(codPriceBreakupJaxb.isIvrOnHoldReq());
                }
            } catch (Exception e) {
                request.setOnHoldReq(false);
                request.setOtpReq(false);
                request.setCallOnHoldReq(false);
                request.setIvrOnHoldReq(false);
            }

            request.setTotalPrice(this.totalPrice);

            showProgress();

            final String bodyJson = WooplrJSONParser.getInstance().toJSON(request);

            VolleyOAuthRequestScribe placeOrderApi = new VolleyOAuthRequestScribe(CheckoutActivity.this,
                    Request.Method.POST, EcommUrls.CREATE_ORDER_V2, new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null && Utils.isNonNullAndNonEmpty(response.toString())) {
                                    EcommOrderResponse orderResponse = WooplrJSONParser.getInstance()
                                            .fromJSON(response.toString(), EcommOrderResponse.class);

                                    // A false status shows the server's error message, or a
                                    // generic could-not-pay text when none is given.
                                    if (orderResponse.getStatus()) {
                                        orderId = orderResponse.getOrderId();

                                        // COD, or online payment with any gateway other than
                                        // "paytm" ignoring case, goes through verifyPaymentUrl;
                                        // only online payment with the paytm gateway fetches a
                                        // checksum.
                                        if (!helper.isOnlinePayment() || !CheckoutActivity.this.headerMetaData.getPaymentGateway().equalsIgnoreCase("paytm")) {
                                            // progress stays until the verify call returns
                                            verifyPaymentUrl(orderResponse.getPaymentUrl());
                                            return;
                                        } else {
                                            fetchPaytmChecksum(orderResponse);
                                        }
                                    } else {
                                        if (Utils.isNonNullAndNonEmpty(orderResponse.getErrorMessage())) {
                                            showShortToast(orderResponse.getErrorMessage());
                                        } else {
                                            showShortToast(getString(R.string.lbl_could_not_make_payement));
                                        }
                                    }

                                    dismissProgress();
                                } else {
                                    dismissProgress();
                                    showShortToast(getString(R.string.something_went_wrong));
                                }
                            } catch (Exception e) {
                                dismissProgress();
                                WooplrLogger.d(e);
                                showShortToast(getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                dismissProgress();
                                if (error instanceof NetworkError) {
                                    if (!Utils.isNetworkConnected(CheckoutActivity.this)) {
                                        showShortToast(Global.NETWOR_ERROR);
                                    }
                                } else {
                                    showShortToast(getString(R.string.something_went_wrong));
                                }
                                WooplrLogger.d("placeOrderApi error => " + error.getLocalizedMessage());
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = super.getHeaders();
                    headers.put("X-Domain",
                            Global.getInstance().getProfile(CheckoutActivity.this).getProfileUrl());
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return bodyJson.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            placeOrderApi.addParameter("quickbuy", "true");
            placeOrderApi.addParameter("app", "true");
            placeOrderApi.setRetryPolicy(new DefaultRetryPolicy(45000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Shares the place_order_api tag with verifyPaymentUrl, so onDestroy cancels both.
            RequestQueueSingleton.getInstance(CheckoutActivity.this).addToRequestQueue(placeOrderApi, "place_order_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Calls the payment URL from the order response as a GET to obtain a redirection URL, then
     * opens that in the payment web view. The URL is split: everything before the first '?'
     * becomes the request URL and each query parameter is re-added with addParameter, so
     * "base/verify?id=7&m=c" becomes a GET to "base/verify" with id=7 and m=c. A missing
     * "redirectionUrl" gives an empty string from optString, which is still passed on.
     */
    private void verifyPaymentUrl(String paymentUrl) {
        try {
            VolleyOAuthRequestScribe codRequest = new VolleyOAuthRequestScribe(this, Request.Method.GET,
                    paymentUrl.substring(0, paymentUrl.indexOf("?")), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        dismissProgress();
                        WooplrLogger.d("cod verify api response = " + response.toString());
                        if (response != null && Utils.isNonNullAndNonEmpty(response.toString())) {
                            JSONObject codJson = new JSONObject(response.toString());
                            String redirectionUrl = codJson.optString("redirectionUrl");

                            // Passes null as the fifth argument, where openPaytmWebView passes the
                            // serialized checksum; productId goes along in both.
                            openWebViewForPayment(redirectionUrl, getString(R.string.lbl_place_order),
                                    "checkout", true, null, productId);
                        } else {
                            showShortToast(getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        dismissProgress();
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(CheckoutActivity.this)) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        } else {
                            showShortToast(getString(R.string.something_went_wrong));
                        }
                        WooplrLogger.d("cod verify api error => " + error.getLocalizedMessage());
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = super.getHeaders();
                    headers.put("X-Domain",
                            Global.getInstance().getProfile(CheckoutActivity.this).getProfileUrl());
                    return headers;
                }
            };

            try {
                // A parsing failure skips the parameters, but the request is still queued.
                Uri uri = Uri.parse(paymentUrl);
                Set<String> queryParamNames = uri.getQueryParameterNames();

                for (String name : queryParamNames) {
                    String value = uri.getQueryParameter(name);
                    codRequest.addParameter(name, value);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            codRequest.setRetryPolicy(new DefaultRetryPolicy(45000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(codRequest, "place_order_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Asks for the delivery estimate of productId at the address pincode and, when found, replaces
     * deliveryTimeMsg and rebinds the row at the position of item 5. The response is read as an
     * object keyed by productId whose value is itself JSON with a "text" field, e.g.
     * {"p1":{"text":"Tomorrow"}} yields "Tomorrow". Missing keys give empty strings from optString
     * and keep the default message. Errors show at most the offline toast and never close the
     * screen.
     */
    private void fetchDeliveryTime() {
        try {
            VolleyOAuthRequestScribe deliveryTimeRequest = new VolleyOAuthRequestScribe(this, Request.Method.GET,
                    EcommUrls.GET_ESTIMATED_DELIVERY_TIME, new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null && Utils.isNonNullAndNonEmpty(response.toString())) {
                                    WooplrLogger.d("callDeliveryTimeApi response => " + response.toString());
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    String deliveryTimeJson = jsonObject.optString(productId);

                                    if (Utils.isNonNullAndNonEmpty(deliveryTimeJson)) {
                                        JSONObject json = new JSONObject(deliveryTimeJson);
                                        String message = json.optString("text");

                                        if (Utils.isNonNullAndNonEmpty(message)) {
                                            deliveryTimeMsg = message;
                                            // Rows exist only after the breakup succeeds; if this
                                            // response comes first, only the field is set and the
                                            // later full rebind picks it up.
                                            if (adapter.getLayoutsList().size() > 0)
                                                adapter.notifyItemChanged(
                                                        adapter.getPositionOfItem(5));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                if (error instanceof NetworkError) {
                                    if (!Utils.isNetworkConnected(CheckoutActivity.this)) {
                                        showShortToast(Global.NETWOR_ERROR);
                                    }
                                }
                                WooplrLogger.d("callDeliveryTimeApi error => " + error.getLocalizedMessage());
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    });
            deliveryTimeRequest.addParameter("pincode", address.getZip());
            deliveryTimeRequest.addParameter("shortMsg", "true");
            deliveryTimeRequest.addParameter("productIds", productId);
            // Shorter 30 s timeout than the other calls, with the same default retries.
            deliveryTimeRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(deliveryTimeRequest, "delivery_time_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Builds the checksum request from the order response and address and posts it; the whole
     * response body is taken as the checksum hash and handed to openPaytmWebView. TXN_AMOUNT is
     * totalPrice concatenated to a string, so 499.0 is sent as "499.0". The promo campaign id is
     * added only when header metadata has a non-empty one. There is no surrounding try, so an
     * exception while building the request reaches the order response listener's catch.
     */
    private void fetchPaytmChecksum(EcommOrderResponse orderResponse) {
        final EcommCheckSum ecommCheckSum = new EcommCheckSum();
        ecommCheckSum.setCALLBACK_URL(orderResponse.getPaymentUrl());
        ecommCheckSum.setCUST_ID(orderResponse.getCustomerId());
        ecommCheckSum.setEMAIL(address.getEmail());
        ecommCheckSum.setORDER_ID(orderResponse.getOrderId());
        ecommCheckSum.setTXN_AMOUNT("" + totalPrice);
        ecommCheckSum.setMSISDN(address.getPhone());

        if (headerMetaData != null && Utils.isNonNullAndNonEmpty(headerMetaData.getPaytmPromoCampId()))
            ecommCheckSum.setPROMO_CAMP_ID(headerMetaData.getPaytmPromoCampId());

        showProgress();

        final String bodyJson = WooplrJSONParser.getInstance().toJSON(ecommCheckSum);

        VolleyOAuthRequestScribe checkSumRequest = new VolleyOAuthRequestScribe(CheckoutActivity.this,
                Request.Method.POST, EcommUrls.GENERATE_CHECKSUM, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    dismissProgress();

                    if (response != null && Utils.isNonNullAndNonEmpty(response.toString())) {
                        openPaytmWebView(ecommCheckSum, response.toString());
                    } else {
                        showShortToast(getString(R.string.lbl_could_not_make_payement));
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                    showShortToast(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    dismissProgress();
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(CheckoutActivity.this)) {
                            showShortToast(Global.NETWOR_ERROR);
                        }
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                    WooplrLogger.d("placeOrderApi error => " + error.getLocalizedMessage());
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-Domain",
                        Global.getInstance().getProfile(CheckoutActivity.this).getProfileUrl());
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return bodyJson.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        checkSumRequest.setRetryPolicy(new DefaultRetryPolicy(45000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueSingleton.getInstance(CheckoutActivity.this).addToRequestQueue(checkSumRequest, "checksum_api", true);
    }

    /**
     * Stores the hash on the checksum object, picks the staging or production gateway endpoint by
     * Utils.isStaging, appends the order id as the orderid query parameter, and opens the web view
     * with the serialized object, hash included, as the fifth argument.
     */
    private void openPaytmWebView(EcommCheckSum ecommCheckSum, String checkSumHash) {
        ecommCheckSum.setCHECKSUMHASH(checkSumHash);

        String mUrl = Utils.isStaging() ? "https://securegw-stage.paytm.in/theia/processTransaction"
                : "https://securegw.paytm.in/theia/processTransaction";

        mUrl += "?orderid=" + ecommCheckSum.getORDER_ID();

        openWebViewForPayment(mUrl, getString(R.string.lbl_place_order),
                "checkout", true, WooplrJSONParser.getInstance().toJSON(ecommCheckSum), productId);
    }

    /**
     * Cancels the requests tagged price_breakup_api, place_order_api and delivery_time_api, then
     * unregisters orderSuccessReceiver; a failure while unregistering is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTasksWithTag("price_breakup_api");
        cancelTasksWithTag("place_order_api");
        cancelTasksWithTag("delivery_time_api");
        try {
            LocalBroadcastManager.getInstance(CheckoutActivity.this).unregisterReceiver(orderSuccessReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Handles only a RESULT_OK return for SizeSelectionActivity.REQ_CODE, not this class's
     * REQ_CODE. A non-empty sel_sku_id replaces skuId; the SKU whose id matches ignoring case
     * gives a new socialSellerPrice from myEarnings, and the breakup is fetched again. If no SKU
     * matches, the old price is kept but the new skuId is still sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == SizeSelectionActivity.REQ_CODE) {
            try {
                if (data != null && data.getExtras() != null && data.hasExtra("sel_sku_id")) {
                    String selectedSkuId = data.getStringExtra("sel_sku_id");
                    if (Utils.isNonNullAndNonEmpty(selectedSkuId)) {
                        skuId = selectedSkuId;

                        EcommProductSKU selectedSkuJaxb = null;
                        for (EcommProductSKU skuJaxb : product.getSkus()) {
                            if (skuJaxb.getId().equalsIgnoreCase(skuId)) {
                                selectedSkuJaxb = skuJaxb;
                                break;
                            }
                        }

                        if (selectedSkuJaxb != null) {
                            socialSellerPrice = Utils.getSocialSellerPriceFromSku(selectedSkuJaxb, myEarnings);
                        }

                        fetchPriceBreakUp(productId, skuId, socialSellerPrice);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Logs place_order_success with the same fields as the checkout click plus orderId, and stores
     * last_order_date as epoch milliseconds. When Utils.isFirstOrder is true it also logs
     * first_order_placed and appends the current profile id to the JSON list in the permanent
     * preference first_order_placed_users_ids. The two parts have separate try blocks, so a
     * failure in the first does not skip the second.
     */
    public void onPaymentSuccess() {
        try {
            AnalyticsHelper.logOrderSuccessFailureEvent(this,
                    "checkout", resellerCollectionId,
                    productId, cardId, product.getCategory(), product.getSubCategory(),
                    product.getSubCategory2(), 1, skuId,
                    Utils.getSelectedSize(skuId, product), socialSellerPrice,
                    myEarnings, totalPrice, orderId,
                    helper.isOnlinePayment() ? "PG" : "COD", address.getZip(),
                    address.getEmail(), address.getPhone(),
                    Utils.isNonNullAndNonEmpty(address.getName()) ? address.getName() :
                            address.getFirst_name() + " " + (Utils.isNonNullAndNonEmpty(address.getLast_name()) ?
                                    address.getLast_name() : ""),
                    "place_order_success", product);

            AnalyticsHelper.logUserAttribute("last_order_date", "" + System.currentTimeMillis());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            if (Utils.isFirstOrder(CheckoutActivity.this)) {
                AnalyticsHelper.logOrderSuccessFailureEvent(this,
                        "checkout", resellerCollectionId,
                        productId, cardId, product.getCategory(), product.getSubCategory(),
                        product.getSubCategory2(), 1, skuId,
                        Utils.getSelectedSize(skuId, product), socialSellerPrice,
                        myEarnings, totalPrice, orderId,
                        helper.isOnlinePayment() ? "PG" : "COD", address.getZip(),
                        address.getEmail(), address.getPhone(),
                        Utils.isNonNullAndNonEmpty(address.getName()) ? address.getName() :
                                address.getFirst_name() + " " + (Utils.isNonNullAndNonEmpty(address.getLast_name()) ?
                                        address.getLast_name() : ""),
                        "first_order_placed", product);

                List<String> userIds = null;
                // A missing or empty stored list starts a new one; e.g. stored ["u1"] and profile
                // id u2 become ["u1","u2"]. The id is appended without checking whether it is
                // already present.
                String savedUserIds = Global.getInstance().getStringFromPermanentPreference("first_order_placed_users_ids", null);
                if (Utils.isNonNullAndNonEmpty(savedUserIds)) {
                    List<String> ids = WooplrJSONParser.getInstance().fromJSONToList(savedUserIds, String.class);
                    if (Utils.isListNonNullAndNonEmpty(ids)) {
                        userIds = ids;
                    }
                }
                if (userIds == null) {
                    userIds = new ArrayList<>();
                }
                userIds.add(Global.getInstance().getProfile(CheckoutActivity.this).getId());
                Global.getInstance().setToPermanentPreference("first_order_placed_users_ids",
                        WooplrJSONParser.getInstance().listToJSON(userIds, String.class));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Logs place_order_failed with the same fields as the success event; no activity state is
     * changed.
     */
    public void onPaymentFailure() {
        try {
            AnalyticsHelper.logOrderSuccessFailureEvent(this,
                    "checkout", resellerCollectionId,
                    productId, cardId, product.getCategory(), product.getSubCategory(),
                    product.getSubCategory2(), 1, skuId,
                    Utils.getSelectedSize(skuId, product), socialSellerPrice,
                    myEarnings, totalPrice, orderId,
                    helper.isOnlinePayment() ? "PG" : "COD", address.getZip(),
                    address.getEmail(), address.getPhone(),
                    Utils.isNonNullAndNonEmpty(address.getName()) ? address.getName() :
                            address.getFirst_name() + " " + (Utils.isNonNullAndNonEmpty(address.getLast_name()) ?
                                    address.getLast_name() : ""),
                    "place_order_failed", product);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Re-runs the checkout click path. performClick calls the listener even when the layout is
     * disabled, so placeOrder's own check is what stops a COD order with an invalid breakup.
     */
    @Override
    public void tryPaymentAgain() {
        checkoutButtonLayout.performClick();
    }

    /**
     * Enabled COD tab text is grey_dark and disabled is grey_light; enabling does not check
     * whether COD is the selected tab, whose text onClick sets to black_light.
     */
    private void setCodTabEnabled(boolean isEnabled) {
        try {
            if (isEnabled) {
                codPaymentTab.setEnabled(true);
                ((WooplrTextView) codPaymentTab.findViewById(R.id.tvTabName))
                        .setTextColor(getResources().getColor(R.color.grey_dark));
            } else {
                codPaymentTab.setEnabled(false);
                ((WooplrTextView) codPaymentTab.findViewById(R.id.tvTabName))
                        .setTextColor(getResources().getColor(R.color.grey_light));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns the rounded overall discount of the breakup whose type matches ignoring case, e.g.
     * 49.5 rounds to 50 and 49.4 to 49. With no match the result is 0; a null discount on a match
     * is caught and leaves the previous value, 0 if none. A null cart throws to the caller.
     */
    private int getDiscountForPaymentType(String paymentType) {
        int discountAmount = 0;

        for (EcommCartPriceBreakup priceBreakupJaxb : helper.getCart().getPriceBreakup()) {
            if (priceBreakupJaxb.getPaymentType().equalsIgnoreCase(paymentType)) {
                try {
                    discountAmount = Math.round(priceBreakupJaxb.getOverallDiscountAmount().floatValue());
                } catch (NullPointerException nullPointerException) {
                    // set discount amount to 0 by default
                }
            }
        }

        return discountAmount;
    }

    /**
     * Facade that CheckoutAdapter uses to read and change activity state; its getters read the
     * activity's fields directly, so values the activity sets are seen on the next call.
     */
    public class CheckoutHelper {
        /**
         * Resolved once at construction, which happens in onCreate.
         */
        private String rupeesSymbol = getActivity().getString(R.string.rs);

        public WooplrBaseActivity getActivity() {
            return CheckoutActivity.this;
        }

        /**
         * Source of every PG or COD choice; it changes as soon as onClick assigns selectedTab.
         */
        public boolean isOnlinePayment() {
            return selectedTab == TAB_ONLINE_PAYMENT;
        }

        public String getRupeesSymbol() {
            return rupeesSymbol;
        }

        /**
         * The only writer of the activity's totalPrice in this class; placeOrder and the payment
         * calls use the stored value.
         */
        public void setTotalPrice(double totalPrice) {
            CheckoutActivity.this.totalPrice = totalPrice;
        }

        public void setCheckoutButtonText(String price) {
            try {
                if (selectedTab == TAB_ONLINE_PAYMENT) {
                    checkoutButtonLine1.setText(getString(R.string.lbl_pay) + " " + rupeesSymbol + " " +
                            price);
                    checkoutButtonLine2.setText(getString(R.string.lbl_proceed_to_payment));
                } else {
                    checkoutButtonLine1.setText(getString(R.string.lbl_place_order));
                    checkoutButtonLine2.setText(getCustomerFname() + " " +
                            getString(R.string.lbl_pays) + " " + rupeesSymbol + " " + price + " "
                            + getString(R.string.lbl_on_delivery));
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Title-cased first name when present, else the first space-separated word of the trimmed
         * full name. It falls back to the customer label when address is null, both are empty, or
         * a null name throws. E.g. name "  ab cd " gives "ab" before title-casing, while an empty
         * name splits to one empty word and uses the fallback.
         */
        public String getCustomerFname() {
            try {
                if (address != null) {
                    if (Utils.isNonNullAndNonEmpty(address.getFirst_name())) {
                        return StringUtils.makeTitleCase(address.getFirst_name());
                    } else if (Utils.isNonNullAndNonEmpty(address.getName().trim().split(" ")[0])) {
                        return StringUtils.makeTitleCase(address.getName().trim().split(" ")[0]);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            return getString(R.string.lbl_customer);
        }

        public int getShippingCharge() {
            return shippingCharge;
        }

        public void setShippingCharge(int shippingCharge) {
            CheckoutActivity.this.shippingCharge = shippingCharge;
        }

        public int getMyEarnings() {
            return myEarnings;
        }

        public double getSocialSellerPrice() {
            return socialSellerPrice;
        }

        public EcommCart getCart() {
            return cart;
        }

        public EcommAddress getAddress() {
            return address;
        }

        public EcommProductFullJAXB getProductFullJaxb() {
            return product;
        }

        public String getSkuId() {
            return skuId;
        }

        /**
         * Price minus earnings, truncated toward zero: 499.9 − 100 = 399.9 gives 399.
         */
        public int getWholesalePrice() {
            return (int) (socialSellerPrice - myEarnings);
        }

        /**
         * Only shows the icon; updateBonusViews is what hides it when the PG discount is not
         * positive.
         */
        public void setDiscountIconVisibilityForOnlinePayment() {
            try {
                onlinePaymentTab.findViewById(R.id.ivDiscount).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public String getDeliveryTimeMsg() {
            return deliveryTimeMsg;
        }

        public String getResellerCollectionId() {
            return resellerCollectionId;
        }

        public String getCardId() {
            return cardId;
        }

        /**
         * The fallback is the raw total turned into a string, replaced by StringUtils'
         * comma-separated form when that succeeds. A null cart or missing breakup throws from the
         * first line, outside the try, to the caller.
         */
        public String getTotalPriceFormatted() {
            String priceFormatted = cart.getBreakUpForPaymentType(helper.isOnlinePayment() ?
                    "PG" : "COD").getTotalPrice() + "";
            try {
                priceFormatted = StringUtils.getFormattedNumberCommaSeparated(
                        cart.getBreakUpForPaymentType(helper.isOnlinePayment() ?
                                "PG" : "COD").getTotalPrice());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return priceFormatted;
        }
    }
}
