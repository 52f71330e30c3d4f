/*
 * Stand-in for the listener of Huawei's ads-installreferrer library (not served by the registries
 * reached here); see InstallReferrerClient.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
