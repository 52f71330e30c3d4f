/*
 * Reads and writes EcommCartPriceBreakupItem JSON with LoganSquare's streaming pattern. parse
 * steps through an object's fields and passes each one to parseField. serialize writes the three
 * fields back, leaving out any that are null.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EcommCartPriceBreakupItem$$JsonObjectMapper extends JsonMapper<EcommCartPriceBreakupItem> {

  @Override
  public EcommCartPriceBreakupItem parse(JsonParser jsonParser) throws IOException {
    EcommCartPriceBreakupItem instance = new EcommCartPriceBreakupItem();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, JSON null included, is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested value of any field parseField ignored, so the loop resumes at the next
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EcommCartPriceBreakupItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("productId".equals(fieldName)) {
      instance.setProductId(jsonParser.getValueAsString(null));
    } else if ("skuId".equals(fieldName)) {
      instance.setSkuId(jsonParser.getValueAsString(null));
    } else if ("socialSellerPrice".equals(fieldName)) {
      // JSON null keeps the price null, and serialize then leaves it out. Any other value is read
      // as a double.
      instance.setSocialSellerPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    }
  }

  @Override
  public void serialize(EcommCartPriceBreakupItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getProductId() != null) {
      jsonGenerator.writeStringField("productId", object.getProductId());
    }
    if (object.getSkuId() != null) {
      jsonGenerator.writeStringField("skuId", object.getSkuId());
    }
    if (object.getSocialSellerPrice() != null) {
      jsonGenerator.writeNumberField("socialSellerPrice", object.getSocialSellerPrice());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
