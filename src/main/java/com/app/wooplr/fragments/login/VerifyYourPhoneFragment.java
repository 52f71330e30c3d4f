/*
 * Shows the verify-phone screen, whose verify button tells the host login activity to go to its
 * next step.
 */
package com.app.wooplr.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wooplr.R;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class VerifyYourPhoneFragment extends WooplrBaseFragment {

    /**
     * Set by newInstance; it can be null after recreation and is then filled in on the first tap.
     */
    private LoginFlowActivity activity;

    /**
     * The host activity is kept in this field. If the fragment is recreated, it is taken again
     * from the attached activity when needed.
     */
    public static VerifyYourPhoneFragment newInstance(LoginFlowActivity activity) {
        VerifyYourPhoneFragment loginFragment = new VerifyYourPhoneFragment();
        loginFragment.activity = activity;
        return loginFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_your_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            view.findViewById(R.id.tvVerify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The fallback runs only when the attached activity is a
                        // LoginFlowActivity; otherwise activity stays null, the call below throws
                        // and the exception is logged.
                        if (activity == null && getActivity() instanceof LoginFlowActivity) {
                            activity = (LoginFlowActivity) getActivity();
                        }
                        activity.goToNextStep();
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
