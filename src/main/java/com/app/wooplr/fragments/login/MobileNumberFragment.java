/*
 * Collects the user's mobile number as a step of LoginFlowActivity's login flow. On Next, a valid
 * number is sent to the activity's send-OTP call and an "entered_mobile" event is logged; an
 * invalid one shows an error on the input layout. sendOtpApiSuccess then stores the number on the
 * activity and advances the flow. The activity comes from newInstance, or from the host activity
 * when that field is null.
 */
package com.app.wooplr.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;

public class MobileNumberFragment extends WooplrBaseFragment {

    private LoginFlowActivity loginActivity;
    private WooplrTextInputEditText phoneInput;
    private WooplrTextInputLayout phoneLayout;

    /**
     * The activity is kept only in a field, not in arguments, so a recreated fragment starts with
     * it null; onViewCreated then falls back to the host activity.
     */
    public static MobileNumberFragment newInstance(LoginFlowActivity loginFlowActivity) {
        MobileNumberFragment phoneNumberFragment = new MobileNumberFragment();
        phoneNumberFragment.loginActivity = loginFlowActivity;
        return phoneNumberFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_number, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (loginActivity == null) {
                // Assumes the host is a LoginFlowActivity; any other host makes the cast throw,
                // and the whole setup is logged and skipped.
                loginActivity = (LoginFlowActivity) getWooplrActivity();
            }
            phoneInput = view.findViewById(R.id.etPhone);
            phoneLayout = view.findViewById(R.id.tilPhone);
            phoneInput.addTextChangedListener(new ErrorTextWatcher(phoneLayout, null));
            view.findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // isPhoneValid sets the error on the layout itself, so an invalid number
                        // needs no further handling here.
                        if (isPhoneValid()) {
                            Utils.hideKeyboard(getWooplrActivity(), phoneInput);
                            // The number is trimmed before it is sent and before it is logged.
                            loginActivity.callApiToSendOtp(phoneInput.getText().toString().trim(), 2);
                            AnalyticsHelper.logLoginSignUpFlowEvents(loginActivity.getEventNameForFlow(),
                                    "entered_mobile",
                                    phoneInput.getText().toString().trim(), loginActivity);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            Utils.showKeyboard(getWooplrActivity());
            // A screen-view event is sent each time the view is created, tagged with the
            // "enter_mobile_number" sub-view.
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName(loginActivity.getScreenNameForAnalytics())
                    .withSubView("enter_mobile_number")
                    .withOrigin(loginActivity.getOrigin())
                    .sendScreenViewedEvent(loginActivity);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns true only when the raw text is non-empty and passes Utils.validatePhoneNumber.
     * Otherwise it shows the validation string on phoneLayout and returns false, and any exception
     * also yields false.
     */
    private boolean isPhoneValid() {
        try {
            String phone = phoneInput.getText().toString();
            if (Utils.isNonNullAndNonEmpty(phone) && Utils.validatePhoneNumber(phone)) {
                return true;
            } else {
                getWooplrActivity().setEditTextError(phoneLayout, getWooplrActivity().getString(R.string.on_board_1_validation_phone), null);
                return false;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Relies on phoneInput, which is assigned in onViewCreated; if it is called before the view
     * exists, the exception is logged and the flow does not advance.
     */
    public void sendOtpApiSuccess() {
        try {
            loginActivity.setMobileNumber(phoneInput.getText().toString());
            loginActivity.goToNextStep();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
