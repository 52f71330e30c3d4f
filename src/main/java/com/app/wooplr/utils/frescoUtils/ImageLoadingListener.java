/*
 * Callback set for image load events: start, failure with a FailReason, cancellation, an animation
 * notice, and two completion forms, one carrying Fresco ImageInfo and one a decoded Bitmap.
 */
package com.app.wooplr.utils.frescoUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void isAnimationRunning();

    void onLoadingComplete(String imageUri, View view, ImageInfo imageInfo);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
