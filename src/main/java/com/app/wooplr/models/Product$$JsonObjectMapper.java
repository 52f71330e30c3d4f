/*
 * Converts Product objects to and from JSON using the Jackson streaming parser and generator,
 * plugged into LoganSquare through JsonMapper. parse walks one JSON object key by key and hands
 * each value to parseField, which matches the key to a Product setter. Nested attributes and
 * stylingAuthor values go to the EcommAttributes and UserEntityForLoves mappers held in the two
 * static fields. serialize writes the fields back in alphabetical key order; it skips a null
 * object reference but always writes fields backed by primitives. Product setters turn most nulls
 * into defaults, so a JSON null usually ends up as "", 0 or false on the instance.
 */
package com.app.wooplr.models;

import com.app.wooplr.models.ecomm.EcommAttributes;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Product$$JsonObjectMapper extends JsonMapper<Product> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call; used for the
   * single nested stylingAuthor object.
   */
  private static final JsonMapper<UserEntityForLoves> COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserEntityForLoves.class);
  /**
   * Shared mapper for each element of the attributes array, both when reading and when writing.
   */
  private static final JsonMapper<EcommAttributes> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER = LoganSquare.mapperFor(EcommAttributes.class);

  /**
   * Returns null instead of an instance when the current value is not a JSON object. The parser is
   * left on the matching END token, so a caller reading an array or a parent object can carry on
   * with the next value.
   */
  @Override
  public Product parse(JsonParser jsonParser) throws IOException {
    Product instance = new Product();
    // A freshly created parser has no current token yet, so it is moved onto the first one; a
    // parser already positioned by a caller, such as the attributes loop below, is used where it
    // stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Handles inputs like JSON null, a number or an array: skipChildren consumes a whole array or
    // object so the stream stays in step, and null signals that no Product was read.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME: it reads the key, steps onto the value and dispatches it.
    // The trailing skipChildren consumes an object or array value under an unknown key. For known
    // keys parseField has already left the parser on the END token, where skipChildren does
    // nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Unknown keys fall through every branch and are ignored. Scalar branches read the current token
   * without advancing; nested branches advance themselves until they reach their closing token.
   */
  @Override
  public void parseField(Product instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("addedToMyStore".equals(fieldName)) {
      // getValueAsBoolean returns false for JSON null or any token it cannot convert, so a null
      // here gives false.
      instance.setAddedToMyStore(jsonParser.getValueAsBoolean());
    } else if ("affiliateUrl".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null; setAffiliateUrl then stores "" in its
      // place.
      instance.setAffiliateUrl(jsonParser.getValueAsString(null));
    } else if ("attributes".equals(fieldName)) {
      // Only an actual array is read element by element. Any other token, including null, passes
      // null to setAttributes, which Product replaces with an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EcommAttributes> list = new ArrayList<EcommAttributes>();
        // nextToken moves onto each element's START_OBJECT; the element mapper reads up to its
        // END_OBJECT, so the next nextToken lands on the following element or on END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setAttributes(list);
      } else {
        instance.setAttributes(null);
      }
    } else if ("available".equals(fieldName)) {
      // For boxed fields a JSON null passes a real null instead of false. setAvailable still
      // cleans it to false, so null and false read back the same way.
      instance.setAvailable(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("availableSizes".equals(fieldName)) {
      instance.setAvailableSizes(jsonParser.getValueAsString(null));
    } else if ("brandType".equals(fieldName)) {
      instance.setBrandType(jsonParser.getValueAsString(null));
    } else if ("category".equals(fieldName)) {
      instance.setCategory(jsonParser.getValueAsString(null));
    } else if ("categoryL".equals(fieldName)) {
      instance.setCategoryL(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("categoryName".equals(fieldName)) {
      instance.setCategoryName(jsonParser.getValueAsString(null));
    } else if ("color".equals(fieldName)) {
      instance.setColor(jsonParser.getValueAsString(null));
    } else if ("createDate".equals(fieldName)) {
      instance.setCreateDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("cursor".equals(fieldName)) {
      instance.setCursor(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("discount".equals(fieldName)) {
      instance.setDiscount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("discountPercent".equals(fieldName)) {
      // A primitive int: getValueAsInt gives 0 for null or non-numeric input. The Product getter
      // recomputes any value of 0 or less from the prices.
      instance.setDiscountPercent((int) jsonParser.getValueAsInt());
    } else if ("earnings".equals(fieldName)) {
      instance.setEarnings(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("fulfillment".equals(fieldName)) {
      instance.setFulfillment(jsonParser.getValueAsString(null));
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("gst".equals(fieldName)) {
      // gst is a primitive double, so a JSON null arrives as 0.0 with no null check.
      instance.setGst(jsonParser.getValueAsDouble());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("image_pid".equals(fieldName)) {
      // Array items are read as strings, so a JSON null item becomes a null entry in the resulting
      // array. A non-array value gives null, which setImage_pid cleans to an empty array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setImage_pid(list.toArray(new String[list.size()]));
      } else {
        instance.setImage_pid(null);
      }
    } else if ("isCurated".equals(fieldName)) {
      instance.setIsCurated(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("isEcommSupported".equals(fieldName)) {
      instance.setIsEcommSupported(jsonParser.getValueAsBoolean());
    } else if ("isFreeShipping".equals(fieldName)) {
      instance.setIsFreeShipping(jsonParser.getValueAsBoolean());
    } else if ("isNew".equals(fieldName)) {
      instance.setIsNew(jsonParser.getValueAsBoolean());
    } else if ("isStaffPick".equals(fieldName)) {
      instance.setIsStaffPick(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("manufacture".equals(fieldName)) {
      instance.setManufacture(jsonParser.getValueAsString(null));
    } else if ("minSalesPrice".equals(fieldName)) {
      instance.setMinSalesPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("model".equals(fieldName)) {
      instance.setModel(jsonParser.getValueAsString(null));
    } else if ("mpn".equals(fieldName)) {
      instance.setMpn(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("overallDiscountAmount".equals(fieldName)) {
      instance.setOverallDiscountAmount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("prodtag".equals(fieldName)) {
      instance.setProdtag(jsonParser.getValueAsString(null));
    } else if ("productUrl".equals(fieldName)) {
      instance.setProductUrl(jsonParser.getValueAsString(null));
    } else if ("promotionalText".equals(fieldName)) {
      instance.setPromotionalText(jsonParser.getValueAsString(null));
    } else if ("rank".equals(fieldName)) {
      instance.setRank(jsonParser.getValueAsString(null));
    } else if ("relptag".equals(fieldName)) {
      instance.setRelptag(jsonParser.getValueAsString(null));
    } else if ("retailPrice".equals(fieldName)) {
      instance.setRetailPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("returnPolicy".equals(fieldName)) {
      instance.setReturnPolicy(jsonParser.getValueAsString(null));
    } else if ("rsp".equals(fieldName)) {
      instance.setRsp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("salesPrice".equals(fieldName)) {
      instance.setSalesPrice(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("shareDescription".equals(fieldName)) {
      instance.setShareDescription(jsonParser.getValueAsString(null));
    } else if ("shippingCharge".equals(fieldName)) {
      instance.setShippingCharge(jsonParser.getValueAsString(null));
    } else if ("size".equals(fieldName)) {
      instance.setSize(jsonParser.getValueAsString(null));
    } else if ("sizingChartUrl".equals(fieldName)) {
      instance.setSizingChartUrl(jsonParser.getValueAsString(null));
    } else if ("skuDescription".equals(fieldName)) {
      instance.setSkuDescription(jsonParser.getValueAsString(null));
    } else if ("skuId".equals(fieldName)) {
      instance.setSkuId(jsonParser.getValueAsString(null));
    } else if ("skuName".equals(fieldName)) {
      instance.setSkuName(jsonParser.getValueAsString(null));
    } else if ("sku_image_url".equals(fieldName)) {
      instance.setSku_image_url(jsonParser.getValueAsString(null));
    } else if ("stock".equals(fieldName)) {
      instance.setStock((int) jsonParser.getValueAsInt());
    } else if ("store".equals(fieldName)) {
      instance.setStore(jsonParser.getValueAsString(null));
    } else if ("storeId".equals(fieldName)) {
      instance.setStoreId(jsonParser.getValueAsString(null));
    } else if ("stylingAuthor".equals(fieldName)) {
      // The whole nested object is read by the UserEntityForLoves mapper and stored unchanged.
      instance.setStylingAuthor(COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("stylingTips".equals(fieldName)) {
      instance.setStylingTips(jsonParser.getValueAsString(null));
    } else if ("subcategory".equals(fieldName)) {
      // The JSON key is all lower case but the Product property is subCategory, matching the name
      // given on its @JsonField.
      instance.setSubCategory(jsonParser.getValueAsString(null));
    } else if ("subcategory2".equals(fieldName)) {
      instance.setSubCategory2(jsonParser.getValueAsString(null));
    } else if ("taxcode".equals(fieldName)) {
      instance.setTaxcode(jsonParser.getValueAsString(null));
    } else if ("transformation".equals(fieldName)) {
      instance.setTransformation(jsonParser.getValueAsString(null));
    } else if ("uid".equals(fieldName)) {
      instance.setUid(jsonParser.getValueAsString(null));
    } else if ("uniCommerceSupported".equals(fieldName)) {
      instance.setUniCommerceSupported(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("uniqueId".equals(fieldName)) {
      instance.setUniqueId(jsonParser.getValueAsString(null));
    } else if ("videoId".equals(fieldName)) {
      instance.setVideoId(jsonParser.getValueAsString(null));
    } else if ("webLink".equals(fieldName)) {
      instance.setWebLink(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false only the key/value pairs are written, so a caller can place them
   * inside an object it has already opened.
   */
  @Override
  public void serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive-backed fields such as this one are always written, even when they were never set.
    jsonGenerator.writeBooleanField("addedToMyStore", object.isAddedToMyStore());
    if (object.getAffiliateUrl() != null) {
      jsonGenerator.writeStringField("affiliateUrl", object.getAffiliateUrl());
    }
    // Null list elements are dropped, so an attributes list of three with one null is written as
    // an array of two.
    List<EcommAttributes> lattributes = object.getAttributes();
    if (lattributes != null) {
      jsonGenerator.writeFieldName("attributes");
      jsonGenerator.writeStartArray();
      for (EcommAttributes element : lattributes) {
        if (element != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMATTRIBUTES__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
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
    // getCategory returns categoryName when that is non-empty, so the "category" key may carry the
    // category name rather than the raw category.
    if (object.getCategory() != null) {
      jsonGenerator.writeStringField("category", object.getCategory());
    }
    if (object.getCategoryL() != null) {
      jsonGenerator.writeNumberField("categoryL", object.getCategoryL());
    }
    if (object.getCategoryName() != null) {
      jsonGenerator.writeStringField("categoryName", object.getCategoryName());
    }
    if (object.getColor() != null) {
      jsonGenerator.writeStringField("color", object.getColor());
    }
    if (object.getCreateDate() != null) {
      jsonGenerator.writeNumberField("createDate", object.getCreateDate());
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
    // Written through the getter, which computes a value from the prices when the stored value is
    // 0 or less. With no parsed percent, salesPrice 80 and retailPrice 100, the output is 20.
    jsonGenerator.writeNumberField("discountPercent", object.getDiscountPercent());
    if (object.getEarnings() != null) {
      jsonGenerator.writeNumberField("earnings", object.getEarnings());
    }
    if (object.getFulfillment() != null) {
      jsonGenerator.writeStringField("fulfillment", object.getFulfillment());
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    // Always written; 0.0 when never set.
    jsonGenerator.writeNumberField("gst", object.getGst());
    if (object.getId() != null) {
      jsonGenerator.writeNumberField("id", object.getId());
    }
    // Null entries in the image array are skipped, just as in the attributes list.
    String[] limage_pid = object.getImage_pid();
    if (limage_pid != null) {
      jsonGenerator.writeFieldName("image_pid");
      jsonGenerator.writeStartArray();
      for (String element : limage_pid) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getIsCurated() != null) {
      jsonGenerator.writeBooleanField("isCurated", object.getIsCurated());
    }
    jsonGenerator.writeBooleanField("isEcommSupported", object.getIsEcommSupported());
    jsonGenerator.writeBooleanField("isFreeShipping", object.getIsFreeShipping());
    jsonGenerator.writeBooleanField("isNew", object.isNew());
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
    // getOverallDiscountAmount never returns null, so this key is always written, as 0.0 when the
    // field is unset.
    if (object.getOverallDiscountAmount() != null) {
      jsonGenerator.writeNumberField("overallDiscountAmount", object.getOverallDiscountAmount());
    }
    if (object.getProdtag() != null) {
      jsonGenerator.writeStringField("prodtag", object.getProdtag());
    }
    if (object.getProductUrl() != null) {
      jsonGenerator.writeStringField("productUrl", object.getProductUrl());
    }
    if (object.getPromotionalText() != null) {
      jsonGenerator.writeStringField("promotionalText", object.getPromotionalText());
    }
    if (object.getRank() != null) {
      jsonGenerator.writeStringField("rank", object.getRank());
    }
    if (object.getRelptag() != null) {
      jsonGenerator.writeStringField("relptag", object.getRelptag());
    }
    if (object.getRetailPrice() != null) {
      jsonGenerator.writeNumberField("retailPrice", object.getRetailPrice());
    }
    if (object.getReturnPolicy() != null) {
      jsonGenerator.writeStringField("returnPolicy", object.getReturnPolicy());
    }
    if (object.getRsp() != null) {
      jsonGenerator.writeNumberField("rsp", object.getRsp());
    }
    if (object.getSalesPrice() != null) {
      jsonGenerator.writeNumberField("salesPrice", object.getSalesPrice());
    }
    if (object.getShareDescription() != null) {
      jsonGenerator.writeStringField("shareDescription", object.getShareDescription());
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
    jsonGenerator.writeNumberField("stock", object.getStock());
    if (object.getStore() != null) {
      jsonGenerator.writeStringField("store", object.getStore());
    }
    if (object.getStoreId() != null) {
      jsonGenerator.writeStringField("storeId", object.getStoreId());
    }
    if (object.getStylingAuthor() != null) {
      jsonGenerator.writeFieldName("stylingAuthor");
      // The nested mapper writes its own braces because the last argument is true.
      COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER.serialize(object.getStylingAuthor(), jsonGenerator, true);
    }
    if (object.getStylingTips() != null) {
      jsonGenerator.writeStringField("stylingTips", object.getStylingTips());
    }
    if (object.getSubCategory() != null) {
      jsonGenerator.writeStringField("subcategory", object.getSubCategory());
    }
    if (object.getSubCategory2() != null) {
      jsonGenerator.writeStringField("subcategory2", object.getSubCategory2());
    }
    if (object.getTaxcode() != null) {
      jsonGenerator.writeStringField("taxcode", object.getTaxcode());
    }
    if (object.getTransformation() != null) {
      jsonGenerator.writeStringField("transformation", object.getTransformation());
    }
    // getUid maps null to "", so "uid" is always written, with an empty string when unset.
    if (object.getUid() != null) {
      jsonGenerator.writeStringField("uid", object.getUid());
    }
    if (object.getUniCommerceSupported() != null) {
      jsonGenerator.writeBooleanField("uniCommerceSupported", object.getUniCommerceSupported());
    }
    if (object.getUniqueId() != null) {
      jsonGenerator.writeStringField("uniqueId", object.getUniqueId());
    }
    if (object.getVideoId() != null) {
      jsonGenerator.writeStringField("videoId", object.getVideoId());
    }
    if (object.getWebLink() != null) {
      jsonGenerator.writeStringField("webLink", object.getWebLink());
    }
    // Closes only the object opened at the start, for the same flag value.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
