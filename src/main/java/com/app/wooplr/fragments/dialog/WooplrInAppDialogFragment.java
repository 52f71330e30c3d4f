/*
 * Shows a non-cancelable in-app promotion dialog: an image loaded through a Fresco controller,
 * plus a close icon. Tapping the image opens its target as an app screen, or as a web URL when no
 * screen intent is produced. Each view creation logs "opened", and each close is logged as
 * "dismissed" or "photo_clicked". The shared trackDismiss flag lets onDismiss log a dismissal only
 * when no click handler has already logged the close.
 */
package com.app.wooplr.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

public class WooplrInAppDialogFragment extends DialogFragment {

    private String imageUrl, targetUrl;
    private String campaignName;
    /**
     * Starts true; each click handler clears it before calling dismiss(), so the onDismiss that
     * dismiss() triggers does not log "dismissed" a second time.
     */
    private boolean trackDismiss = true;

    /**
     * Sets the fields directly for immediate use and also stores them as arguments. When the
     * framework recreates the fragment it uses the no-argument constructor, so only the arguments
     * carry these values across recreation.
     */
    public static WooplrInAppDialogFragment newInstance(String imageUrl, String targetUrl, String campaignName) {
        WooplrInAppDialogFragment inAppDialogFragment = new WooplrInAppDialogFragment();
        inAppDialogFragment.targetUrl = targetUrl;
        inAppDialogFragment.imageUrl = imageUrl;
        inAppDialogFragment.campaignName = campaignName;
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("targetUrl", targetUrl);
        args.putString("campaignName", campaignName);
        inAppDialogFragment.setArguments(args);
        return inAppDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep whatever newInstance assigned.
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("imageUrl");
            targetUrl = args.getString("targetUrl");
            campaignName = args.getString("campaignName");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back press and outside touches are both ignored, so the dialog closes only through the
        // close icon, an image tap that has a target, or code calling dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wooplr_in_app_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, after the dialog window exists, to make the dialog span the full
            // width while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Cleared before logging, so the onDismiss fired by dismiss() skips its
                        // own "dismissed" event.
                        trackDismiss = false;
                        AnalyticsHelper.logWooplrInAppAction(Global.getInstance().getProfile(getActivity()).getResellerId(), "dismissed", imageUrl, targetUrl, getActivity(), campaignName);
                        dismiss();
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            RoundedWooplrImageView roundedWooplrImageView = view.findViewById(R.id.ivInApp);
            roundedWooplrImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // With a null or empty targetUrl the tap does nothing and the dialog stays
                        // open.
                        if (Utils.isNonNullAndNonEmpty(targetUrl)) {
                            trackDismiss = false;
                            AnalyticsHelper.logWooplrInAppAction(Global.getInstance().getProfile(getActivity()).getResellerId(), "photo_clicked", imageUrl, targetUrl, getActivity(), campaignName);
                            // The host activity must be a WooplrBaseActivity; otherwise the cast
                            // throws, the catch logs it, and the dialog stays open.
                            Intent intent = Utils.getTargetScreenIntent(targetUrl, getActivity(), ((WooplrBaseActivity) getActivity()).getOAuthString(), "in_app_notification", false);
                            if (intent != null) {
                                getActivity().startActivity(intent);
                            } else {
                                Utils.handleWebUrlLoading2(targetUrl, null, "in_app_notification", ((WooplrBaseActivity) getActivity()));
                            }
                            dismiss();
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            // Without an image URL no controller is set, but the dialog still shows and still logs
            // "opened".
            if (Utils.isNonNullAndNonEmpty(imageUrl)) {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUrl)
                        .setAutoPlayAnimations(true)
                        .build();

                roundedWooplrImageView.setController(draweeController);
            }
            // Runs after the listeners are attached; if any earlier step in this try block throws,
            // "opened" is not logged.
            AnalyticsHelper.logWooplrInAppAction(Global.getInstance().getProfile(getActivity()).getResellerId(), "opened", imageUrl, targetUrl, getActivity(), campaignName);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // onDismiss also runs for closes started by the click handlers; the flag filters those
            // out so each close is logged once.
            if (trackDismiss) {
                AnalyticsHelper.logWooplrInAppAction(Global.getInstance().getProfile(getActivity()).getResellerId(), "dismissed", imageUrl, targetUrl, getActivity(), campaignName);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
