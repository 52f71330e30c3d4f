/*
 * Explains photo-storage access before sharing and returns the integer action it was started with
 * once read and write storage access are both available. Tapping allow either finishes at once
 * with RESULT_OK when hasStoragePermission is true, or requests both permissions.
 * onRequestPermissionsResult finishes with the same result if both are granted. Otherwise it shows
 * a snackbar that opens the app's settings. Tapping close or the top area runs onBackPressed,
 * which explicitly sets RESULT_CANCELED.
 */
package com.app.wooplr.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SharePermissionInfoActivity extends WooplrBaseActivity implements View.OnClickListener {

    /**
     * Both success paths put the ACTION key in the result intent, echoing the value read from the
     * starting intent.
     */
    public static final int REQUEST_CODE = 21;
    public static final String ACTION = "action";
    /**
     * Used to tell this screen's own permission requests apart in onRequestPermissionsResult;
     * other codes go to super.
     */
    private final int PERMISSION_REQUEST_CODE = 19;
    private String origin;
    private WooplrCommonButton allowButton;
    private WooplrTextView closeView;
    private WooplrTextView folderNameView;
    /**
     * Stays 0 when the extra is absent and is passed back unchanged.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission_info_screen);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin"))
                origin = getIntent().getStringExtra("origin");

            if (getIntent().hasExtra(ACTION))
                action = getIntent().getIntExtra(ACTION, 0);
        }

        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this));

        allowButton = (WooplrCommonButton) findViewById(R.id.tvAllow);
        closeView = (WooplrTextView) findViewById(R.id.tvClose);
        folderNameView = (WooplrTextView) findViewById(R.id.tvFolderName);
        folderNameView.setText(getString(R.string.share_photos_folder_name)+" \uD83D\uDCC1");
        allowButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The area above the sheet acts like the close button, so tapping outside the content
        // dismisses the screen.
        findViewById(R.id.llTopPart).setOnClickListener(this);

        try {
            AnalyticsHelper analyticsHelper = Global.getInstance().getAnalyticsHelper();
            analyticsHelper.init().withScreenName("photo_permission").withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tvAllow:
                    // Allow is disabled for 1500 ms through the base helper.
                    disableViewTemporary(allowButton, 1500);
                    // The storage check is repeated on every tap, so granting access from settings
                    // and returning lets the next tap finish directly.
                    if (!hasStoragePermission()) {
                        requestStoragePermissions();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(ACTION, action);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    }
                    break;
                case R.id.llTopPart:
                case R.id.tvClose:
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller always
        // gets a cancel result without the action extra.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Request for storage permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        try {
            // If neither permission needs a rationale, the request is made at once. Otherwise the
            // identical request is posted 501 ms later on a Handler bound to the calling (main)
            // thread.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // READ comes before WRITE in this array, and onRequestPermissionsResult relies on
                // that order as indexes 0 and 1.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                }, 501);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            try {
                // Both entries must be granted. For example, read granted but write denied goes to
                // the snackbar branch. If the request is interrupted and grantResults is empty,
                // the index throws, the catch prints the trace and the sheet stays open.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.putExtra(ACTION, action);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_down);
                } else {
                    // The screen stays open, so after the snackbar the user can tap allow again or
                    // follow its action to the system settings page.
                    showCustomLongSnackBar(allowButton, getString(R.string.msg_gallery_permission_settings), getString(R.string.label_settings), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openAppSettingsActivityOnDevice(SharePermissionInfoActivity.this);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
