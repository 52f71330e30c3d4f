/*
 * Builds image URLs from an ImageSize. When a public image id is set, the URL is the base URL, the
 * size postfix, the id and ".webp". Otherwise the builder falls back to
 * ImageUtils.getLegacyImageUrlForLook, which uses the entity type, the entity id and a size word
 * chosen by getLegacyImageType. The nested Builder collects these values, checks the string ones
 * as they are set, and copies them into an immutable instance in build().
 */
package com.app.wooplr.utils;

import android.content.Context;

import com.app.wooplr.enums.EntityType;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.security.InvalidParameterException;

/**
 * Builds an image URL from a public image id and a size specifier {@link ImageSize},
 * or a legacy image URL from the entity type and entity id when no public image id is set.
 *
 * <pre>
 * String imageUrl = new ImageUrlBuilder.Builder(context, size)
 *                                      .withDefaultImageURL()
 *                                      .setPublicImageId(publicImageId)
 *                                      .build().getImageURL();
 * </pre>
 */
public class ImageUrlBuilder {

    public static final String DEFAULT_QUALITY = "q_70";
    public static final String C_FILL = "c_fill";
    public static final String AR_3_4 = "ar_3:4";

    private String entityId;
    private EntityType entityType;
    private String publicImageId;
    private ImageSize imageSize;
    private String scaleType;
    private String baseUrl = null;
    private boolean legacy;
    /**
     * This copies each Builder field once, so later changes to the builder do not affect an
     * instance already built.
     */
    private ImageUrlBuilder(Builder builder) {
        this.publicImageId = builder.publicImageId;
        this.imageSize = builder.imageSize;
        this.baseUrl = builder.baseUrl;
        this.entityId = builder.entityId;
        this.legacy = builder.legacy;
        this.entityType = builder.entityType;
        this.scaleType = builder.scaleType;
    }

    /**
     * A public id must be set, and baseUrl must have come from withDefaultImageURL or
     * withAlternateImageURL. If baseUrl is null, String.format writes the text "null" into the
     * URL.
     */
    public String getImageURL() {
        if (this.publicImageId != null && publicImageId.length() > 0) {
            // For base B, size postfix P and id "abc", the result is B+P+"abc.webp". With a scale
            // type set, the postfix for that scale type is used instead.
            return String.format("%s%s%s%s", baseUrl, scaleType==null?imageSize.getImagePostFixDimens():imageSize.getImagePostFixDimens(scaleType), publicImageId,".webp");
        } else {
            return buildLegacyImageUrl();
        }
    }

    /**
     * Without an entity type, getEntityType() throws here and the method returns null.
     */
    private String buildLegacyImageUrl() {
        try {
            return ImageUtils.getLegacyImageUrlForLook(getLegacyImageType(imageSize),this.entityType.getEntityType(),this.entityId, this.legacy);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Sizes are matched by their postfix strings, not by enum identity, and the first branch that
     * matches wins. ORIGINAL, EXTRA_LARGE and LARGE map to "big", MEDIUM to "web", SMALL to
     * "square", and the rest to "thumb".
     */
    private String getLegacyImageType(ImageSize imageSize) {
        if(scaleType == null) {
            if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.ORIGINAL.getImagePostFixDimens())) {
                return "big";
            }
            else if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.EXTRA_LARGE.getImagePostFixDimens())) {
                return "big";
            } else if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.LARGE.getImagePostFixDimens())) {
                return "big";
            } else if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.MEDIUM.getImagePostFixDimens())) {
                return "web";
            } else if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.SMALL.getImagePostFixDimens())) {
                return "square";
            } else if (imageSize.getImagePostFixDimens().equalsIgnoreCase(ImageSize.EXTRA_SMALL.getImagePostFixDimens())) {
                return "thumb";
            } else {
                return "thumb";
            }
        }else{
            // With a scale type, each size is compared by its postfix for that same scale type.
            if (imageSize.getImagePostFixDimens(scaleType).equalsIgnoreCase(ImageSize.EXTRA_LARGE.getImagePostFixDimens(scaleType))) {
                return "big";
            } else if (imageSize.getImagePostFixDimens(scaleType).equalsIgnoreCase(ImageSize.LARGE.getImagePostFixDimens(scaleType))) {
                return "big";
            } else if (imageSize.getImagePostFixDimens(scaleType).equalsIgnoreCase(ImageSize.MEDIUM.getImagePostFixDimens(scaleType))) {
                return "web";
            } else if (imageSize.getImagePostFixDimens(scaleType).equalsIgnoreCase(ImageSize.SMALL.getImagePostFixDimens(scaleType))) {
                return "square";
            } else if (imageSize.getImagePostFixDimens(scaleType).equalsIgnoreCase(ImageSize.EXTRA_SMALL.getImagePostFixDimens(scaleType))) {
                return "thumb";
            } else {
                return "thumb";
            }
        }
    }

    /**
     * Only setPublicImageId, setEntityID and withAlternateImageURL check their input. They throw
     * InvalidParameterException on null or empty strings, so an empty value is never stored.
     */
    public static class Builder {
        private String entityId;
        private EntityType entityType;
        private String publicImageId;
        private ImageSize imageSize;
        private String scaleType;
        private String baseUrl = null;
        private Context context;
        private boolean legacy;
        /**
         * The context is kept on the builder but is not copied into the built instance.
         */
        public Builder(final Context context, ImageSize size) {
            this.context = context;
            this.imageSize = size;
        }

        public Builder(ImageSize size) {
            this.imageSize = size;
        }

        public Builder withDefaultImageURL() {
            this.baseUrl = "https://res.shop.example/image/upload/";
            return this;
        }

        /**
         * An empty or null URL throws, so the value set by withDefaultImageURL is kept in that
         * case.
         */
        public Builder withAlternateImageURL(String url) throws InvalidParameterException {
            if (url == null || url.length() <= 0) {
                throw new InvalidParameterException("Alternate url cannot be null or empty");
            }
            this.baseUrl = url;
            return this;
        }


        public Builder setEntityID(String entityId) throws InvalidParameterException {
            if (entityId == null || entityId.length() <= 0) {
                throw new InvalidParameterException("Look ID cannot be null or empty");
            }
            this.entityId = entityId;
            return this;
        }

        public Builder setPublicImageId(String publicImageId) throws InvalidParameterException {
            if (publicImageId == null || publicImageId.length() <= 0) {
                throw new InvalidParameterException("image_pid cannot be null or empty");
            }
            this.publicImageId = publicImageId;
            return this;
        }

        /**
         * The flag is passed through as the legacy query parameter of a fallback URL.
         */
        public Builder setIsLegacy(boolean isLegacy) {
            this.legacy = isLegacy;
            return this;
        }

        public Builder setEntityType(EntityType entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder setScaleType(String scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ImageUrlBuilder build() {
            return new ImageUrlBuilder(this);
        }
    }
}
