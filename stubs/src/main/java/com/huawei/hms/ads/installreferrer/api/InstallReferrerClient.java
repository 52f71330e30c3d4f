/*
 * Stand-in for the client of Huawei's ads-installreferrer library (not served by the registries
 * reached here), written for this project from what the Branch SDK calls: Branch links against it
 * and asks it for the AppGallery install referrer. It stands for a device without AppGallery's
 * referrer service: startConnection reports the service unavailable and there is no referrer.
 */
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    /** The response code for a device without AppGallery's referrer service. */
    public static final int SERVICE_UNAVAILABLE = 1;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        // Answers at once on the calling thread, always with SERVICE_UNAVAILABLE, where the real
        // client binds to AppGallery's service and answers later.
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public void endConnection() {
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected: no AppGallery referrer service on this device");
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
