/*
 * Wraps Fresco so callers can show URLs in Drawee-based views, warm the pipeline cache and receive
 * decoded bitmaps through the SimpleImageLoadingListener callback style. The displayImage
 * overloads chain from a bare URL to default options, then to a logging listener, and finally to
 * the core overload, which builds a controller and translates Fresco controller events into
 * listener calls. Animated content is recognised by a ".gif" suffix or an "fl_awebp" marker and
 * set to auto-play. The Fresco image pipeline is one shared object, so pause and resume affect
 * every request, not just this loader's.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.utils.frescoUtils.FailReason;
import com.app.wooplr.utils.frescoUtils.SimpleImageLoadingListener;
import com.app.wooplr.utils.frescoUtils.UILOptions;
import com.app.wooplr.views.frescoImageViews.ProfileImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplr.views.frescoImageViews.ZoomableDraweeView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.crashlytics.android.Crashlytics;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public abstract class BaseWooplrImageLoader {
    /**
     * Static slot shared by every subclass; subclasses expose their instance through
     * getBaseInstance.
     */
    protected static BaseWooplrImageLoader imgLdr;

    protected BaseWooplrImageLoader() {
    }

    /**
     * @param url       url of image
     * @param imageView view to load image.
     */
    public void displayImage(String url, ImageView imageView) {
        // A fresh default options object is built on every call, so no per-call settings carry
        // over between images.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();
        displayImage(url, imageView, defaultOptions);
    }

    /**
     * Rejects a null url or view with IllegalArgumentException. The placeholder is made visible
     * before loading starts and is hidden only when the final image is set, so it stays visible if
     * the load fails.
     */
    public void autoPlayGif(@NonNull String url, @NonNull WooplrImageView imageView, @Nullable final View placeholder) {
        if (url == null || imageView == null)
            throw new IllegalArgumentException("image url or imageview cannot be null");

        if (placeholder != null) {
            if (placeholder.getVisibility() == View.GONE)
                placeholder.setVisibility(View.VISIBLE);


        }

        // The old controller is not passed in, so each call attaches a brand new controller to the
        // view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        hideViewOnFinalImage(id, (ImageInfo) imageInfo, anim);
                    }

                    // Calls the base listener first, then hides the placeholder only when it is
                    // currently visible.
                    public void hideViewOnFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);

                        if (placeholder != null)
                            if (placeholder.getVisibility() == View.VISIBLE)
                                placeholder.setVisibility(View.GONE);
                    }
                })
                .build();
        imageView.setController(controller);

    }

    /**
     * Displays an image, or an animating gif or animating webp.
     */
    public void displayImageOrAutoLoadGif(@NonNull String url, @NonNull WooplrImageView imageView, @Nullable View placeholder) throws IllegalArgumentException {
        // For example, "x/y.gif" goes to autoPlayGif with the placeholder, while "x/y.jpg" goes to
        // the plain displayImage with default options, which ignores the placeholder.
        if (url.endsWith(".gif") || url.contains("fl_awebp")) {
            autoPlayGif(url, imageView, placeholder);
        } else {
            displayImage(url, imageView);
        }

    }
    /**
     * @param url             img url
     * @param options         display options
     * @param img             view to set img
     * @param qcVideoListener to get img loading callbacks
     */
    public void displayImagerOrGifForQC(@NonNull String url, DisplayImageOptions options, @NonNull WooplrImageView img, ControllerListener qcVideoListener) {
        Uri uri;
        // An empty or null URL returns early and leaves the view's current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Spaces are percent-encoded before parsing, so "my pic.jpg" becomes "my%20pic.jpg".
            // If parsing throws, an empty URI is used, which makes the load fail through the
            // listener instead of crashing here.
            uri = Uri.parse((url).replace(" ", "%20"));
        } catch (Exception e) {
            uri = Uri.parse("");
        }
        // The placeholder colour is derived from the URL string, so a given URL always gets the
        // same background; 0 clears it.
        if(options.isLoadWithPlaceHolder())
            img.setPlaceHolderBg(ColorGenerator.MATERIAL.getColorForString(url));
        else
            img.setPlaceHolderBg(0);
        PipelineDraweeControllerBuilder builder1 = Fresco.newDraweeControllerBuilder().setControllerListener(qcVideoListener).setUri(uri);
        // Animations are not auto-played here, so the caller's listener is responsible for
        // starting any animation.
        builder1.setAutoPlayAnimations(false);
        AbstractDraweeController controller = builder1.build();
        img.setController(controller);
    }

    public void displayImage(String url, final ImageView imageView, final DisplayImageOptions options) {
        try {
            // The listener only forwards events to its base class. Any exception thrown while
            // setting up the load is sent to Crashlytics and is not propagated to the caller.
            displayImage(url, imageView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                }

                @Override
                public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
                    super.onLoadingFailed(imageUri, imageView, failReason);
                    if (!"".equalsIgnoreCase("staging")) {
                        WooplrLogger.d("failed");
                        WooplrLogger.d(failReason.getCause());
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, imageView, loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


    }

    /**
     * @param url
     * @param imageView
     * @param options
     * @param requestListener
     */
    public void displayImage(String url, final ImageView imageView, final DisplayImageOptions options, final SimpleImageLoadingListener requestListener) {
        Uri uri;
        // animated webp or gif images are auto played
        boolean isAnimating = url.contains("fl_awebp") || url.endsWith(".gif");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            uri = Uri.parse((url).replace(" ", "%20"));
        } catch (Exception e) {
            uri = Uri.parse("");
        }

        // Views that are not Fresco views are skipped silently, and no listener callback fires for
        // them.
        if (checkIfFresco(imageView)) {

            // Only WooplrImageView supports a placeholder colour, so a ZoomableDraweeView gets
            // none.
            if(imageView instanceof WooplrImageView) {
                if(options.isLoadWithPlaceHolder())
                    ((WooplrImageView) imageView).setPlaceHolderBg(ColorGenerator.MATERIAL.getColorForString(url));
                else
                    ((WooplrImageView) imageView).setPlaceHolderBg(0);
            }

            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    notifyLoadingComplete(id, imageInfo, anim);
                }

                public void notifyLoadingComplete(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Both completion overloads are called; the bitmap passed is always null
                    // because a Drawee controller exposes ImageInfo, not a Bitmap.
                    requestListener.onLoadingComplete(url, imageView, (Bitmap) null);
                    requestListener.onLoadingComplete(url, imageView, imageInfo);
                }

                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                    // Fresco's submit event is reported to the listener as loading started.
                    requestListener.onLoadingStarted(url, imageView);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A retry re-enters this method with the same arguments and attaches a new
                    // controller. The failure is still reported to the listener afterwards, so
                    // each failed attempt produces an onLoadingFailed call. While shouldRetry
                    // stays true, every failure starts another attempt.
                    if(options.shouldRetry()) {
                        WooplrLogger.d("retrying");
                        displayImage(url, imageView, options, requestListener);
                    }
                    WooplrLogger.d("trying to load image %s and %s", url, "testing");
                    requestListener.onLoadingFailed(url, imageView, new FailReason(FailReason.FailType.UNKNOWN, throwable));
                }
            };

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(uri);

            // Auto-play is enabled only for animated URLs; static images leave the builder's
            // default setting.
            if(isAnimating) builder.setAutoPlayAnimations(true);


            AbstractDraweeController controller = builder.build();
            ((WooplrImageView) imageView).setController(controller);
        }
    }

    /**
     * Fetches and decodes the image into Fresco's pipeline without a view, using the shared UIL
     * options. The no-op listener means the result and any failure are discarded.
     */
    public void loadForLater(String url, Context context) {
        loadImage(url, UILOptions.getOptions(), new SimpleImageLoadingListener(), context);
    }

    /**
     *
     * @param url
     * @param options
     * @param requestListener
     * @param context
     */
    public void loadImage(final String url, final DisplayImageOptions options, final SimpleImageLoadingListener requestListener, Context context) {
        try {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // The resize hint is applied only when the options carry one; otherwise the image
            // decodes at full size.
            if(options.getResizeOptions()!=null) {
                requestBuilder.setResizeOptions(options.getResizeOptions());
            }
            ImageRequest request = requestBuilder.build();

            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

            // The subscriber runs on the decode executor from FrescoUtils, so the listener may be
            // called off the main thread. The view argument is always null because no view is
            // involved.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    requestListener.onLoadingComplete(url, null, bitmap);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A retry starts a fresh request, and the current failure is still reported
                    // after it, as in displayImage.
                    if(options.shouldRetry()) {
                        loadImage(url, options, requestListener, context);
                        WooplrLogger.d("retrying");
                    }
                    requestListener.onLoadingFailed(url, null, new FailReason(FailReason.FailType.UNKNOWN, dataSource.getFailureCause()));
                }
            }, FrescoUtils.getDecodeExecutor());
        } catch (Exception e) {
            // Errors while building or submitting the request are only logged; the listener is not
            // told.
            WooplrLogger.d(e);
        }
    }


    /**
     * @param imageView   to load image and display
     * @param profileURL  url of image to load
     * @param postProcess postprocessor applied to the loaded image
     */
    public  void loadAndProcess(final WooplrImageView imageView, String profileURL, Postprocessor postProcess) {
        // A URL that cannot be parsed returns without changing the view.
        Uri uri = UriUtil.parseUriOrNull(profileURL);
        if (uri == null) {
            return;
        }
        WooplrLogger.d(uri.toString());
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(postProcess)
                        .build();

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                clearBackgroundOnFinalImage(id, imageInfo, anim);
            }

            public void clearBackgroundOnFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Once the processed image is set, the view's background is cleared to fully
                // transparent, removing any colour shown while loading.
                imageView.setBackgroundColor(Color.parseColor("#00000000"));

            }
        };

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request);

        DraweeController controller = builder
                .setControllerListener(listener)
                .build();

        imageView.setController(controller);

    }

    /**
     * Pauses submission for the whole shared pipeline; resume must be called to let queued
     * requests proceed.
     */
    public void pause() {
        Fresco.getImagePipeline().pause();
    }

    public void resume() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * @param imageView
     * @return whether the given imageView is a Fresco view.
     */
    public boolean checkIfFresco(ImageView imageView) {
        // Only these two view types can take a Drawee controller in the core displayImage path.
        return imageView instanceof WooplrImageView || imageView instanceof ZoomableDraweeView;
    }

    /**
     * @param url
     * @param requestListener
     * @param context
     */
    public void loadGif(final String url, final SimpleImageLoadingListener requestListener, Context context) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate progressive results are still delivered, so the listener can be
                // notified more than once for a single request.
                if (!dataSource.isFinished()) {
                    WooplrLogger.d("Not yet finished - this is just another progressive scan.");
                }
                CloseableReference<CloseableImage> result = dataSource.getResult();
                if (result != null) {
                    try {
                        CloseableImage image = result.get();

                        // The decoded image is not handed over; the listener only learns that a
                        // result arrived, with a null bitmap and view.
                        requestListener.onLoadingComplete(url, null, (Bitmap) null);

                    } finally {
                        // Closing in finally releases the pipeline reference even if the listener
                        // throws.
                        result.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Throwable t = dataSource.getFailureCause();
                // Every failure is reported as IO_ERROR, whatever the actual cause.
                requestListener.onLoadingFailed(url, null, new FailReason(FailReason.FailType.IO_ERROR, t));
            }
        }, FrescoUtils.getDecodeExecutor());

    }

    public abstract BaseWooplrImageLoader getBaseInstance();

    /**
     * @param url
     * @param imageView
     * @param defaultOptions
     */
    public void displayUserImage(String url, ProfileImageView imageView, DisplayImageOptions defaultOptions) {
        // The options argument is ignored; the view loads the parsed URL directly.
        imageView.setImageURI(Uri.parse(url));
    }

    /**
     * @param drawableResourceId
     * @return res uri of the drawable
     */
    public String getAssetUri(@DrawableRes final int drawableResourceId) {
        // Builds a URI with the "res" scheme whose single path segment is the resource id, for
        // example id 42 gives a path of "42".
        return new Uri.Builder().scheme("res").appendPath(String.valueOf(drawableResourceId)).build().toString();
    }
}
