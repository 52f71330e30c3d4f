/*
 * Maps NordaliaPushOpenReqModel's four string fields, device, runId, traceId and trigId, onto JSON
 * keys of the same names through the Jackson streaming API. parse drives the token loop and passes
 * each key to parseField, while serialize writes the fields back in alphabetical key order.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads and writes NordaliaPushOpenReqModel as a flat JSON object. Keys it does not know are read
 * past and dropped.
 */
public final class NordaliaPushOpenReqModel$$JsonObjectMapper extends JsonMapper<NordaliaPushOpenReqModel> {

  @Override
  public NordaliaPushOpenReqModel parse(JsonParser jsonParser) throws IOException {
    NordaliaPushOpenReqModel instance = new NordaliaPushOpenReqModel();
    // Steps once onto the first token when the parser has not been started.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null, not an empty model, after its subtree is skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Leaves the parser at the end of the value just read, whether parseField used it or not, so
      // the next nextToken lands on a key or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NordaliaPushOpenReqModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("device".equals(fieldName)) {
      // Non-string scalars arrive as text, so a device value of 7 becomes "7"; JSON null, objects
      // and arrays become null.
      instance.setDevice(jsonParser.getValueAsString(null));
    } else if ("runId".equals(fieldName)) {
      instance.setRunId(jsonParser.getValueAsString(null));
    } else if ("traceId".equals(fieldName)) {
      instance.setTraceId(jsonParser.getValueAsString(null));
    } else if ("trigId".equals(fieldName)) {
      instance.setTrigId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(NordaliaPushOpenReqModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null, so parsing the output leaves them
    // null again.
    if (object.getDevice() != null) {
      jsonGenerator.writeStringField("device", object.getDevice());
    }
    if (object.getRunId() != null) {
      jsonGenerator.writeStringField("runId", object.getRunId());
    }
    if (object.getTraceId() != null) {
      jsonGenerator.writeStringField("traceId", object.getTraceId());
    }
    if (object.getTrigId() != null) {
      jsonGenerator.writeStringField("trigId", object.getTrigId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
