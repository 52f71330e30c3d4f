/*
 * Subclass that supplies the decoder's bitmap and buffer provider in its constructor, so callers
 * create it with no arguments.
 */
package com.nordalia.targetact.client;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Decodes the GIF of a GIF or animated banner push frame by frame: read(byte[]), then advance()
 * and getNextFrame() for each frame, getDelay(i) between them. The decoding is Glide's
 * StandardGifDecoder (com.github.bumptech.glide:gifdecoder); this class only gives it plainly
 * allocated buffers, as nothing here pools them.
 */
public class GifDecoder extends StandardGifDecoder {

    public GifDecoder() {
        super(new PlainBitmapProvider());
    }

    /**
     * Every obtain call allocates anew and every release does nothing, so no buffer or bitmap is
     * reused between frames or decoders.
     */
    private static class PlainBitmapProvider implements BitmapProvider {

        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            // Bitmaps from this createBitmap overload are mutable, so the decoder can write each
            // frame's pixels into them.
            return Bitmap.createBitmap(width, height, config);
        }

        /**
         * The frames handed out go into notifications, so none is recycled here; the garbage
         * collector frees them.
         */
        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
