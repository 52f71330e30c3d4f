/*
 * Converts ContentLinked objects to and from flat JSON objects with twelve string keys, each
 * spelled exactly like its field, including the underscored influencer_ keys. parse walks the
 * object's key/value pairs and sends each to parseField, which matches the key in an if/else
 * chain. serialize writes each non-null string in the same alphabetical key order. The mapper
 * holds no fields, so calls share no state.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ContentLinked$$JsonObjectMapper extends JsonMapper<ContentLinked> {
  public ContentLinked parse(JsonParser jsonParser) throws IOException {
    ContentLinked instance = new ContentLinked();
    // Only a parser with no current token is advanced. A caller that has already reached
    // START_OBJECT passes the parser positioned there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For any value that is not an object, the whole value is skipped and null is returned, so
    // callers must handle null as well as an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value so parseField can read the value directly.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField left unread, so an unknown nested value
      // cannot throw the loop out of step; on strings, numbers and nulls it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ContentLinked instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are compared case-sensitively, so "Feed" or an unlisted key is ignored. A JSON null
    // gives null, and a number is read as its text, so 42 becomes "42".
    if ("campaign".equals(fieldName)) {
      instance.setCampaign(jsonParser.getValueAsString(null));
    } else if ("ceo".equals(fieldName)) {
      instance.setCeo(jsonParser.getValueAsString(null));
    } else if ("feed".equals(fieldName)) {
      instance.setFeed(jsonParser.getValueAsString(null));
    } else if ("influencer_collection".equals(fieldName)) {
      instance.setInfluencer_collection(jsonParser.getValueAsString(null));
    } else if ("influencer_pdp".equals(fieldName)) {
      instance.setInfluencer_pdp(jsonParser.getValueAsString(null));
    } else if ("influencer_search".equals(fieldName)) {
      instance.setInfluencer_search(jsonParser.getValueAsString(null));
    } else if ("look".equals(fieldName)) {
      instance.setLook(jsonParser.getValueAsString(null));
    } else if ("mystore".equals(fieldName)) {
      instance.setMystore(jsonParser.getValueAsString(null));
    } else if ("order".equals(fieldName)) {
      instance.setOrder(jsonParser.getValueAsString(null));
    } else if ("pdp".equals(fieldName)) {
      instance.setPdp(jsonParser.getValueAsString(null));
    } else if ("plp".equals(fieldName)) {
      instance.setPlp(jsonParser.getValueAsString(null));
    } else if ("search".equals(fieldName)) {
      instance.setSearch(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false, only the key/value pairs are written into an object the caller
   * opens and closes. With all twelve fields null and the flag true, the output is {}.
   */
  public void serialize(ContentLinked object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCampaign() != null) {
      jsonGenerator.writeStringField("campaign", object.getCampaign());
    }
    if (object.getCeo() != null) {
      jsonGenerator.writeStringField("ceo", object.getCeo());
    }
    if (object.getFeed() != null) {
      jsonGenerator.writeStringField("feed", object.getFeed());
    }
    if (object.getInfluencer_collection() != null) {
      jsonGenerator.writeStringField("influencer_collection", object.getInfluencer_collection());
    }
    if (object.getInfluencer_pdp() != null) {
      jsonGenerator.writeStringField("influencer_pdp", object.getInfluencer_pdp());
    }
    if (object.getInfluencer_search() != null) {
      jsonGenerator.writeStringField("influencer_search", object.getInfluencer_search());
    }
    if (object.getLook() != null) {
      jsonGenerator.writeStringField("look", object.getLook());
    }
    if (object.getMystore() != null) {
      jsonGenerator.writeStringField("mystore", object.getMystore());
    }
    if (object.getOrder() != null) {
      jsonGenerator.writeStringField("order", object.getOrder());
    }
    if (object.getPdp() != null) {
      jsonGenerator.writeStringField("pdp", object.getPdp());
    }
    if (object.getPlp() != null) {
      jsonGenerator.writeStringField("plp", object.getPlp());
    }
    if (object.getSearch() != null) {
      jsonGenerator.writeStringField("search", object.getSearch());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
