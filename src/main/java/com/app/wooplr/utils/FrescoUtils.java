/*
 * Static helpers around Fresco's image pipeline. They evict one URI from the caches, prefetch a
 * URI into the disk cache, and supply a shared executor for image decoding.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FrescoUtils {

    private static Executor decodeExecutor;

    /**
     * Read once when the class loads, and used as the decode pool's thread count.
     */
    private static final int threadCount = Runtime.getRuntime().availableProcessors();

    public static void clearCacheForUri(String uri) {
        // Get Fresco's image pipeline

        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(uri));
        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
        Fresco.getImagePipeline().evictFromCache(Uri.parse(uri));
    }

    /**
     * Built on the first call and reused afterwards. Its threads run at Android's background
     * priority.
     */
    public static Executor getDecodeExecutor() {
        // Use custom Thread Factory for Fresco thread's priority
        if (decodeExecutor == null) {
            PriorityThreadFactory priorityThreadFactory =
                    new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

            // Create the Image Decode Executor
            decodeExecutor =
                    Executors.newFixedThreadPool(
                            threadCount,
                            priorityThreadFactory);
        }
        return decodeExecutor;
    }

    public static void prefetchImage(String uri, Context context){
        // Fetches into the disk cache only, without decoding into memory. The context is passed
        // along as Fresco's caller context.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), context);
    }
}
