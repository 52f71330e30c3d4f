/*
 * Background job that asks the shared image loader to load three fixed remote images each time the
 * service handles an intent. The listener passed with each load only logs the loading stage it
 * reaches, so no result goes back to whoever started the service.
 */
package com.app.wooplr.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.frescoUtils.FailReason;
import com.app.wooplr.utils.frescoUtils.SimpleImageLoadingListener;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class LoadRequiredImages extends IntentService {
	/**
	 * The worker thread is named after INTENT_NAME.
	 */
	public LoadRequiredImages() {
		super(INTENT_NAME);
	}

	public static final String INTENT_NAME = "LoadStubImages";

    public static final String USER_PROFILE_SKIPPED = "https://res.catalog.example/image/upload/assets/android/guest_profile_bg.webp";
	public static final String CRASH_IMAGE = "https://res.catalog.example/image/upload/assets/app-tour/crash.webp";
	public static final String NO_INTERNET = "https://res.catalog.example/image/upload/v1457005701/assets/app-tour/nointernet.webp";

	/**
	 * Loads through WooplrImageLoader with the common UILOptions and the base context. Failure or
	 * cancellation reported to the listener is only logged, so it does not stop the other images
	 * from being requested.
	 */
	protected void loadImage(String url) {

        WooplrImageLoader.getInstance().loadImage(url, UILOptions.getOptions(), new  SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				WooplrLogger.d("started");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				WooplrLogger.d("failed");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				WooplrLogger.d("completed");
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				WooplrLogger.d("cancelled");
			}
		}, getBaseContext());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The three images are requested in this fixed order, and the intent's contents are never
		// read.
		loadImage(USER_PROFILE_SKIPPED);
		loadImage(CRASH_IMAGE);
		loadImage(NO_INTERNET);
	}
}
