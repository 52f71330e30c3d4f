/*
 * Binds the delivery and payment section of the product page: a pincode field, a check button, a
 * progress bar, a response line and the prepaid (PG) and COD labels. setUp hides the labels that
 * the product's extension data rules out. If the helper already holds a pincode, setUp fills the
 * field and clicks check so the lookup runs again on each bind. checkPincode validates the input,
 * locks the controls behind the progress bar and sends a GET request with the pincode and product
 * id. A response goes to handlePincodeResponse, which saves the pincode on the helper and sets the
 * text and label visibility; an error goes to resetPincodeCheck.
 */
package com.app.wooplr.viewtypes.product;

import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.enums.EcommUrls;
import com.app.wooplr.models.ecomm.EcommPincodeResponse;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;
import com.app.wooplrwidgets.WooplrTextView;

public class ProductDetailsEcommDetailsVH2 extends ProductBaseVH implements View.OnClickListener {

    /**
     * Tag passed with every pincode request when it is added to RequestQueueSingleton.
     */
    public static final String PINCODE_CHECK_REQUEST = "pincode_check_request";

    private WooplrTextInputLayout pincodeLayout;
    private WooplrTextInputEditText pincodeEditText;
    private WooplrTextView checkPincodeView;
    private WooplrTextView pincodeResponseView;
    private WooplrTextView pgLabel;
    private WooplrTextView codLabel;
    private LinearLayout paymentMethodsContainer;
    private WooplrProgressBar pincodeProgressBar;
    /**
     * Filled in setUp; checkPincode sends it only when it is above zero.
     */
    private long productId;

    /**
     * Constructor
     */
    public ProductDetailsEcommDetailsVH2(View v) {
        super(v);

        pincodeLayout = (WooplrTextInputLayout) v.findViewById(R.id.tilPincode);
        pincodeEditText = (WooplrTextInputEditText) v.findViewById(R.id.etPincode);
        pincodeProgressBar = (WooplrProgressBar) v.findViewById(R.id.pbPincode);
        checkPincodeView = (WooplrTextView) v.findViewById(R.id.tvCheckPincode);

        pincodeResponseView = (WooplrTextView) v.findViewById(R.id.tvPincodeResponse);
        pgLabel = (WooplrTextView) v.findViewById(R.id.tv_pg_label);
        codLabel = (WooplrTextView) v.findViewById(R.id.tv_cod_label);
        paymentMethodsContainer = (LinearLayout) v.findViewById(R.id.llPaymentMethodsContainer);

        // The watcher gets the same layout that validatePincode puts its error messages on.
        pincodeEditText.addTextChangedListener(new ErrorTextWatcher(pincodeLayout, null));
        // Accepts digits only, with no sign and no decimal point.
        pincodeEditText.setKeyListener(DigitsKeyListener.getInstance(false, false));
        pincodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action starts a check; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    checkPincode(pincodeEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        pincodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    helper.freezeRecyclerViewForAMoment();
                }
            }
        });

        checkPincodeView.setOnClickListener(this);
    }

    /**
     * Set up the viewType.
     */
    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);

        try {
            // This has its own try so that a failure to read the id does not skip the label and
            // pincode setup below.
            productId = mProductJAXB.getId();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {

            // The labels are only hidden here; handlePincodeResponse can make them visible again
            // after a lookup.
            if (!ProductUtils.checkExtensionJAXBForPG(mProductJAXB.getExtensionJAXB())) {
                pgLabel.setVisibility(View.GONE);
            }

            if (!ProductUtils.checkExtensionJAXBForCOD(mProductJAXB.getExtensionJAXB())) {
                codLabel.setVisibility(View.GONE);
            }

            // A non-empty COD text from the helper replaces the label's layout text.
            if (!Utils.isEmpty(helper.codTextToShow)) {
                codLabel.setText(helper.codTextToShow);
            }

            // performClick goes through onClick to checkPincode, so a pincode saved by an earlier
            // successful check is checked again with this product.
            if (!Utils.isEmpty(helper.getPincode())) {
                pincodeEditText.setText(helper.getPincode());
                checkPincodeView.performClick();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Handle onClick events
     */
    @Override
    public void onClick(View view) {
        // Only the check button is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.tvCheckPincode:
                checkPincode(pincodeEditText.getText().toString());
                break;
        }
    }

    /**
     * Runs one lookup; input that fails validation leaves an error on the layout and sends
     * nothing.
     */
    private void checkPincode(final String pincode) {
        try {

            if (validatePincode(pincode)) {
                AnalyticsHelper.logCheckPincodeEvent(helper.getActivity(), pincode, helper.getResellerCollectionId(),
                        helper.getProduct().getId() + "", helper.getFeedCardId(), helper.getProduct());

                // Disabling both controls and replacing the button with the progress bar stops a
                // second request while one is pending; showPincodeResponse or resetPincodeCheck
                // undo this.
                checkPincodeView.setEnabled(false);
                pincodeEditText.setEnabled(false);
                checkPincodeView.setVisibility(View.GONE);
                pincodeProgressBar.setVisibility(View.VISIBLE);
                String url = EcommUrls.GET_PINCODE;
                VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(helper.getActivity(), com.android.volley.Request.Method.GET, url, new Response.Listener<Object>() {

                    @Override
                    public void onResponse(Object response) {
                        WooplrLogger.d("Pincode check response= " + response);
                        handlePincodeResponse(pincode, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error restores the controls and hides the response line; a snackbar
                        // appears only for a NetworkError while the device reports no connection,
                        // and other errors show nothing.
                        resetPincodeCheck();
                        helper.freezeRecyclerViewForAMoment();
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(helper.getActivity())) {
                                helper.showSnackBar(Global.NETWOR_ERROR);
                                return;
                            }
                        }
                    }
                });


                request.addParameter("pincode", pincode);
                request.addParameter("details", "false");

                // A productId of 0, the field's default, is left out of the request.
                if (productId > 0) {
                    request.addParameter("productId", productId + "");
                }

                // 30 second timeout, 3 retries and the default backoff multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(30000,
                        3,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                RequestQueueSingleton.getInstance(helper.getActivity()).addToRequestQueue(request, PINCODE_CHECK_REQUEST, false);
            } else {
                checkPincodeView.setEnabled(true);
                pincodeEditText.setEnabled(true);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * An empty response string changes nothing. Otherwise the pincode is saved before parsing, so
     * it is kept even if parsing returns null. The first server message is shown when delivery is
     * possible and one exists; otherwise a generic available or not-available text plus the
     * pincode is shown, for example the available text followed by 560001.
     */
    private void handlePincodeResponse(String pincode, Object aObject) {
        if (!Utils.isEmpty(aObject.toString())) {
            showPincodeResponse();
            helper.freezeRecyclerViewForAMoment();

            helper.savePincode(pincode);

            EcommPincodeResponse responseJSON = WooplrJSONParser.getInstance().fromJSON(aObject.toString(), EcommPincodeResponse.class);

            if (responseJSON != null) {
                try {
                    if (responseJSON.isServicable() && responseJSON.getMessages() != null && responseJSON.getMessages().size() > 0 && responseJSON.getMessages().get(0) != null) {
                        pincodeResponseView.setText(responseJSON.getMessages().get(0).getText());
                    } else if (responseJSON.isServicable()) {
                        pincodeResponseView.setText(helper.getActivity().getString(R.string.msg_delivery_is_available_for) + " " + pincode);
                    } else {
                        pincodeResponseView.setText(helper.getActivity().getString(R.string.msg_delivery_is_not_available_for) + " " + pincode);
                    }

                    // When serviceable, each label follows its own flag, and the container shows
                    // if at least one method is available. When not serviceable, only the
                    // container is hidden and the labels keep their state.
                    if (responseJSON.isServicable()) {
                        if (responseJSON.isPgAvailable()) {
                            pgLabel.setVisibility(View.VISIBLE);
                        } else {
                            pgLabel.setVisibility(View.GONE);
                        }

                        if (responseJSON.isCodAvailable()) {
                            codLabel.setVisibility(View.VISIBLE);
                        } else {
                            codLabel.setVisibility(View.GONE);
                        }

                        if (responseJSON.isPgAvailable() || responseJSON.isCodAvailable()) {
                            paymentMethodsContainer.setVisibility(View.VISIBLE);
                        } else {
                            paymentMethodsContainer.setVisibility(View.GONE);
                        }

                    } else {
                        paymentMethodsContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }
    }

    /**
     * Ends a successful check: controls come back and focus moves from the field to the newly
     * shown response line.
     */
    private void showPincodeResponse() {
        pincodeProgressBar.setVisibility(View.GONE);
        checkPincodeView.setVisibility(View.VISIBLE);
        checkPincodeView.setEnabled(true);
        pincodeEditText.setEnabled(true);
        pincodeResponseView.requestFocus();
        pincodeEditText.clearFocus();
        pincodeResponseView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a failed check; INVISIBLE rather than GONE keeps the response line's space in the
     * layout.
     */
    private void resetPincodeCheck() {
        pincodeProgressBar.setVisibility(View.GONE);
        checkPincodeView.setVisibility(View.VISIBLE);
        checkPincodeView.setEnabled(true);
        pincodeEditText.setEnabled(true);
        pincodeResponseView.setVisibility(View.INVISIBLE);
    }


    /**
     * Null or empty input fails with the enter-valid-pincode error, and fewer than 6 characters
     * fails with the length error. Anything else passes, so "5600" fails and a 7-digit entry
     * passes. An exception while setting the error also returns true.
     */
    private boolean validatePincode(String pincode) {
        try {
            if (pincode != null && !Utils.isEmpty(pincode)) {
                if (pincode.length() < 6) {
                    helper.getActivity().setEditTextError(pincodeLayout, helper.getActivity().getString(R.string.error_pincode_length), null);
                    return false;
                }
            } else {
                helper.getActivity().setEditTextError(pincodeLayout, helper.getActivity().getString(R.string.error_enter_valid_pincode), null);
                return false;
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return true;
    }
}
