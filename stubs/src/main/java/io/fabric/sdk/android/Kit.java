/*
 * Stand-in written for this project (not the vendor's code). Replaces Kit of the Fabric SDK
 * (io.fabric.sdk.android), which no package registry serves: the type of what Fabric.with starts.
 */
package io.fabric.sdk.android;

/**
 * Empty in this stub, unlike Fabric's Kit, which declares abstract methods such as getVersion.
 */
public abstract class Kit {
}
