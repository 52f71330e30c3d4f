/*
 * Parses the header's category tree and tag strip with LoganSquare. categories is a list of
 * Category, each of which can nest further, and tagsJAXB is a nested object holding the strip's
 * type and its Tag list. Either may be null when its key is absent.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The tags-and-categories header: the category tree and the tag strip shown above it.
 */
@JsonObject
public class CategoriesJAXB {

    @JsonField
    private List<Category> categories;
    @JsonField
    private TagsJAXB tagsJAXB;

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public TagsJAXB getTagsJAXB() {
        return tagsJAXB;
    }

    public void setTagsJAXB(TagsJAXB tagsJAXB) {
        this.tagsJAXB = tagsJAXB;
    }

    /**
     * The tag strip: its tags and the type that names it in analytics.
     */
    @JsonObject
    public static class TagsJAXB {

        @JsonField
        private String type;
        /**
         * Null when the key is absent, so a caller checks it before iterating.
         */
        @JsonField
        private List<Tag> tags;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }
    }
}
