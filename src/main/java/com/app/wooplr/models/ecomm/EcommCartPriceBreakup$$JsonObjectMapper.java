/*
 * Converts an EcommCartPriceBreakup to and from JSON with Jackson's streaming parser and
 * generator, as a LoganSquare mapper. parse walks the object's fields one at a time and hands each
 * name and value to parseField. parseField fills the matching setter and passes list elements to
 * the KeyValue, EcommItemPriceBreakup and EcommMessage mappers, which are held in static fields.
 * After the last field, parse calls onParseComplete so the ordered breakup list is built from the
 * map when it is absent. serialize writes the same field names back, always writing the five
 * booleans and leaving out null objects, numbers and strings.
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

public final class EcommCartPriceBreakup$$JsonObjectMapper extends JsonMapper<EcommCartPriceBreakup> {
  /**
   * The element mappers are looked up once when the class loads and are shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<KeyValue> COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyValue.class);
  private static final JsonMapper<EcommItemPriceBreakup> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommItemPriceBreakup.class);
  private static final JsonMapper<EcommMessage> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommMessage.class);

  @Override
  public EcommCartPriceBreakup parse(JsonParser jsonParser) throws IOException {
    EcommCartPriceBreakup instance = new EcommCartPriceBreakup();
    // A fresh parser has no current token yet, so advancing once puts it on the opening brace when
    // this mapper is the first reader.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, including JSON null, is skipped whole and gives null. A
    // caller collecting an array then stores that null as an element.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, so parseField sees the value token first.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren jumps past an object or array value that parseField did not consume, such as
      // an unknown field. For a consumed container the parser already sits on its closing token,
      // so nothing is skipped.
      jsonParser.skipChildren();
    }
    // Runs after all fields are read, so breakupOrder can be built from breakup whatever order the
    // two fields had in the JSON.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(EcommCartPriceBreakup instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names are matched exactly, including case. An unmatched name falls through with no effect,
    // and parse skips its value.
    if ("breakup".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
              // A LinkedHashMap keeps the keys in JSON order, and onParseComplete relies on that
              // order to build breakupOrder.
              LinkedHashMap<String, String> collection11 = new LinkedHashMap<String, String>();
              while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                // Inside the loop the parser stands on a field name, so getText gives the key and
                // the next token is its value.
                String key12 = jsonParser.getText();
                  jsonParser.nextToken();
                // An explicit JSON null is kept as a key with a null value rather than dropped, so
                // serialize writes it back as null.
                if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                    collection11.put(key12, null);
                } else {
                    collection11.put(key12,jsonParser.getValueAsString(null));
                }
              }
              instance.setBreakup(collection11);
            } else {
              // Any value that is not an object, null included, sets breakup to null.
              instance.setBreakup(null);
            }
    } else if ("breakupOrder".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
      ArrayList<KeyValue> collection2 = new ArrayList<KeyValue>();
      // Each element is passed to the element mapper while the parser is on that element. A null
      // or non-object element comes back null and is still added, so [ {...}, null ] gives a list
      // of two.
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        KeyValue item3 = COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER.parse(jsonParser);
        collection2.add(item3);
      }
      instance.setBreakupOrder(collection2);
        } else {
          instance.setBreakupOrder(null);
        }
    } else if ("callOnHoldReq".equals(fieldName)) {
      // Jackson's getValueAsBoolean turns true, nonzero integers and the text "true" into true.
      // Everything else, including null, becomes false.
      instance.setCallOnHoldReq(jsonParser.getValueAsBoolean());
    } else if ("itemPriceBreakup".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
      ArrayList<EcommItemPriceBreakup> collection19 = new ArrayList<EcommItemPriceBreakup>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        EcommItemPriceBreakup item20 = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.parse(jsonParser);
        collection19.add(item20);
      }
      instance.setItemPriceBreakup(collection19);
        } else {
          instance.setItemPriceBreakup(null);
        }
    } else if ("ivrOnHoldReq".equals(fieldName)) {
      instance.setIvrOnHoldReq(jsonParser.getValueAsBoolean());
    } else if ("messageList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
      ArrayList<EcommMessage> collection15 = new ArrayList<EcommMessage>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        EcommMessage item16 = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.parse(jsonParser);
        collection15.add(item16);
      }
      instance.setMessageList(collection15);
        } else {
          instance.setMessageList(null);
        }
    } else if ("onHoldReq".equals(fieldName)) {
      instance.setOnHoldReq(jsonParser.getValueAsBoolean());
    } else if ("otpReq".equals(fieldName)) {
      instance.setOtpReq(jsonParser.getValueAsBoolean());
    } else if ("overallDiscount".equals(fieldName)) {
      // JSON null gives a null Float. Any other value is read as a double and narrowed to float,
      // so 12.345678901 becomes about 12.345679. Non-numeric text reads as 0.0 under Jackson's
      // default.
      instance.setOverallDiscount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? new Float(jsonParser.getValueAsDouble()) : null);
    } else if ("overallDiscountAmount".equals(fieldName)) {
      instance.setOverallDiscountAmount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? new Float(jsonParser.getValueAsDouble()) : null);
    } else if ("paymentType".equals(fieldName)) {
      instance.setPaymentType(jsonParser.getValueAsString(null));
    } else if ("pincodeBasedValidity".equals(fieldName)) {
      instance.setPincodeBasedValidity(jsonParser.getValueAsBoolean());
    } else if ("totalPrice".equals(fieldName)) {
      // Kept as a double, unlike the two discounts, so no precision is lost. A JSON null stays
      // null.
      instance.setTotalPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("valid".equals(fieldName)) {
      instance.setValid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(EcommCartPriceBreakup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // breakup is written as a nested object in the map's iteration order, which for a
    // LinkedHashMap is insertion order.
    Map<String, String> lslocalbreakup = object.getBreakup();
    if (lslocalbreakup != null) {
      jsonGenerator.writeFieldName("breakup");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, String> entry : lslocalbreakup.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
          if (entry.getValue() != null)
          {jsonGenerator.writeString(entry.getValue());}
          else
          {jsonGenerator.writeNull();}
      }
      jsonGenerator.writeEndObject();
    }

    // getBreakupOrder rebuilds a null breakupOrder through checkNulls, so this list is never null
    // here. breakupOrder is therefore always written, as [] when breakup is also empty.
    List<KeyValue> lslocalbreakupOrder = object.getBreakupOrder();
    if (lslocalbreakupOrder != null) {
      jsonGenerator.writeFieldName("breakupOrder");
      jsonGenerator.writeStartArray();

      for (KeyValue element : lslocalbreakupOrder) {
        // Null elements are dropped, so a list read with one null element serializes one element
        // shorter.
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_KEYVALUE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // Primitive booleans have no null state and are written on every call, false included.
    jsonGenerator.writeBooleanField("callOnHoldReq", object.isCallOnHoldReq());

    List<EcommItemPriceBreakup> lslocalitemPriceBreakup = object.getItemPriceBreakup();
    if (lslocalitemPriceBreakup != null) {
      jsonGenerator.writeFieldName("itemPriceBreakup");
      jsonGenerator.writeStartArray();

      for (EcommItemPriceBreakup element : lslocalitemPriceBreakup) {
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeBooleanField("ivrOnHoldReq", object.isIvrOnHoldReq());

    List<EcommMessage> lslocalmessageList = object.getMessageList();
    if (lslocalmessageList != null) {
      jsonGenerator.writeFieldName("messageList");
      jsonGenerator.writeStartArray();

      for (EcommMessage element : lslocalmessageList) {
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeBooleanField("onHoldReq", object.isOnHoldReq());

    jsonGenerator.writeBooleanField("otpReq", object.isOtpReq());

    // Null numbers and strings are left out rather than written as JSON null. Parsing the output
    // leaves them null again.
    if (object.getOverallDiscount() != null) {
      jsonGenerator.writeNumberField("overallDiscount", object.getOverallDiscount());
    }

    if (object.getOverallDiscountAmount() != null) {
      jsonGenerator.writeNumberField("overallDiscountAmount", object.getOverallDiscountAmount());
    }

    if (object.getPaymentType() != null) {
      jsonGenerator.writeStringField("paymentType", object.getPaymentType());
    }

    jsonGenerator.writeBooleanField("pincodeBasedValidity", object.isPincodeBasedValidity());

    if (object.getTotalPrice() != null) {
      jsonGenerator.writeNumberField("totalPrice", object.getTotalPrice());
    }

    if (object.getValid() != null) {
      jsonGenerator.writeStringField("valid", object.getValid());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
