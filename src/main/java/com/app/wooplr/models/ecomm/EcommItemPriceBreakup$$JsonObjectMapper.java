/*
 * Reads and writes EcommItemPriceBreakup as JSON with Jackson's streaming API, passing the nested
 * KeyValue and EcommMessage objects to their own LoganSquare mappers, which are held in static
 * fields. parse walks the top-level object, lets parseField fill each known key, and then calls
 * onParseComplete so that an absent or empty breakupOrder is rebuilt from the breakup map.
 * serialize writes the fields back in a fixed key order, with the breakup map as a nested object
 * and the two lists as arrays.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EcommItemPriceBreakup$$JsonObjectMapper extends JsonMapper<EcommItemPriceBreakup> {
  /**
   * Looked up once when this class loads and then shared by every parse and serialize call.
   */
  private static final JsonMapper<KeyValue> COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyValue.class);
  private static final JsonMapper<EcommMessage> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommMessage.class);

  public EcommItemPriceBreakup parse(JsonParser jsonParser) throws IOException {
    EcommItemPriceBreakup instance = new EcommItemPriceBreakup();
    // A parser with no current token is advanced once; one already on an object is used as is.
    if (jsonParser.getCurrentToken() == null) jsonParser.nextToken();
    // A non-object value gives null, and skipChildren steps over an array so the caller stays in
    // sync.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array value that parseField left unconsumed, such as one under an
      // unknown key.
      jsonParser.skipChildren();
    }
    // Runs only after every field is read, so onParseComplete sees both breakup and breakupOrder
    // whatever their order in the JSON.
    instance.onParseComplete();
    return instance;
  }

  public void parseField(EcommItemPriceBreakup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("autoDiscount".equals(fieldName)) {
      // A JSON null gives a null Float. Any other token is read as a double and narrowed to a
      // float, so 12.5 becomes 12.5f.
      instance.setAutoDiscount(
          jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? new Float(jsonParser
              .getValueAsDouble()) : null);
    } else if ("breakup".equals(fieldName)) {
      // Builds a LinkedHashMap so the keys keep their JSON order, which onParseComplete later
      // copies into breakupOrder. Any non-object value, including null, sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the loop the current token is the FIELD_NAME, whose text is the key; the
          // following token is its value.
          String key = jsonParser.getText();

          jsonParser.nextToken();
          // An explicit JSON null is kept as a key mapped to null rather than dropped.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, jsonParser.getValueAsString(null));
          }
        }
        instance.setBreakup(map);
      } else {
        instance.setBreakup(null);
      }
    } else if ("breakupOrder".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
        // The KeyValue mapper parses each element, starting on the element's own token. An element
        // that is not an object comes back as null and is still added, which keeps the list
        // positions.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          KeyValue keyValue = COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER.parse(
                  jsonParser);
          keyValues.add(keyValue);
        }
        instance.setBreakupOrder(keyValues);
      } else {
        instance.setBreakupOrder(null);
      }
    } else if ("messageList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EcommMessage> messages = new ArrayList<EcommMessage>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The message mapper also prepares each message's text span before returning it.
          EcommMessage message = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.parse(jsonParser);
          messages.add(message);
        }
        instance.setMessageList(messages);
      } else {
        instance.setMessageList(null);
      }
    } else if ("productId".equals(fieldName)) {
      instance.setProductId(jsonParser.getValueAsString(null));
    } else if ("skuId".equals(fieldName)) {
      instance.setSkuId(jsonParser.getValueAsString(null));
    } else if ("totalPrice".equals(fieldName)) {
      instance.setTotalPrice(jsonParser.getValueAsString(null));
    } else if ("valid".equals(fieldName)) {
      // setValid stores a null as true, so a JSON null here ends up as true.
      instance.setValid(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    }
  }

  public void serialize(EcommItemPriceBreakup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAutoDiscount() != null) {
      jsonGenerator.writeNumberField("autoDiscount", object.getAutoDiscount());
    }
    // The map is written in its insertion order, each key followed by its value or an explicit
    // null.
    Map lmap = object.getBreakup();
    if (lmap != null) {
      jsonGenerator.writeFieldName("breakup");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>)lmap.entrySet())) {
        jsonGenerator.writeFieldName(((String)entry.getKey()).toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString((String)entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    // getBreakupOrder runs checkNulls, which fills a null list from breakup through
    // onParseComplete. The list is therefore never null, and breakupOrder is always written,
    // possibly as an empty array.
    List<KeyValue> lbreakupOrder = object.getBreakupOrder();
    if (lbreakupOrder != null) {
      jsonGenerator.writeFieldName("breakupOrder");
      jsonGenerator.writeStartArray();
      for (KeyValue element : lbreakupOrder) {

        // Null elements are skipped, so a list parsed with one non-object element is written back
        // one element shorter.
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<EcommMessage> lmessageList = object.getMessageList();
    if (lmessageList != null) {
      jsonGenerator.writeFieldName("messageList");
      jsonGenerator.writeStartArray();
      for (EcommMessage element : lmessageList) {

        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getProductId() != null) {
      jsonGenerator.writeStringField("productId", object.getProductId());
    }
    if (object.getSkuId() != null) {
      jsonGenerator.writeStringField("skuId", object.getSkuId());
    }
    if (object.getTotalPrice() != null) {
      jsonGenerator.writeStringField("totalPrice", object.getTotalPrice());
    }
    // getValid never returns null, so valid is always written, as true when it was never set.
    if (object.getValid() != null) {
      jsonGenerator.writeBooleanField("valid", object.getValid());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
