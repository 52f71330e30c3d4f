/*
 * Maps a SocialReverseLinking to and from a JSON object with four fields: campaignLinker,
 * contentLinked, mediumLinker and sourceLinker. Each is a nested object that the mapper
 * LoganSquare supplies for its type parses and writes. parse walks the outer object and parseField
 * routes each value to its nested mapper. serialize writes each non-null field name followed by
 * its nested object. The parser must be on the object's opening brace or just before it.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SocialReverseLinking$$JsonObjectMapper extends JsonMapper<SocialReverseLinking> {
    /**
     * The four nested mappers are looked up once when the class loads and reused by all calls.
     */
    private static final JsonMapper<MediumLinker> MEDIUM_LINKER_MAPPER = LoganSquare.mapperFor(MediumLinker.class);
    private static final JsonMapper<SourceLinker> SOURCE_LINKER_MAPPER = LoganSquare.mapperFor(SourceLinker.class);
    private static final JsonMapper<ContentLinked> CONTENT_LINKED_MAPPER = LoganSquare.mapperFor(ContentLinked.class);
    private static final JsonMapper<CampaignLinker> CAMPAIGN_LINKER_MAPPER = LoganSquare
            .mapperFor(CampaignLinker.class);

    @Override
    public SocialReverseLinking parse(JsonParser jsonParser) throws IOException {
        SocialReverseLinking object = new SocialReverseLinking();
        // A parser that has not started yet is moved onto its first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input yields null; skipChildren keeps the stream aligned past an array.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Advances to the value so the nested mapper starts on the value's opening brace,
            // which it requires.
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Steps over objects or arrays under unknown names; after a nested parse it does
            // nothing, because the token is already the closing brace.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(SocialReverseLinking object, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("campaignLinker".equals(fieldName)) {
            // A JSON null or non-object value here makes the nested parse return null, which
            // clears the field.
            object.setCampaignLinker(CAMPAIGN_LINKER_MAPPER.parse(jsonParser));
        } else if ("contentLinked".equals(fieldName)) {
            object.setContentLinked(CONTENT_LINKED_MAPPER.parse(jsonParser));
        } else if ("mediumLinker".equals(fieldName)) {
            object.setMediumLinker(MEDIUM_LINKER_MAPPER.parse(jsonParser));
        } else if ("sourceLinker".equals(fieldName)) {
            object.setSourceLinker(SOURCE_LINKER_MAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(SocialReverseLinking object, JsonGenerator jsonGenerator,
                          boolean writeStartAndEnd) throws IOException {
        // When false, the fields are written into an object the caller already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getCampaignLinker() != null) {
            jsonGenerator.writeFieldName("campaignLinker");
            // Passing true makes the nested mapper write its own braces after the field name.
            CAMPAIGN_LINKER_MAPPER.serialize(object.getCampaignLinker(),
                    jsonGenerator, true);
        }
        if (object.getContentLinked() != null) {
            jsonGenerator.writeFieldName("contentLinked");
            CONTENT_LINKED_MAPPER.serialize(object.getContentLinked(),
                    jsonGenerator, true);
        }
        if (object.getMediumLinker() != null) {
            jsonGenerator.writeFieldName("mediumLinker");
            MEDIUM_LINKER_MAPPER.serialize(object.getMediumLinker(), jsonGenerator,
                    true);
        }
        if (object.getSourceLinker() != null) {
            jsonGenerator.writeFieldName("sourceLinker");
            SOURCE_LINKER_MAPPER.serialize(object.getSourceLinker(), jsonGenerator,
                    true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
