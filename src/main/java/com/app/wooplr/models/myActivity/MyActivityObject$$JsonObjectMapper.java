/*
 * Converts a MyActivityObject to and from a JSON object that can hold a product under one key and
 * a collection entry under another. parse checks for an object and walks its fields. parseField
 * passes each known value to the mapper for that nested type. serialize writes each non-null part
 * through the same two mappers.
 */
package com.app.wooplr.models.myActivity;

import com.app.wooplr.models.Product;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MyActivityObject$$JsonObjectMapper extends JsonMapper<MyActivityObject> {

  /**
   * Both nested mappers are looked up once, when the class loads, and every call shares them.
   */
  private static final JsonMapper<Product> PRODUCT_MAPPER = LoganSquare.mapperFor(Product.class);
  private static final JsonMapper<MyActivityCollectionObject> MY_ACTIVITY_COLLECTION_OBJECT_MAPPER = LoganSquare.mapperFor(MyActivityCollectionObject.class);

  @Override
  public MyActivityObject parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    MyActivityObject instance = new MyActivityObject();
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
      // Skips object or array values under keys that parseField ignores, so the loop resumes at
      // the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MyActivityObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ecommerceProductJAXB".equals(fieldName)) {
      instance.setEcommerceProductJAXB(PRODUCT_MAPPER.parse(jsonParser));
    } else if ("genericStreamEntry".equals(fieldName)) {
      instance.setGenericStreamEntry(MY_ACTIVITY_COLLECTION_OBJECT_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(MyActivityObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getEcommerceProductJAXB() != null) {
      jsonGenerator.writeFieldName("ecommerceProductJAXB");
      // Passing true makes the nested mapper write the braces of the child object that follows the
      // field name.
      PRODUCT_MAPPER.serialize(object.getEcommerceProductJAXB(), jsonGenerator, true);
    }
    if (object.getGenericStreamEntry() != null) {
      jsonGenerator.writeFieldName("genericStreamEntry");
      MY_ACTIVITY_COLLECTION_OBJECT_MAPPER.serialize(object.getGenericStreamEntry(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
