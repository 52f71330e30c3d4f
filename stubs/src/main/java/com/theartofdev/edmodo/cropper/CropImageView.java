/*
 * Stand-in written for this project (not the vendor's code). Replaces CropImageView of the Android image cropper
 * (com.theartofdev.edmodo.cropper), which no package registry serves. Only its Guidelines option is used.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** When the crop window's guidelines show. This stand-in draws no crop window, so the value is kept only. */
    public enum Guidelines {
        /**
         * Only ON is defined here; the cropper library's Guidelines enum also has OFF and
         * ON_TOUCH.
         */
        ON
    }

    private CropImageView() {
    }
}
