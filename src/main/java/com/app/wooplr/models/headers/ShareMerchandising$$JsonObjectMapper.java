/*
 * Converts a ShareMerchandising to and from JSON: three string fields are read and written
 * directly, and the collection and product objects go to the mappers LoganSquare supplies for
 * their types. parse iterates the fields of one object and calls parseField with each name once
 * the parser sits on its value; parseField ignores names it does not know. serialize emits the
 * non-null fields in a fixed order, with nested objects wrapped in their own braces.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ShareMerchandising$$JsonObjectMapper extends JsonMapper<ShareMerchandising> {
    /**
     * Both nested mappers are resolved once when the class loads and shared by every call.
     */
    private static final JsonMapper<ShareMerchandisingProduct> SHARE_MERCHANDISING_PRODUCT_MAPPER = LoganSquare
            .mapperFor(ShareMerchandisingProduct.class);
    private static final JsonMapper<ShareMerchandisingCollection> SHARE_MERCHANDISING_COLLECTION_MAPPER = LoganSquare
            .mapperFor(ShareMerchandisingCollection.class);

    @Override
    public ShareMerchandising parse(JsonParser jsonParser) throws IOException {
        ShareMerchandising object = new ShareMerchandising();
        // Steps onto the first token when the parser has not been advanced yet.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input, such as a JSON null, returns null; an array is skipped so the stream
        // stays aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Needed for unknown fields whose values are objects or arrays; without it their inner
            // tokens would be read as fields of this object.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(ShareMerchandising object, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("collection".equals(fieldName)) {
            // A JSON null or an array here makes the nested parse return null, which clears the
            // collection.
            object.setCollection(SHARE_MERCHANDISING_COLLECTION_MAPPER.parse(jsonParser));
        } else if ("internationalDeliveryTime".equals(fieldName)) {
            // String, number and boolean values are kept as text; a null or an object gives null.
            object.setInternationalDeliveryTime(jsonParser.getValueAsString(null));
        } else if ("localAndInternationalDeliveryTime".equals(fieldName)) {
            object.setLocalAndInternationalDeliveryTime(jsonParser.getValueAsString(null));
        } else if ("localDeliveryTime".equals(fieldName)) {
            object.setLocalDeliveryTime(jsonParser.getValueAsString(null));
        } else if ("product".equals(fieldName)) {
            object.setProduct(SHARE_MERCHANDISING_PRODUCT_MAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(ShareMerchandising object, JsonGenerator jsonGenerator,
                          boolean writeStartAndEnd) throws IOException {
        // When false, the fields join an object the caller has open.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getCollection() != null) {
            // The field name must come before the nested object, which the nested serialize opens
            // and closes itself because true is passed.
            jsonGenerator.writeFieldName("collection");
            SHARE_MERCHANDISING_COLLECTION_MAPPER.serialize(object.getCollection(),
                    jsonGenerator, true);
        }
        if (object.getInternationalDeliveryTime() != null) {
            jsonGenerator.writeStringField("internationalDeliveryTime",
                    object.getInternationalDeliveryTime());
        }
        if (object.getLocalAndInternationalDeliveryTime() != null) {
            jsonGenerator.writeStringField("localAndInternationalDeliveryTime",
                    object.getLocalAndInternationalDeliveryTime());
        }
        if (object.getLocalDeliveryTime() != null) {
            jsonGenerator.writeStringField("localDeliveryTime", object.getLocalDeliveryTime());
        }
        if (object.getProduct() != null) {
            jsonGenerator.writeFieldName("product");
            SHARE_MERCHANDISING_PRODUCT_MAPPER.serialize(object.getProduct(),
                    jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
