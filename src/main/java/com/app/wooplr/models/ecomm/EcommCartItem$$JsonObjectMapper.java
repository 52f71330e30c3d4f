/*
 * Converts EcommCartItem objects to and from JSON for LoganSquare, using a streaming Jackson
 * parser and generator. parse walks one JSON object key by key and passes each value to
 * parseField. parseField matches the key by exact, case-sensitive name and calls the matching
 * setter, ignoring keys it does not know. Nested price breakups, attributes and messages go to the
 * three mappers held in static fields, so those mappers decide how such parts are read and
 * written. serialize writes the keys back in sorted order and leaves out null values, while the
 * primitive fields gst and isFreeShipping are always written.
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

public final class EcommCartItem$$JsonObjectMapper extends JsonMapper<EcommCartItem> {
  /**
   * The three nested mappers are looked up once, when this class loads, and every parse and
   * serialize call shares them; codBreakup and pgBreakup both use the same price breakup mapper.
   */
  private static final JsonMapper<EcommItemPriceBreakup> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommItemPriceBreakup.class);
  private static final JsonMapper<EcommAttributes> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommAttributes.class);
  private static final JsonMapper<EcommMessage> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommMessage.class);

  /**
   * Expects the parser to be on, or just before, the start of an object. Returns a filled item, or
   * null when the value is not an object, such as a JSON null or a string, after skipping that
   * value so the caller's stream stays in step.
   */
  public EcommCartItem parse(JsonParser jsonParser) throws IOException {
    EcommCartItem instance = new EcommCartItem();
    // A fresh parser has no current token yet, so it takes one step to reach the first token; a
    // parser already on a token, as when a list element is read, is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads one key, and the loop ends at this object's closing brace because nested
    // objects and arrays are consumed fully inside parseField or by skipChildren below.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, which is where parseField expects the parser to be.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a handled value the parser already sits on that value's last token, so this call has
      // no effect. For an unknown key whose value is an object or array, it skips the whole value,
      // so the next nextToken reaches the following key and not something inside the skipped
      // value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Sets at most one field per call and leaves the instance untouched for any key not listed.
   * getValueAsString(null) gives null for a JSON null, an object or an array, and gives the text
   * of a number or boolean, so 499 under salesPrice is stored as the string 499.
   */
  public void parseField(EcommCartItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("affiliateUrl".equals(fieldName)) {
      instance.setAffiliateUrl(jsonParser.getValueAsString(null));
    } else if ("attributes".equals(fieldName)) {
      // Only a real array fills the list. Any other value, JSON null included, sets attributes to
      // null instead of keeping the empty list the model starts with, and an empty array gives an
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EcommAttributes> attributesList = new ArrayList<EcommAttributes>();
        // nextToken moves onto each element's first token before the nested mapper reads it, and
        // the loop ends on the closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Whatever the nested mapper returns is added without a check, so a null result becomes
          // a null element of the list.
          attributesList.add(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setAttributes(attributesList);
      } else {
        instance.setAttributes(null);
      }
    } else if ("available".equals(fieldName)) {
      // Boxed Boolean fields keep a JSON null as null rather than false. Any other token goes
      // through getValueAsBoolean, which reads true, a non-zero integer or the text true as true
      // and everything else as false.
      instance.setAvailable(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("availableSizes".equals(fieldName)) {
      instance.setAvailableSizes(jsonParser.getValueAsString(null));
    } else if ("brandType".equals(fieldName)) {
      instance.setBrandType(jsonParser.getValueAsString(null));
    } else if ("category".equals(fieldName)) {
      instance.setCategory(jsonParser.getValueAsString(null));
    } else if ("categoryL".equals(fieldName)) {
      instance.setCategoryL(jsonParser.getValueAsString(null));
    } else if ("codBreakup".equals(fieldName)) {
      // Hands the value to the shared price breakup mapper while the parser is on the value's
      // first token; pgBreakup uses the same mapper and the same call.
      instance.setCodBreakup(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("createDate".equals(fieldName)) {
      instance.setCreateDate(jsonParser.getValueAsString(null));
    } else if ("cursor".equals(fieldName)) {
      instance.setCursor(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("discount".equals(fieldName)) {
      instance.setDiscount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("fulfillment".equals(fieldName)) {
      instance.setFulfillment(jsonParser.getValueAsString(null));
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("gst".equals(fieldName)) {
      // gst is a primitive double, so there is no null branch. getValueAsDouble yields 0.0 for a
      // JSON null or for text that is not a number, and that 0.0 is stored.
      instance.setGst(jsonParser.getValueAsDouble());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("image_pid".equals(fieldName)) {
      // The values go into a growable list first because the length is unknown until the closing
      // bracket, then into an array of exactly that size; a value that is not an array sets
      // image_pid to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> imagePidList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is read as text with no null check, so ["p1", null] gives a two-element
          // array whose second entry is null.
          imagePidList.add(jsonParser.getValueAsString(null));
        }
        instance.setImage_pid(imagePidList.toArray(new String[imagePidList.size()]));
      } else {
        instance.setImage_pid(null);
      }
    } else if ("isCurated".equals(fieldName)) {
      instance.setIsCurated(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("isFreeShipping".equals(fieldName)) {
      // isFreeShipping is a primitive boolean, so a JSON null becomes false here rather than null.
      instance.setIsFreeShipping(jsonParser.getValueAsBoolean());
    } else if ("isStaffPick".equals(fieldName)) {
      instance.setIsStaffPick(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("manufacture".equals(fieldName)) {
      instance.setManufacture(jsonParser.getValueAsString(null));
    } else if ("minSalesPrice".equals(fieldName)) {
      // A boxed Double, so a JSON null stays null; rsp follows the same pattern.
      instance.setMinSalesPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("model".equals(fieldName)) {
      instance.setModel(jsonParser.getValueAsString(null));
    } else if ("mpn".equals(fieldName)) {
      instance.setMpn(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("notSupportedMessageList".equals(fieldName)) {
      // Handled like attributes, but filled through the message mapper and stored in an ArrayList,
      // which is the type the model's setter takes.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EcommMessage> messageList = new ArrayList<EcommMessage>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          messageList.add(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setNotSupportedMessageList(messageList);
      } else {
        instance.setNotSupportedMessageList(null);
      }
    } else if ("pgBreakup".equals(fieldName)) {
      instance.setPgBreakup(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("prodtag".equals(fieldName)) {
      instance.setProdtag(jsonParser.getValueAsString(null));
    } else if ("productSupported".equals(fieldName)) {
      instance.setProductSupported(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("productUrl".equals(fieldName)) {
      instance.setProductUrl(jsonParser.getValueAsString(null));
    } else if ("rank".equals(fieldName)) {
      instance.setRank(jsonParser.getValueAsString(null));
    } else if ("relptag".equals(fieldName)) {
      instance.setRelptag(jsonParser.getValueAsString(null));
    } else if ("retailPrice".equals(fieldName)) {
      instance.setRetailPrice(jsonParser.getValueAsString(null));
    } else if ("rsp".equals(fieldName)) {
      instance.setRsp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("salesPrice".equals(fieldName)) {
      instance.setSalesPrice(jsonParser.getValueAsString(null));
    } else if ("shippingCharge".equals(fieldName)) {
      instance.setShippingCharge(jsonParser.getValueAsString(null));
    } else if ("size".equals(fieldName)) {
      instance.setSize(jsonParser.getValueAsString(null));
    } else if ("sizingChartUrl".equals(fieldName)) {
      instance.setSizingChartUrl(jsonParser.getValueAsString(null));
    } else if ("skuDbId".equals(fieldName)) {
      instance.setSkuDbId(jsonParser.getValueAsString(null));
    } else if ("skuDescription".equals(fieldName)) {
      instance.setSkuDescription(jsonParser.getValueAsString(null));
    } else if ("skuId".equals(fieldName)) {
      instance.setSkuId(jsonParser.getValueAsString(null));
    } else if ("skuName".equals(fieldName)) {
      instance.setSkuName(jsonParser.getValueAsString(null));
    } else if ("sku_image_url".equals(fieldName)) {
      instance.setSku_image_url(jsonParser.getValueAsString(null));
    } else if ("store".equals(fieldName)) {
      instance.setStore(jsonParser.getValueAsString(null));
    } else if ("storeId".equals(fieldName)) {
      instance.setStoreId(jsonParser.getValueAsString(null));
    } else if ("stylingTips".equals(fieldName)) {
      instance.setStylingTips(jsonParser.getValueAsString(null));
    } else if ("subCategory".equals(fieldName)) {
      instance.setSubCategory(jsonParser.getValueAsString(null));
    } else if ("subCategory2".equals(fieldName)) {
      instance.setSubCategory2(jsonParser.getValueAsString(null));
    } else if ("transformation".equals(fieldName)) {
      instance.setTransformation(jsonParser.getValueAsString(null));
    } else if ("uid".equals(fieldName)) {
      instance.setUid(jsonParser.getValueAsString(null));
    } else if ("uniqueId".equals(fieldName)) {
      instance.setUniqueId(jsonParser.getValueAsString(null));
    } else if ("viewCount".equals(fieldName)) {
      instance.setViewCount(jsonParser.getValueAsString(null));
    } else if ("webLink".equals(fieldName)) {
      instance.setWebLink(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written, so the caller must already have
   * opened an object and must close it. Nested values below always pass true, so each is written
   * as a complete object.
   */
  public void serialize(EcommCartItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAffiliateUrl() != null) {
      jsonGenerator.writeStringField("affiliateUrl", object.getAffiliateUrl());
    }
    // attributes is written as an array only when the list itself is non-null. Null elements are
    // skipped, so a three-element list with one null writes an array of two, and an empty list
    // writes [].
    List<EcommAttributes> attributesList = object.getAttributes();
    if (attributesList != null) {
      jsonGenerator.writeFieldName("attributes");
      jsonGenerator.writeStartArray();
      for (EcommAttributes elem : attributesList) {
        if (elem != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER.serialize(elem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getAvailable() != null) {
      jsonGenerator.writeBooleanField("available", object.getAvailable());
    }
    if (object.getAvailableSizes() != null) {
      jsonGenerator.writeStringField("availableSizes", object.getAvailableSizes());
    }
    if (object.getBrandType() != null) {
      jsonGenerator.writeStringField("brandType", object.getBrandType());
    }
    if (object.getCategory() != null) {
      jsonGenerator.writeStringField("category", object.getCategory());
    }
    if (object.getCategoryL() != null) {
      jsonGenerator.writeStringField("categoryL", object.getCategoryL());
    }
    // The key is written here first, and the nested mapper then writes the value as a whole object
    // because true is passed.
    if (object.getCodBreakup() != null) {
      jsonGenerator.writeFieldName("codBreakup");
      COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.serialize(object.getCodBreakup(), jsonGenerator, true);
    }
    if (object.getCreateDate() != null) {
      jsonGenerator.writeStringField("createDate", object.getCreateDate());
    }
    if (object.getCursor() != null) {
      jsonGenerator.writeStringField("cursor", object.getCursor());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getDiscount() != null) {
      jsonGenerator.writeBooleanField("discount", object.getDiscount());
    }
    if (object.getFulfillment() != null) {
      jsonGenerator.writeStringField("fulfillment", object.getFulfillment());
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    // gst has no null check because it is a primitive, so it is always written, as 0.0 when never
    // set; a parse and serialize round trip therefore turns a missing gst key into an explicit
    // one.
    jsonGenerator.writeNumberField("gst", object.getGst());
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Null entries are dropped on write, so ["p1", null, "p2"] is written as ["p1","p2"] and reads
    // back with a length of two.
    String[] imagePids = object.getImage_pid();
    if (imagePids != null) {
      jsonGenerator.writeFieldName("image_pid");
      jsonGenerator.writeStartArray();
      for (String elem : imagePids) {
        if (elem != null) {
          jsonGenerator.writeString(elem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getIsCurated() != null) {
      jsonGenerator.writeBooleanField("isCurated", object.getIsCurated());
    }
    // Always written, as false when unset, for the same reason as gst.
    jsonGenerator.writeBooleanField("isFreeShipping", object.getIsFreeShipping());
    if (object.getIsStaffPick() != null) {
      jsonGenerator.writeBooleanField("isStaffPick", object.getIsStaffPick());
    }
    if (object.getManufacture() != null) {
      jsonGenerator.writeStringField("manufacture", object.getManufacture());
    }
    if (object.getMinSalesPrice() != null) {
      jsonGenerator.writeNumberField("minSalesPrice", object.getMinSalesPrice());
    }
    if (object.getModel() != null) {
      jsonGenerator.writeStringField("model", object.getModel());
    }
    if (object.getMpn() != null) {
      jsonGenerator.writeStringField("mpn", object.getMpn());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // Follows the same rule as attributes: written only when the list is non-null, with null
    // elements skipped.
    List<EcommMessage> messageList = object.getNotSupportedMessageList();
    if (messageList != null) {
      jsonGenerator.writeFieldName("notSupportedMessageList");
      jsonGenerator.writeStartArray();
      for (EcommMessage elem : messageList) {
        if (elem != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMMESSAGE__JSONOBJECTMAPPER.serialize(elem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getPgBreakup() != null) {
      jsonGenerator.writeFieldName("pgBreakup");
      COM_APP_WOOPLR_MODELS_ECOMM_ECOMMITEMPRICEBREAKUP__JSONOBJECTMAPPER.serialize(object.getPgBreakup(), jsonGenerator, true);
    }
    if (object.getProdtag() != null) {
      jsonGenerator.writeStringField("prodtag", object.getProdtag());
    }
    if (object.getProductSupported() != null) {
      jsonGenerator.writeBooleanField("productSupported", object.getProductSupported());
    }
    if (object.getProductUrl() != null) {
      jsonGenerator.writeStringField("productUrl", object.getProductUrl());
    }
    if (object.getRank() != null) {
      jsonGenerator.writeStringField("rank", object.getRank());
    }
    if (object.getRelptag() != null) {
      jsonGenerator.writeStringField("relptag", object.getRelptag());
    }
    if (object.getRetailPrice() != null) {
      jsonGenerator.writeStringField("retailPrice", object.getRetailPrice());
    }
    if (object.getRsp() != null) {
      jsonGenerator.writeNumberField("rsp", object.getRsp());
    }
    if (object.getSalesPrice() != null) {
      jsonGenerator.writeStringField("salesPrice", object.getSalesPrice());
    }
    if (object.getShippingCharge() != null) {
      jsonGenerator.writeStringField("shippingCharge", object.getShippingCharge());
    }
    if (object.getSize() != null) {
      jsonGenerator.writeStringField("size", object.getSize());
    }
    if (object.getSizingChartUrl() != null) {
      jsonGenerator.writeStringField("sizingChartUrl", object.getSizingChartUrl());
    }
    if (object.getSkuDbId() != null) {
      jsonGenerator.writeStringField("skuDbId", object.getSkuDbId());
    }
    if (object.getSkuDescription() != null) {
      jsonGenerator.writeStringField("skuDescription", object.getSkuDescription());
    }
    if (object.getSkuId() != null) {
      jsonGenerator.writeStringField("skuId", object.getSkuId());
    }
    if (object.getSkuName() != null) {
      jsonGenerator.writeStringField("skuName", object.getSkuName());
    }
    if (object.getSku_image_url() != null) {
      jsonGenerator.writeStringField("sku_image_url", object.getSku_image_url());
    }
    if (object.getStore() != null) {
      jsonGenerator.writeStringField("store", object.getStore());
    }
    if (object.getStoreId() != null) {
      jsonGenerator.writeStringField("storeId", object.getStoreId());
    }
    if (object.getStylingTips() != null) {
      jsonGenerator.writeStringField("stylingTips", object.getStylingTips());
    }
    if (object.getSubCategory() != null) {
      jsonGenerator.writeStringField("subCategory", object.getSubCategory());
    }
    if (object.getSubCategory2() != null) {
      jsonGenerator.writeStringField("subCategory2", object.getSubCategory2());
    }
    if (object.getTransformation() != null) {
      jsonGenerator.writeStringField("transformation", object.getTransformation());
    }
    if (object.getUid() != null) {
      jsonGenerator.writeStringField("uid", object.getUid());
    }
    if (object.getUniqueId() != null) {
      jsonGenerator.writeStringField("uniqueId", object.getUniqueId());
    }
    if (object.getViewCount() != null) {
      jsonGenerator.writeStringField("viewCount", object.getViewCount());
    }
    if (object.getWebLink() != null) {
      jsonGenerator.writeStringField("webLink", object.getWebLink());
    }
    // Closes the object only if this call opened it, which keeps the braces balanced with the
    // opening call above.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
