/*
 * Shows an address form that is blank for a new address or prefilled from an existing one, checks
 * the fields when saved, and posts them as JSON to the create-address endpoint. Once the pincode
 * field holds six characters, a lookup request fills and locks city and state, may overwrite the
 * colony field, and stores a response whose country buildAddressRequest uses later. onViewCreated
 * binds the views and reads the house-number flag. onSaveButtonClick then runs validateInputs,
 * which stores the trimmed field values in fields, and submitAddress, which builds the request
 * from those fields. A successful save is passed to the host activity, and onDestroyView cancels
 * the save request by its tag.
 */
package com.app.wooplr.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.DeliveryAddressActivity;
import com.app.wooplr.activities.EditAddressActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.enums.EcommUrls;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.models.ecomm.EcommAddressRequest;
import com.app.wooplr.models.ecomm.EcommPincodeResponse;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;

import org.json.JSONObject;

/**
 * Add or edit mode is chosen by which newInstance is called, or by the "address" argument when the
 * system recreates the fragment.
 */
public class AddEditAddressFragment extends WooplrBaseFragment {

    /**
     * Each layout pairs with the edit text of the same prefix; validation errors are set on the
     * layout while text is read from the edit text.
     */
    private WooplrTextInputLayout phoneLayout, pincodeLayout, nameLayout, flatLayout, colonyLayout,
            landmarkLayout, cityLayout, stateLayout, emailLayout;
    private WooplrTextInputEditText phoneEditText, pincodeEditText, nameEditText, flatEditText, colonyEditText,
            landmarkEditText, cityEditText, stateEditText, emailEditText;
    /**
     * isEditMode picks the layout, the starting request object, the analytics event and the host
     * callback. shouldCheckHouseNumber stays false unless header metadata is found and sets it.
     */
    private boolean isEditMode = false, shouldCheckHouseNumber = false;
    /**
     * Source of the prefilled values and, in edit mode, of the request object that submitAddress
     * sends.
     */
    private EcommAddress editedAddress;
    /**
     * Null before any lookup and while a lookup is in flight; replaced by an empty
     * EcommPincodeResponse when the lookup fails or the pincode is not serviceable.
     * buildAddressRequest reads its country.
     */
    private EcommPincodeResponse pincodeResponse;
    /**
     * Written by validateInputs and read by buildAddressRequest. They are only all current after
     * validateInputs returns true, because a failed check returns before the later fields are
     * read.
     */
    private String phoneValue, pincodeValue, nameValue, flatValue, colonyValue, landmarkValue, cityValue,
            stateValue, emailValue;


    /**
     * Add mode: no arguments are set, so editedAddress stays null and onCreateView inflates the
     * add layout.
     */
    public static AddEditAddressFragment newInstance() {
        return new AddEditAddressFragment();
    }

    /**
     * Edit mode: the address is set directly and also serialized into the arguments.
     */
    public static AddEditAddressFragment newInstance(EcommAddress editedAddress) {
        AddEditAddressFragment fragment = new AddEditAddressFragment();
        fragment.editedAddress = editedAddress;
        fragment.isEditMode = true;
        // Kept in the arguments too, so the fragment the system restores after a recreation
        // stays in edit mode for the same address.
        Bundle args = new Bundle();
        args.putString("address", WooplrJSONParser.getInstance().toJSON(editedAddress));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // The null check keeps the object passed to newInstance when the fragment was not
        // recreated, so the JSON is parsed only when that object is gone.
        if (editedAddress == null && getArguments() != null && getArguments().containsKey("address")) {
            editedAddress = WooplrJSONParser.getInstance().fromJSON(getArguments().getString("address"), EcommAddress.class);
            isEditMode = true;
        }
        // Both layouts are searched for the same ids in onViewCreated. A missing id gives a null
        // view, and the first call on it throws into the outer catch, leaving the remaining views
        // unbound.
        if (isEditMode)
            rootView = inflater.inflate(R.layout.fragment_edit_address, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_add_address, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception here stops binding at that point and is only logged; the later methods
        // wrap their view calls in their own try blocks.
        try {
            phoneLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilPhone);
            pincodeLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilPincode);
            nameLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilName);
            flatLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilFlat);
            colonyLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilColony);
            landmarkLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilLandmark);
            cityLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilCity);
            stateLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilState);
            emailLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilEmail);

            phoneEditText = (WooplrTextInputEditText) view.findViewById(R.id.etPhone);
            pincodeEditText = (WooplrTextInputEditText) view.findViewById(R.id.etPincode);
            nameEditText = (WooplrTextInputEditText) view.findViewById(R.id.etName);
            flatEditText = (WooplrTextInputEditText) view.findViewById(R.id.etFlat);
            colonyEditText = (WooplrTextInputEditText) view.findViewById(R.id.etColony);
            landmarkEditText = (WooplrTextInputEditText) view.findViewById(R.id.etLandmark);
            cityEditText = (WooplrTextInputEditText) view.findViewById(R.id.etCity);
            stateEditText = (WooplrTextInputEditText) view.findViewById(R.id.etState);
            emailEditText = (WooplrTextInputEditText) view.findViewById(R.id.etEmail);


            phoneEditText.addTextChangedListener(new ErrorTextWatcher(phoneLayout, null));

            // The pincode watcher also starts a lookup, in addition to the error handling the
            // other fields get.
            pincodeEditText.addTextChangedListener(new ErrorTextWatcher(pincodeLayout, null, new ErrorTextWatcher.TextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires each time the text length becomes exactly 6. For example, typing
                    // "56003" and then "4" sends one request for "560034", while a seventh
                    // character sends none. Clearing the field and retyping a six-character value
                    // fires again.
                    if (s.length() == 6) {
                        fetchPincodeDetails(s.toString());
                    }
                }
            }));
            nameEditText.addTextChangedListener(new ErrorTextWatcher(nameLayout, null));
            emailEditText.addTextChangedListener(new ErrorTextWatcher(emailLayout, null));
            flatEditText.addTextChangedListener(new ErrorTextWatcher(flatLayout, null));
            colonyEditText.addTextChangedListener(new ErrorTextWatcher(colonyLayout, null));
            landmarkEditText.addTextChangedListener(new ErrorTextWatcher(landmarkLayout, null));
            cityEditText.addTextChangedListener(new ErrorTextWatcher(cityLayout, null));
            stateEditText.addTextChangedListener(new ErrorTextWatcher(stateLayout, null));

            // The pincode watcher is registered above, so setting a six-character zip here also
            // starts a lookup. The colony-overwrite exception in fetchPincodeDetails exists for
            // this case.
            if (isEditMode && editedAddress != null) {
                phoneEditText.setText(getCleanValue(editedAddress.getPhone()));
                pincodeEditText.setText(getCleanValue(editedAddress.getZip()));
                nameEditText.setText(getCleanValue(editedAddress.getName()));
                emailEditText.setText(getCleanValue(editedAddress.getEmail()));
                flatEditText.setText(getCleanValue(editedAddress.getAddress1()));
                colonyEditText.setText(getCleanValue(editedAddress.getAddress2()));
                landmarkEditText.setText(getCleanValue(editedAddress.getLandmark()));
                cityEditText.setText(getCleanValue(editedAddress.getCity()));
                stateEditText.setText(getCleanValue(editedAddress.getProvince()));
            }

            // City and state start locked in both modes and are only unlocked by a lookup result
            // with an empty city or state, or by a failed lookup. A prefilled lookup's response
            // arrives later on the main thread, so this call does not undo it.
            setCityStateEnabled(false);
            try {
                // Kept in its own try so that missing header data only leaves
                // shouldCheckHouseNumber false.
                DynamicHeaderMetaData metadata = DynamicHeadersUtil.getInstance(getWooplrActivity())
                        .getDynamicHeadersFromJSON().getHeaderMetaData();
                if (metadata != null) {
                    shouldCheckHouseNumber = metadata.isShouldCheckForHouseNumberInAddress();
                }
            } catch (Exception exception){
                WooplrLogger.d(exception);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Checks phone, name, email, pincode, flat, colony, city and state in that order. The first
     * failure sets an error on that layout, focuses its field and returns false, so only one error
     * shows at a time. Any exception also gives false.
     */
    private boolean validateInputs() {
        try {
            phoneValue = phoneEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(phoneValue)) {
                getWooplrActivity().setEditTextError(phoneLayout, getWooplrActivity().getString(R.string.msg_enter_valid_mobile_number), null);
                phoneEditText.requestFocus();
                return false;
            }

            // The empty check runs first so that an empty field gets the "enter a valid number"
            // message instead of the format message.
            if (!Utils.validatePhoneNumber(phoneValue)) {
                getWooplrActivity().setEditTextError(phoneLayout, getWooplrActivity().getString(R.string.msg_mobile_number_should_be), null);
                phoneEditText.requestFocus();
                return false;
            }

            nameValue = nameEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(nameValue)) {
                getWooplrActivity().setEditTextError(nameLayout, getWooplrActivity().getString(R.string.login_validation_name), null);
                nameEditText.requestFocus();
                return false;
            }

            emailValue = emailEditText.getText().toString().trim();
            // Empty and malformed emails share one message.
            if (!Utils.isNonNullAndNonEmpty(emailValue) || !Utils.validateEmail(emailValue)) {
                getWooplrActivity().setEditTextError(emailLayout, getWooplrActivity().getString(R.string.login_validation_email), null);
                emailEditText.requestFocus();
                return false;
            }


            pincodeValue = pincodeEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(pincodeValue)) {
                getWooplrActivity().setEditTextError(pincodeLayout, getWooplrActivity().getString(R.string.error_enter_valid_pincode), null);
                pincodeEditText.requestFocus();
                return false;
            }

            // Only a length below 6 is rejected here. For example, "56003" fails, but "5600341"
            // passes this check.
            if (pincodeValue.trim().length() < 6) {
                getWooplrActivity().setEditTextError(pincodeLayout, getWooplrActivity().getString(R.string.error_pincode_length), null);
                pincodeEditText.requestFocus();
                return false;
            }


            flatValue = flatEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(flatValue)) {
                getWooplrActivity().setEditTextError(flatLayout, getWooplrActivity().getString(R.string.error_enter_a_valid_flat_house), null);
                flatEditText.requestFocus();
                return false;
            }

            // Runs only when the header metadata read in onViewCreated asked for a house-number
            // check. It reuses the empty-field message.
            if (shouldCheckHouseNumber) {
                if (!Utils.isContainsNumbers(flatValue)) {
                    getWooplrActivity().setEditTextError(flatLayout, getWooplrActivity().getString(R.string.error_enter_a_valid_flat_house), null);
                    flatEditText.requestFocus();
                    return false;
                }
            }

            colonyValue = colonyEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(colonyValue)) {
                getWooplrActivity().setEditTextError(colonyLayout, getWooplrActivity().getString(R.string.error_enter_a_valid_colony_street_locality), null);
                colonyEditText.requestFocus();
                return false;
            }

            // Landmark is optional: it is read but never checked, so an empty string goes through.
            landmarkValue = landmarkEditText.getText().toString().trim();


            cityValue = cityEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(cityValue)) {
                getWooplrActivity().setEditTextError(cityLayout, getWooplrActivity().getString(R.string.error_enter_a_valid_city), null);
                cityEditText.requestFocus();
                return false;
            }

            stateValue = stateEditText.getText().toString().trim();
            if (!Utils.isNonNullAndNonEmpty(stateValue)) {
                getWooplrActivity().setEditTextError(stateLayout, getWooplrActivity().getString(R.string.error_enter_a_valid_state), null);
                stateEditText.requestFocus();
                return false;
            }


            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Serializes the request once, logs the analytics event, shows progress and queues a POST. The
     * response and error callbacks dismiss progress only while the fragment is still added.
     */
    private void submitAddress() {
        try {
            EcommAddressRequest ecommAddressRequest = buildAddressRequest();

            String jsonBody = WooplrJSONParser.getInstance().toJSON(ecommAddressRequest);
            WooplrLogger.d("callApiToAddAddress request body json => " + jsonBody);

            // Only the edit event passes the request id; the add event passes null because a new
            // request has none yet.
            if (isEditMode) {
                AnalyticsHelper.logAddressCRUDEvent(getWooplrActivity(), "edit_address", ecommAddressRequest.getZip(), ecommAddressRequest.getName(), ecommAddressRequest.getPhone(), ecommAddressRequest.getId());
            } else {
                AnalyticsHelper.logAddressCRUDEvent(getWooplrActivity(), "add_address", ecommAddressRequest.getZip(), ecommAddressRequest.getName(), ecommAddressRequest.getPhone(), null);
            }

            showProgress();
            // Both modes use the same method and endpoint. An edit differs only in that its
            // request object starts from editedAddress.getAddressRequest().
            VolleyOAuthRequestScribe addAddressApiRequest = new VolleyOAuthRequestScribe(getWooplrActivity(), Request.Method.POST, EcommUrls.CREATE_ADDRESS, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // The response can arrive after the fragment is detached. Returning here
                        // avoids touching the activity, although progress is then not dismissed.
                        if (!isAdded())
                            return;
                        dismissProgress();
                        WooplrLogger.d("callApiToAddAddress response => " + response.toString());
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            JSONObject jResponse = new JSONObject(response.toString());
                            // The body is expected to be a JSON object with a boolean "status".
                            // getBoolean throws when "status" is missing, which reaches the catch
                            // and its generic toast.
                            if (jResponse.getBoolean("status")) {
                                // On success, "response" holds the saved address as JSON, and it
                                // is handed to whichever host activity type matches.
                                String addressJson = jResponse.optString("response", "");
                                EcommAddress newAddress = WooplrJSONParser.getInstance().fromJSON(addressJson, EcommAddress.class);
                                if (isEditMode) {
                                    showShortToast(getWooplrActivity().getString(R.string.msg_address_updated_successfully));
                                    if (getWooplrActivity() instanceof EditAddressActivity) {
                                        ((EditAddressActivity) getWooplrActivity()).editAddressSuccess(newAddress);
                                    }
                                } else {
                                    showShortToast(getWooplrActivity().getString(R.string.msg_address_saved_successfully));
                                    // The form is cleared only after an add, so another address
                                    // can be entered. Setting the pincode to "" does not start a
                                    // lookup because its length is 0.
                                    clearFields();
                                    if (getWooplrActivity() instanceof DeliveryAddressActivity) {
                                        ((DeliveryAddressActivity) getWooplrActivity()).newAddressAddedSuccess(newAddress);
                                    }
                                }

                                Utils.hideKeyboard(getWooplrActivity(), phoneEditText);

                            } else {
                                // The server's "reason" is shown when present; otherwise the
                                // generic message is shown.
                                String errorMsg = jResponse.optString("reason");
                                if (Utils.isNonNullAndNonEmpty(errorMsg)) {
                                    showShortToast(jResponse.optString("reason"));
                                } else {
                                    showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
                                }

                            }
                        } else {
                            showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (!isAdded())
                            return;
                        dismissProgress();
                        // A NetworkError shows a toast only when the device reports no connection;
                        // while connected it shows nothing. All other errors show the generic
                        // message.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(getWooplrActivity()))
                                showShortToast(Global.NETWOR_ERROR);
                        } else {
                            showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));
                        }

                        WooplrLogger.d("callApiToAddAddress error => " + error.getLocalizedMessage());
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }) {
                // Sends the JSON captured before the request was built, encoded with the platform
                // default charset, which is UTF-8 on Android.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            // 45-second timeout with zero retries, so a timed-out POST is not sent a second time.
            // The 1.0 multiplier has no effect when there are no retries.
            addAddressApiRequest.setRetryPolicy(new DefaultRetryPolicy(
                    45000,
                    0,
                    1.0f));
            // This tag must match the one cancelled in onDestroyView.
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(addAddressApiRequest, "Add_address_api", true);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending save so its callbacks do not run against a destroyed view. The isAdded
        // checks cover responses that still get through.
        cancelTasksWithTag("Add_address_api");
    }

    /**
     * Setting each field to "" also runs its text watcher; the pincode watcher does nothing at
     * length 0.
     */
    private void clearFields() {
        try {
            phoneEditText.setText("");
            nameEditText.setText("");
            emailEditText.setText("");
            pincodeEditText.setText("");
            flatEditText.setText("");
            colonyEditText.setText("");
            landmarkEditText.setText("");
            cityEditText.setText("");
            stateEditText.setText("");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    private void fetchPincodeDetails(String pincode) {
        try {
            // Cleared first so that a save made while this lookup is in flight does not use the
            // country from the previous pincode; buildAddressRequest then falls back to "India".
            // City and state are locked again until the new result arrives.
            pincodeResponse = null;
            setCityStateEnabled(false);
            VolleyOAuthRequestScribe getPincodeRequest = new VolleyOAuthRequestScribe(getActivity(), Request.Method.GET, EcommUrls.GET_PINCODE, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    WooplrLogger.d("getPincodeRequest response => " + response.toString());
                    if (!Utils.isEmpty(response.toString())) {
                        pincodeResponse = WooplrJSONParser.getInstance().fromJSON(response.toString(), EcommPincodeResponse.class);
                        // For a serviceable pincode, a returned city or state is written and
                        // locked. An empty value unlocks that field for typing instead.
                        if (pincodeResponse.isServicable()) {
                            if (!Utils.isEmpty(pincodeResponse.getCity())) {
                                cityEditText.setText(pincodeResponse.getCity());
                                cityEditText.setEnabled(false);
                            } else {
                                cityEditText.setEnabled(true);
                            }

                            if (!Utils.isEmpty(pincodeResponse.getState())) {
                                stateEditText.setText(pincodeResponse.getState());
                                stateEditText.setEnabled(false);
                            } else {
                                stateEditText.setEnabled(true);
                            }

                            // When the lookup returns a locality, it overwrites whatever the user
                            // typed in the colony field, except for the edited address's own pincode.
                            if (!Utils.isEmpty(pincodeResponse.getAddress())
                                    && !(isEditMode && editedAddress != null && pincode.equals(getCleanValue(editedAddress.getZip())))) {
                                colonyEditText.setText(pincodeResponse.getAddress());
                            }
                        } else {
                            // A non-serviceable pincode or an empty body leaves an empty response
                            // object. City and state stay locked, as set before the request.
                            pincodeResponse = new EcommPincodeResponse();
                        }
                    } else {
                        pincodeResponse = new EcommPincodeResponse();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, both fields are unlocked so the user can type them by hand.
                    WooplrLogger.e("AddEditAddressFragment - Pincode Api failed");
                    pincodeResponse = new EcommPincodeResponse();
                    setCityStateEnabled(true);
                }
            });
            // Sends the pincode with details=true. When the host is DeliveryAddressActivity, its
            // product id is added as well.
            getPincodeRequest.addParameter("pincode", pincode);
            getPincodeRequest.addParameter("details", "true");
            if (getWooplrActivity() instanceof DeliveryAddressActivity) {
                getPincodeRequest.addParameter("productId", ((DeliveryAddressActivity) getWooplrActivity()).getProductId());
            }
            // 20-second timeout with one retry for this read-only lookup.
            getPincodeRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            // Uses its own tag, separate from the save request's tag.
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(getPincodeRequest, "Get_pincode_details_api", true);
        } catch (Exception exception) {
            WooplrLogger.d(exception);
        }
    }

    /**
     * In edit mode the request starts from the edited address's own request object, so fields not
     * set below, such as the id used in analytics, keep its values. In add mode it starts empty.
     */
    private EcommAddressRequest buildAddressRequest() {
        EcommAddressRequest addressRequest;
        if (isEditMode) {
            addressRequest = editedAddress.getAddressRequest();
        } else {
            addressRequest = new EcommAddressRequest();
        }
        addressRequest.setName(nameValue);
        addressRequest.setEmail(emailValue);
        addressRequest.setPhone(phoneValue);
        addressRequest.setAddress1(flatValue);
        addressRequest.setAddress2(colonyValue);
        // Takes the country from the latest pincode lookup, or "India" when there is none.
        addressRequest.setCountry(pincodeResponse != null && Utils.isNonNullAndNonEmpty(pincodeResponse.getCountry()) ? pincodeResponse.getCountry() : "India");
        addressRequest.setProvince(stateValue);
        addressRequest.setZip(pincodeValue);
        addressRequest.setCity(cityValue);
        // An empty landmark is sent as "", never null.
        addressRequest.setLandmark(landmarkValue == null ? "" : landmarkValue);

        return addressRequest;
    }


    /**
     * Public entry point for the save action. Nothing is sent unless every check in validateInputs
     * passes.
     */
    public void onSaveButtonClick() {
        try {
            if (validateInputs())
                submitAddress();
        } catch (Exception exception) {
            WooplrLogger.d(exception);
        }
    }


    /**
     * Wrapped in a try because the views are null when binding failed in onViewCreated.
     */
    private void setCityStateEnabled(boolean enabled) {
        try {
            cityEditText.setEnabled(enabled);
            stateEditText.setEnabled(enabled);
        } catch (Exception exception) {
            WooplrLogger.d(exception);
        }
    }
}
