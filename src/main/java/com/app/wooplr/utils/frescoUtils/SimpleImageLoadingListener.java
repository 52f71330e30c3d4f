/*
 * Supplies empty bodies for all six ImageLoadingListener callbacks, including both
 * onLoadingComplete overloads, one taking Fresco's ImageInfo and one a Bitmap. A subclass that
 * overrides one overload does not get the other, so it must override the one the loader actually
 * calls.
 */
package com.app.wooplr.utils.frescoUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * ImageLoadingListener whose callbacks do nothing, so a caller overrides only the ones it needs
 * (calling super first is allowed).
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void isAnimationRunning() {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, ImageInfo imageInfo) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
