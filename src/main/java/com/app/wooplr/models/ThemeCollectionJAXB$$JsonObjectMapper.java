/*
 * Converts ThemeCollectionJAXB objects to and from JSON with Jackson's streaming parser and
 * generator, following LoganSquare's JsonMapper contract. parse walks one JSON object field by
 * field and hands each value to parseField. parseField matches the key against a fixed set of
 * names and calls the matching setter; keys it does not know fall through and are skipped.
 * serialize reads the model through its getters and writes each field in a fixed order. Nested
 * objects and list elements go to the mappers of their own types, which are looked up once and
 * held in static fields shared by both directions.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeCollectionJAXB$$JsonObjectMapper extends JsonMapper<ThemeCollectionJAXB> {
  /**
   * Mappers for nested types, fetched from LoganSquare once when the class loads and reused by
   * both parse and serialize for the collectionLoves, productList, productShareJAXBList,
   * resellerCollection and userDetail fields.
   */
  private static final JsonMapper<UserEntityForLoves>
      COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(UserEntityForLoves.class);
  private static final JsonMapper<MiniProduct> COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(MiniProduct.class);
  private static final JsonMapper<ProductShareJAXB>
      COM_APP_WOOPLR_MODELS_PRODUCTSHAREJAXB__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(ProductShareJAXB.class);
  private static final JsonMapper<ResellerCollection>
      COM_APP_WOOPLR_MODELS_RESELLERCOLLECTION__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(ResellerCollection.class);
  private static final JsonMapper<UserDetails> COM_APP_WOOPLR_MODELS_USERDETAILS__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(UserDetails.class);

  /**
   * Returns null rather than an empty model when the current value is not a JSON object; given a
   * JSON array, for example, the parser skips the whole array and the caller gets null.
   */
  @Override
  public ThemeCollectionJAXB parse(JsonParser jsonParser) throws IOException {
    ThemeCollectionJAXB instance = new ThemeCollectionJAXB();
    // A parser that has not yet been advanced has no current token, so one step moves it onto the
    // first token; a parser already positioned by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass leaves the parser on a field name, steps onto its value, and lets parseField
    // consume it. skipChildren then jumps past any object or array that parseField did not read,
    // such as the value of an unknown key, so the next nextToken lands on the following field
    // name. After a consumed array the parser already sits on END_ARRAY and the skip does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Called with the parser on the field's value token. Plain strings use getValueAsString(null),
   * so a JSON null, object or array yields null. Primitive booleans use getValueAsBoolean, which
   * yields false when the value is null or cannot be converted. Keys are matched exactly and
   * case-sensitively, and a key listed in no branch leaves the model unchanged.
   */
  @Override
  public void parseField(ThemeCollectionJAXB instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("addedToMyStore".equals(fieldName)) {
      instance.setAddedToMyStore(jsonParser.getValueAsBoolean());
    } else if ("banner_image".equals(fieldName)) {
      instance.setBanner_image(jsonParser.getValueAsString(null));
    } else if ("call_action_override".equals(fieldName)) {
      instance.setCall_action_override(jsonParser.getValueAsString(null));
    } else if ("canLoggedInUserComment".equals(fieldName)) {
      instance.setCanLoggedInUserComment(jsonParser.getValueAsBoolean());
    } else if ("category0".equals(fieldName)) {
      instance.setCategory0(jsonParser.getValueAsString(null));
    } else if ("category1".equals(fieldName)) {
      instance.setCategory1(jsonParser.getValueAsString(null));
    } else if ("category2".equals(fieldName)) {
      instance.setCategory2(jsonParser.getValueAsString(null));
    } else if ("collectionLayout".equals(fieldName)) {
      instance.setCollectionLayout(jsonParser.getValueAsString(null));
    } else if ("collectionLoves".equals(fieldName)) {
      // Each array element goes through the nested mapper. A value that is not an array, JSON null
      // included, stores null, which the model's getter later turns into an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UserEntityForLoves> collection = new ArrayList<UserEntityForLoves>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserEntityForLoves item =
              COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setCollectionLoves(collection);
      } else {
        instance.setCollectionLoves(null);
      }
    } else if ("collection_type".equals(fieldName)) {
      instance.setCollection_type(jsonParser.getValueAsString(null));
    } else if ("createDate".equals(fieldName)) {
      instance.setCreateDate(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("isCurated".equals(fieldName)) {
      // isCurated is a Boolean, so a JSON null is kept as null instead of collapsing to false as
      // the primitive flags do.
      instance.setIsCurated(
          jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("isFeatured".equals(fieldName)) {
      instance.setIsFeatured(
          jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("loggedInUserFollow".equals(fieldName)) {
      instance.setLoggedInUserFollow(jsonParser.getValueAsBoolean());
    } else if ("loveCount".equals(fieldName)) {
      instance.setLoveCount(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("ownerName".equals(fieldName)) {
      instance.setOwnerName(jsonParser.getValueAsString(null));
    } else if ("owner_id".equals(fieldName)) {
      // Elements are gathered in a list because their count is unknown until END_ARRAY, then
      // copied into a String array of exactly that size; for ["a","b"] the model receives a
      // two-element array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item = jsonParser.getValueAsString(null);
          collection.add(item);
        }
        String[] collectionArray = new String[collection.size()];
        instance.setOwner_id(collection.toArray(collectionArray));
      } else {
        instance.setOwner_id(null);
      }
    } else if ("owner_type".equals(fieldName)) {
      instance.setOwner_type(jsonParser.getValueAsString(null));
    } else if ("productList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MiniProduct> collection = new ArrayList<MiniProduct>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MiniProduct item = COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setProductList(collection);
      } else {
        instance.setProductList(null);
      }
    } else if ("productShareJAXBList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ProductShareJAXB> collection = new ArrayList<ProductShareJAXB>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ProductShareJAXB item =
              COM_APP_WOOPLR_MODELS_PRODUCTSHAREJAXB__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setProductShareJAXBList(collection);
      } else {
        instance.setProductShareJAXBList(null);
      }
    } else if ("isPublicCollection".equals(fieldName)) {
      // The JSON key isPublicCollection maps to the publicCollection property; the same renaming
      // applies to isResellerCuratorCollection and isPrivate below.
      instance.setPublicCollection(jsonParser.getValueAsBoolean());
    } else if ("resellerCollection".equals(fieldName)) {
      instance.setResellerCollection(
          COM_APP_WOOPLR_MODELS_RESELLERCOLLECTION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("isResellerCuratorCollection".equals(fieldName)) {
      instance.setResellerCuratorCollection(jsonParser.getValueAsBoolean());
    } else if ("searchTags".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item = jsonParser.getValueAsString(null);
          collection.add(item);
        }
        instance.setSearchTags(collection);
      } else {
        instance.setSearchTags(null);
      }
    } else if ("shareDescription".equals(fieldName)) {
      instance.setShareDescription(jsonParser.getValueAsString(null));
    } else if ("sharedCount".equals(fieldName)) {
      // getValueAsLong returns 0 when the value cannot be converted to a number, for example a
      // JSON null.
      instance.setSharedCount(jsonParser.getValueAsLong());
    } else if ("shortName".equals(fieldName)) {
      instance.setShortName(jsonParser.getValueAsString(null));
    } else if ("showName".equals(fieldName)) {
      instance.setShowName(
          jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("isPrivate".equals(fieldName)) {
      instance.setTypePrivate(jsonParser.getValueAsBoolean());
    } else if ("userDetail".equals(fieldName)) {
      instance.setUserDetail(COM_APP_WOOPLR_MODELS_USERDETAILS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("webLink".equals(fieldName)) {
      instance.setWebLink(jsonParser.getValueAsString(null));
    }
  }

  /**
   * writeStartAndEnd decides whether this call writes the enclosing braces; nested mappers here
   * are always called with true, so each element becomes its own object. Every value is read
   * through the model's getters rather than its fields, so derived values reach the output:
   * getWebLink may build a link, getLoveCount may raise the count, and getShowName turns null into
   * true. getCollectionLoves never returns null, so collectionLoves is written on every call, as
   * [] when empty.
   */
  @Override
  public void serialize(ThemeCollectionJAXB object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive flags are written on every call, false included. Strings and boxed Booleans are
    // written only when non-null, so a null string is left out rather than written as JSON null.
    jsonGenerator.writeBooleanField("addedToMyStore", object.isAddedToMyStore());
    if (object.getBanner_image() != null) {
      jsonGenerator.writeStringField("banner_image", object.getBanner_image());
    }
    if (object.getCall_action_override() != null) {
      jsonGenerator.writeStringField("call_action_override", object.getCall_action_override());
    }
    jsonGenerator.writeBooleanField("canLoggedInUserComment", object.isCanLoggedInUserComment());
    if (object.getCategory0() != null) {
      jsonGenerator.writeStringField("category0", object.getCategory0());
    }
    if (object.getCategory1() != null) {
      jsonGenerator.writeStringField("category1", object.getCategory1());
    }
    if (object.getCategory2() != null) {
      jsonGenerator.writeStringField("category2", object.getCategory2());
    }
    if (object.getCollectionLayout() != null) {
      jsonGenerator.writeStringField("collectionLayout", object.getCollectionLayout());
    }
    List<UserEntityForLoves> collectionLoves = object.getCollectionLoves();
    if (collectionLoves != null) {
      jsonGenerator.writeFieldName("collectionLoves");
      jsonGenerator.writeStartArray();
      // Null entries are dropped, so a list holding three loves and one null serializes as a
      // three-element array and parses back shorter than it started.
      for (UserEntityForLoves love : collectionLoves) {
        if (love != null) {
          COM_APP_WOOPLR_MODELS_USERENTITYFORLOVES__JSONOBJECTMAPPER.serialize(love, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getCollection_type() != null) {
      jsonGenerator.writeStringField("collection_type", object.getCollection_type());
    }
    if (object.getCreateDate() != null) {
      jsonGenerator.writeStringField("createDate", object.getCreateDate());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getIsCurated() != null) {
      jsonGenerator.writeBooleanField("isCurated", object.getIsCurated());
    }
    if (object.getIsFeatured() != null) {
      jsonGenerator.writeBooleanField("isFeatured", object.getIsFeatured());
    }
    jsonGenerator.writeBooleanField("loggedInUserFollow", object.isLoggedInUserFollow());
    if (object.getLoveCount() != null) {
      jsonGenerator.writeStringField("loveCount", object.getLoveCount());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getOwnerName() != null) {
      jsonGenerator.writeStringField("ownerName", object.getOwnerName());
    }
    // Written as a JSON array of strings, again leaving out null entries; a null array leaves out
    // the key altogether.
    String[] ownerIds = object.getOwner_id();
    if (ownerIds != null) {
      jsonGenerator.writeFieldName("owner_id");
      jsonGenerator.writeStartArray();
      for (String ownerId : ownerIds) {
        if (ownerId != null) {
          jsonGenerator.writeString(ownerId);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getOwner_type() != null) {
      jsonGenerator.writeStringField("owner_type", object.getOwner_type());
    }
    List<MiniProduct> productList = object.getProductList();
    if (productList != null) {
      jsonGenerator.writeFieldName("productList");
      jsonGenerator.writeStartArray();
      for (MiniProduct product : productList) {
        if (product != null) {
          COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER.serialize(product, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ProductShareJAXB> productShareList = object.getProductShareJAXBList();
    if (productShareList != null) {
      jsonGenerator.writeFieldName("productShareJAXBList");
      jsonGenerator.writeStartArray();
      for (ProductShareJAXB productShare : productShareList) {
        if (productShare != null) {
          COM_APP_WOOPLR_MODELS_PRODUCTSHAREJAXB__JSONOBJECTMAPPER.serialize(productShare, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("isPublicCollection", object.isPublicCollection());
    if (object.getResellerCollection() != null) {
      jsonGenerator.writeFieldName("resellerCollection");
      COM_APP_WOOPLR_MODELS_RESELLERCOLLECTION__JSONOBJECTMAPPER.serialize(object.getResellerCollection(), jsonGenerator, true);
    }
    jsonGenerator.writeBooleanField("isResellerCuratorCollection", object.isResellerCuratorCollection());
    List<String> searchTags = object.getSearchTags();
    if (searchTags != null) {
      jsonGenerator.writeFieldName("searchTags");
      jsonGenerator.writeStartArray();
      for (String searchTag : searchTags) {
        if (searchTag != null) {
          jsonGenerator.writeString(searchTag);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getShareDescription() != null) {
      jsonGenerator.writeStringField("shareDescription", object.getShareDescription());
    }
    // sharedCount is a primitive long, so it is always written, as 0 when unset.
    jsonGenerator.writeNumberField("sharedCount", object.getSharedCount());
    if (object.getShortName() != null) {
      jsonGenerator.writeStringField("shortName", object.getShortName());
    }
    if (object.getShowName() != null) {
      jsonGenerator.writeBooleanField("showName", object.getShowName());
    }
    jsonGenerator.writeBooleanField("isPrivate", object.isTypePrivate());
    if (object.getUserDetail() != null) {
      jsonGenerator.writeFieldName("userDetail");
      COM_APP_WOOPLR_MODELS_USERDETAILS__JSONOBJECTMAPPER.serialize(object.getUserDetail(), jsonGenerator, true);
    }
    if (object.getWebLink() != null) {
      jsonGenerator.writeStringField("webLink", object.getWebLink());
    }
    // Closes the object opened above only when this call opened it, keeping the braces balanced
    // for callers that write their own.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
