/*
 * Converts CollectionCampaignWidget to and from JSON. parse loops over the keys of one object, and
 * parseField sets the matching property through its setter. serialize reads the values back
 * through the getters. The nested collectionDetail goes through the Collection mapper in both
 * directions.
 */
package com.app.wooplr.models.campaign;

import com.app.wooplr.models.Collection;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CollectionCampaignWidget$$JsonObjectMapper extends JsonMapper<CollectionCampaignWidget> {
    /**
     * Fetched once and shared by parseField and serialize for the nested collectionDetail object.
     */
    private static final JsonMapper<Collection> COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Collection.class);

    @Override
    public CollectionCampaignWidget parse(JsonParser jsonParser) throws IOException {
        CollectionCampaignWidget instance = new CollectionCampaignWidget();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the contents of any object or array value left unread, such as one under an
            // unknown key. For scalars it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CollectionCampaignWidget instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("collectionDetail".equals(fieldName)) {
            // The Collection mapper starts on the current value token. A JSON null or a non-object
            // value gives a null detail.
            instance.setCollectionDetail(COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("isFeedLikeCollectionBanner".equals(fieldName)) {
            // The JSON key keeps the is prefix. Jackson's getValueAsBoolean gives false for tokens
            // it cannot convert, such as null or an object.
            instance.setFeedLikeCollectionBanner(jsonParser.getValueAsBoolean());
        } else if ("resellerCollectionId".equals(fieldName)) {
            instance.setResellerCollectionId(jsonParser.getValueAsString(null));
        } else if ("sellAndEarnAmount".equals(fieldName)) {
            // getValueAsInt falls back to 0 when the value cannot be read as an int, for example
            // JSON null.
            instance.setSellAndEarnAmount(jsonParser.getValueAsInt());
        } else if ("target".equals(fieldName)) {
            instance.setTarget(jsonParser.getValueAsString(null));
        } else if ("title".equals(fieldName)) {
            instance.setTitle(jsonParser.getValueAsString(null));
        } else if ("typeOfCardLikeFeed".equals(fieldName)) {
            instance.setTypeOfCardLikeFeed(jsonParser.getValueAsString(null));
        } else if ("url".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
        } else if ("webLink".equals(fieldName)) {
            // Keys not matched here are ignored, and parse then skips their contents.
            instance.setWebLink(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(CollectionCampaignWidget object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getCollectionDetail() != null) {
            jsonGenerator.writeFieldName("collectionDetail");
            // writeStartAndEnd is true because only the field name has been written so far, and
            // the nested value must be a complete object.
            COM_APP_WOOPLR_MODELS_COLLECTION__JSONOBJECTMAPPER.serialize(object.getCollectionDetail(), jsonGenerator, true);
        }
        // The boolean and the int are written on every call, even at their defaults of false and
        // 0, because primitives have no null to test.
        jsonGenerator.writeBooleanField("isFeedLikeCollectionBanner", object.isFeedLikeCollectionBanner());
        if (object.getResellerCollectionId() != null) {
            jsonGenerator.writeStringField("resellerCollectionId", object.getResellerCollectionId());
        }
        jsonGenerator.writeNumberField("sellAndEarnAmount", object.getSellAndEarnAmount());
        if (object.getTarget() != null) {
            jsonGenerator.writeStringField("target", object.getTarget());
        }
        if (object.getTitle() != null) {
            jsonGenerator.writeStringField("title", object.getTitle());
        }
        if (object.getTypeOfCardLikeFeed() != null) {
            jsonGenerator.writeStringField("typeOfCardLikeFeed", object.getTypeOfCardLikeFeed());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        // Goes through getWebLink, which may first rebuild the stored link from
        // resellerCollectionId and title.
        if (object.getWebLink() != null) {
            jsonGenerator.writeStringField("webLink", object.getWebLink());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
