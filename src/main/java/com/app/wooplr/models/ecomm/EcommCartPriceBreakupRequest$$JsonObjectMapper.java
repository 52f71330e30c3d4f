/*
 * Converts an EcommCartPriceBreakupRequest to and from JSON. parse loops over the object's fields
 * and hands each one to parseField. parseField uses the item mapper for each element of products
 * and the address mapper for shippingAddress. serialize writes the fields back through the same
 * two mappers. Because version is read through getVersion, the serialized version is always "4",
 * whatever was set or parsed.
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

public final class EcommCartPriceBreakupRequest$$JsonObjectMapper extends JsonMapper<EcommCartPriceBreakupRequest> {
  /**
   * Fetched once when the class loads and reused for both reading and writing.
   */
  private static final JsonMapper<EcommCartPriceBreakupItem> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUPITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommCartPriceBreakupItem.class);
  private static final JsonMapper<EcommAddress> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMADDRESS__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommAddress.class);

  @Override
  public EcommCartPriceBreakupRequest parse(JsonParser jsonParser) throws IOException {
    EcommCartPriceBreakupRequest instance = new EcommCartPriceBreakupRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, including null, is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EcommCartPriceBreakupRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fromCart".equals(fieldName)) {
      instance.setFromCart(jsonParser.getValueAsBoolean());
    } else if ("platform".equals(fieldName)) {
      instance.setPlatform(jsonParser.getValueAsString(null));
    } else if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
      ArrayList<EcommCartPriceBreakupItem> collection = new ArrayList<EcommCartPriceBreakupItem>();
      // An element that is not an object comes back null from the item mapper and is stored as a
      // null element.
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        EcommCartPriceBreakupItem item = COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUPITEM__JSONOBJECTMAPPER.parse(jsonParser);
        collection.add(item);
      }
      instance.setProducts(collection);
        } else {
          instance.setProducts(null);
        }
    } else if ("shippingAddress".equals(fieldName)) {
      // Whatever the address mapper returns for the current value is stored. Unlike products, no
      // token check is made here.
      instance.setShippingAddress(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMADDRESS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("version".equals(fieldName)) {
      instance.setVersion(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(EcommCartPriceBreakupRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // fromCart is a primitive and is written every time, false included.
    jsonGenerator.writeBooleanField("fromCart", object.isFromCart());
    if (object.getPlatform() != null) {
      jsonGenerator.writeStringField("platform", object.getPlatform());
    }
    List<EcommCartPriceBreakupItem> lslocalproducts = object.getProducts();
    if (lslocalproducts != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();

      for (EcommCartPriceBreakupItem element : lslocalproducts) {
        // Null products are left out of the array.
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMCARTPRICEBREAKUPITEM__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (object.getShippingAddress() != null) {
      jsonGenerator.writeFieldName("shippingAddress");
      COM_APP_WOOPLR_MODELS_ECOMM_ECOMMADDRESS__JSONOBJECTMAPPER.serialize(object.getShippingAddress(), jsonGenerator, true);
    }
    // getVersion sets the field to "4" before returning it, so this check always passes and
    // version is always written as "4".
    if (object.getVersion() != null) {
      jsonGenerator.writeStringField("version", object.getVersion());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
