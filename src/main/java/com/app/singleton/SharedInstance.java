/*
 * Exposes a static accessor that always throws RuntimeException when called.
 */
package com.app.singleton;

public class SharedInstance {

    public static SharedInstance getInstance() {
        throw new RuntimeException("Stub!");
    }
}
