/*
 * Bottom-sheet screen where the seller picks the price a customer pays, kept between the wholesale
 * price and the maximum selling price taken from intent extras. The edit text and the slider both
 * update customerPrice, and refreshPriceViews then shows the total (price plus shipping) and the
 * earnings (price minus wholesale). Typing validates the range and moves the slider. Moving the
 * slider rewrites the text, which runs the same validation. Set returns MY_PRICE with RESULT_OK;
 * closing through touch or the sheet callback returns RESULT_CANCELED.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrEditText;
import com.app.wooplrwidgets.WooplrSlider;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Locale;

/**
 * {@link WooplrBaseActivity} sub-class Activity class for setting price to customer
 */

public class SetPriceToCustomerActivity extends WooplrBaseActivity implements View.OnClickListener, View.OnTouchListener {

    //Getting intent variable names
    public static final String WHOLESALE_PRICE = "wholesale_price";
    public static final String MY_PRICE = "my_price";
    public static final String SHIPPING_CHARGE = "shipping_charge";
    public static final String MAX_SELLING_PRICE = "max_selling_price";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT = "product";
    
    public static final int REQ_CODE = 25;
    
    //UI components
    private WooplrTextView tvWholesalePrice, tvEarnings, tvPrice, tvPriceToCustomerLabel, tvShippingCharges, tvTotal;
    private WooplrCommonButton tvSet;
    private WooplrEditText etPriceToCustomer;
    private WooplrSlider fluidSlider;
    
    //Data variables
    private int wholesalePrice, customerPrice, shippingCharge, maxSellingPrice;
    private String origin, productId;
    
    private EcommProductFullJAXB product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_price_to_customer);

        //Getting intent variable names
        if(getIntent()!=null && getIntent().getExtras()!=null){
            if(getIntent().hasExtra("origin")) origin = getIntent().getStringExtra("origin");
            
            // A missing extra leaves the field at 0. With maxSellingPrice at 0, any positive entry
            // fails the upper-bound check.
            if(getIntent().hasExtra(WHOLESALE_PRICE)) wholesalePrice = getIntent().getIntExtra(WHOLESALE_PRICE, 0);
            if(getIntent().hasExtra(MY_PRICE)) customerPrice = getIntent().getIntExtra(MY_PRICE, 0);
            if(getIntent().hasExtra(SHIPPING_CHARGE)) shippingCharge = getIntent().getIntExtra(SHIPPING_CHARGE, 0);
            if(getIntent().hasExtra(MAX_SELLING_PRICE)) maxSellingPrice = getIntent().getIntExtra(MAX_SELLING_PRICE, 0);
            
            if(getIntent().hasExtra(PRODUCT_ID)) productId = getIntent().getStringExtra(PRODUCT_ID);
            
            // A parse failure is only logged, and product stays null when it is passed to
            // analytics.
            try {
            	String prodJAXBString = null;
            	if(getIntent().hasExtra(PRODUCT)){
            		prodJAXBString = getIntent().getStringExtra(PRODUCT);
            	}
            	if(Utils.isNonNullAndNonEmpty(prodJAXBString)){
            		product = WooplrJSONParser.getInstance().fromJSON(prodJAXBString, EcommProductFullJAXB.class);
            	}
            } catch (Exception e) {
            	WooplrLogger.d(e);
            }
        }

        /*
         * Setting up bottom slider
         * */
        BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Dismissing the sheet goes through closeScreen, so it returns RESULT_CANCELED like the
        // close touch targets.
        behavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this, new BottomSheetBehaviourCallback.BottomSheetCloseListener() {
            @Override
            public void onBottomSheetClose() {
                closeScreen();
            }
        }));

        /*
         * UI init
         * */
        tvWholesalePrice = (WooplrTextView) findViewById(R.id.tvWholesalePrice);
        tvPrice = (WooplrTextView) findViewById(R.id.tvPrice);
        tvSet = (WooplrCommonButton) findViewById(R.id.tvSet);
        tvPriceToCustomerLabel = (WooplrTextView) findViewById(R.id.tvPriceToCustomerLabel);
        tvShippingCharges = (WooplrTextView) findViewById(R.id.tvShippingCharges);
        tvTotal = (WooplrTextView) findViewById(R.id.tvTotal);
        tvEarnings = (WooplrTextView) findViewById(R.id.tvEarnings);
        etPriceToCustomer = (WooplrEditText) findViewById(R.id.etPriceToCustomer);
        // Accepts digits only, with no sign or decimal point. A value too long for an int makes
        // parseInt throw, which is logged with no error shown.
        etPriceToCustomer.setKeyListener(DigitsKeyListener.getInstance(false, false));
        fluidSlider = (WooplrSlider) findViewById(R.id.fluidSlider);

        fluidSlider.setTextMin(getString(R.string.lbl_wholesale));
        fluidSlider.setTextMax(getString(R.string.lbl_mrp_caps));

        /*
         * Setting listeners
         * */
        findViewById(R.id.viewTopPart).setOnTouchListener(this);
        findViewById(R.id.llClose).setOnTouchListener(this);
        tvSet.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
        
        etPriceToCustomer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
	            	// With wholesale 400 and max 1000: "350" gets the lower-bound error, "1200"
	            	// the MRP error, and "700" sets customerPrice to 700 and earnings to 300. An
	            	// empty field gets the valid-price error.
	            	if(Utils.isNonNullAndNonEmpty(s.toString())){
		            	int tempPrice = Integer.parseInt(s.toString());
		            	if(tempPrice>maxSellingPrice){
		            		etPriceToCustomer.setError(getString(R.string.error_price_to_customer_can_not_exceed_mrp));
		            	}else if(tempPrice < wholesalePrice){
		            		etPriceToCustomer.setError(getString(R.string.error_price_to_customer_can_not_be_lower_than_wholesale_price));
		            	}else{
		            		etPriceToCustomer.setError(null);
		            		customerPrice = Integer.parseInt(etPriceToCustomer.getText().toString().trim());
							// Passing true skips rewriting the edit text. Calling setText from
							// inside this watcher would fire it again.
							refreshPriceViews(true);
		            		syncSlider(false);
		            	}
	            	}else{
	            		etPriceToCustomer.setError(getString(R.string.error_enter_valid_price));
	            	}
	            } catch (Exception e) {
	            	WooplrLogger.d(e);
	            }                
			}
		});
        
        fluidSlider.setListener(new WooplrSlider.Listener() {
			
			@Override
			public void valueChanged(WooplrSlider slider, float value) {
				try {
	            	// The slider value is rounded to a whole price. refreshPriceViews(false) then
	            	// rewrites the text, which triggers the watcher above; it validates the price
	            	// and sets the slider to that rounded value.
	            	customerPrice = Math.round(value);
					refreshPriceViews(false);
	            } catch (Exception e) {
	            	WooplrLogger.d(e);
	            }				
			}
		});

        tvPriceToCustomerLabel.setText(getString(R.string.lbl_customer_purchase_price) + " (" + getString(R.string.rs) + ")");
        // Zero or negative shipping shows the free label; positive shipping shows "+ " followed by
        // the currency and the amount.
        tvShippingCharges.setText(shippingCharge>0?"+ "+ getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated(shippingCharge):getString(R.string.lbl_free));
        tvPrice.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(maxSellingPrice)));
        // The MRP is struck through and the wholesale price shown only when wholesale is positive
        // and below the maximum.
        if(wholesalePrice>0 && wholesalePrice<maxSellingPrice){
	        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        tvWholesalePrice.setVisibility(View.VISIBLE);
	        tvWholesalePrice.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(wholesalePrice)));
        }else{
        	tvWholesalePrice.setVisibility(View.GONE);
        }

        // The slider spans wholesale to maximum, matching the bounds the text watcher enforces.
        fluidSlider.setMin(wholesalePrice);
        fluidSlider.setMax(maxSellingPrice);
        // The watcher is already attached, so this setText runs it. If the starting price is in
        // range, the watcher moves the slider, and syncSlider(true) just below does nothing. If
        // the price is out of range, for example 0 from a missing extra, an error shows and the
        // slider is not synced.
        refreshPriceViews(false);
        syncSlider(true);
        
        //Send screen viewed event.
		try {
			Global.getInstance().getAnalyticsHelper()
			.init()
			.withScreenName("set_price_to_customer")
			.withOrigin(origin)
			.sendScreenViewedEvent(this);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
    }

    /**
     * Function to update UI as per the price chosen by the user
     * */
    private void refreshPriceViews(boolean skipEditText){
    	try {
			if(!skipEditText){
				etPriceToCustomer.setError(null);
				// Writing the text again lets the text watcher re-run validation for prices that
				// came from the slider or the intent.
				etPriceToCustomer.setText(""+customerPrice);
				// Puts the cursor after the last digit so further typing appends.
				etPriceToCustomer.setSelection(etPriceToCustomer.getText().length());
			}
			tvTotal.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.rs),
					StringUtils.getFormattedNumberCommaSeparated(customerPrice + shippingCharge)));
			tvEarnings.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.rs),
					StringUtils.getFormattedNumberCommaSeparated(customerPrice - wholesalePrice)));
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
    }
    
    /**
     * Function to sync UI of slider with the price set by the user
     * */
    private void syncSlider(boolean skipSlider){
    	// Passing true makes this a no-op; the initial sync comes through the text watcher
    	// instead.
    	if(!skipSlider){
	    	try {
	        	fluidSlider.setCurrentValue(customerPrice);
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
    	}
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.tvSet) {
                // Logs the chosen price and the earnings, computed the same way as tvEarnings.
                AnalyticsHelper.logSetCustomerPriceEvent(this, "set_price_to_customer", productId, customerPrice, customerPrice-wholesalePrice, product);

                Intent intent = new Intent();
                intent.putExtra(MY_PRICE, customerPrice);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.tvTotal) {
            	// Copies the formatted total, currency symbol included. The toast appears only
            	// when the copy reports success.
            	if(Utils.copyTextToClipboard(tvTotal.getText().toString().trim(), "Price to customer", this)){
            		showShortToast(tvTotal.getText().toString().trim() + " " + getString(R.string.lbl_is_copied_to_clipboard));
            	}
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down exit matches the bottom sheet closing.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int id = v.getId();
            if (id == R.id.llClose || id == R.id.viewTopPart) {
                // Only ACTION_DOWN closes, so one tap closes the screen once.
                if(event.getAction() == MotionEvent.ACTION_DOWN) closeScreen();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Returning true consumes every touch on these views, so none pass through to views
        // underneath.
        return true;
    }

    private void closeScreen(){
        try {
            WooplrLogger.d("Close screen called");
            // The caller gets RESULT_CANCELED with no MY_PRICE, so it keeps its existing price.
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
