/*
 * Converts SimilarInProducts to and from JSON for LoganSquare. The only field read or written is
 * products, a JSON array whose elements are handled by the MiniProduct mapper. parse checks for an
 * object and sends each field to parseField, which builds the list. serialize writes the array
 * only when the list is non-null, and writes each non-null element as its own object.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SimilarInProducts$$JsonObjectMapper extends JsonMapper<SimilarInProducts> {
    /**
     * Looked up once when the class loads and shared by every parse and serialize call.
     */
    private static final JsonMapper<MiniProduct> MINI_PRODUCT_MAPPER = LoganSquare.mapperFor(MiniProduct.class);

    @Override
    public SimilarInProducts parse(JsonParser jsonParser) throws IOException {
        SimilarInProducts instance = new SimilarInProducts();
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
            // For products the parser already sits on END_ARRAY, so this skips nothing; unknown
            // object or array fields are skipped whole.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(SimilarInProducts instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("products".equals(fieldName)) {
            // Any value other than an array, including JSON null, stores null rather than an empty
            // list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<MiniProduct> collection1 = new ArrayList<MiniProduct>();
                // Each nextToken moves onto the start of one element, and whatever the MiniProduct
                // mapper returns is added, even null.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    MiniProduct object1 = MINI_PRODUCT_MAPPER.parse(jsonParser);
                    collection1.add(object1);
                }
                instance.setProducts(collection1);
            } else {
                instance.setProducts(null);
            }
        }
    }

    @Override
    public void serialize(SimilarInProducts object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        java.util.List<MiniProduct> lslist1 = object.getProducts();
        // A null list leaves the field out entirely, while an empty list is written as [].
        if (lslist1 != null) {
            jsonGenerator.writeFieldName("products");
            jsonGenerator.writeStartArray();
            for (MiniProduct lslistItem1 : lslist1) {
                // Null elements are dropped, so a three-item list holding one null is written with
                // two entries.
                if (lslistItem1 != null) {
                    // true makes the element mapper write its own braces.
                    MINI_PRODUCT_MAPPER.serialize(lslistItem1, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
