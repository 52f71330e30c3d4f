/*
 * Converts ImageDetailsSerl to and from a flat JSON object of seven string keys, using the Jackson
 * streaming parser and generator as the LoganSquare JsonMapper contract requires. parse opens the
 * object, reads each key name, steps onto its value and hands both to parseField, which calls the
 * matching setter. serialize walks the getters in the same key order and writes only the non-null
 * ones. Keys outside the seven are read past and dropped, so a parse followed by a serialize keeps
 * only these strings.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ImageDetailsSerl$$JsonObjectMapper extends JsonMapper<ImageDetailsSerl> {

  @Override
  public ImageDetailsSerl parse(JsonParser jsonParser) throws IOException {
    ImageDetailsSerl instance = new ImageDetailsSerl();
    // A parser that has not been advanced yet sits on no token, so one step is taken to reach the
    // opening brace; a parser a caller has already positioned is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as JSON null or an array, is skipped whole and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren passes over an object or array value that no branch
      // consumed, so an unknown nested key cannot throw the loop off; on scalar values it does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImageDetailsSerl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cdnKeyBig".equals(fieldName)) {
      // getValueAsString(null) turns a number or boolean into its text, so 42 becomes "42", and
      // gives null for JSON null, objects and arrays. A repeated key overwrites the earlier value.
      instance.setCdnKeyBig(jsonParser.getValueAsString(null));
    } else if ("cdnKeyOriginal".equals(fieldName)) {
      instance.setCdnKeyOriginal(jsonParser.getValueAsString(null));
    } else if ("cdnKeySquare".equals(fieldName)) {
      instance.setCdnKeySquare(jsonParser.getValueAsString(null));
    } else if ("cdnKeyThumb".equals(fieldName)) {
      instance.setCdnKeyThumb(jsonParser.getValueAsString(null));
    } else if ("cdnKeyTiny".equals(fieldName)) {
      instance.setCdnKeyTiny(jsonParser.getValueAsString(null));
    } else if ("cdnKeyWeb".equals(fieldName)) {
      instance.setCdnKeyWeb(jsonParser.getValueAsString(null));
    } else if ("cdnKeyWebList".equals(fieldName)) {
      instance.setCdnKeyWebList(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ImageDetailsSerl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that has already opened an object write these keys into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCdnKeyBig() != null) {
      jsonGenerator.writeStringField("cdnKeyBig", object.getCdnKeyBig());
    }
    if (object.getCdnKeyOriginal() != null) {
      jsonGenerator.writeStringField("cdnKeyOriginal", object.getCdnKeyOriginal());
    }
    if (object.getCdnKeySquare() != null) {
      jsonGenerator.writeStringField("cdnKeySquare", object.getCdnKeySquare());
    }
    if (object.getCdnKeyThumb() != null) {
      jsonGenerator.writeStringField("cdnKeyThumb", object.getCdnKeyThumb());
    }
    if (object.getCdnKeyTiny() != null) {
      jsonGenerator.writeStringField("cdnKeyTiny", object.getCdnKeyTiny());
    }
    if (object.getCdnKeyWeb() != null) {
      jsonGenerator.writeStringField("cdnKeyWeb", object.getCdnKeyWeb());
    }
    if (object.getCdnKeyWebList() != null) {
      jsonGenerator.writeStringField("cdnKeyWebList", object.getCdnKeyWebList());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
