/*
 * Image display settings fixed at build time through the nested Builder: whether to show a
 * placeholder, and optional Fresco resize options. It also carries a retry counter that
 * shouldRetry consumes one step at a time.
 */
package com.app.wooplr.utils.frescoUtils;

import com.facebook.imagepipeline.common.ResizeOptions;

public class DisplayImageOptions {

    private boolean loadWithPlaceHolder = true;
    private ResizeOptions resizeOptions;

    private int retryCount = 0;

    /**
     * Copies only the builder's two settings; retryCount keeps its initial value of zero, so
     * shouldRetry answers false.
     */
    private DisplayImageOptions(Builder builder){
        this.loadWithPlaceHolder = builder.placeHolderEnabled;
        this.resizeOptions = builder.resizeOptions;
    }

    public boolean isLoadWithPlaceHolder() {
        return loadWithPlaceHolder;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    /**
     * Returns true and uses up one retry while the count is positive; for example, a count of 2
     * yields true, true, then false.
     */
    public boolean shouldRetry(){
        if(retryCount > 0){
            decrementRetryCount();
            return true;
        }
        return false;
    }

    private void decrementRetryCount(){
        retryCount--;
    }

    /**
     * Its defaults match the outer class: placeholder on and no resize options.
     */
    public static class Builder{

        private boolean placeHolderEnabled = true;
        private ResizeOptions resizeOptions;

        public Builder setPlaceHolderEnabled(boolean enable){
            this.placeHolderEnabled = enable;
            return this;
        }

        public Builder setResizeOptions(ResizeOptions resizeOptions){
            this.resizeOptions = resizeOptions;
            return this;
        }

        public DisplayImageOptions build(){
            return new DisplayImageOptions(this);
        }
    }

}
