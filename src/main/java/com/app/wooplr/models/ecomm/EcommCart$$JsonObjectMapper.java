/*
 * Maps an EcommCart to and from JSON with the Jackson streaming parser and generator, under the
 * LoganSquare JsonMapper contract. parse walks one JSON object key by key and hands each value to
 * parseField, which sets the matching cart property. Nested message, price breakup and product
 * arrays go to the element mappers held in static fields. After the last key, parse calls
 * makeBreakUpMap so the cart's lookup maps match the parsed data. serialize writes the same keys
 * back, leaving out null values.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EcommCart$$JsonObjectMapper extends JsonMapper<EcommCart> {
  /**
   * Looked up once when the class loads, and shared by parse and serialize for the elements of the
   * three nested lists.
   */
  private static final JsonMapper<EcommCartPriceBreakup> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommCartPriceBreakup.class);
  private static final JsonMapper<EcommMessage> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommMessage.class);
  private static final JsonMapper<EcommCartItem> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommCartItem.class);

  @Override
  public EcommCart parse(JsonParser jsonParser) throws IOException {
    EcommCart instance = new EcommCart();
    // The parser may not have read any token yet when parse is entered, and one step puts it on
    // the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null or an array, is skipped whole and gives
    // null instead of a cart.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name to its value, so parseField reads the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any object or array that parseField left unread, such as one under an unknown
      // key. After a list has been read the parser already sits on END_ARRAY, so this does
      // nothing.
      jsonParser.skipChildren();
    }
    // Runs only after every key is set, because the maps need both priceBreakup and products,
    // which may come in any order.
    instance.makeBreakUpMap();
    return instance;
  }

  @Override
  public void parseField(EcommCart instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names match no branch and are ignored. A JSON null string comes back as the null
    // default.
    if ("appliedPromocode".equals(fieldName)) {
      instance.setAppliedPromocode(jsonParser.getValueAsString(null));
    } else if ("error".equals(fieldName)) {
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("messageList".equals(fieldName)) {
      // Any value that is not an array, JSON null included, leaves the list null rather than
      // empty, while [] gives an empty list.
      if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
        instance.setMessageList(null);
      } else {
        ArrayList<EcommMessage> collection11;
        collection11 = new ArrayList<>();
        // Each step lands on the start of the next element, and the element mapper reads that
        // element whole.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          EcommMessage value11 = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection11.add(value11);
        }
        instance.setMessageList(collection11);
      }
    } else if ("onHoldReq".equals(fieldName)) {
      // getValueAsBoolean returns false for null or for values it cannot turn into a boolean.
      instance.setOnHoldReq(jsonParser.getValueAsBoolean());
    } else if ("otpReq".equals(fieldName)) {
      instance.setOtpReq(jsonParser.getValueAsBoolean());
    } else if ("priceBreakup".equals(fieldName)) {
      if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
        instance.setPriceBreakup(null);
      } else {
        ArrayList<EcommCartPriceBreakup> collection21;
        collection21 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          EcommCartPriceBreakup value21 = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUP__JSONOBJECTMAPPER.parse(jsonParser);
          collection21.add(value21);
        }
        instance.setPriceBreakup(collection21);
      }
    } else if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
        instance.setProducts(null);
      } else {
        ArrayList<EcommCartItem> collection41;
        collection41 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          EcommCartItem value41 = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection41.add(value41);
        }
        instance.setProducts(collection41);
      }
    } else if ("promotionalText".equals(fieldName)) {
      instance.setPromotionalText(jsonParser.getValueAsString(null));
    } else if ("totalCount".equals(fieldName)) {
      // Boxed so that "totalCount": null stays null and is not read as 0, while "totalCount": 3
      // gives 3.
      instance.setTotalCount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Integer.valueOf(jsonParser.getValueAsInt()) : null);
    } else if ("valid".equals(fieldName)) {
      instance.setValid(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(EcommCart object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out, and parsing the output leaves them null again.
    if (object.getAppliedPromocode() != null) {
      jsonGenerator.writeStringField("appliedPromocode", object.getAppliedPromocode());
    }
    if (object.getError() != null) {
      jsonGenerator.writeStringField("error", object.getError());
    }
    
    List<EcommMessage> lista11 = object.getMessageList();
    if (lista11 != null) {
      jsonGenerator.writeFieldName("messageList");
      jsonGenerator.writeStartArray();
      for (EcommMessage element11 : lista11) {
        // Null elements are dropped, so a list [a, null] is written as [a].
        if (element11 != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.serialize(element11, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // The primitive flags are always written, false included.
    jsonGenerator.writeBooleanField("onHoldReq", object.isOnHoldReq());
    jsonGenerator.writeBooleanField("otpReq", object.isOtpReq());
    List<EcommCartPriceBreakup> lista21 = object.getPriceBreakup();
    if (lista21 != null) {
      jsonGenerator.writeFieldName("priceBreakup");
      jsonGenerator.writeStartArray();
      for (EcommCartPriceBreakup element21 : lista21) {
        if (element21 != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUP__JSONOBJECTMAPPER.serialize(element21, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<EcommCartItem> lista41 = object.getProducts();
    if (lista41 != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();
      for (EcommCartItem element41 : lista41) {
        if (element41 != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTITEM__JSONOBJECTMAPPER.serialize(element41, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getPromotionalText() != null) {
      jsonGenerator.writeStringField("promotionalText", object.getPromotionalText());
    }
    // Left out when null, which matches parse reading a missing key as null.
    if (object.getTotalCount() != null) {
      jsonGenerator.writeNumberField("totalCount", object.getTotalCount().intValue());
    }
    jsonGenerator.writeBooleanField("valid", object.isValid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
