package com.app.wooplr.utils.frescoUtils;

/**
 * Pairs a failure category with the throwable behind it. Neither value is checked for null.
 */
public class FailReason {

    /** Error types */
    public enum FailType {
        /** An error occurred while loading image by URI */
        IO_ERROR,
        /** An error occurred during image decoding */
        DECODING_ERROR,
        /** Network access denied */
        NETWORK_DENIED,
        /** Ran out of memory while displaying image */
        OUT_OF_MEMORY,
        /** Undefined error */
        UNKNOWN
    }

    /** Error type */
    private final FailType type;
    /** Any thrown error */
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
