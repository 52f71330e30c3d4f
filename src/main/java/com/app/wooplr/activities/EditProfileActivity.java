/*
 * Lets the signed-in user edit their profile fields and replace their photo. On open it fills the
 * form from the globally held profile. A new photo comes from the camera or gallery, is cropped
 * square, and is uploaded in the background by an image upload service that reports back through a
 * result receiver. Saving posts the form-encoded fields, plus the uploaded image's public id, to
 * the settings update endpoint. When a new photo was picked, saving waits for the upload to end.
 * The fields imageChanged, uploadStatus, pendingSaveAfterUpload and uploadedPublicId are shared
 * between the photo flow and the save flow, and they decide when the post goes out.
 */
package com.app.wooplr.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.CloudinaryKey;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.services.NewImageUploadService;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.ImageUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrEditText;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;
import com.app.wooplrwidgets.WooplrTextView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.app.wooplr.utils.FrescoUtils.clearCacheForUri;
import static com.app.wooplr.utils.Utils.clearUserProfileImageCache;
import static com.app.wooplr.utils.Utils.copyFile;
import static com.app.wooplr.utils.Utils.copyStream;
import static com.app.wooplr.utils.Utils.getSubDomainUrlWithoutHttps;
import static com.app.wooplr.utils.Utils.isNetworkConnected;
import static com.app.wooplr.utils.Utils.isNonNullAndNonEmpty;
import static com.app.wooplr.utils.Utils.isValidUrl;

/**
 * Handles its own click events for the change-photo and change-store-name labels through onClick.
 */
public class EditProfileActivity extends WooplrBaseActivity implements View.OnClickListener {

    /**
     * Profile loaded from Global in onCreate. The form is filled from it, and the store-name
     * receiver updates it in place.
     */
    private ProfileDetails profileDetails;
    /**
     * Reused map of form parameters. It is cleared and refilled on each send, and the request's
     * getParams returns it directly.
     */
    private Map<String, String> updateParams;
    /**
     * Value of "public_id" from the last successful upload response. submitProfile sends it as
     * "image_pid" when it is non-empty.
     */
    private String uploadedPublicId;
    /**
     * Upload state, written only by uploadReceiver. -2 means no upload has started, 0 means in
     * progress, 1 means succeeded and -1 means failed. canSubmitProfileNow reads it to decide
     * whether a save can go out.
     */
    private int uploadStatus = -2;
    /**
     * Set by canSubmitProfileNow while an upload is running, so the upload receiver calls
     * submitProfile again once the upload finishes.
     */
    private boolean pendingSaveAfterUpload;
    /**
     * Screen the user came from, passed in the "origin" extra. It is only forwarded to the
     * screen-view analytics event.
     */
    private String origin;
    /**
     * Fixed file names, so each new pick overwrites the same two files. The profile file keeps the
     * uncropped original. The temp file receives the camera or gallery image and then the crop
     * output.
     */
    private static String profileImageFileName = "WooplrProfileImage.png";
    private static String tempProfileImageFileName = "WooplrProfileImageTemp.png";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * request made here.
     */
    private final int permissionRequestCode = 19;
    /**
     * True once a picker or crop result is accepted, and set again by startImageUpload.
     * canSubmitProfileNow uses it to decide whether the save must wait for the upload.
     */
    private boolean imageChanged = false;
    /**
     * isNewPhoto stays true until the first accepted picker or crop result. While it is false, the
     * photo dialog gets the "edit existing" title and a crop button.
     */
    private boolean storagePermissionDenied, isNewPhoto = true;
    /**
     * Gender value sent on save. It is set only by genderCheckedListener when a radio button
     * becomes checked.
     */
    private String gender;
    /**
     * Working image file. The camera writes to it, gallery content is copied into it, and the
     * cropper writes its output back to it. That output is then uploaded.
     */
    private File tempImageFile;
    /**
     * Holds the uncropped original so the crop option can restart from it. prepareImageFiles
     * creates it lazily.
     */
    private File profileImageFile;

    /**
     * Views
     */
    private RoundedWooplrImageView profileImageView;
    private WooplrTextView changePhotoText, changeStoreNameText;
    private WooplrTextInputLayout firstNameLayout, lastNameLayout, phoneLayout, aboutLayout, snapchatLayout, instagramLayout,
            twitterLayout, blogLayout, youtubeLayout;
    private WooplrTextInputEditText firstNameEditText, lastNameEditText, phoneEditText, aboutEditText, snapchatEditText,
            instagramEditText, twitterEditText, blogEditText, youtubeEditText;
    private WooplrEditText emailEditText, storeNameEditText;
    private LinearLayout genderOptionsLayout;
    private RadioButton maleRadioButton, femaleRadioButton;


    /**
     * Finishes immediately when no profile is available. Otherwise it sets up the action bar,
     * progress message and store-name receiver, then fills the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_profile);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.title_edit_profile)));

            // The hasExtra check keeps origin null when the extra is absent, and the analytics
            // call accepts that null.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }

            profileDetails = Global.getInstance().getProfile(this);
            // With no profile the form cannot be filled. Returning here also skips the receiver
            // registration and the analytics event below.
            if (profileDetails == null) {
                finish();
                return;
            }

            progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", getResources().getString(R.string.lbl_saving_changes)));

            // This registration is what lets updateProfileReceiver see store-name changes. It must
            // stay paired with the unregister in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(updateProfileReceiver,
                    new IntentFilter("update_profile_receiver"));
            initViews();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Runs in its own try so a failure while setting up the views does not stop the
        // screen-view event.
        try {
            Global.getInstance().getAnalyticsHelper().init().
                    withScreenName("profile_edit")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Binds every view, loads the current photo and copies each non-empty profile value into its
     * field. Empty values leave the field as the layout defines it.
     */
    private void initViews() {
        try {
            profileImageView = (RoundedWooplrImageView) findViewById(R.id.ivUserImage);

            changePhotoText = (WooplrTextView) findViewById(R.id.tvChangePhoto);
            changeStoreNameText = (WooplrTextView) findViewById(R.id.tvChangeStoreName);
            // The store-name label and field are hidden here, so the store-name branch of onClick
            // and the receiver update views the user cannot see.
            changeStoreNameText.setVisibility(View.GONE);
            firstNameLayout = (WooplrTextInputLayout) findViewById(R.id.tilFName);
            lastNameLayout = (WooplrTextInputLayout) findViewById(R.id.tilLName);
            phoneLayout = (WooplrTextInputLayout) findViewById(R.id.tilPhone);
            aboutLayout = (WooplrTextInputLayout) findViewById(R.id.tilAbout);
            snapchatLayout = (WooplrTextInputLayout) findViewById(R.id.tilSnapchat);
            instagramLayout = (WooplrTextInputLayout) findViewById(R.id.tilInstagram);
            twitterLayout = (WooplrTextInputLayout) findViewById(R.id.tilTwitter);
            blogLayout = (WooplrTextInputLayout) findViewById(R.id.tilBlog);
            youtubeLayout = (WooplrTextInputLayout) findViewById(R.id.tilYoutube);
            firstNameEditText = (WooplrTextInputEditText) findViewById(R.id.etFName);
            lastNameEditText = (WooplrTextInputEditText) findViewById(R.id.etLName);
            phoneEditText = (WooplrTextInputEditText) findViewById(R.id.etPhone);
            aboutEditText = (WooplrTextInputEditText) findViewById(R.id.etAbout);
            snapchatEditText = (WooplrTextInputEditText) findViewById(R.id.etSnapchat);
            instagramEditText = (WooplrTextInputEditText) findViewById(R.id.etInstagram);
            twitterEditText = (WooplrTextInputEditText) findViewById(R.id.etTwitter);
            blogEditText = (WooplrTextInputEditText) findViewById(R.id.etBlog);
            youtubeEditText = (WooplrTextInputEditText) findViewById(R.id.etYoutube);
            emailEditText = (WooplrEditText) findViewById(R.id.etEmail);
            storeNameEditText = (WooplrEditText) findViewById(R.id.etStoreName);
            storeNameEditText.setVisibility(View.GONE);

            firstNameEditText.addTextChangedListener(new ErrorTextWatcher(firstNameLayout, "montserrat_regular"));
            blogEditText.addTextChangedListener(new ErrorTextWatcher(blogLayout, "montserrat_regular"));

            // Loads the photo from an optimized user image URL built from the profile id and its
            // image update date, with the placeholder turned off.
            WooplrImageLoader.getInstance().displayImage(ImageUtils.getOptimizedImageURL(this, "USER"
                    , profileDetails.getId(), null, null, "web", "web",
                    profileDetails.getImageUpdateDate()),
                    profileImageView, new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build());

            if (isNonNullAndNonEmpty(profileDetails.getFname())) {
                firstNameEditText.setText(profileDetails.getFname());
            }
            if (isNonNullAndNonEmpty(profileDetails.getLname())) {
                lastNameEditText.setText(profileDetails.getLname());
            }
            if (isNonNullAndNonEmpty(profileDetails.getEmail())) {
                emailEditText.setText(profileDetails.getEmail());
            }
            if (isNonNullAndNonEmpty(profileDetails.getMobile())) {
                phoneEditText.setText(profileDetails.getMobile());
            }
            if (isNonNullAndNonEmpty(profileDetails.getAbout())) {
                aboutEditText.setText(profileDetails.getAbout());
            }
            if (isNonNullAndNonEmpty(profileDetails.getProfileUrl())) {
                storeNameEditText.setText(getSubDomainUrlWithoutHttps(this, profileDetails.getProfileUrl()));
            }
            if (isNonNullAndNonEmpty(profileDetails.getBlogUrl())) {
                blogEditText.setText(profileDetails.getBlogUrl());
            }
            if (isNonNullAndNonEmpty(profileDetails.getSnapchatHandle())) {
                snapchatEditText.setText(profileDetails.getSnapchatHandle());
            }
            if (isNonNullAndNonEmpty(profileDetails.getInstagramHandle())) {
                instagramEditText.setText(profileDetails.getInstagramHandle());
            }
            if (isNonNullAndNonEmpty(profileDetails.getTwitterHandle())) {
                twitterEditText.setText(profileDetails.getTwitterHandle());
            }
            if (isNonNullAndNonEmpty(profileDetails.getYoutubeChannel())) {
                youtubeEditText.setText(profileDetails.getYoutubeChannel());
            }
            genderOptionsLayout = (LinearLayout) findViewById(R.id.llGenderOptions);

            maleRadioButton = (RadioButton) findViewById(R.id.radioMale);
            femaleRadioButton = (RadioButton) findViewById(R.id.radioFemale);
            // The listener is attached before a button is checked below, so the default selection
            // also sets the gender field through the listener.
            maleRadioButton.setOnCheckedChangeListener(genderCheckedListener);
            femaleRadioButton.setOnCheckedChangeListener(genderCheckedListener);
            // Male is checked when the stored gender is missing or is neither "male" nor "female"
            // (case ignored). For example, "FEMALE" checks female, and "other" checks male.
            if (isNonNullAndNonEmpty(profileDetails.getGender())) {
                if (profileDetails.getGender().equalsIgnoreCase("male")) {
                    maleRadioButton.setChecked(true);
                } else if (profileDetails.getGender().equalsIgnoreCase("female")) {
                    femaleRadioButton.setChecked(true);
                } else {
                    maleRadioButton.setChecked(true);
                }
            } else {
                maleRadioButton.setChecked(true);
            }


            changePhotoText.setOnClickListener(this);
            changeStoreNameText.setOnClickListener(this);


        } catch (Exception ex) {
            WooplrLogger.d(ex);

        }
    }

    /**
     * Save runs validateForm and, only if it passes, submitProfile. The save item is consumed even
     * when validation fails, so it does not reach the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.action_save) {
                if (validateForm()) {
                    submitProfile();
                }
                return true;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Routes the two label clicks. The photo label needs storage permission first. If it is
     * missing, a request is made and onRequestPermissionsResult clicks the label again after a
     * grant.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tvChangePhoto:
                    if (hasStoragePermission2()) {
                        // The files must exist before the dialog opens, because the camera,
                        // gallery and crop paths all read tempImageFile or profileImageFile.
                        prepareImageFiles();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(isNewPhoto ?
                                getResources().getString(R.string.lbl_click_a_photo_or)
                                : getResources().getString(R.string.lbl_edit_existing_or));
                        builder.setPositiveButton(getResources().getString(R.string.lbl_camera), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                openCamera();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.lbl_gallery), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                openGallery();
                            }
                        });
                        // A crop button is offered only after a photo has been accepted in this
                        // screen. It re-crops from the saved uncropped original.
                        if (!isNewPhoto) {
                            builder.setNeutralButton(getResources().getString(R.string.lbl_crop), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    try {
                                        // Restores the uncropped original into the temp file,
                                        // because the cropper's output replaced the temp file's
                                        // contents.
                                        copyFile(profileImageFile, tempImageFile);
                                        startImageCrop();
                                    } catch (Exception e) {
                                        WooplrLogger.d(e);
                                    }
                                }
                            });
                        }

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    break;

                // Opens the store-name editor with the current profile URL. A changed name comes
                // back through updateProfileReceiver.
                case R.id.tvChangeStoreName:
                    Intent editStoreNameIntent = new Intent(this, StoreNameEditActivity.class);
                    editStoreNameIntent.putExtra("store_name", profileDetails.getProfileUrl());
                    editStoreNameIntent.putExtra("origin", "profile_edit");
                    startActivity(editStoreNameIntent);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Chooses external storage when it is mounted and otherwise the app's internal files
     * directory. The File objects are created only once, so the location chosen first stays in use
     * for the life of the activity.
     */
    private void prepareImageFiles() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                if (profileImageFile == null)
                    profileImageFile = new File(Environment
                            .getExternalStorageDirectory(), profileImageFileName);
                if (tempImageFile == null)
                    tempImageFile = new File(Environment
                            .getExternalStorageDirectory(), tempProfileImageFileName);
            } else {
                if (profileImageFile == null)
                    profileImageFile = new File(getFilesDir(), profileImageFileName);
                if (tempImageFile == null)
                    tempImageFile = new File(getFilesDir(), tempProfileImageFileName);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * Returns true below API 23, or when either storage permission is already granted. Only when
     * neither is granted does it start a request and return false. An exception also yields false.
     */
    private boolean hasStoragePermission2() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // Both checks must fail before a request is made. For example, with read granted and
            // write denied, the method returns true without asking.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
        return false;
    }


    /**
     * Requests the users permissions.
     */
    @TargetApi(23)
    private void requestStoragePermission() {
        try {
            boolean shouldShowRequestPermissionRationale1 = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean shouldShowRequestPermissionRationale2 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When the system wants a rationale for either permission, a toast explains the need
            // and the request follows after a short delay so the toast shows first.
            if (shouldShowRequestPermissionRationale1 || shouldShowRequestPermissionRationale2) {
                showLongToast(getString(R.string.msg_gallery_permission));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                }, 501);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only this screen's request code and passes others to the superclass. Indices 0 and 1
     * match the read-then-write order of the request. An empty result array throws and is caught,
     * so nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    prepareImageFiles();
                    try {
                        // Replays the label click so the photo dialog opens right after the grant,
                        // without a second tap.
                        changePhotoText.performClick();
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                } else {
                    storagePermissionDenied = false;
                    //permission denied
                    showLongToast(getString(R.string.msg_sd_card_permission));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Open device camera to capture a fresh photo of the user.
     */
    private void openCamera() {
        // Starts the camera only when an app can handle the capture intent and the temp file has
        // been prepared. Otherwise it silently does nothing.
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                if (tempImageFile != null) {
                    // Exposes the temp file as a content URI through the app's FileProvider,
                    // because the camera app writes its full-size image to this output URI.
                    Uri uri = FileProvider.getUriForFile(this, "com.app.wooplr.fileprovider", tempImageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    takePictureIntent.putExtra("return-data", true);
                    // Grants read and write access on the URI to every app that can handle the
                    // intent, since it is not known in advance which camera app will run.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // Request code 2 is matched in onActivityResult as the camera capture case.
                    startActivityForResult(takePictureIntent, 2);
                }
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * Open device gallery to choose photo of the user.
     */
    private void openGallery() {
        try {
            // Request code 1 is matched in onActivityResult, which copies the picked image's
            // content URI into the temp file.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the temp file in place at a fixed 1:1 aspect ratio, with a minimum size of 250 by 250.
     * The result returns to onActivityResult under the cropper's request code.
     */
    private void startImageCrop() {
        try {
            // Input and output use the same URI, so the cropped image overwrites the temp file
            // that the crop read from.
            Uri uri = FileProvider.getUriForFile(this, "com.app.wooplr.fileprovider", tempImageFile);
            grantUriPermission("com.theartofdev.edmodo", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAllowRotation(true)
                    .setActivityTitle(getResources().getString(R.string.lbl_edit_photo))
                    .setAspectRatio(1, 1)
                    .setAutoZoomEnabled(false)
                    .setFixAspectRatio(true)
                    .setAllowFlipping(false)
                    .setMinCropResultSize(250, 250)
                    .setAutoZoomEnabled(true)
                    .setOutputUri(uri)
                    .start(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Completes each step of the photo flow. Camera or gallery leads to crop, and crop leads to
     * preview and upload. Each accepted result marks the image as changed and the photo as no
     * longer new.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // The camera result is allowed with a null intent because it writes to the
            // EXTRA_OUTPUT file instead of returning data. Gallery and crop results need the
            // intent.
            if ((intent != null || requestCode == 2) && resultCode == RESULT_OK) {
                imageChanged = true;
                isNewPhoto = false;
                switch (requestCode) {
                    // camera capture
                    case 2:
                        try {
                            // Keeps an uncropped copy in profileImageFile before cropping, which
                            // the dialog's crop option later restores.
                            copyFile(tempImageFile, profileImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        startImageCrop();
                        break;

                    // gallery pick
                    case 1:
                        try {
                            Uri response = intent.getData();
                            // Streams the picked content into the temp file so the cropper works
                            // on a local file the app's FileProvider can share.
                            InputStream in = getContentResolver().openInputStream(response);
                            FileOutputStream fout = new FileOutputStream(tempImageFile);
                            copyStream(in, fout);
                            fout.close();
                            in.close();
                            copyFile(tempImageFile, profileImageFile);
                            startImageCrop();
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                        break;

                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                        // The temp file path is reused for every photo, so its cache entry is
                        // cleared first. Otherwise the preview could show the previous image.
                        clearCacheForUri(Uri.fromFile(tempImageFile).toString());
                        WooplrImageLoader.getInstance().displayImage(Uri.fromFile(tempImageFile).toString(), profileImageView);
                        // Uploads the cropped file by its plain path, and the upload's result then
                        // arrives in uploadReceiver.
                        startImageUpload(tempImageFile.getPath());
                        break;

                    default:
                        break;
                }
            } else {
                // A cancelled picker or crop clears imageChanged if no photo has been accepted yet
                // or no upload has started. A photo uploaded earlier in this screen therefore stays
                // pending.
                if (isNewPhoto || uploadStatus == -2) {
                    imageChanged = false;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Resolves a file path and starts the upload service with that path, the result receiver and
     * the user upload type. imageChanged is set first so a save started meanwhile waits.
     */
    private void startImageUpload(String imageUriStr) {
        imageChanged = true;
        String imagePath = null;
        try {
            // If resolving the path throws, the failure is only logged and imagePath stays null.
            imagePath = getFilePathFromUri(Uri.parse(imageUriStr));
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }

        boolean exists = (new File(imagePath)).exists();

        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, NewImageUploadService.class);
        intent.putExtra("imageUri", imagePath);
        intent.putExtra("receiver", uploadReceiver);
        intent.putExtra("uploadType", CloudinaryKey.USER_UPLOAD.getKey());
        startService(intent);
    }

    /**
     * Looks the URI up in the content resolver's media data column. A null cursor falls back to
     * the URI's own path, an empty cursor gives null, and otherwise the first row's value is used.
     */
    private String getFilePathFromUri(Uri uri) {
        String filePath;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();

        } else if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(idx);
            cursor.close();
        } else {
            // No row matched, so the caller receives a null path.
            filePath = null;
        }
        return filePath;

    }

    /**
     * Created with a Handler while the activity is constructed on the main thread, so upload
     * results are handled on that thread and can touch views and fields directly. It turns service
     * status codes into uploadStatus and resumes a waiting save.
     */
    ResultReceiver uploadReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            try {
                switch (resultCode) {
                    // upload in progress
                    case NewImageUploadService.STATUS_RUNNING:
                        uploadStatus = 0;
                        break;
                    // upload succeeded
                    case NewImageUploadService.STATUS_FINISHED:
                        HashMap<String, String> responseMap = (HashMap<String, String>) resultData.getSerializable("responseMap");
                        // A finished upload with a null or empty response map changes nothing.
                        // uploadStatus stays as it was, and a waiting save stays waiting.
                        if (responseMap != null && responseMap.size() > 0) {
                            uploadStatus = 1;
                            WooplrLogger.d(responseMap.toString());
                            saveUploadedPublicId(responseMap);
                            // The pending flag is left set here. This does not loop, because
                            // uploadStatus is now 1, so canSubmitProfileNow returns true and the
                            // request is sent.
                            if (pendingSaveAfterUpload) {
                                submitProfile();
                            }
                        }
                        break;

                    // upload failed
                    case NewImageUploadService.STATUS_ERROR:
                        uploadStatus = -1;
                        String error = resultData.getString(Intent.EXTRA_TEXT);
                        showShortToast(error);
                        // After a failed upload the save still goes through, without a new image
                        // id unless an earlier upload had stored one.
                        if (pendingSaveAfterUpload) {
                            pendingSaveAfterUpload = false;
                            submitProfile();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }
    };

    /**
     * Reads "public_id" from the upload response. If the key is missing, getString throws and the
     * previous id is kept.
     */
    private void saveUploadedPublicId(Map responseMap) {
        try {
            JSONObject jsonObject = new JSONObject(responseMap);
            uploadedPublicId = jsonObject.getString("public_id");
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * The two radio buttons sit in a plain LinearLayout rather than a radio group, so checking one
     * unchecks the other here. The resulting unchecked callback changes nothing, because only
     * checked events set gender.
     */
    CompoundButton.OnCheckedChangeListener genderCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.radioFemale:
                    WooplrLogger.d("Radio button female = " + isChecked);
                    if (isChecked) {
                        gender = "female";
                        maleRadioButton.setChecked(false);
                    }
                    break;

                case R.id.radioMale:
                    WooplrLogger.d("Radio button male = " + isChecked);
                    if (isChecked) {
                        gender = "male";
                        femaleRadioButton.setChecked(false);
                    }
                    break;
            }
        }
    };

    /**
     * Decides whether submitProfile may send the request now. When a new image was picked, it
     * waits until the upload has finished, whether it succeeded or failed.
     * While the upload is still running, it sets pendingSaveAfterUpload so the upload receiver
     * calls submitProfile again once the upload finishes. In that case the progress dialog shown by
     * submitProfile stays up until then. With no image change, it sends only while
     * uploadedPublicId is null.
     */
    private boolean canSubmitProfileNow() {
        // Status 1 (succeeded) or -1 (failed) lets the save proceed. Status 0 defers it. Status -2
        // returns false without setting the pending flag, so no automatic retry follows.
        if (imageChanged) {
            if (uploadStatus == 1 || uploadStatus == -1) {
                return true;
            } else if (uploadStatus == 0) {
                pendingSaveAfterUpload = true;
            }
            return false;
        } else {
            // Reached only when imageChanged is false, for example after a cancelled picker reset
            // it before any upload started.
            return uploadedPublicId == null;
        }
    }

    /**
     * Requires a non-blank first name. The blog field may be blank, but if filled it must pass
     * isValidUrl. On failure the error is shown on the field's layout and false is returned. An
     * exception is logged and treated as valid.
     */
    private boolean validateForm() {
        try {
            if (!isNonNullAndNonEmpty(firstNameEditText.getText().toString().trim())) {
                setEditTextError(firstNameLayout, getString(R.string.msg_enter_valid_first_name), null);
                return false;
            }
            if (isNonNullAndNonEmpty(blogEditText.getText().toString().trim()) &&
                    !isValidUrl(blogEditText.getText().toString().trim())) {
                setEditTextError(blogLayout, getString(R.string.msg_enter_valid_blog_url), null);
                blogEditText.requestFocus();
                return false;
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
        return true;
    }

    /**
     * Shows progress, asks canSubmitProfileNow whether to send, then builds the form parameters
     * and queues an authenticated POST. Success refreshes the stored profile and closes the
     * screen, and failure shows a toast.
     */
    private void submitProfile() {
        try {
            showProgress();

            if (canSubmitProfileNow()) {

                if (updateParams == null) {
                    updateParams = new HashMap<>();
                }
                // Clearing the map removes keys left from an earlier attempt. This matters for
                // "image_pid", which is added only conditionally.
                updateParams.clear();

                // The first name is sent as trimmed, with no emptiness check here, because
                // validateForm already required it.
                updateParams.put("userFName", firstNameEditText.getText().toString().trim());
                if (isNonNullAndNonEmpty(lastNameEditText.getText().toString().trim())) {
                    updateParams.put("userLName", lastNameEditText.getText().toString().trim());
                } else {
                    updateParams.put("userLName", "");
                }

                if (isNonNullAndNonEmpty(aboutEditText.getText().toString().trim())) {
                    updateParams.put("userAbout", aboutEditText.getText().toString().trim());
                } else {
                    updateParams.put("userAbout", "");
                }
                if (isNonNullAndNonEmpty(blogEditText.getText().toString().trim())) {
                    updateParams.put("userLink", blogEditText.getText().toString().trim());
                } else {
                    updateParams.put("userLink", "");
                }

                if (isNonNullAndNonEmpty(snapchatEditText.getText().toString().trim())) {
                    updateParams.put("snapchatHandle", snapchatEditText.getText().toString().trim());
                } else {
                    updateParams.put("snapchatHandle", "");
                }

                if (isNonNullAndNonEmpty(instagramEditText.getText().toString().trim())) {
                    updateParams.put("userInstagramHandle", instagramEditText.getText().toString().trim());
                } else {
                    updateParams.put("userInstagramHandle", "");
                }

                if (isNonNullAndNonEmpty(twitterEditText.getText().toString().trim())) {
                    updateParams.put("userTwitterHandle", twitterEditText.getText().toString().trim());
                } else {
                    updateParams.put("userTwitterHandle", "");
                }

                if (isNonNullAndNonEmpty(youtubeEditText.getText().toString().trim())) {
                    updateParams.put("youtubeChannel", youtubeEditText.getText().toString().trim());
                } else {
                    updateParams.put("youtubeChannel", "");
                }

                // Sent only after a successful upload has supplied an id. Without one, the request
                // carries no image key at all.
                if (isNonNullAndNonEmpty(uploadedPublicId)) {
                    updateParams.put("image_pid", uploadedPublicId);
                }

                // Falls back to "female" only when gender was never set by the radio listener.
                if (isNonNullAndNonEmpty(gender)) {
                    updateParams.put("gender", gender);
                } else {
                    updateParams.put("gender", "female");
                }


                // Form-encoded POST whose body comes from getParams below. The listeners run on
                // the response thread Volley delivers to.
                VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(this, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    dismissProgress();
                                    handleProfileResponse(response.toString());
                                    // Marks the globally held profile, just replaced by
                                    // handleProfileResponse, as updated.
                                    Global.getInstance().getProfile(EditProfileActivity.this).setUpdated(true);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(
                                            INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
                                    showShortToast(getString(R.string.lbl_changes_saved_successfully));
                                    // This broadcast carries no extras, so this activity's own
                                    // updateProfileReceiver ignores it.
                                    LocalBroadcastManager.getInstance(EditProfileActivity.this).sendBroadcast(new Intent("update_profile_receiver"));
                                    // Leaves through the back path when the screen was pushed, and
                                    // otherwise just finishes.
                                    if (isPushed()) {
                                        onBackPressed();
                                    } else {
                                        finish();
                                    }
                                } catch (Exception e) {
                                    WooplrLogger.e(e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            dismissProgress();
                            // For a NetworkError the toast appears only when the device reports no
                            // connection. Other network errors dismiss the progress silently.
                            if (error instanceof NetworkError) {
                                if (!isNetworkConnected(EditProfileActivity.this)) {
                                    showShortToast(Global.NETWOR_ERROR);
                                }
                            } else {
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }
                    }
                }) {
                    // getParams returns the shared field rather than a copy. The map must
                    // therefore not be changed between queueing and sending.
                    @Override
                    protected Map<String, String> getParams() {
                        return updateParams;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }

                };
                // The tag must match the string cancelled in onDestroy, or leaving the screen
                // would not cancel a pending save.
                RequestQueueSingleton.getInstance(this).addToRequestQueue(request, "Upadate_profile", false);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels any queued save for this screen and removes the store-name receiver
            // registered in onCreate.
            cancelTasksWithTag("Upadate_profile");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateProfileReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Stores the server's updated profile. It skips an empty or literal "null" body, and otherwise
     * needs a "profileDetails" object. A missing object throws and is logged before any global
     * state is replaced.
     */
    private void handleProfileResponse(String response) {
        try {
            if (isNonNullAndNonEmpty(response) && !response.equalsIgnoreCase("null")) {
                // The photo may have changed, so the cached user images are cleared before the new
                // profile takes over.
                clearUserProfileImageCache(EditProfileActivity.this);
                JSONObject root = new JSONObject(response);
                JSONObject details = root.getJSONObject("profileDetails");

                ProfileDetails thisUserProfileDetails = null;
                thisUserProfileDetails = WooplrJSONParser.getInstance().fromJSON(details.toString(), ProfileDetails.class);
                // Replaces the global profile and flags the user attributes for a push to
                // analytics. The profile is then also stored on the device.
                Global.getInstance().setProfile(thisUserProfileDetails);
                Global.getInstance().setShouldPushUserAttributesToAnalytics(true);
                AnalyticsHelper.logUserAttributes(thisUserProfileDetails, EditProfileActivity.this);

                // also store user details locally
                WooplrProfileHelper profileHelper = new WooplrProfileHelper(this);
                profileHelper.storeProfile(thisUserProfileDetails);
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * Applies a store name sent under "store_name": it updates the in-memory profile and hidden
     * field, then the global copy and the stored copy. Broadcasts with no extras or an empty name
     * are ignored.
     */
    private BroadcastReceiver updateProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getExtras() != null) {
                    String pname = null;
                    if (intent.hasExtra("store_name")) {
                        pname = intent.getStringExtra("store_name");
                    }
                    // Both a missing extra and an empty value leave pname empty, so nothing is
                    // changed.
                    if (isNonNullAndNonEmpty(pname)) {
                        profileDetails.setProfileUrl(pname);
                        storeNameEditText.setText(Utils.getSubDomainUrlWithoutHttps(EditProfileActivity.this, profileDetails.getProfileUrl()));
                        Global.getInstance().setProfile(profileDetails);
                        WooplrProfileHelper profileHelper = new WooplrProfileHelper(EditProfileActivity.this);
                        profileHelper.storeProfile(profileDetails);
                    }
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }
    };
}
